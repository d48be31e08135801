package com.meltatra.ias.config;

/**
 * Thrown where an instance's configuration can't be read.
 */
public class ConfigException extends Exception
{
	/**
	 * @param msg what went wrong
	 * @param cause the underlying failure
	 */
	public ConfigException(String msg, Throwable cause)
	{
		super(msg, cause);
	}
}
