package com.meltatra.ias.deployment.backend;

/**
 * Thrown where a deployment task of the back end fails.
 */
public class IASDeploymentException extends Exception
{
	/**
	 * @param msg what went wrong
	 */
	public IASDeploymentException(String msg)
	{
		super(msg);
	}
}
