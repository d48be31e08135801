package com.meltatra.ias.deployment.backend;

/**
 * This class contains constants to indicate the deployment modes.
 */
public class DeploymentMode {

	/**
	 * Exploded deployment
	 */
	public static final DeploymentMode	EXPLODED		= new DeploymentMode
		("EXPLODED");

	/**
	 * Component-specific deployment
	 */
	public static final DeploymentMode	COMPONENT		= new DeploymentMode
		("COMPONENT");

	private final String	mode;

	/**
	 * Private, so EXPLODED and COMPONENT are the only instances and can be compared with ==.
	 */
	private DeploymentMode(String mode)
	{
		assert(mode != null);
		this.mode = mode;
	}

	public String toString()
	{
		return mode;
	}
}
