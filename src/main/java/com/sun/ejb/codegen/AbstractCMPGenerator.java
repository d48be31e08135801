/*
 * Base type for generators that produce code for CMP entity beans. init stores a bundle descriptor
 * and a class loader, which subclasses read back through the two getters. Subclasses supply
 * validate for one bean, generate for one bean into a temporary and a destination directory, and
 * cleanup, which returns a Collection.
 */
package com.sun.ejb.codegen;

import com.meltatra.ias.deployment.IASEjbBundleDescriptor;
import com.meltatra.ias.deployment.IASEjbCMPEntityDescriptor;
import com.sun.enterprise.util.LocalStringManagerImpl;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

/**
 * Abstract base class for CMP generators.
 */
public abstract class AbstractCMPGenerator {

    protected static final boolean debug = false;

    private static LocalStringManagerImpl localStrings =
        new LocalStringManagerImpl(AbstractCMPGenerator.class);

    private IASEjbBundleDescriptor ejbBundleDescriptor = null;

    private ClassLoader loader = null;


    /**
     * Call this before either getter, or both return null; a second call replaces both stored
     * values.
     */
    public void init(IASEjbBundleDescriptor desc, ClassLoader loader) {
        this.ejbBundleDescriptor = desc;
        this.loader = loader;
    }


    public IASEjbBundleDescriptor getBundleDescriptor() {

        return ejbBundleDescriptor;
    }


    public ClassLoader getClassLoader() {

        return loader;
    }


    public abstract void generate(IASEjbCMPEntityDescriptor bean,
                                  File tmpDir, File destDir)
            throws GeneratorException, IOException;


    public abstract Collection cleanup();


    public abstract void validate(IASEjbCMPEntityDescriptor bean)
        throws GeneratorException;
}
