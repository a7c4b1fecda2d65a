package com.bravoria.blackwidow.graphics;

/**
 * Implemented by objects that want to be told when a new chart file has been created.
 */

public interface NewFileListener {

    boolean isReady();

    void newFileCreated(RefCountFile f);

}
