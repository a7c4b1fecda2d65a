package com.bravoria.blackwidow.servlet.util;

/**
 * Two objects held together, such as a script's title and its file name.
 */
public class Pair {
    public Object first;
    public Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
