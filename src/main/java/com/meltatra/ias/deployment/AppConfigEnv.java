package com.meltatra.ias.deployment;

import java.io.File;
import java.io.InputStream;
import java.util.Iterator;

/**
 * The folder of one deployed application, as the application deployer hands it to the
 * descriptor readers. Each module of the application sits in the folder named by its module
 * id. The streams handed out are the caller's to close.
 */
public class AppConfigEnv
{
    private File appDir;
    private boolean validating;
    private boolean verifying;

    /**
     * @param appDir the application's folder
     * @param validating whether the descriptors are validated against their DTDs
     * @param verifying whether the descriptors' document types are kept for verifying
     */
    public AppConfigEnv(File appDir, boolean validating, boolean verifying)
    {
        this.appDir = appDir;
        this.validating = validating;
        this.verifying = verifying;
    }

    /**
     * @param moduleID the module's id
     * @param pathName the module's path in the application, named in the failure
     * @return a stream on the module's WEB-INF/web.xml
     * @throws AppConfigException where the module has none
     */
    public InputStream getWebModuleXmlFile(String moduleID, String pathName)
        throws AppConfigException
    {
        try
        {
            return module(moduleID).getXmlFile();
        }
        catch (AppConfigException e)
        {
            throw new AppConfigException(pathName + ": " + e.getMessage(), e);
        }
    }

    /**
     * @param moduleID the module's id
     * @param pathName the module's path in the application
     * @return a stream on the module's WEB-INF/sun-web.xml, or null where it has none
     */
    public InputStream getWebModuleIASXmlFile(String moduleID, String pathName)
        throws AppConfigException
    {
        return module(moduleID).getIASXmlFile();
    }

    /**
     * @return a stream on the module's META-INF/MANIFEST.MF, or null where it has none
     */
    public InputStream getModuleManifestFile(String moduleID) throws AppConfigException
    {
        return module(moduleID).getManifestFile();
    }

    /**
     * @return a stream on each .tld file below the module's WEB-INF
     */
    public Iterator getAllTagLibs(String moduleID) throws AppConfigException
    {
        return module(moduleID).getAllTagLibs();
    }

    /**
     * @return whether the descriptors are validated against their DTDs
     */
    public boolean isValidating()
    {
        return validating;
    }

    /**
     * @return whether the descriptors' document types are kept for verifying
     */
    public boolean isVerifying()
    {
        return verifying;
    }

    private WebModuleConfigEnv module(String moduleID)
    {
        return new WebModuleConfigEnv(new File(appDir, moduleID), moduleID, validating);
    }
}
