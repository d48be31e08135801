package com.sun.enterprise.deployment.web;

import com.sun.enterprise.deployment.WebBundleDescriptor;
import com.sun.enterprise.deployment.WebDescriptorFactoryImpl;

import org.w3c.dom.Element;

/**
 * Reads a web.xml into a WebBundleDescriptor.
 */
public class WebApplicationReader extends DescriptorReader {

    /**
     * @return a WebBundleDescriptor holding web.xml's display-name
     */
    protected Object fill(Element root, WebDescriptorFactoryImpl factory) {
        WebBundleDescriptor desc = factory.createWebBundleDescriptor();
        desc.setDisplayName(childText(root, "display-name"));
        return desc;
    }
}
