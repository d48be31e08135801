package com.meltatra.ias.deployment.xml;

import com.meltatra.ias.tools.common.dd.webapp.SecurityRoleMapping;
import com.meltatra.ias.tools.common.dd.webapp.SunWebApp;
import com.sun.enterprise.deployment.Application;
import com.sun.enterprise.deployment.WebBundleDescriptor;

/**
 * Applies the runtime information of a web module's sun-web.xml.
 */
public class IASWebRuntimeDescriptorNode
{
    private IASWebRuntimeDescriptorNode()
    {
    }

    /**
     * Takes the context root of desc's sun-web.xml graph into desc, and its security role
     * mappings into app.
     */
    public static void updateIASWebRuntimeInformation(WebBundleDescriptor desc, Application app)
    {
        SunWebApp webApp = desc.getIasWebApp();
        desc.setContextRoot(webApp.getContextRoot());

        SecurityRoleMapping[] mappings = webApp.getSecurityRoleMapping();
        for (int i = 0; i < mappings.length; i++)
        {
            String role = mappings[i].getRoleName();
            String[] principals = mappings[i].getPrincipalName();
            String[] groups = mappings[i].getGroupName();

            for (int j = 0; j < principals.length; j++)
                app.addRoleMapping(role, principals[j], false);
            for (int j = 0; j < groups.length; j++)
                app.addRoleMapping(role, groups[j], true);
        }
    }
}
