/*
 * Finds and deletes deployment directories in the application and module repositories that no
 * deployed application or module points to. Each pass runs the same ordered steps: init builds the
 * four managers and an empty deployedDirs, the getDeployed*Locations methods fill deployedDirs
 * from every application, web, EJB and connector module location, setExistingDirs lists the
 * subdirectories that really exist, and setOrphanAndMissingDirs splits the difference into orphans
 * and missing locations. run then deletes each orphan that is older than one minute and holds no
 * deployment lock file, and logs any exception as a warning. main runs the same steps from the
 * command line, prints the four sets and, after a yes/no prompt, calls run, which recomputes them.
 */
package com.meltatra.ias.deployment.backend;

import com.meltatra.ias.config.ConfigException;
import com.meltatra.ias.config.serverbeans.ConnectorModule;
import com.meltatra.ias.config.serverbeans.EjbModule;
import com.meltatra.ias.config.serverbeans.J2eeApplication;
import com.meltatra.ias.config.serverbeans.WebModule;
import com.meltatra.ias.instance.AppsManager;
import com.meltatra.ias.instance.ConnectorModulesManager;
import com.meltatra.ias.instance.EjbModulesManager;
import com.meltatra.ias.instance.InstanceEnvironment;
import com.meltatra.ias.instance.WebModulesManager;
import com.meltatra.ias.util.StringUtils;
import com.meltatra.ias.util.diagnostics.Reminder;
import com.meltatra.ias.util.i18n.StringManager;
import com.meltatra.ias.util.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Logger;

/**
 * This class deletes deployment directories in the APP_REPOSITORY and the 
 * MODULE_REPOSITORY directories that do not correspond to a deployed app or module.
 *
 * You can call getOrphanedDirectories to return the set of paths in APP_REPOSITORY or
 * MODULE_REPOSITORY that are orphan.  Note that not all orphan directories are old enough 
 * to be deleted.
 *
 * The run() method only deletes Orphan deployment directories that are old enough.
 * Any error during run() is logged as a warning.
 * 
 * NOT THREAD-SAFE.
 */
public class DeploymentCleaner implements Runnable
{
	/**
	 * Shared deployment logger; info, fine and warning messages from every step go here.
	 */
	private final Logger logger = DeploymentLogger.get();
	/**
	 * Reference instant for the age check; stays 0 until run records the clock just before the
	 * delete loop.
	 */
	private long	timeStamp = 0;

	// VERY Conservative delay of 1 minute
	private final static int	minimumAgeMsec = 60000; // 1 minute

	/**
	 * Source of the localized messages used in the IASDeploymentException texts.
	 */
	private static StringManager _sm = StringManager.getManager(DeploymentCleaner.class);
        
        // the instance environment, managers...
        
        private InstanceEnvironment iEnv;
        /**
         * The four managers are created fresh by init on each pass and only read by the matching
         * getDeployed*Locations method.
         */
        private AppsManager appMgr;
        private EjbModulesManager ejbMgr;
        private WebModulesManager webMgr;
        private ConnectorModulesManager conMgr;

        // physical locations...
        
        private Set deployedDirs; // the directories where deployed apps/modules should live
        /**
         * Both sets hold only paths passed through fixFile, so a deployed location and a listed
         * repository entry compare equal when they name the same directory.
         */
        private Set existingDirs; // the directories that actually contain deployed apps/modules
         
        // dirs that are deployed but do not exist
	private Set missingDirs; 
        // dirs in App/Module-repository that are not deployed
        private Set orphanDirs; 
	
	/**
	 * @param iEnv will be used to find all the deployed directories
	 */
	public DeploymentCleaner(InstanceEnvironment iEnv)
	{
                // A null environment is accepted here and rejected later by init.
                this.iEnv = iEnv;
	}
        
        // Don't call this method until the orphan directories have been computed.
        // You also must get the results before calling run() unless you want
        // to delete everything listed.
	public File[] getOrphanedDirectories()
        {
                // The array is sized to the set and filled in HashSet order; it is empty when
                // there are no orphans. orphanDirs is null until setOrphanAndMissingDirs has run,
                // so calling this earlier throws NullPointerException.
                File[] x = new File[orphanDirs.size()];
                return (File[]) orphanDirs.toArray(x);
	}
        
