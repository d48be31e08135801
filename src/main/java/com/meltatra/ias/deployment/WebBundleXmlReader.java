/*
 * Builds a WebBundleDescriptor for a web module from its web.xml, its tag library descriptors, an
 * optional manifest and an optional sun-web.xml. The two outer entry points (a module inside an
 * application located through AppConfigEnv, or a standalone module described by
 * WebModuleConfigEnv) open the streams, hand them to the stream-based load, and close the three
 * descriptor streams in a finally block. The stream-based load parses web.xml first, then adds
 * each tag library, attaches an archivist that carries the manifest classpaths, and, only when
 * sun-web.xml is present, parses it into a SunWebApp graph and merges its runtime settings into
 * the descriptor. Parse and I/O failures surface as AppConfigException with a localized message.
 */
package com.meltatra.ias.deployment;

import com.meltatra.ias.deployment.xml.IASWebRuntimeDescriptorNode;
import com.meltatra.ias.security.Audit;
import com.meltatra.ias.tools.common.dd.webapp.SunWebApp;
import com.meltatra.ias.util.i18n.StringManager;
import com.meltatra.ias.util.io.FileUtils;
import com.sun.enterprise.deployment.Application;
import com.sun.enterprise.deployment.ArchivistFactory;
import com.sun.enterprise.deployment.TagLibDescriptor;
import com.sun.enterprise.deployment.WebBundleArchivist;
import com.sun.enterprise.deployment.WebBundleDescriptor;
import com.sun.enterprise.deployment.WebDescriptorFactoryImpl;
import com.sun.enterprise.deployment.web.TagLibReader;
import com.sun.enterprise.deployment.web.WebApplicationReader;
import com.sun.enterprise.deployment.xml.XMLValidationHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.jar.Manifest;

import org.netbeans.modules.schema2beans.BaseBean;

/**
 * The WebBundleXmlReader class is responsible for reading the J2EE standard web.xml,
 * Sun's iAS-specific web.xml (sun-web.xml) and tag library descriptor files.
 */
public class WebBundleXmlReader implements DescriptorConstants {

    /**
     * Source of every localized error message thrown by this reader; keys are looked up per class.
     */
    private static StringManager localStrings =
                StringManager.getManager(WebBundleXmlReader.class);

    /**
     * Loads the deployment descriptor (web.xml plus tag library descriptors), and returns
     * a WebBundleDescriptor representing the content.
     *
     * @return WebBundleDescriptor
     */
    public static WebBundleDescriptor load(AppConfigEnv cfg, String moduleID, String pathName,
            Application app)
            throws AppConfigException, IOException {

        // All three start as null so the finally block closes only the streams that were actually
        // obtained, even if a later getter throws.
        InputStream webXml = null ;
        InputStream webIasXml = null ;
        InputStream mf = null ;

        try {
            webXml = cfg.getWebModuleXmlFile(moduleID, pathName) ;
            mf = cfg.getModuleManifestFile(moduleID);
            webIasXml = cfg.getWebModuleIASXmlFile(moduleID, pathName);
            // The stream-based overload reads these three streams but does not close them, so they
            // are closed here, whether or not the descriptor is built.
            WebBundleDescriptor desc = load(webXml, moduleID, mf, webIasXml,
                                            cfg.getAllTagLibs(moduleID), app,
                                            cfg.isValidating());
            // In verifying mode the doc type is filled from a newly obtained web.xml stream, not
            // from the one already handed to the parser above.
            if (cfg.isVerifying()) {
                desc.fillDocType(cfg.getWebModuleXmlFile(moduleID, pathName));
            }

            return desc ;
        } catch (AppConfigException e) {
            // An AppConfigException from the config or the parser is rethrown unchanged, while a
            // plain IOException is wrapped below with the generic xml-to-object message.
            throw(e) ;
        } catch (IOException e) {
            String errMsg = localStrings.getString("enterprise.deployment.xml_to_obj_io_error") ;
            throw new AppConfigException(errMsg, e) ;
        } finally {
            // The closes run after any return or throw above; an IOException from one of these
            // closes leaves the method unwrapped and skips the remaining closes.
            if (webXml != null)
                webXml.close();
            if (webIasXml != null)
                webIasXml.close();
            if (mf != null)
                mf.close();
        }
    }

