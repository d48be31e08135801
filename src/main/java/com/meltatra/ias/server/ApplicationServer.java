package com.meltatra.ias.server;

/**
 * The running application server.
 */
public class ApplicationServer
{
	private static final ServerContext context = new ServerContext();

	/**
	 * @return the context of the running server
	 */
	public static ServerContext getServerContext()
	{
		return context;
	}
}
