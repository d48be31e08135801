package com.meltatra.ias.util;

/**
 * Small helpers for strings.
 */
public class StringUtils
{
	private StringUtils()
	{
	}

	/**
	 * @return true if s is neither null nor empty
	 */
	public static boolean ok(String s)
	{
		return s != null && s.length() > 0;
	}
}
