/*
 * Extends the pool monitoring bean with one extra attribute, the maximum messages load fixed at
 * construction. The attribute is added to the parent's name-and-type list and is answered only
 * after the parent lookup fails to find the name.
 */
package com.sun.ejb.containers.monitor;

import com.meltatra.ias.admin.monitor.types.Gauge;
import com.sun.ejb.containers.util.pool.AbstractPool;
import com.sun.logging.LogDomains;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.AttributeNotFoundException;

public class MDBPoolMonitorMBean extends PoolMonitorMBean
{
    private static Logger _logger = LogDomains.getLogger(LogDomains.EJB_LOGGER);

    private int maxMessagesLoad;

    public MDBPoolMonitorMBean(AbstractPool _pool, int _maxMessagesLoad)
    {
        super(_pool);
        maxMessagesLoad = _maxMessagesLoad;
    }

    protected Object[][] getAttrNameTypeArray()
    {
        Object[][] base = super.getAttrNameTypeArray();
        Object[][] additional = getAdditionalAttrNameTypeArray();
        // Every row is a name and type pair, so two columns are enough; with five parent rows the
        // result has six.
        Object[][] total = new Object[base.length + additional.length][2];
        for (int i = 0; i < base.length; i++)
        {
            for (int j = 0; j < 2; j++)
            {
                total[i][j] = base[i][j];
            }
        }
        // The extra rows start at the first index after the parent rows, so with five parent rows
        // the new attribute lands at index 5.
        for (int i = base.length, m = 0; m < additional.length; m++, i++)
        {
            for (int n = 0; n < 2; n++)
            {
                total[i][n] = additional[m][n];
            }
        }

        return total;
    }

    private Object[][] getAdditionalAttrNameTypeArray()
    {
        return new Object[][] {
            {"jms-max-messages-load", new Gauge(int.class)},
        };
    }

    public Object getAttribute(String attribute)
            throws javax.management.AttributeNotFoundException
    {
        Object result = null;
        try
        {
            // The parent is asked first, so a parent attribute with the same name would be
            // returned in place of the local value.
            result = super.getAttribute(attribute);
            return result;
        }
        catch (AttributeNotFoundException e)
        {
            if (attribute.equals("jms-max-messages-load"))
                result = new Integer(maxMessagesLoad);
            else
            {
                _logger.log(Level.FINE, "Exception in getAttribute()", e);
                // Any other unknown name is logged at fine level and reported through a new
                // exception naming the attribute.
                throw new AttributeNotFoundException(
                        "Cannot find " + attribute + " attribute");
            }
            return result;
        }
    }
}
