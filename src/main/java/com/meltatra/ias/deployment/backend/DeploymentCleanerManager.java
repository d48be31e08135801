package com.meltatra.ias.deployment.backend;

import com.meltatra.ias.instance.InstanceEnvironment;
import com.meltatra.ias.util.i18n.StringManager;

import java.util.logging.Logger;

/**
 * Starts a DeploymentCleaner in its own thread, at most once
 * every 15 minutes
 */
class DeploymentCleanerManager
{
	/**
	 * Starting at 0 lets the first call clean at once.
	 */
	private static long	lastCleaning = 0;
	private static Thread	cleanerThread = null;
	private static final Logger logger = DeploymentLogger.get();
	
	private final static long minimumTimeBetweenCleaning = 15 * 60 * 1000; // 15 minutes

	private static StringManager _sm = StringManager.getManager(DeploymentCleanerManager.class);
	
	private DeploymentCleanerManager()
	{
		// never called -- only static methods
	}
        
	/**
	 * Synchronized on the class, so the time check and the thread start cannot interleave between
	 * callers. The cleaner runs on a new thread, so this call returns without waiting.
	 */
	static synchronized void clean(InstanceEnvironment iEnv) throws IASDeploymentException
	{
		if(iEnv == null)
                {
                        String s = _sm.getString( "enterprise.deployment.backend.null_instanceenvironment");
                        throw new IASDeploymentException(s);			
		}
		
		long now = System.currentTimeMillis();
		
		// well almost right...the time difference could actually go NEGATIVE if the
		// wall clock is reset!!
		
		if((now - lastCleaning) < minimumTimeBetweenCleaning)
                        return;
		
		// A cleaner still running from the last cycle blocks a new one. lastCleaning is left
		// unchanged, so the next call tries again.
		if(cleanerThread != null && cleanerThread.isAlive())
                {
                        logger.warning("Cleaner thread is still alive after 15 minutes.");
                        return;
                }
		
		// Prepare for the next call the DeploymentCleanerManager.clean for the next cleaning cycle
		lastCleaning = now;
		DeploymentCleaner cleaner = new DeploymentCleaner(iEnv);
		cleanerThread = new Thread(cleaner);
		cleanerThread.start();
	}
}
