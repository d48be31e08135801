package com.meltatra.ias.tools.common.dd.webapp;

import java.util.Vector;

import org.netbeans.modules.schema2beans.BaseBean;
import org.netbeans.modules.schema2beans.Common;
import org.netbeans.modules.schema2beans.GraphManager;
import org.netbeans.modules.schema2beans.Schema2BeansException;
import org.netbeans.modules.schema2beans.Version;
import org.w3c.dom.Node;

/**
 * The bean graph of a sun-web.xml (root element sun-web-app), as BaseBean.createGraph builds
 * it: its context-root and its security-role-mapping elements. Other elements are left out.
 */
public class SunWebApp extends BaseBean {

    /** The property of the context-root element. */
    public static final String CONTEXT_ROOT = "ContextRoot";
    /** The property of the security-role-mapping elements. */
    public static final String SECURITY_ROLE_MAPPING = "SecurityRoleMapping";

    static final Version RUNTIME_VERSION =
        new Version(Version.MAJVER, Version.MINVER, Version.PTCVER);

    /**
     * Builds the graph from the sun-web-app element of doc.
     *
     * @param options schema2beans' options (Common.NO_DEFAULT_VALUES...)
     * @throws Schema2BeansException where doc has no sun-web-app element
     */
    public SunWebApp(Node doc, int options) throws Schema2BeansException {
        super(new Vector(), RUNTIME_VERSION);
        graphManager = new GraphManager(this);
        createRoot("sun-web-app", "SunWebApp", Common.TYPE_1 | Common.TYPE_BEAN, SunWebApp.class);
        initPropertyTables(2);
        createProperty("context-root", CONTEXT_ROOT,
            Common.TYPE_0_1 | Common.TYPE_STRING | Common.TYPE_KEY, String.class);
        createProperty("security-role-mapping", SECURITY_ROLE_MAPPING,
            Common.TYPE_0_N | Common.TYPE_BEAN | Common.TYPE_KEY, SecurityRoleMapping.class);

        Node n = GraphManager.getElementNode("sun-web-app", doc);
        if (n == null) {
            throw new Schema2BeansException("sun-web.xml has no sun-web-app element");
        }
        graphManager.setXmlDocument(doc);
        createBean(n, graphManager());
    }

    /**
     * @return the context root, or null where none is given
     */
    public String getContextRoot() {
        return (String) getValue(CONTEXT_ROOT);
    }

    /**
     * @return the security role mappings, in document order
     */
    public SecurityRoleMapping[] getSecurityRoleMapping() {
        return (SecurityRoleMapping[]) getValues(SECURITY_ROLE_MAPPING);
    }

    /**
     * Writes the properties, one a line, into str.
     */
    public void dump(StringBuffer str, String indent) {
        str.append(indent).append(CONTEXT_ROOT).append(": ").append(getContextRoot()).append('\n');
        SecurityRoleMapping[] m = getSecurityRoleMapping();
        for (int i = 0; i < m.length; i++) {
            str.append(indent).append(SECURITY_ROLE_MAPPING).append('[').append(i).append("]\n");
            m[i].dump(str, indent + "  ");
        }
    }
}
