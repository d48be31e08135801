package com.meltatra.ias.web;

import com.meltatra.ias.server.ApplicationServer;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Looks values up in the running instance's server.xml.
 */
public class ServerConfigLookup
{
	private static Logger _logger = Logger.getLogger("javax.enterprise.system.container.web");

	/**
	 * Answers the value at an XPath of server.xml: the value attribute of a matched
	 * element, or the value of a matched attribute.
	 *
	 * @param xpath the XPath, e.g. /server/availability-service/persistence-store/property[@name='x']
	 * @param defaultValue what is answered where nothing matches or server.xml can't be read
	 */
	public String getServerConfigValue(String xpath, String defaultValue)
	{
		String file = ApplicationServer.getServerContext().getInstanceEnvironment().getConfigFilePath();
		try
		{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// a DOCTYPE's DTD is not fetched: only the elements are read
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Node n = (Node)XPathFactory.newInstance().newXPath().evaluate(xpath,
				dbf.newDocumentBuilder().parse(new File(file)), XPathConstants.NODE);
			if(n instanceof Element && ((Element)n).hasAttribute("value"))
				return ((Element)n).getAttribute("value");
			if(n != null && n.getNodeType() == Node.ATTRIBUTE_NODE)
				return n.getNodeValue();
		}
		catch(Exception e)
		{
			_logger.log(Level.FINE, "Can't read " + xpath + " from " + file, e);
		}
		return defaultValue;
	}
}
