package com.meltatra.ias.admin.monitor;

/**
 * The kinds of object that a monitoring MBean watches.
 */
public class MonitoredObjectType
{
    /** A stateless session bean. */
    public static final MonitoredObjectType STATELESS_BEAN =
            new MonitoredObjectType("stateless-session-bean");

    /** A stateful session bean. */
    public static final MonitoredObjectType STATEFUL_BEAN =
            new MonitoredObjectType("stateful-session-bean");

    /** An entity bean. */
    public static final MonitoredObjectType ENTITY_BEAN =
            new MonitoredObjectType("entity-bean");

    /** A message-driven bean. */
    public static final MonitoredObjectType MESSAGE_DRIVEN_BEAN =
            new MonitoredObjectType("message-driven-bean");

    /** A container's pool of beans. */
    public static final MonitoredObjectType BEAN_POOL =
            new MonitoredObjectType("bean-pool");

    private String name;

    private MonitoredObjectType(String name)
    {
        this.name = name;
    }

    /**
     * The kind's name.
     */
    public String toString()
    {
        return name;
    }
}
