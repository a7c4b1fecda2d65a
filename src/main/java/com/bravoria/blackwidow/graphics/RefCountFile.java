/*
 * A File whose delete() always returns false without deleting, so the file on disk is removed only
 * when the object is finalized; it also carries an int type tag that defaults to -1.
 */
package com.bravoria.blackwidow.graphics;

import java.io.File;

public class RefCountFile extends File {

     private int type = -1;

    public RefCountFile(String name) {
              super(name);
    }

    // deletion is deferred until the object is finalized
    public boolean delete(){
         return false;
    }

    public void finalize() {
         if(exists())
              super.delete();
    }

    public int getType(){
         return type;
    }

    public void setType(int t){
         type = t;
    }
}