        /**
         * delete deployment directories in APP_REPOSITORY or MODULE_REPOSITORY
         * that are ORPHANS.  Orphan means no deployed app or module lives there.
         */
	public void run()
        {
		// The steps must run in this order: each one reads a set the previous one filled, and init
		// must come first because it creates deployedDirs and the managers.
		try
                {
                        init();
                        getDeployedLocations();
                        setExistingDirs();
                        setOrphanAndMissingDirs();

                        // With no orphans the pass ends before the clock is read, so timeStamp
                        // keeps its previous value.
                        if(orphanDirs.size() <= 0)
                                return;

                        // One clock reading serves every directory in this pass, so all ages are
                        // measured against the same instant.
                        timeStamp = System.currentTimeMillis();

                        for (File f : (Set<File>)orphanDirs)
                        {
                                // Recent directories are skipped rather than deleted, because they
                                // may belong to a deployment whose configuration entry does not
                                // exist yet.
                                if(!isOldEnough(f))
                                {
                                        // maybe in a while just try again
                                        logger.info("Can't clean-up " + f.getPath() + " -- it is not old enough.  Try again in 10 minutes.");
                                        continue;
                                }

                                // A lock file inside the directory marks a deployment that is
                                // still writing there; such a directory is skipped even when it is
                                // old.
                                if(isDeploymentInProgress(f))
                                {
                                        logger.info("Can't clean-up " + f.getPath() + " -- A deployment is in progress.");
                                        continue;
                                }
                                
                                // An exception thrown while handling one directory ends the whole
                                // loop at the catch below; directories already handled stay
                                // deleted and the rest wait for a later pass.
                                FileUtils.whack(f);
                                logger.info("Deleted orphan directory: " + f.getPath());
                        }
		}
		catch(Exception e)
		{
			// Only the exception's string form is logged; nothing is rethrown, so a failed pass
			// never reaches the thread's caller.
			logger.warning("error in DeploymentCleaner.run(): " + e);
		}
	}
        
        /**
         * Fails fast on a null environment; a ConfigException from any manager constructor is
         * turned into an IASDeploymentException with the localized text.
         */
        private void init() throws IASDeploymentException
        {
                if(iEnv == null)
                {
                        String s = _sm.getString( "enterprise.deployment.backend.deploymentcleaner_null_instanceenvironment");
                        throw new IASDeploymentException(s);
                }
                
                try
                {
                        appMgr = new AppsManager(iEnv);
                        ejbMgr = new EjbModulesManager(iEnv);
                        webMgr = new WebModulesManager(iEnv);
                        conMgr = new ConnectorModulesManager(iEnv);
                }
                catch(ConfigException e)
                {
                        String s = _sm.getString( "enterprise.deployment.backend.error_creating_appsmanager", e);
                        throw new IASDeploymentException(s);
                }
                
                // deployedDirs is replaced on every call, so a second pass never carries locations
                // over from the first.
                deployedDirs = new HashSet();
        }
        
        // Side-effect:  populates the deployedDirs variable
        private void getDeployedLocations() throws IASDeploymentException
        {
                getDeployedAppLocations();
                getDeployedModuleLocations();
        }
        
        // set of directories in the APP/MOD-repositories that physically exist
        private void setExistingDirs() throws IASDeploymentException
        {
                // Rebuilt on each call; only direct children of each repository that are
                // directories are collected, so plain files and deeper levels are ignored.
                existingDirs = new HashSet();
                
                File appDir = new File(iEnv.getApplicationRepositoryPath());
                File modDir = new File(iEnv.getModuleRepositoryPath());
                
                // A missing repository directory contributes nothing instead of failing; listFiles
                // may still return null, which the loop condition covers.
                if(FileUtils.safeIsDirectory(appDir))
                {
                        File[] apps = appDir.listFiles();
                        for(int i = 0; apps != null && i < apps.length; i++)
                        {
                                if(!FileUtils.safeIsDirectory(apps[i]))
                                        continue;

                                existingDirs.add(fixFile(apps[i]));
                        }
                }

                if(FileUtils.safeIsDirectory(modDir))
                {
                        File[] mods = modDir.listFiles();
                        for(int i = 0; mods != null && i < mods.length; i++)
                        {
                                if(!FileUtils.safeIsDirectory(mods[i]))
                                        continue;

                                existingDirs.add(fixFile(mods[i]));
                        }
                }
        }
        
        private void setOrphanAndMissingDirs() throws IASDeploymentException
        {
                // Example: existing {A, B} and deployed {B, C} give orphans {A} and missing {C}; a
                // deployed path that removes nothing from the orphan copy is one with no matching
                // directory on disk.
                orphanDirs = new HashSet(existingDirs);
                missingDirs = new HashSet();
                
                for (File f : (Set<File>)deployedDirs)
                {
                        if(!orphanDirs.remove(f))
                                missingDirs.add(f);
                }
        }
        
