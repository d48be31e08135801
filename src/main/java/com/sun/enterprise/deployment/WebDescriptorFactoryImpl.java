package com.sun.enterprise.deployment;

/**
 * Makes the descriptors that the web descriptor readers fill.
 */
public class WebDescriptorFactoryImpl {

    /**
     * @return a new, empty web module descriptor
     */
    public WebBundleDescriptor createWebBundleDescriptor() {
        return new WebBundleDescriptor();
    }

    /**
     * @return a new, empty tag library descriptor
     */
    public TagLibDescriptor createTagLibDescriptor() {
        return new TagLibDescriptor();
    }
}
