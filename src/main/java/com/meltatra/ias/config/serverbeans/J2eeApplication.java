package com.meltatra.ias.config.serverbeans;

/**
 * A deployed application: a &lt;j2ee-application&gt; element of server.xml.
 */
public class J2eeApplication extends DeployedItem
{
	/**
	 * @param name the name attribute
	 * @param location the location attribute
	 */
	public J2eeApplication(String name, String location)
	{
		super(name, location);
	}
}
