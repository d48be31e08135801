package com.sun.appserv.naming;

import org.omg.CORBA.ORB;

/**
 * The ORBs made for one endpoint, used in turn, with the count of their uses.
 */
public class ORBDataElement {

    private ORB[] orbs;
    private String description;
    private int index = 0;
    private int accessCount = 0;

    /**
     * Makes an element of the given ORBs, the first of them current.
     *
     * @param orbs the ORBs of the endpoint
     * @param description what the ORBs serve
     */
    public ORBDataElement(ORB[] orbs, String description) {
        this.orbs = orbs;
        this.description = description;
    }

    /**
     * Answers the current ORB.
     *
     * @return the current ORB
     */
    public ORB getORB() {
        return orbs[index];
    }

    /**
     * Moves to the next ORB, in turn, and counts one use.
     *
     * @return the index of the new current ORB
     */
    public synchronized int getNextORBIndex() {
        index = (index + 1) % orbs.length;
        accessCount++;
        return index;
    }

    /**
     * Answers how many times the element was used.
     *
     * @return the use count
     */
    public int getAccessCount() {
        return accessCount;
    }

    /**
     * Sets the use count.
     *
     * @param accessCount the new use count
     */
    public void setAccessCount(int accessCount) {
        this.accessCount = accessCount;
    }

    /**
     * Answers the description of the element.
     *
     * @return the description
     */
    public String toString() {
        return description;
    }
}
