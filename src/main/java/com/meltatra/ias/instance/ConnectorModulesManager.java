package com.meltatra.ias.instance;

import com.meltatra.ias.config.ConfigException;
import com.meltatra.ias.config.serverbeans.ConnectorModule;

/**
 * The connector modules deployed in an instance, as its server.xml lists them
 * (its &lt;connector-module&gt; elements).
 */
public class ConnectorModulesManager extends ServerXmlManager
{
	/**
	 * @param iEnv the instance whose server.xml is read
	 * @throws ConfigException where server.xml can't be read
	 */
	public ConnectorModulesManager(InstanceEnvironment iEnv) throws ConfigException
	{
		super(iEnv);
	}

	/**
	 * @return every deployed one, in the order of server.xml
	 */
	public ConnectorModule[] listConnectorModules()
	{
		return list("connector-module", ConnectorModule::new, ConnectorModule[]::new);
	}
}
