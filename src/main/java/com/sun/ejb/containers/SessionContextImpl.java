/*
 * Adds per-instance session state to the base EJB context: the key that identifies the instance,
 * plus flags for transaction completion, client-transaction use, newness and a pending checkpoint.
 * Every member is a plain field with a getter and setter, so the class itself enforces no order or
 * consistency between the flags. Only the instance key and the new flag are public; the
 * transaction and checkpoint flags can be reached only from within the containers package.
 */
package com.sun.ejb.containers;

import javax.ejb.EnterpriseBean;
import javax.ejb.SessionContext;

/**
 * This class is an implementation of the javax.ejb.SessionContext interface.
 * A bean instance uses this interface to access information about its
 * container and the bean's state within the container.
 *
 */

public final class SessionContextImpl
    extends EJBContextImpl
    implements SessionContext {
 
    /**
     * Stays null until setInstanceKey is called; the class never generates a key itself.
     */
    private Object instanceKey;
    
    /**
     * Has no initializer, so it reads false until setCompletedTxStatus is called.
     */
    private boolean completedTxStatus;
 
    /**
     * Set and read only through the package-private accessors below, which keeps it under the
     * container's control.
     */
    private boolean afterCompletionDelayed = false;


    // Tx in the process of completing

    private boolean committing = false;

    private boolean isNew = false;
    
    /**
     * Only records the request; the checkpoint itself is left to whatever code reads this flag.
     */
    private boolean pendingCheckpoint = false;
    
    private boolean isUsingClientTx = false;

    SessionContextImpl(EnterpriseBean instance, 
                        BaseContainer container) {

        super(instance, container);

    }

    public Object getInstanceKey() {
        return instanceKey;
    }

    public void setInstanceKey(Object key) {
        instanceKey = key;
    }

    boolean getCompletedTxStatus() {
        return completedTxStatus;
    }

    void setCompletedTxStatus(boolean val) {
        completedTxStatus = val;
    }

    boolean isAfterCompletionDelayed() {
        return afterCompletionDelayed;
    }

    void setAfterCompletionDelayed(boolean val) {
        afterCompletionDelayed = val;
    }

    boolean isTxCompleting() {
        return committing;
    }

    void setTxCompleting(boolean val) {
        committing = val;
    }

    public void setNew(boolean flag) {
        isNew = flag;
    }
    
    public boolean isNew() {
        return isNew;
    }


    void setPendingCheckpoint(boolean flag) {
        pendingCheckpoint = flag;
    }

    boolean isPendingCheckpoint() {
        return pendingCheckpoint;
    }

    
    boolean isUsingClientTx() {
        return isUsingClientTx;
    }

    void setUsingClientTx(boolean val) {
        isUsingClientTx = val;
    }
}
