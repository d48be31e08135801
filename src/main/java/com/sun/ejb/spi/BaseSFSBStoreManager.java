package com.sun.ejb.spi;

/**
 * The base of the store managers: keeps what initSessionStore gives.
 */
public abstract class BaseSFSBStoreManager implements SFSBStoreManager {

    protected String storeName;
    protected long containerId;
    protected int cacheSize;

    public void initSessionStore(String storeName, long containerId, int cacheSize) {
        this.storeName = storeName;
        this.containerId = containerId;
        this.cacheSize = cacheSize;
    }

    /** Returns the unique id of the container's bean. */
    public long getContainerId() {
        return containerId;
    }

    /** Returns the number of states the container caches. */
    public int getCacheSize() {
        return cacheSize;
    }
}
