package com.meltatra.ias.instance;

import com.meltatra.ias.config.ConfigException;
import com.meltatra.ias.config.serverbeans.J2eeApplication;

/**
 * The applications deployed in an instance, as its server.xml lists them
 * (its &lt;j2ee-application&gt; elements).
 */
public class AppsManager extends ServerXmlManager
{
	/**
	 * @param iEnv the instance whose server.xml is read
	 * @throws ConfigException where server.xml can't be read
	 */
	public AppsManager(InstanceEnvironment iEnv) throws ConfigException
	{
		super(iEnv);
	}

	/**
	 * @return every deployed one, in the order of server.xml
	 */
	public J2eeApplication[] getAllApps()
	{
		return list("j2ee-application", J2eeApplication::new, J2eeApplication[]::new);
	}
}