        // Side-effect:  populates the deployedDirs variable
        private void getDeployedAppLocations() throws IASDeploymentException
        {
                // Any failure from the manager, including a runtime error, becomes an
                // IASDeploymentException carrying only the localized message.
                J2eeApplication[] apps;
                
                try
                {
                        apps = appMgr.getAllApps();
                }
                catch(Throwable t)
                {
                        String s = _sm.getString( "enterprise.deployment.backend.getallapps_exception");
                        throw new IASDeploymentException(s);
                }
                
                // A null list is treated as no applications.
                if(apps == null)
                        return;

                for(int i = 0; i < apps.length; i++)
                {
                        // Entries with an empty name or location come back as null and are skipped
                        // after a warning.
                        File f = getLocationFile(apps[i].getName(), apps[i].getLocation());
                        
                        if(f == null)
                                continue;

                        // The set keeps one copy of a directory shared by several applications;
                        // the repeat is logged only at fine level.
                        boolean newlyAdded = deployedDirs.add(f);
                        
                        if(!newlyAdded)
                                logger.fine("The same directory is specified for more than one Application: " + f.getPath());
                }
        }
        
        /**
         * Web, EJB and connector module locations are added to the same deployedDirs set as the
         * applications, so a directory used by both an application and a module counts once.
         */
        private void getDeployedModuleLocations() throws IASDeploymentException
        {
                getDeployedWebModuleLocations();
                getDeployedEjbModuleLocations();
                getDeployedConnectorModuleLocations();
        }
        
        /**
         * Same pattern as the application step: a listing failure aborts the pass, a null list
         * adds nothing, and duplicates are logged at fine level.
         */
        private void getDeployedWebModuleLocations() throws IASDeploymentException
        {
                WebModule[] modules;
                
                try
                {
                        modules = webMgr.listWebModules();
                }
                catch(Throwable t)
                {
                        String s = _sm.getString( "enterprise.deployment.backend.listwebmodules_exception");
                        throw new IASDeploymentException(s);
                }
                
                if(modules == null)
                        return;

                for(int i = 0; i < modules.length; i++)
                {
                        File f = getLocationFile(modules[i].getName(), modules[i].getLocation());
                        
                        if(f == null)
                                continue;

                        boolean newlyAdded = deployedDirs.add(f);
                        
                        if(!newlyAdded)
                                logger.fine("The same directory is specified for more than one Web Module: " + f.getPath());
                }
        }
        
        /**
         * Same pattern for EJB modules; a repeated directory is reported with the EJB module
         * wording.
         */
        private void getDeployedEjbModuleLocations() throws IASDeploymentException
        {
                EjbModule[] modules;
                
                try
                {
                        modules = ejbMgr.listEjbModules();
                }
                catch(Throwable t)
                {
                        String s = _sm.getString( "enterprise.deployment.backend.listejbmodules_exception");
                        throw new IASDeploymentException(s);
                }
                
                if(modules == null)
                        return;	

                for(int i = 0; i < modules.length; i++)
                {
                        File f = getLocationFile(modules[i].getName(), modules[i].getLocation());
                        
                        if(f == null)
                                continue;

                        boolean newlyAdded = deployedDirs.add(f);
                        
                        if(!newlyAdded)
                                logger.fine("The same directory is specified for more than one Ejb Module: " + f.getPath());
                }
        }
        
        /**
         * Same pattern for connector modules; its failure message uses its own localized key.
         */
        private void getDeployedConnectorModuleLocations() throws IASDeploymentException
        {
                ConnectorModule[] modules;
                
                try
                {
                        modules = conMgr.listConnectorModules();
                }
                catch(Throwable t)
                {
                        String s = _sm.getString( "enterprise.deployment.backend.listconnectormodules");
                        throw new IASDeploymentException(s);
                }
                
                if(modules == null)
                        return;

                for(int i = 0; i < modules.length; i++)
                {
                        File f = getLocationFile(modules[i].getName(), modules[i].getLocation());
                        
                        if(f == null)
                                continue;

                        boolean newlyAdded = deployedDirs.add(f);
                        
                        if(!newlyAdded)
                                logger.fine("The same directory is specified for more than one Connector Module: " + f.getPath());
                }
        }

