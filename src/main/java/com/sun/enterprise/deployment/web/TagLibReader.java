package com.sun.enterprise.deployment.web;

import com.sun.enterprise.deployment.TagLibDescriptor;
import com.sun.enterprise.deployment.WebDescriptorFactoryImpl;

import org.w3c.dom.Element;

/**
 * Reads a tag library descriptor (.tld) into a TagLibDescriptor.
 */
public class TagLibReader extends DescriptorReader {

    /**
     * @return a TagLibDescriptor holding the library's uri and short-name
     */
    protected Object fill(Element root, WebDescriptorFactoryImpl factory) {
        TagLibDescriptor tld = factory.createTagLibDescriptor();
        tld.setUri(childText(root, "uri"));
        tld.setShortName(childText(root, "short-name"));
        return tld;
    }
}
