package com.sun.enterprise.deployment.xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Resolves the external entities of deployment descriptors without reaching the network
 * (a local file: entity is read, any other is taken as empty), and, when validating, fails
 * on the first error.
 */
public class XMLValidationHandler implements EntityResolver, ErrorHandler {

    private boolean validating;

    /**
     * @param validating whether errors fail the parse
     */
    public XMLValidationHandler(boolean validating) {
        this.validating = validating;
    }

    /**
     * Parses in with the JDK's parser, this class as resolver and error handler.
     *
     * @return the document
     */
    public static Document parse(InputStream in, boolean validating)
            throws ParserConfigurationException, SAXException, IOException {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setValidating(validating);
        DocumentBuilder db = dbf.newDocumentBuilder();
        XMLValidationHandler h = new XMLValidationHandler(validating);
        db.setEntityResolver(h);
        db.setErrorHandler(h);
        return db.parse(in);
    }

    /**
     * @return null (the parser reads it) for a file: entity, else an empty source
     */
    public InputSource resolveEntity(String publicId, String systemId) {
        if (systemId != null && systemId.startsWith("file:")) {
            return null;
        }
        return new InputSource(new StringReader(""));
    }

    /**
     * Ignores a warning.
     */
    public void warning(SAXParseException e) {
    }

    /**
     * @throws SAXParseException e, when validating
     */
    public void error(SAXParseException e) throws SAXParseException {
        if (validating) {
            throw e;
        }
    }

    /**
     * @throws SAXParseException e always
     */
    public void fatalError(SAXParseException e) throws SAXParseException {
        throw e;
    }
}
