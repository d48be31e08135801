package com.meltatra.ias.config.serverbeans;

/**
 * An application or module listed in server.xml: its name and the folder it is deployed in.
 */
public abstract class DeployedItem
{
	private final String name;
	private final String location;

	/**
	 * @param name the name attribute
	 * @param location the location attribute
	 */
	protected DeployedItem(String name, String location)
	{
		this.name = name;
		this.location = location;
	}

	/**
	 * @return the name it was deployed under
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * @return the path of the folder it is deployed in
	 */
	public String getLocation()
	{
		return location;
	}
}
