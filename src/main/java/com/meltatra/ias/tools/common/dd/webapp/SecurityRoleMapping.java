package com.meltatra.ias.tools.common.dd.webapp;

import java.util.Vector;

import org.netbeans.modules.schema2beans.BaseBean;
import org.netbeans.modules.schema2beans.Common;

/**
 * A security-role-mapping element of sun-web.xml: a role-name and the principal-name and
 * group-name elements it is mapped to.
 */
public class SecurityRoleMapping extends BaseBean {

    /** The property of the role-name element. */
    public static final String ROLE_NAME = "RoleName";
    /** The property of the principal-name elements. */
    public static final String PRINCIPAL_NAME = "PrincipalName";
    /** The property of the group-name elements. */
    public static final String GROUP_NAME = "GroupName";

    /**
     * Makes the bean that the graph fills from one element.
     *
     * @param options schema2beans' options (Common.NO_DEFAULT_VALUES...)
     */
    public SecurityRoleMapping(int options) {
        super(new Vector(), SunWebApp.RUNTIME_VERSION);
        initPropertyTables(3);
        createProperty("role-name", ROLE_NAME,
            Common.TYPE_1 | Common.TYPE_STRING | Common.TYPE_KEY, String.class);
        createProperty("principal-name", PRINCIPAL_NAME,
            Common.TYPE_0_N | Common.TYPE_STRING | Common.TYPE_KEY, String.class);
        createProperty("group-name", GROUP_NAME,
            Common.TYPE_0_N | Common.TYPE_STRING | Common.TYPE_KEY, String.class);
    }

    /**
     * @return the role's name
     */
    public String getRoleName() {
        return (String) getValue(ROLE_NAME);
    }

    /**
     * @return the principals' names
     */
    public String[] getPrincipalName() {
        return (String[]) getValues(PRINCIPAL_NAME);
    }

    /**
     * @return the groups' names
     */
    public String[] getGroupName() {
        return (String[]) getValues(GROUP_NAME);
    }

    /**
     * Writes the properties, one a line, into str.
     */
    public void dump(StringBuffer str, String indent) {
        str.append(indent).append(ROLE_NAME).append(": ").append(getRoleName()).append('\n');
        String[] p = getPrincipalName();
        for (int i = 0; i < p.length; i++) {
            str.append(indent).append(PRINCIPAL_NAME).append(": ").append(p[i]).append('\n');
        }
        String[] g = getGroupName();
        for (int i = 0; i < g.length; i++) {
            str.append(indent).append(GROUP_NAME).append(": ").append(g[i]).append('\n');
        }
    }
}
