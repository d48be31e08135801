package com.meltatra.ias.instance;

import com.meltatra.ias.config.ConfigException;
import com.meltatra.ias.config.serverbeans.EjbModule;

/**
 * The EJB modules deployed in an instance, as its server.xml lists them
 * (its &lt;ejb-module&gt; elements).
 */
public class EjbModulesManager extends ServerXmlManager
{
	/**
	 * @param iEnv the instance whose server.xml is read
	 * @throws ConfigException where server.xml can't be read
	 */
	public EjbModulesManager(InstanceEnvironment iEnv) throws ConfigException
	{
		super(iEnv);
	}

	/**
	 * @return every deployed one, in the order of server.xml
	 */
	public EjbModule[] listEjbModules()
	{
		return list("ejb-module", EjbModule::new, EjbModule[]::new);
	}
}
