package com.sun.ejb.containers;

import com.sun.ejb.Container;
import com.sun.ejb.spi.BaseSFSBStoreManager;
import com.sun.ejb.spi.SFSBBeanState;

/**
 * Connects the file store to BaseSFSBStoreManager. Only passivateSave, getState and remove touch
 * files; checkpointing and bulk delete do nothing.
 */
public class SessionFileCacheStoreAdapter
    extends BaseSFSBStoreManager
{

    Container ejbContainer = null;
    private SessionFileCacheStore fileCacheStore = null;
    public final static int PASSIVATION_TIMEOUT_SECONDS = 300; //5m


    public SessionFileCacheStoreAdapter(String directory)
    {
        this(directory, PASSIVATION_TIMEOUT_SECONDS);
    }
    public SessionFileCacheStoreAdapter(String directory, int passivationTimeoutInSeconds)
    {
        fileCacheStore = new SessionFileCacheStore(directory, passivationTimeoutInSeconds);
    }


    /** Loads the stored state of a session; the state is null if nothing was stored.
        The stored file is deleted once it has been read.
    */

    public SFSBBeanState getState(Object sessionId) throws Exception {
        byte[] state = fileCacheStore.loadState(sessionId);
        // state is null when no file existed for this id. The version is always 0.
        return (new SFSBBeanState(sessionId, 0, false, state));
    }

    /**
     * Checkpointing is not supported by this adapter; does nothing.
     */
    public void checkpointSave(SFSBBeanState[] beans, boolean isFullState) throws Exception
    {
    }


    /** Removes the stored state of a session. */
    public void remove(Object sessionId) {
        fileCacheStore.removeState(sessionId);
    }

    /** called when ejb is undeployed. */
    public void shutdown()
    {
        fileCacheStore.undeploy();
    }

    public void setSessionStore(StatefulSessionStore session){
        //Save a reference to store in file adapter.
        fileCacheStore.setSessionStore(session);
    }

    /** Does nothing for the file store. */
    public void deleteBeansForThisContainer()
    {
    }

    public void passivateSave(SFSBBeanState bs) throws Exception {
        // Saves under the string form of the id, which is the same name getState later looks up.
        fileCacheStore.saveState(bs.getId(), bs.getState());
    }

}
