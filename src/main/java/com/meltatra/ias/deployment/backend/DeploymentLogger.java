package com.meltatra.ias.deployment.backend;

import java.util.logging.Logger;

/**
 * The deployment back end's logger.
 */
public class DeploymentLogger
{
	private DeploymentLogger()
	{
	}

	/**
	 * @return the logger named com.meltatra.ias.deployment
	 */
	public static Logger get()
	{
		return Logger.getLogger("com.meltatra.ias.deployment");
	}
}
