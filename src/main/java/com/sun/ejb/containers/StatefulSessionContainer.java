package com.sun.ejb.containers;

/**
 * The container of stateful session beans.
 */
public class StatefulSessionContainer extends BaseContainer {

    private SFSBConfigReader configReader = new SFSBConfigReader();

    /**
     * Returns the reader of the container's availability settings.
     */
    public SFSBConfigReader getSFSBConfigReader() {
        return configReader;
    }
}
