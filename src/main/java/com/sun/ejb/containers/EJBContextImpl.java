package com.sun.ejb.containers;

import java.security.AccessController;
import java.security.Identity;
import java.security.Principal;
import java.util.Iterator;
import java.util.Properties;

import javax.ejb.EJBContext;
import javax.ejb.EJBHome;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.EJBObject;
import javax.ejb.EnterpriseBean;
import javax.ejb.TimerService;
import javax.security.auth.Subject;
import javax.transaction.UserTransaction;
import javax.xml.rpc.handler.MessageContext;

/**
 * The base of the contexts that the containers give their beans: it
 * keeps the bean instance and its container, and answers the members
 * of javax.ejb.EJBContext from what the container holds. The session
 * members are answered here too, so that a session context need only
 * add its session state.
 *
 */

public abstract class EJBContextImpl implements EJBContext {

    private EnterpriseBean ejb;

    private BaseContainer container;

    private boolean rollbackOnly = false;

    EJBContextImpl(EnterpriseBean ejb, BaseContainer container) {
        this.ejb = ejb;
        this.container = container;
    }

    /**
     * The bean instance of this context.
     */
    public EnterpriseBean getEJB() {
        return ejb;
    }

    /**
     * The container that made this context.
     */
    public BaseContainer getContainer() {
        return container;
    }

    /**
     * No home is held by the container, so this throws
     * IllegalStateException.
     */
    public EJBHome getEJBHome() {
        throw new IllegalStateException("The bean has no remote home");
    }

    /**
     * No local home is held by the container, so this throws
     * IllegalStateException.
     */
    public EJBLocalHome getEJBLocalHome() {
        throw new IllegalStateException("The bean has no local home");
    }

    /**
     * No EJB object is held by the container, so this throws
     * IllegalStateException.
     */
    public EJBObject getEJBObject() throws IllegalStateException {
        throw new IllegalStateException("The bean has no remote interface");
    }

    /**
     * No EJB local object is held by the container, so this throws
     * IllegalStateException.
     */
    public EJBLocalObject getEJBLocalObject() throws IllegalStateException {
        throw new IllegalStateException("The bean has no local interface");
    }

    /**
     * Only a web service endpoint invocation has a message context; this
     * bean has none, so this throws IllegalStateException.
     */
    public MessageContext getMessageContext() throws IllegalStateException {
        throw new IllegalStateException(
            "No message context: not a web service invocation");
    }

    /**
     * Deprecated in EJB 1.1: the bean's environment properties, of which
     * the container holds none, so the set is empty.
     */
    public Properties getEnvironment() {
        return new Properties();
    }

    /**
     * Deprecated in EJB 1.1: use getCallerPrincipal.
     */
    public Identity getCallerIdentity() {
        throw new UnsupportedOperationException(
            "getCallerIdentity is deprecated: use getCallerPrincipal");
    }

    /**
     * The first principal of the Subject of the current access control
     * context, that is, of the calling thread.
     *
     * @throws IllegalStateException if no Subject or principal is there
     */
    public Principal getCallerPrincipal() {
        Subject subject = currentSubject();
        if (subject != null) {
            Iterator it = subject.getPrincipals().iterator();
            if (it.hasNext()) {
                return (Principal) it.next();
            }
        }
        throw new IllegalStateException("No caller principal");
    }

    /**
     * Deprecated in EJB 1.1: asks isCallerInRole with the identity's name.
     */
    public boolean isCallerInRole(Identity role) {
        return isCallerInRole(role.getName());
    }

    /**
     * True if the caller's Subject holds a principal of the role's name.
     */
    public boolean isCallerInRole(String roleName) {
        Subject subject = currentSubject();
        if (subject == null) {
            return false;
        }
        Iterator it = subject.getPrincipals().iterator();
        while (it.hasNext()) {
            if (roleName.equals(((Principal) it.next()).getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The container manages the bean's transactions, so the bean has no
     * UserTransaction and this throws IllegalStateException.
     */
    public UserTransaction getUserTransaction() throws IllegalStateException {
        throw new IllegalStateException(
            "The bean's transactions are managed by the container");
    }

    /**
     * Marks the bean's transaction for rollback only.
     */
    public void setRollbackOnly() throws IllegalStateException {
        rollbackOnly = true;
    }

    /**
     * Whether setRollbackOnly was called on this context.
     */
    public boolean getRollbackOnly() throws IllegalStateException {
        return rollbackOnly;
    }

    /**
     * A session bean has no timer service, so this throws
     * IllegalStateException.
     */
    public TimerService getTimerService() throws IllegalStateException {
        throw new IllegalStateException("The bean has no timer service");
    }

    @SuppressWarnings("removal")
    private static Subject currentSubject() {
        return Subject.getSubject(AccessController.getContext());
    }
}
