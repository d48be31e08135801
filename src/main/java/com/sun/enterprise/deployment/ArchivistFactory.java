package com.sun.enterprise.deployment;

import java.io.File;

/**
 * Makes the archivists of applications.
 */
public class ArchivistFactory {

    private ArchivistFactory() {
    }

    /**
     * @return the archivist of app, with archive as its archive
     */
    public static ApplicationArchivist createApplicationArchivist(File archive, Application app) {
        return new ApplicationArchivist(archive, app);
    }
}
