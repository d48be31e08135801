package com.sun.ejb.spi;

/**
 * A store of the states of one container's stateful session beans.
 */
public interface SFSBStoreManager {

    /**
     * Prepares the store for a container.
     *
     * @param storeName the name of the store
     * @param containerId the unique id of the container's bean
     * @param cacheSize the number of states the container caches
     */
    public void initSessionStore(String storeName, long containerId, int cacheSize);

    /** Returns the stored state of a session. */
    public SFSBBeanState getState(Object sessionId) throws Exception;

    /** Stores the state of a passivated bean. */
    public void passivateSave(SFSBBeanState state) throws Exception;

    /** Stores the states of checkpointed beans. */
    public void checkpointSave(SFSBBeanState[] beans, boolean isFullState) throws Exception;

    /** Removes the stored state of a session. */
    public void remove(Object sessionId);

    /** Removes the stored states of all the container's beans. */
    public void deleteBeansForThisContainer();

    /** Ends the store; called when the bean is undeployed. */
    public void shutdown();
}
