package com.meltatra.ias.util;

import java.util.HashMap;

/**
 * The request parameters of the current thread.  The request handler sets
 * them; the code that serves the request reads them.
 *
 */

public class ASThreadLocal
{
    public static final String REMOTE_HOST = "REMOTE_HOST";
    public static final String AUTH_USER   = "AUTH_USER";
    public static final String ACCESS_MODE = "ACCESS_MODE";

    private static ThreadLocal params = new ThreadLocal() {
        protected Object initialValue()
        {
            return new HashMap();
        }
    };

    /**
     * Sets a request parameter of the current thread.
     *
     */
    public static void setRequestParam (String key, String value)
    {
        ((HashMap) params.get()).put(key, value);
    }

    /**
     * Returns a request parameter of the current thread, or null.
     *
     */
    public static String getRequestParam (String key)
    {
        return (String) ((HashMap) params.get()).get(key);
    }
}
