package com.meltatra.ias.deployment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The folder of one deployed module and the names of its descriptors in it. The streams
 * handed out are the caller's to close.
 */
public class ModuleConfigEnvImpl implements DescriptorConstants
{
    private static final String MANIFEST_ENTRY = "META-INF/MANIFEST.MF";

    private File modDir;
    private String modId;
    private boolean validating;
    private boolean verifying;
    private String xmlFilename;
    private String iasXmlFilename;
    private boolean iasXmlRequired;

    /**
     * @param modDir the module's folder
     * @param modId the module's id
     * @param validating whether the descriptors are validated against their DTDs
     */
    public ModuleConfigEnvImpl(File modDir, String modId, boolean validating)
    {
        this.modDir = modDir;
        this.modId = modId;
        this.validating = validating;
    }

    /**
     * @param name the standard descriptor's path inside the module folder
     */
    public void setXmlFilename(String name)
    {
        xmlFilename = name;
    }

    /**
     * @param name the server's descriptor's path inside the module folder
     * @param required whether a module without it fails
     */
    public void setIASXmlFilename(String name, boolean required)
    {
        iasXmlFilename = name;
        iasXmlRequired = required;
    }

    /**
     * @return the module's folder
     */
    public File getDir()
    {
        return modDir;
    }

    /**
     * @return the module's id
     */
    public String getId()
    {
        return modId;
    }

    /**
     * @return a stream on the standard descriptor
     * @throws AppConfigException where the module has none
     */
    public InputStream getXmlFile() throws AppConfigException
    {
        return open(xmlFilename, true);
    }

    /**
     * @return a stream on the server's descriptor, or null where it is absent and not required
     * @throws AppConfigException where a required one is absent
     */
    public InputStream getIASXmlFile() throws AppConfigException
    {
        return open(iasXmlFilename, iasXmlRequired);
    }

    /**
     * @return a stream on META-INF/MANIFEST.MF, or null where the module has none
     */
    public InputStream getManifestFile() throws AppConfigException
    {
        return open(MANIFEST_ENTRY, false);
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

    /**
     * @param verifying whether the descriptors' document types are kept for verifying
     */
    public void setVerifying(boolean verifying)
    {
        this.verifying = verifying;
    }

    private InputStream open(String name, boolean required) throws AppConfigException
    {
        File f = new File(modDir, name);

        if (!f.isFile())
        {
            if (required)
                throw new AppConfigException("Module " + modId + " has no " + name + ": " + f);
            return null;
        }
        try
        {
            return new BufferedInputStream(new FileInputStream(f));
        }
        catch (IOException e)
        {
            throw new AppConfigException(f.toString(), e);
        }
    }
}
