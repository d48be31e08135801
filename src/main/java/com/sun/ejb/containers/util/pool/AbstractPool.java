package com.sun.ejb.containers.util.pool;

import java.util.Vector;

/**
 * The base of the container's bean pools. It keeps the pooled beans
 * and their count; a subclass, supplied by the container that owns the
 * pool, makes a bean when the pool has none.
 *
 */

public abstract class AbstractPool {

    protected Vector pool = new Vector();

    /**
     * Takes a bean out of the pool, or has the subclass make one when the
     * pool is empty.
     *
     * @param param what the subclass needs to make a bean
     */
    public synchronized Object getObject(Object param) throws Exception {
        if (pool.isEmpty()) {
            return create(param);
        }
        return pool.remove(pool.size() - 1);
    }

    /**
     * Puts a bean back into the pool.
     */
    public synchronized void returnObject(Object obj) {
        pool.add(obj);
    }

    /**
     * The number of beans in the pool.
     */
    public synchronized int getSize() {
        return pool.size();
    }

    /**
     * Makes a new bean for the pool.
     */
    protected abstract Object create(Object param) throws Exception;
}
