package com.sun.ejb.containers;

import com.meltatra.ias.web.ServerConfigLookup;

/**
 * Reads the availability settings of stateful session beans from the
 * instance's server.xml, as properties of its persistence store.
 */
public class SFSBConfigReader {

    private static final String STORE_PROPERTY =
        "/server/availability-service/persistence-store/property[@name='";

    /**
     * Returns whether availability is enabled: the availability-enabled
     * property, false where it is absent.
     */
    public boolean getAvailabilityEnabled() {
        return Boolean.valueOf(new ServerConfigLookup().getServerConfigValue(
            STORE_PROPERTY + "availability-enabled']", "false")).booleanValue();
    }

    /**
     * Returns where checkpointed states go: the sfsb-persistence-type
     * property ("file", "ha" or "hadb"), hadb where it is absent.
     */
    public String getSFSBPersistenceType() {
        return new ServerConfigLookup().getServerConfigValue(
            STORE_PROPERTY + "sfsb-persistence-type']", "hadb");
    }
}
