/*
 * Wraps a container as a monitoring bean: starting or stopping monitoring runs the parent step
 * first, then records the state locally and passes it on to the container.
 */
package com.sun.ejb.containers.monitor;

import com.meltatra.ias.admin.monitor.GenericMonitorMBean;
import com.meltatra.ias.admin.monitor.MonitoredObjectType;
import com.sun.ejb.containers.BaseContainer;

public class EJBGenericMonitorMBean extends GenericMonitorMBean
{
    private BaseContainer container;
    private MonitoredObjectType type;
    private boolean monitorOn = false;

    public EJBGenericMonitorMBean(BaseContainer container, MonitoredObjectType type)
    {
        this.container = container;
        this.type = type;
    }

    public void startMonitoring()
    {
        super.startMonitoring();
        monitorOn = true;
        container.setMonitorOn(true);
    }

    public void stopMonitoring()
    {
        super.stopMonitoring();
        monitorOn = false;
        container.setMonitorOn(false);
    }

    public boolean getMonitorOn()
    {
        // Reports the flag set here, not a value read back from the container.
        return this.monitorOn;
    }

    public MonitoredObjectType getMonitoredObjectType()
    {
        return type;
    }

}
