package com.sun.ejb.codegen;

/**
 * Thrown by a CMP generator that cannot validate a bean or generate
 * its classes.
 */
public class GeneratorException extends Exception {

    /**
     * Makes the exception with the given message.
     */
    public GeneratorException(String msg) {
        super(msg);
    }
}
