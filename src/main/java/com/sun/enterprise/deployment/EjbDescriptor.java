package com.sun.enterprise.deployment;

/**
 * The deployment descriptor of one enterprise bean.
 */
public class EjbDescriptor {

    private Application application;
    private long uniqueId;
    private String ejbClassName;

    /**
     * @param application the application that holds the bean
     * @param uniqueId the bean's id, unique in the server
     * @param ejbClassName the class name of the bean
     */
    public EjbDescriptor(Application application, long uniqueId, String ejbClassName) {
        this.application = application;
        this.uniqueId = uniqueId;
        this.ejbClassName = ejbClassName;
    }

    /** Returns the application that holds the bean. */
    public Application getApplication() {
        return application;
    }

    /** Returns the bean's id, unique in the server. */
    public long getUniqueId() {
        return uniqueId;
    }

    /** Returns the class name of the bean. */
    public String getEjbClassName() {
        return ejbClassName;
    }
}
