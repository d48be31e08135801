package com.sun.enterprise.deployment;

import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/**
 * The archivist of a web module: where it is read from and the class path its manifest adds.
 */
public class WebBundleArchivist {

    private boolean fromArchive;
    private String moduleId;
    private WebBundleDescriptor descriptor;
    private Vector manifestClasspaths = new Vector();

    /**
     * @param fromArchive true where the module is read from a packed archive, false for a folder
     * @param moduleId the module's id
     * @param descriptor the module's descriptor
     */
    public WebBundleArchivist(boolean fromArchive, String moduleId, WebBundleDescriptor descriptor) {
        this.fromArchive = fromArchive;
        this.moduleId = moduleId;
        this.descriptor = descriptor;
    }

    /**
     * Takes the entries of the manifest's Class-Path attribute.
     */
    public void setManifestClasspaths(Manifest mf) {
        manifestClasspaths.clear();
        String cp = mf.getMainAttributes().getValue(Attributes.Name.CLASS_PATH);
        if (cp != null) {
            StringTokenizer st = new StringTokenizer(cp);
            while (st.hasMoreTokens()) {
                manifestClasspaths.add(st.nextToken());
            }
        }
    }

    /**
     * @return the entries of the manifest's Class-Path, in order; empty where none
     */
    public Vector getManifestClasspaths() {
        return manifestClasspaths;
    }
}
