package com.bravoria.blackwidow.options;

/**
 Functional mode options container.
 */
public class FunctionalOptions extends Options {
}
