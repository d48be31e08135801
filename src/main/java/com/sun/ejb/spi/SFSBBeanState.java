package com.sun.ejb.spi;

/**
 * The state of a stateful session bean as its store keeps it.
 */
public class SFSBBeanState {

    private Object sessionId;
    private long version;
    private boolean isNew;
    private byte[] state;

    /**
     * @param sessionId the bean's session key
     * @param version the version of the state
     * @param isNew whether the bean was never stored before
     * @param state the serialized state, or null
     */
    public SFSBBeanState(Object sessionId, long version, boolean isNew, byte[] state) {
        this.sessionId = sessionId;
        this.version = version;
        this.isNew = isNew;
        this.state = state;
    }

    /** Returns the bean's session key. */
    public Object getId() {
        return sessionId;
    }

    /** Returns the serialized state, or null. */
    public byte[] getState() {
        return state;
    }
}
