package com.meltatra.ias.config.serverbeans;

/**
 * A deployed web module: a &lt;web-module&gt; element of server.xml.
 */
public class WebModule extends DeployedItem
{
	/**
	 * @param name the name attribute
	 * @param location the location attribute
	 */
	public WebModule(String name, String location)
	{
		super(name, location);
	}
}
