package com.meltatra.ias.instance;

import com.meltatra.ias.config.ConfigException;

import java.io.File;
import java.util.function.BiFunction;
import java.util.function.IntFunction;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads an instance's server.xml once, and lists the deployed items of one element name
 * from it. The managers of applications and modules share this parsing.
 */
abstract class ServerXmlManager
{
	private final Document doc;

	/**
	 * @param iEnv the instance whose server.xml is read
	 * @throws ConfigException where server.xml can't be read or parsed
	 */
	ServerXmlManager(InstanceEnvironment iEnv) throws ConfigException
	{
		File f = new File(iEnv.getConfigFilePath());

		try
		{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// a DOCTYPE's DTD is not fetched: only the elements are read
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			doc = db.parse(f);
		}
		catch(Exception e)
		{
			throw new ConfigException("Can't read " + f.getPath() + ": " + e, e);
		}
	}

	/**
	 * Makes one item from the name and location attributes of each element of that name,
	 * wherever it stands in server.xml, in document order.
	 */
	<T> T[] list(String elementName, BiFunction<String, String, T> make, IntFunction<T[]> array)
	{
		NodeList nodes = doc.getElementsByTagName(elementName);
		T[] rv = array.apply(nodes.getLength());

		for(int i = 0; i < rv.length; i++)
		{
			Element e = (Element)nodes.item(i);
			rv[i] = make.apply(e.getAttribute("name"), e.getAttribute("location"));
		}
		return rv;
	}
}
