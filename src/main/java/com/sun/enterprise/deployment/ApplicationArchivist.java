package com.sun.enterprise.deployment;

import java.io.File;

/**
 * The archivist of an application: the archive it is read from or written to.
 */
public class ApplicationArchivist {

    private File archive;
    private Application application;

    /**
     * @param archive the application's archive
     * @param application the application it holds
     */
    public ApplicationArchivist(File archive, Application application) {
        this.archive = archive;
        this.application = application;
    }
}
