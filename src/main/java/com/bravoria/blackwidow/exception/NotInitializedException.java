/*
 * Checked exception for an object not yet initialized well enough to perform a requested function.
 */
package com.bravoria.blackwidow.exception;

public class NotInitializedException extends Exception {

    public NotInitializedException() {
        super("Object has not been properly initialized to perform the requested function");
    }

    public NotInitializedException(String msg) {
        super(msg);
    }

}
