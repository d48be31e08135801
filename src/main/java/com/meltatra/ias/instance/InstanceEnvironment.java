package com.meltatra.ias.instance;

import java.io.File;

/**
 * The folders and files of one server instance: the folder
 * <code>&lt;instance root&gt;/&lt;instance name&gt;</code>, where the instance root is the
 * system property com.sun.aas.instanceRoot.
 */
public class InstanceEnvironment
{
	/**
	 * The system property that names the folder holding the instances.
	 */
	private static final String INSTANCE_ROOT_PROPERTY = "com.sun.aas.instanceRoot";

	private final File instanceDir;

	/**
	 * @param instanceName the instance's folder name below the instance root
	 */
	public InstanceEnvironment(String instanceName)
	{
		instanceDir = new File(System.getProperty(INSTANCE_ROOT_PROPERTY), instanceName);
	}

	/**
	 * @return the folder that deployed applications live in: applications/j2ee-apps
	 */
	public String getApplicationRepositoryPath()
	{
		return new File(instanceDir, "applications/j2ee-apps").getPath();
	}

	/**
	 * @return the folder that deployed stand-alone modules live in: applications/j2ee-modules
	 */
	public String getModuleRepositoryPath()
	{
		return new File(instanceDir, "applications/j2ee-modules").getPath();
	}

	/**
	 * @return the instance's configuration file: config/server.xml
	 */
	public String getConfigFilePath()
	{
		return new File(instanceDir, "config/server.xml").getPath();
	}

	/**
	 * @return the folder of the passivated session beans of applications: session-store/j2ee-apps
	 */
	public String getApplicationPassivatedEjbPath()
	{
		return new File(instanceDir, "session-store/j2ee-apps").getPath();
	}

	/**
	 * @return the folder of the passivated session beans of stand-alone modules:
	 * session-store/j2ee-modules
	 */
	public String getModulePassivatedEjbPath()
	{
		return new File(instanceDir, "session-store/j2ee-modules").getPath();
	}
}
