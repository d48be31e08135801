package com.sun.ejb.containers;

import com.sun.ejb.spi.SFSBBeanState;

/**
 * The file store of stateful session beans that keeps checkpoints too:
 * each checkpointed state is written as a passivated one.
 */
public class SFSBFileStoreManager
    extends SessionFileCacheStoreAdapter
{

    public SFSBFileStoreManager(String directory)
    {
        super(directory);
    }

    /** Writes the state of each bean. */
    public void checkpointSave(SFSBBeanState[] beans, boolean isFullState) throws Exception
    {
        for (int i = 0; i < beans.length; i++) {
            passivateSave(beans[i]);
        }
    }
}
