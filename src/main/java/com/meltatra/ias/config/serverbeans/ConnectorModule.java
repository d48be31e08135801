package com.meltatra.ias.config.serverbeans;

/**
 * A deployed connector module: a &lt;connector-module&gt; element of server.xml.
 */
public class ConnectorModule extends DeployedItem
{
	/**
	 * @param name the name attribute
	 * @param location the location attribute
	 */
	public ConnectorModule(String name, String location)
	{
		super(name, location);
	}
}
