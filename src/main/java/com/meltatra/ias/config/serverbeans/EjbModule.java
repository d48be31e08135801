package com.meltatra.ias.config.serverbeans;

/**
 * A deployed EJB module: a &lt;ejb-module&gt; element of server.xml.
 */
public class EjbModule extends DeployedItem
{
	/**
	 * @param name the name attribute
	 * @param location the location attribute
	 */
	public EjbModule(String name, String location)
	{
		super(name, location);
	}
}
