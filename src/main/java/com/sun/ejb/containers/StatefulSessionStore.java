package com.sun.ejb.containers;

/**
 * The session store of a stateful session container, as the container hands
 * it to its store manager.
 */
public interface StatefulSessionStore {
}
