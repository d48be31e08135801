package com.meltatra.ias.instance;

import com.meltatra.ias.config.ConfigException;
import com.meltatra.ias.config.serverbeans.WebModule;

/**
 * The web modules deployed in an instance, as its server.xml lists them
 * (its &lt;web-module&gt; elements).
 */
public class WebModulesManager extends ServerXmlManager
{
	/**
	 * @param iEnv the instance whose server.xml is read
	 * @throws ConfigException where server.xml can't be read
	 */
	public WebModulesManager(InstanceEnvironment iEnv) throws ConfigException
	{
		super(iEnv);
	}

	/**
	 * @return every deployed one, in the order of server.xml
	 */
	public WebModule[] listWebModules()
	{
		return list("web-module", WebModule::new, WebModule[]::new);
	}
}
