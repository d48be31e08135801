package com.sun.enterprise.deployment;

import com.meltatra.ias.tools.common.dd.webapp.SunWebApp;
import com.sun.enterprise.deployment.xml.XMLValidationHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import org.w3c.dom.DocumentType;

/**
 * The descriptor of a web module: what its web.xml, its tag libraries and its sun-web.xml
 * say.
 */
public class WebBundleDescriptor {

    private String displayName;
    private String contextRoot;
    private String docTypePublicId;
    private Vector tagLibs = new Vector();
    private WebBundleArchivist archivist;
    private SunWebApp iasWebApp;

    /**
     * @param displayName web.xml's display-name
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * @return web.xml's display-name
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * @param contextRoot the context root the module is served under
     */
    public void setContextRoot(String contextRoot) {
        this.contextRoot = contextRoot;
    }

    /**
     * @return the context root the module is served under
     */
    public String getContextRoot() {
        return contextRoot;
    }

    /**
     * Reads web.xml again from in, closes it, and keeps the public id of its document type.
     *
     * @throws IOException where in cannot be read or parsed
     */
    public void fillDocType(InputStream in) throws IOException {
        try {
            DocumentType dt = XMLValidationHandler.parse(in, false).getDoctype();
            docTypePublicId = dt == null ? null : dt.getPublicId();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e.toString(), e);
        } finally {
            in.close();
        }
    }

    /**
     * @return the public id of web.xml's document type, once fillDocType has read it
     */
    public String getDocTypePublicId() {
        return docTypePublicId;
    }

    /**
     * @param tagLib a tag library of the module
     */
    public void addTagLib(TagLibDescriptor tagLib) {
        tagLibs.add(tagLib);
    }

    /**
     * @return the module's tag libraries
     */
    public Vector getTagLibs() {
        return tagLibs;
    }

    /**
     * @param archivist the module's archivist
     */
    public void setArchivist(WebBundleArchivist archivist) {
        this.archivist = archivist;
    }

    /**
     * @return the module's archivist
     */
    public WebBundleArchivist getArchivist() {
        return archivist;
    }

    /**
     * @param webApp the bean graph of the module's sun-web.xml
     */
    public void setIasWebApp(SunWebApp webApp) {
        iasWebApp = webApp;
    }

    /**
     * @return the bean graph of the module's sun-web.xml, or null where it has none
     */
    public SunWebApp getIasWebApp() {
        return iasWebApp;
    }
}
