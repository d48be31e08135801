package com.sun.enterprise.util;

/**
 * The localized strings of one class: the class whose package holds
 * them.
 *
 */

public class LocalStringManagerImpl {

    private Class defaultClass;

    /**
     * Makes the string manager of the given class.
     */
    public LocalStringManagerImpl(Class defaultClass) {
        this.defaultClass = defaultClass;
    }
}
