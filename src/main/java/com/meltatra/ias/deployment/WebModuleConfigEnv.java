package com.meltatra.ias.deployment;

import com.meltatra.ias.util.io.FileUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WebModuleConfigEnv extends ModuleConfigEnvImpl
{
    public WebModuleConfigEnv (String modOrigPath, String modId, boolean isValidating)
    {
        this (new File(modOrigPath), modId, isValidating);
    }

    public WebModuleConfigEnv (File modDir, String modId, boolean isValidating)
    {
        super (modDir, modId, isValidating );

        setXmlFilename(WEB_DD_ENTRY);
        setIASXmlFilename (IAS_WEB_DD_ENTRY, false);
    }

    /**
     * Opens a buffered stream for every .tld file that FileUtils.listAllFiles finds under WEB-INF
     * in the module directory; the caller must close them. When none are found the iterator is
     * empty. Any failure, including opening a file, becomes AppConfigException, and the streams
     * already opened are closed.
     */
    public Iterator getAllTagLibs()
        throws AppConfigException
    {
        List ret = new ArrayList();

        try
        {
            File dir = new File(getDir() , "WEB-INF");

            File [] tagLibs = FileUtils.listAllFiles(dir, ".tld" ) ;

            if (tagLibs != null)
            {
                for (int i=0; i < tagLibs.length; i++)
                {
                    FileInputStream fis = new FileInputStream(tagLibs[i]);
                    ret.add(new BufferedInputStream (fis));
                }
            }
        }
        catch(Throwable t)
        {
            FileUtils.closeAll(ret.iterator());
            throw new AppConfigException ( t );
        }
        return ret.iterator();
    }
}
