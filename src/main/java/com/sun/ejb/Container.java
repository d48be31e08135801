package com.sun.ejb;

/**
 * The type of an EJB container: what the rest of the server holds a
 * container as.
 *
 */

public interface Container {
}
