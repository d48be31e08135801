/*
 * Checks that reading an exploded web module folder builds a web bundle descriptor from
 * WEB-INF/web.xml, WEB-INF/sun-web.xml, the .tld files below WEB-INF and the manifest's
 * Class-Path. A standalone load wraps the descriptor in a virtual Application. A load inside an
 * application resolves the module folder below the application root. Missing optional files leave
 * the matching fields empty. Broken or missing required files raise AppConfigException with a
 * fixed message. The helpers write and module build every fixture below the JUnit temporary
 * folder, which is new for each test.
 */
package com.meltatra.ias.deployment;

import static org.junit.Assert.*;

import com.sun.enterprise.deployment.Application;
import com.sun.enterprise.deployment.TagLibDescriptor;
import com.sun.enterprise.deployment.WebBundleDescriptor;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WebBundleXmlReaderTest
{
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The DOCTYPE carries a public id that the standalone load must return from
     * getDocTypePublicId, while the application load in moduleOfApplication must leave it null.
     */
    static final String WEB = "<?xml version='1.0'?>\n<!DOCTYPE web-app PUBLIC '-//T//DTD Web 2.3//EN'"
        + " 'http://example.invalid/web.dtd'><web-app><display-name>Shop</display-name></web-app>";
    /**
     * Maps role admin to principal ann and group ops; the empty session-config and the context
     * root /shop are what the sun-web.xml reader must accept and return.
     */
    static final String SUN = "<sun-web-app><session-config/><context-root>/shop</context-root>"
        + "<security-role-mapping><role-name>admin</role-name><principal-name>ann</principal-name>"
        + "<group-name>ops</group-name></security-role-mapping></sun-web-app>";

    /**
     * Returns dir, not the written file, so calls can be chained and each path stays relative to
     * the module root; creating the parent folders first lets deep paths such as
     * WEB-INF/tags/deep/a.tld be written in one call.
     */
    static File write(File dir, String path, String text) throws Exception
    {
        File f = new File(dir, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return dir;
    }

    /**
     * The .tld sits two levels below WEB-INF/tags, so the single tag library found later shows
     * that the search descends; the manifest ends with a blank line to close its main section.
     */
    File module(String name) throws Exception
    {
        File m = write(tmp.newFolder(name), "WEB-INF/web.xml", WEB);
        write(m, "WEB-INF/sun-web.xml", SUN);
        write(m, "WEB-INF/tags/deep/a.tld", "<taglib><uri>/t</uri><short-name>t</short-name></taglib>");
        return write(m, "META-INF/MANIFEST.MF", "Manifest-Version: 1.0\nClass-Path: a.jar lib/b.jar\n\n");
    }

    @Test
    public void standaloneModule() throws Exception
    {
        // Collects the messages of the security logger at FINE, so the role-mapping message that
        // the load logs can be asserted on at the end.
        final StringBuilder log = new StringBuilder();
        Logger l = Logger.getLogger("com.meltatra.ias.security");
        l.setLevel(Level.FINE);
        l.addHandler(new Handler() {
            public void publish(LogRecord r) { log.append(r.getMessage()); }
            public void flush() {}
            public void close() {}
        });
        // The registration name "shop" becomes the application name "module_shop", as asserted
        // just below.
        WebModuleConfigEnv cfg = new WebModuleConfigEnv(module("m"), "shop", false);
        cfg.setVerifying(true);
        Application app = WebBundleXmlReader.loadStdAloneModule(cfg);

        // A standalone module is registered under its given name but named with the module_ prefix
        // and flagged virtual.
        assertEquals("module_shop", app.getName());
        assertEquals("shop", app.getRegistrationName());
        assertTrue(app.isVirtual());
        WebBundleDescriptor d = (WebBundleDescriptor)app.getWebBundleDescriptors().get(0);
        assertEquals("Shop", d.getDisplayName());
        assertEquals("/shop", d.getContextRoot());
        assertEquals("-//T//DTD Web 2.3//EN", d.getDocTypePublicId());
        assertEquals("/t", ((TagLibDescriptor)d.getTagLibs().get(0)).getUri());
        // The Class-Path value "a.jar lib/b.jar" is split on the space into two entries, kept in
        // order.
        assertEquals(Arrays.asList("a.jar", "lib/b.jar"), d.getArchivist().getManifestClasspaths());
        assertEquals(Arrays.asList("ann"), app.getPrincipalsOfRole("admin"));
        assertEquals(Arrays.asList("ops"), app.getGroupsOfRole("admin"));
        assertTrue(log.toString(), log.toString().contains("role admin: principals [ann], groups [ops]"));
    }

    @Test
    public void moduleOfApplication() throws Exception
    {
        // Creates the module as folder web1 directly below the temporary root, which then serves
        // as the application root.
        module("web1");
        Application app = new Application();
        WebBundleDescriptor d = WebBundleXmlReader.load(new AppConfigEnv(tmp.getRoot(), false, false),
            "web1", "web1.war", app);
        assertEquals("/shop", d.getContextRoot());
        assertNull(d.getDocTypePublicId());
        assertEquals(1, d.getTagLibs().size());
        assertEquals(Arrays.asList("ops"), app.getGroupsOfRole("admin"));
        try
        {
            // No folder "none" exists, so the load fails, and its message starts with the module
            // URI none.war followed by ": ".
            WebBundleXmlReader.load(new AppConfigEnv(tmp.getRoot(), false, false), "none", "none.war", app);
            fail();
        }
        catch (AppConfigException e)
        {
            assertTrue(e.getMessage(), e.getMessage().startsWith("none.war: "));
        }
    }

    @Test
    public void optionalFilesAbsent() throws Exception
    {
        // Only web.xml exists, so the context root, the sun-web.xml descriptor, the tag libraries,
        // the manifest entries and the role mappings must all come back empty or null without an
        // error.
        File m = write(tmp.newFolder("m"), "WEB-INF/web.xml", WEB);
        Application app = WebBundleXmlReader.loadStdAloneModule(new WebModuleConfigEnv(m, "x", false));
        WebBundleDescriptor d = (WebBundleDescriptor)app.getWebBundleDescriptors().get(0);
        assertEquals("Shop", d.getDisplayName());
        assertNull(d.getContextRoot());
        assertNull(d.getIasWebApp());
        assertEquals(0, d.getTagLibs().size());
        assertEquals(0, d.getArchivist().getManifestClasspaths().size());
        assertTrue(app.getMappedRoles().isEmpty());
    }

    @Test
    public void brokenFilesFail() throws Exception
    {
        // Each row holds a path, content with an unclosed root element and the exact expected
        // message; the .tld is under WEB-INF/x rather than WEB-INF/tags, so .tld files anywhere
        // below WEB-INF are parsed.
        String[][] cases = {
            {"WEB-INF/web.xml", "<web-app>", "Cannot read the web module's deployment descriptor (web.xml)."},
            {"WEB-INF/x/b.tld", "<taglib>", "Cannot parse a tag library descriptor (.tld) of the web module."},
            {"WEB-INF/sun-web.xml", "<sun-web-app>", "Cannot read the web module's sun-web.xml."},
        };
        for (int i = 0; i < cases.length; i++)
        {
            // Each case gets its own folder (b0, b1, b2) with a valid web.xml; in the first case
            // the broken text then overwrites that web.xml.
            File m = write(tmp.newFolder("b" + i), "WEB-INF/web.xml", WEB);
            write(m, cases[i][0], cases[i][1]);
            try
            {
                WebBundleXmlReader.loadStdAloneModule(new WebModuleConfigEnv(m, "b", false));
                fail(cases[i][0]);
            }
            catch (AppConfigException e)
            {
                assertEquals(cases[i][2], e.getMessage());
            }
        }
        try
        {
            // An empty folder has no web.xml at all, and the message must name the missing
            // WEB-INF/web.xml.
            WebBundleXmlReader.loadStdAloneModule(new WebModuleConfigEnv(tmp.newFolder("empty"), "e", false));
            fail();
        }
        catch (AppConfigException e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains("WEB-INF/web.xml"));
        }
    }
}
