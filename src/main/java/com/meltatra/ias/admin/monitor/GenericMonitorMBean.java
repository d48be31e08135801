package com.meltatra.ias.admin.monitor;

import com.meltatra.ias.admin.monitor.types.Gauge;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.ReflectionException;

/**
 * The base of the monitoring MBeans. Its attributes are the rows of
 * getAttrNameTypeArray(), each a name and a type, all read-only; a
 * subclass adds rows and answers them in getAttribute.
 */
public abstract class GenericMonitorMBean implements DynamicMBean
{
    private boolean monitoring = false;

    /**
     * Starts monitoring the object.
     */
    public void startMonitoring()
    {
        monitoring = true;
    }

    /**
     * Stops monitoring the object.
     */
    public void stopMonitoring()
    {
        monitoring = false;
    }

    /**
     * Whether startMonitoring was called and stopMonitoring has not been
     * since.
     */
    public boolean isMonitoring()
    {
        return monitoring;
    }

    /**
     * The kind of object that this MBean watches.
     */
    public abstract MonitoredObjectType getMonitoredObjectType();

    /**
     * The attributes: one row for each, its name and its type (a Gauge).
     * The base has none.
     */
    protected Object[][] getAttrNameTypeArray()
    {
        return new Object[0][2];
    }

    /**
     * The value of a row. The base answers none: each subclass answers
     * its own rows and hands the others here.
     */
    public Object getAttribute(String attribute)
            throws AttributeNotFoundException
    {
        throw new AttributeNotFoundException(
                "Cannot find " + attribute + " attribute");
    }

    /**
     * The values of those of the given names that are attributes.
     */
    public AttributeList getAttributes(String[] attributes)
    {
        AttributeList list = new AttributeList();
        for (int i = 0; i < attributes.length; i++)
        {
            try
            {
                list.add(new Attribute(attributes[i],
                                       getAttribute(attributes[i])));
            }
            catch (AttributeNotFoundException e)
            {
                // left out of the list, as DynamicMBean allows
            }
        }
        return list;
    }

    /**
     * The attributes are read-only.
     */
    public void setAttribute(Attribute attribute)
            throws AttributeNotFoundException
    {
        throw new AttributeNotFoundException(
                attribute.getName() + " is read-only");
    }

    /**
     * The attributes are read-only, so none is set.
     */
    public AttributeList setAttributes(AttributeList attributes)
    {
        return new AttributeList();
    }

    /**
     * The MBean has no operations.
     */
    public Object invoke(String actionName, Object[] params, String[] signature)
            throws ReflectionException
    {
        throw new ReflectionException(new NoSuchMethodException(actionName));
    }

    /**
     * Describes the rows of getAttrNameTypeArray() as read-only attributes,
     * in their order.
     */
    public MBeanInfo getMBeanInfo()
    {
        Object[][] rows = getAttrNameTypeArray();
        MBeanAttributeInfo[] attrs = new MBeanAttributeInfo[rows.length];
        for (int i = 0; i < rows.length; i++)
        {
            String name = (String) rows[i][0];
            Class type = ((Gauge) rows[i][1]).getType();
            attrs[i] = new MBeanAttributeInfo(name, type.getName(),
                    getMonitoredObjectType() + " " + name, true, false, false);
        }
        return new MBeanInfo(getClass().getName(),
                getMonitoredObjectType() + " monitor", attrs, null, null, null);
    }
}
