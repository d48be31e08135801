package com.sun.enterprise.deployment;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

/**
 * A deployed application: its names, its module descriptors and the principals and groups
 * that its security roles are mapped to. A stand-alone module is held by a virtual
 * application of its own.
 */
public class Application {

    private String registrationName;
    private String name;
    private boolean virtual;
    private ApplicationArchivist dummyArchivist;
    private Vector webBundleDescriptors = new Vector();
    // role name -> Vector of principal names, and of group names
    private Map rolePrincipals = new TreeMap();
    private Map roleGroups = new HashMap();

    /**
     * @param registrationName the name the application is registered under
     */
    public void setRegistrationName(String registrationName) {
        this.registrationName = registrationName;
    }

    /**
     * @return the name the application is registered under
     */
    public String getRegistrationName() {
        return registrationName;
    }

    /**
     * @param name the application's name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the application's name
     */
    public String getName() {
        return name;
    }

    /**
     * @param virtual true for the application that holds a stand-alone module
     */
    public void setVirtual(boolean virtual) {
        this.virtual = virtual;
    }

    /**
     * @return true for the application that holds a stand-alone module
     */
    public boolean isVirtual() {
        return virtual;
    }

    /**
     * @param archivist the archivist of a virtual application
     */
    public void setDummyArchivist(ApplicationArchivist archivist) {
        dummyArchivist = archivist;
    }

    /**
     * @param desc a web module of the application
     */
    public void addWebBundleDescriptor(WebBundleDescriptor desc) {
        webBundleDescriptors.add(desc);
    }

    /**
     * @return the application's web modules
     */
    public Vector getWebBundleDescriptors() {
        return webBundleDescriptors;
    }

    /**
     * Maps a security role to a principal or a group.
     *
     * @param role the role's name
     * @param name the principal's or the group's name
     * @param group true where name is a group
     */
    public void addRoleMapping(String role, String name, boolean group) {
        if (!rolePrincipals.containsKey(role)) {
            rolePrincipals.put(role, new Vector());
            roleGroups.put(role, new Vector());
        }
        ((Vector) (group ? roleGroups : rolePrincipals).get(role)).add(name);
    }

    /**
     * @return the names of the mapped roles, in order
     */
    public Set getMappedRoles() {
        return rolePrincipals.keySet();
    }

    /**
     * @return the principals that role is mapped to, or null for a role not mapped
     */
    public Vector getPrincipalsOfRole(String role) {
        return (Vector) rolePrincipals.get(role);
    }

    /**
     * @return the groups that role is mapped to, or null for a role not mapped
     */
    public Vector getGroupsOfRole(String role) {
        return (Vector) roleGroups.get(role);
    }
}
