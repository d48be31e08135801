package com.sun.enterprise.deployment.web;

import com.sun.enterprise.deployment.WebDescriptorFactoryImpl;
import com.sun.enterprise.deployment.xml.XMLValidationHandler;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Reads one kind of web descriptor document into a descriptor that a factory makes.
 */
public abstract class DescriptorReader {

    /**
     * Parses in with the JDK's XML parser and fills a new descriptor from it.
     *
     * @param validating whether the document is validated against its DTD
     * @return the descriptor
     */
    public Object getDescriptor(InputStream in, WebDescriptorFactoryImpl factory, boolean validating)
            throws ParserConfigurationException, SAXException, IOException {
        return fill(XMLValidationHandler.parse(in, validating).getDocumentElement(), factory);
    }

    /**
     * @return a new descriptor from factory, filled from the document's root
     */
    protected abstract Object fill(Element root, WebDescriptorFactoryImpl factory);

    /**
     * @return the trimmed text of root's first child element named name, or null where none
     */
    protected static String childText(Element root, String name) {
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && name.equals(n.getNodeName())) {
                return n.getTextContent().trim();
            }
        }
        return null;
    }
}
