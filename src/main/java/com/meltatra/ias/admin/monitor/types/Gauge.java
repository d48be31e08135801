package com.meltatra.ias.admin.monitor.types;

/**
 * The type of a gauge attribute of a monitoring MBean: a value read as
 * it stands now, of the given Java type.
 */
public class Gauge
{
    private Class type;

    /**
     * Makes a gauge whose values are of the given Java type.
     */
    public Gauge(Class type)
    {
        this.type = type;
    }

    /**
     * The Java type of the gauge's values.
     */
    public Class getType()
    {
        return type;
    }
}