        /**
         * Returns null only for an empty or null name or location; a location that does not exist
         * is still returned after a warning, so it later lands in missingDirs.
         */
        private File getLocationFile(String name, String instloc)
        {
                if(!StringUtils.ok(name))
                {
                        logger.warning("Null or empty ID");
                        return null;
                }

                if(!StringUtils.ok(instloc))
                {
                        logger.warning("Null or empty location for App or Module: " + name);
                        return null;
                }
                        
                // The location is normalized the same way as the repository listing so the two
                // sets compare on equal terms.
                File rv = fixFile(new File(instloc));
                
                if(!FileUtils.safeIsDirectory(rv))
                {
                        logger.warning("The location for ID: " + name + " (" +
                                rv.getPath() + ") -- doesn't exist");
                }

                return rv;
        }
        
        /**
         * Returns the canonical file, or the absolute file if that fails.
         */
        File fixFile(File f)
        {
                // A null input is returned as is; when canonical resolution throws IOException the
                // absolute path is used, which may not match a canonical entry for the same
                // directory.
                if(f == null)
                        return f;

                try
                {
                        return f.getCanonicalFile();
                }
                catch(IOException ioe)
                {
                        return f.getAbsoluteFile();	
                }
        }
	/**
	 * The lock file name comes from Deployer, so the check matches whatever name the deployer
	 * writes.
	 */
	private boolean isDeploymentInProgress(File f)
        {
                return new File(f, Deployer.getLockFileName()).exists();
	}

	/**
	 * timeStamp must already be set by run; the assert checks this only when assertions are
	 * enabled.
	 */
	private boolean isOldEnough(File f)
        {
		assert(timeStamp > 0);
                
                // The difference must be strictly greater than 60000 ms: with timeStamp 1,000,000
                // a directory modified at 930,000 is 70,000 ms old and qualifies, one modified at
                // 940,000 is exactly 60,000 ms old and does not. File.lastModified returns 0 for a
                // path it cannot read, which makes it count as old.
                if(((timeStamp - f.lastModified()) > minimumAgeMsec))
			return true;
		return false;
	}
        
	public static void main(String[] args)
        {
                // Without arguments the tool either falls back to built-in arguments or prints
                // usage and exits with status 1.
                if(args == null || args.length < 1)
                {
                        if(System.getProperty("user.name").equals("sampleuser"))
                        {
                                args = new String[] {"D:/iAS7SE/ias70/instances", "server1"};
                        }
                        else
                        {
                                System.out.println("DeploymentCleaner <IAS_ROOT> <instance-name>");
                                System.exit(1);
                        }
                }
                
                // The instance root property is set before InstanceEnvironment is created so the
                // environment resolves paths under the given root.
                System.setProperty("com.sun.aas.instanceRoot", args[0]);
                String instanceName;
                // The second argument is optional; the instance name defaults to server1.
                if(args.length >= 2)
                        instanceName = args[1];
                else
                        instanceName = "server1";
                
                InstanceEnvironment iEnv = new InstanceEnvironment(instanceName);
		
		try
                {
                        DeploymentCleaner e = new DeploymentCleaner(iEnv);

                        // compute the directory sets before listing them
                        e.init();
                        // The steps run in the same order as in run so the sets printed below
                        // match what a pass would compute.
                        e.getDeployedLocations();
                        e.setExistingDirs();
                        e.setOrphanAndMissingDirs();
			
                        System.out.println("**** Bonafide Deployment Directories: " + e.deployedDirs.size());
			
                        for(Iterator it = e.deployedDirs.iterator(); it.hasNext();)
                        {
                                File f = (File)it.next();
                                System.out.println(f.getPath());
                        }
                        
                        System.out.println("*******");
                        
                        System.out.println("**** Existing Directories: " + e.existingDirs.size());
			
                        for(Iterator it = e.existingDirs.iterator(); it.hasNext();)
                        {
                                File f = (File)it.next();
                                System.out.println(f.getPath());
                        }
                        
                        System.out.println("*******");

                        File[] files = e.getOrphanedDirectories();
			
                        System.out.println("**** Orphaned Directories: " + files.length);
			
                        for(int i = 0; i < files.length; i++)
                                System.out.println(files[i].getPath());

                        System.out.println("*******");
                        
                        System.out.println("**** Missing Deployment Directories: " + e.missingDirs.size());
			
                        for(Iterator it = e.missingDirs.iterator(); it.hasNext();)
                        {
                                File f = (File)it.next();
                                System.out.println(f.getPath());
                        }
                        
                        System.out.println("*******");

                        // run computes every set again from the current configuration and disk
                        // state, so it may delete a slightly different set than the one printed.
                        if(Reminder.yesno("Do you REALLY want to delete the orphaned directories?"))
			{
				e.run();
			}
		}
		catch(Exception e)
		{
			// Failures are printed, and the process still exits with status 0.
			e.printStackTrace();
		}
		
		System.exit(0);
	}
}
