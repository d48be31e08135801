/*
 * Checks that AbstractCMPGenerator starts with no bundle descriptor or class loader and that init
 * stores exactly the instances it is given.
 */
package com.sun.ejb.codegen;

import static org.junit.Assert.*;

import com.meltatra.ias.deployment.IASEjbBundleDescriptor;
import com.meltatra.ias.deployment.IASEjbCMPEntityDescriptor;
import java.io.File;
import java.util.Collection;
import java.util.Collections;
import org.junit.Test;

public class AbstractCMPGeneratorTest {

    @Test
    public void initKeepsDescriptorAndLoaderForTheGenerator() {
        // The abstract methods are stubbed as no-ops, so only the state held by the base class is
        // exercised.
        AbstractCMPGenerator gen = new AbstractCMPGenerator() {
            public void generate(IASEjbCMPEntityDescriptor b, File tmp, File dest) { }
            public Collection cleanup() { return Collections.EMPTY_LIST; }
            public void validate(IASEjbCMPEntityDescriptor b) { }
        };
        // Before init both values are null; assertSame afterwards shows the instances are stored
        // as given rather than copied.
        assertNull(gen.getBundleDescriptor());
        assertNull(gen.getClassLoader());
        IASEjbBundleDescriptor d1 = new IASEjbBundleDescriptor();
        ClassLoader l1 = getClass().getClassLoader();
        gen.init(d1, l1);
        assertSame(d1, gen.getBundleDescriptor());
        assertSame(l1, gen.getClassLoader());
    }
}
