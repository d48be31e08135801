package com.meltatra.ias.deployment.backend;

/**
 * What the deployment back end's deployers share: while a deployment is in progress, a lock
 * file of this name sits directly inside its deployment directory.
 */
public class Deployer
{
	private static final String LOCK_FILE_NAME = ".deployment.lock";

	/**
	 * @return the name of the lock file that marks a deployment in progress
	 */
	public static String getLockFileName()
	{
		return LOCK_FILE_NAME;
	}
}
