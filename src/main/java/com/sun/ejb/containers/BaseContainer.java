package com.sun.ejb.containers;

import com.sun.ejb.Container;

/**
 * The common base of the EJB containers. It keeps what every kind of
 * container shares; here, whether the container's monitoring is on.
 *
 */

public abstract class BaseContainer implements Container {

    private volatile boolean monitorOn = false;

    /**
     * Turns this container's monitoring on or off. The container's
     * monitoring MBean calls this as it starts and stops.
     */
    public void setMonitorOn(boolean flag) {
        monitorOn = flag;
    }

    /**
     * Whether this container's monitoring is on; false until
     * setMonitorOn(true) is called.
     */
    public boolean isMonitorOn() {
        return monitorOn;
    }
}