    /**
     * Creates an Application object containing a Standalone Virtual Module.
     */
    public static Application loadStdAloneModule(WebModuleConfigEnv cfg)
        throws AppConfigException, IOException
    {
        String modId = cfg.getId();
        // The module gets its own virtual application: for module ID "hello" the registration name
        // is "hello" and the application name is "module_hello".
        Application dummyApp = new Application();
        dummyApp.setRegistrationName(modId);
        dummyApp.setName("module_" + modId);
        dummyApp.setVirtual(true);
        dummyApp.setDummyArchivist(ArchivistFactory.createApplicationArchivist(new File("temp"), dummyApp));

        InputStream webXml = cfg.getXmlFile();
        InputStream iasWebXml = cfg.getIASXmlFile();
        InputStream manifest = cfg.getManifestFile();

        try {
            WebBundleDescriptor desc = load(webXml, modId, manifest, iasWebXml, cfg.getAllTagLibs(),
                                dummyApp, cfg.isValidating());

            if (cfg.isVerifying()) {
                desc.fillDocType(cfg.getXmlFile());
            }

            // The descriptor is attached only after a successful load; on failure the exception
            // leaves through the finally block and the application is not returned.
            dummyApp.addWebBundleDescriptor(desc);
        } finally {
            if (webXml != null) {
                webXml.close() ;
            }
            if (iasWebXml != null) {
                iasWebXml.close();
            }
            if (manifest != null)
                manifest.close();
        }

        // Runs after the streams are closed, on the fully populated virtual application.
        Audit.showACL(dummyApp);
        return dummyApp;
    }

    /**
     * Builds the descriptor from open streams. webXml is required. mf and webIasXml may be null
     * and are then skipped. tagLibs must not be null and must yield InputStreams. Tag library
     * streams are closed here, also on a failure; the other streams are left to the caller.
     */
    public static WebBundleDescriptor load(InputStream webXml, String modId,
        InputStream mf, InputStream webIasXml, Iterator tagLibs, 
        Application app, boolean validating)
        throws AppConfigException, IOException {
       
        WebApplicationReader webBundleNode = new WebApplicationReader();
        WebBundleDescriptor desc = null;

        try {
            // Any parse failure, checked or not, becomes AppConfigException; the tag library
            // streams are closed first because this method owns them and the caller will not reach
            // the loop.
            desc = (WebBundleDescriptor) webBundleNode.getDescriptor(webXml, new WebDescriptorFactoryImpl(), validating);
        } catch (Exception e) {
            FileUtils.closeAll(tagLibs);
            String msg = localStrings.getString("enterprise.deployment.xml_to_obj_io_error");
            throw new AppConfigException(msg, e);
        }

        // load the tag libs
        WebDescriptorFactoryImpl factory = new WebDescriptorFactoryImpl();
        // One factory is shared by all tag library parses; each parsed library is added to the
        // descriptor in iterator order.
        while (tagLibs.hasNext()) {
            InputStream tagLib = (InputStream)tagLibs.next();
            try {
                TagLibDescriptor taglib = (TagLibDescriptor) new TagLibReader().getDescriptor(tagLib, factory, validating);
                desc.addTagLib(taglib);
            } catch (Exception e) {
                // On a failed tag library, the current stream and every stream still left in the
                // iterator are closed before the error is thrown, so none stay open.
                tagLib.close();
                FileUtils.closeAll(tagLibs);
                String msg = localStrings.getString("enterprise.deployment.error_parsing_taglib_descriptor");
                throw new AppConfigException(msg, e);
            }
            tagLib.close();
        }

        // The archivist is attached before the sun-web.xml step so the runtime update below works
        // on a descriptor that already has it.
        WebBundleArchivist archivist = new WebBundleArchivist(false, modId, desc);
        // Without a manifest stream no manifest classpaths are set.
        if (mf != null) 
            archivist.setManifestClasspaths(new Manifest(mf));
        desc.setArchivist(archivist);

        if (webIasXml != null) {
            try {
                // first, create web-app element to represent the XML graph
                SunWebApp webApp = createIasWebDescriptorObj(webIasXml, validating);
                desc.setIasWebApp(webApp);
            } catch (AppConfigException e) {
                throw(e);
            }
            // Merges the parsed sun-web.xml into the descriptor in the context of the given
            // application; it runs only when sun-web.xml was supplied and setIasWebApp has already
            // been called.
            IASWebRuntimeDescriptorNode.updateIASWebRuntimeInformation(desc, app);
        }
        return desc;
    }

    public static SunWebApp createIasWebDescriptorObj(InputStream iasWebXml,
            boolean validating) throws AppConfigException {
       
        try {
            XMLValidationHandler valHand = new XMLValidationHandler(validating);

            // The same validation handler is passed in both handler positions, and the validating
            // flag decides whether the graph is validated; any failure is wrapped in
            // AppConfigException with the graph-creation message.
            SunWebApp webApp = (SunWebApp)BaseBean.createGraph(SunWebApp.class,
                                    iasWebXml, validating, valHand, valHand);

            return webApp;
        } catch (Exception e) {
            String msg = localStrings.getString("enterprise.deployment.error_creating_web_xml_graph");
            throw new AppConfigException(msg, e);
        } 
    }
}
