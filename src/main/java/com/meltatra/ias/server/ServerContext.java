package com.meltatra.ias.server;

import com.meltatra.ias.instance.InstanceEnvironment;

/**
 * What the running server knows of itself.
 */
public class ServerContext
{
	/**
	 * The system property that names the running instance.
	 */
	private static final String INSTANCE_NAME_PROPERTY = "com.sun.aas.instanceName";

	/**
	 * @return the running instance: com.sun.aas.instanceName below com.sun.aas.instanceRoot
	 */
	public InstanceEnvironment getInstanceEnvironment()
	{
		return new InstanceEnvironment(System.getProperty(INSTANCE_NAME_PROPERTY));
	}
}
