package com.meltatra.ias.util.i18n;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The texts of one package: its LocalStrings.properties. A key that has no text there
 * (or a package without the file) gives the key itself.
 */
public class StringManager
{
	private static final Hashtable managers = new Hashtable();

	private final ResourceBundle bundle;

	private StringManager(String packageName, ClassLoader loader)
	{
		ResourceBundle b;

		try
		{
			b = ResourceBundle.getBundle(packageName + ".LocalStrings", Locale.getDefault(), loader);
		}
		catch(MissingResourceException e)
		{
			b = null;
		}
		bundle = b;
	}

	/**
	 * @return the manager of the package that c is in; one per package
	 */
	public static synchronized StringManager getManager(Class c)
	{
		String pkg = c.getPackage().getName();
		StringManager sm = (StringManager)managers.get(pkg);

		if(sm == null)
		{
			sm = new StringManager(pkg, c.getClassLoader());
			managers.put(pkg, sm);
		}
		return sm;
	}

	/**
	 * @return the text of key, or key where there is none
	 */
	public String getString(String key)
	{
		try
		{
			if(bundle != null)
				return bundle.getString(key);
		}
		catch(MissingResourceException e)
		{
		}
		return key;
	}

	/**
	 * @return the text of key with arg put in its place {0}, or key where there is none
	 */
	public String getString(String key, Object arg)
	{
		return MessageFormat.format(getString(key), new Object[] {arg});
	}
}
