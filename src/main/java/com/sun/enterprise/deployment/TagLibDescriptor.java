package com.sun.enterprise.deployment;

/**
 * A tag library descriptor (.tld) of a web module.
 */
public class TagLibDescriptor {

    private String uri;
    private String shortName;

    /**
     * @param uri the library's uri
     */
    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * @return the library's uri
     */
    public String getUri() {
        return uri;
    }

    /**
     * @param shortName the library's short name
     */
    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    /**
     * @return the library's short name
     */
    public String getShortName() {
        return shortName;
    }
}
