/*
 * Picks and initializes the store manager that holds a stateful session bean's state for one bean.
 * getSFSBStoreManager first reads the persistence type and availability flag from the container's
 * SFSB config reader, then always builds a file cache adapter under the bean's passivation
 * directory. When availability is enabled, it replaces that adapter with a file store manager
 * ("file") or a reflectively loaded HA manager ("ha"). Whichever manager results gets
 * initSessionStore called with the bean's unique id and the caller's cache size before it is
 * returned. Only the container-bound instance from getInstance(c) can enable checkpointing.
 */
package com.sun.ejb.containers;

import com.meltatra.ias.instance.InstanceEnvironment;
import com.meltatra.ias.server.ApplicationServer;
import com.meltatra.ias.web.ServerConfigLookup;
import com.sun.ejb.spi.SFSBStoreManager;
import com.sun.enterprise.deployment.Application;
import com.sun.enterprise.deployment.EjbDescriptor;
import com.sun.logging.LogDomains;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * getInstance() answers a single shared instance without a container; getInstance(c) answers a new
 * instance for the container c, so callers on other threads share no fields.
 */
public class SFSBStoreManagerFactory {
   private static Logger _logger = LogDomains.getLogger("javax.enterprise.system.container.ejb");
    private static SFSBStoreManager storeManager = null;
    private static SFSBStoreManagerFactory storeMangerFactory =
        new SFSBStoreManagerFactory();
    private  boolean checkpointEnabled = false;
    private  String checkpointStore = "hadb";
    private  String directoryforFile = null;
    private StatefulSessionContainer container = null;


    private final String EE_EJB_PACKAGE = "com.sun.appserv.ee.ejb.sfsb";
    private final String EE_SFSBStoreManager = "HASFSBStoreManager";

    protected final String EJB_AVAILABILITY ="/server/availability-service/persistence-store/property[@name='ejb-availability']";
    private String getEjbAvailabilityType()
    {
        // A null or empty configured value falls back to "hadb", the same default passed to the
        // lookup.
        String ejbAvailablity = new ServerConfigLookup().getServerConfigValue(EJB_AVAILABILITY, "hadb");
	_logger.log(Level.INFO," EJB AVAILABILITY TYPE="+ejbAvailablity);
	if (ejbAvailablity==null|| ejbAvailablity.equals("")){
	    ejbAvailablity = "hadb";
	}
        return ejbAvailablity;
    }
    private SFSBStoreManagerFactory() { }


    public static SFSBStoreManagerFactory getInstance() {

            _logger.entering("SFSBStoreManagerFactory", "getInstance");
	return storeMangerFactory;
    }
    public static SFSBStoreManagerFactory getInstance(StatefulSessionContainer c) {

            _logger.entering("SFSBStoreManagerFactory", "getInstance",c);
        SFSBStoreManagerFactory factory = new SFSBStoreManagerFactory();
        factory.container = c;
        return factory;
    }


    /**
     * Returns a manager that has already had initSessionStore called on it, so callers can use it
     * at once.
     */
    public SFSBStoreManager getSFSBStoreManager(StatefulSessionStore sessionStore,EjbDescriptor ejbDescriptor,int cacheSize) {

      _logger.entering("SFSBStoreManagerFactory", "getInstance",new Object [] {sessionStore,ejbDescriptor,new Integer(cacheSize)});
       SFSBStoreManager storeManager =null;
        // These are reset on every call because they live on the instance and would
        // otherwise carry over from the previous bean.
        checkpointEnabled = false;
        checkpointStore = "hadb";

	    // With no container, checkpointEnabled stays false, so the adapter built below is what
	    // gets returned.
	    if(container !=null){
		checkpointStore = container.getSFSBConfigReader().getSFSBPersistenceType();
		checkpointEnabled = container.getSFSBConfigReader().getAvailabilityEnabled();

	    }else{
	      this._logger.log(Level.INFO," Container is null so defaulting to memory check the proper usage of getInstance");
	    }
	_logger.log(Level.FINEST,"checkpointStore="+checkpointStore+"   checkpointEnabled="+checkpointEnabled);
	// Built on every call, even when checkpointing later replaces it, so there is always a
	// non-null manager to initialize. The adapter's capacity is fixed at 300 and does not depend
	// on cacheSize.
	storeManager =
	createSessionFileCacheStoreAdapter(sessionStore, ejbDescriptor, 300);
	if (checkpointEnabled ){
	    SFSBStoreManager eeStoreManager=null;
	    // The comparison ignores case, so "FILE" also selects the file store. Any type other than
	    // "file" or "ha", including the "hadb" default, leaves the adapter in place.
	    if(checkpointStore.equalsIgnoreCase("file")){
		//create a File Store Manager.
		//create an object of type SFSBFileStoreManager and store it in eeStoreManager
		directoryforFile = getPassivationDirectory(ejbDescriptor);
		eeStoreManager = createSFSBFileStoreManager(directoryforFile);
	    }else if(checkpointStore.equalsIgnoreCase("ha")){
		eeStoreManager =  createHASFSBStoreManager();
	    }
	    // If the HA class could not be loaded, eeStoreManager is null and the adapter is kept
	    // rather than returning null.
	    if(eeStoreManager !=null){
		storeManager = eeStoreManager;
	    }
	}
	// This cacheSize is the caller's value, separate from the adapter's fixed capacity of 300.
	storeManager.initSessionStore("",ejbDescriptor.getUniqueId(),cacheSize);
     _logger.exiting("SFSBStoreManagerFactory", "getInstance",storeManager);


        return storeManager;
    }


   /**
    * Loads the HA store manager by name, so the class only needs to be on the classpath at
    * runtime. Returns null on any failure, which getSFSBStoreManager treats as "keep the adapter".
    */
   private SFSBStoreManager createHASFSBStoreManager(){
      _logger.entering("SFSBStoreManagerFactory", "createHASFSBStoreManager");
       SFSBStoreManager storeManager=null;
        Object hasfsb = null;
        try {
            if (hasfsb == null) {
                // newInstance needs a public no-argument constructor. The cast fails if the loaded
                // class does not implement SFSBStoreManager, and that failure ends up in the
                // generic catch below.
                hasfsb =
                    Class.forName(EE_EJB_PACKAGE + "." + EE_SFSBStoreManager).newInstance();
                storeManager = (SFSBStoreManager) hasfsb;

            }
        } catch (ClassNotFoundException e) {
            // A missing class is logged as a warning and is not thrown, so deployment goes on
            // without HA persistence.
            this._logger.log(Level.WARNING,
                          "[SFSBStoreManagerFactory] " + EE_EJB_PACKAGE + "." +
                          EE_SFSBStoreManager +
                          " not in the classpath");
          
        } catch (Exception e) {
          
            e.printStackTrace();
        }

        _logger.exiting("SFSBStoreManagerFactory", "createHASFSBStoreManager", storeManager);
        return storeManager;
    }
     private SFSBStoreManager createSFSBFileStoreManager(String dir){
      _logger.entering("SFSBStoreManagerFactory", "createSFSBFileStoreManager");
        return new SFSBFileStoreManager(dir);


    }
    private SFSBStoreManager createSessionFileCacheStoreAdapter(StatefulSessionStore sessionStore,EjbDescriptor ejbDescriptor,int capacity){
         _logger.entering("SFSBStoreManagerFactory", "createSessionFileCacheStoreAdapter");
        // Uses the same per-bean directory as the file store branch, so both write under one path
        // for a given bean.
        SessionFileCacheStoreAdapter sfsa = new SessionFileCacheStoreAdapter(getPassivationDirectory(ejbDescriptor),capacity);
        _logger.exiting("SFSBStoreManagerFactory", "createSessionFileCacheStoreAdapter",sfsa);
        return sfsa;
    }
      private String getPassivationDirectory(EjbDescriptor ejbDescriptor) {
        _logger.entering("SFSBStoreManagerFactory", "getPassivationDirectory",ejbDescriptor);
        InstanceEnvironment instanceEnv = ApplicationServer.getServerContext().getInstanceEnvironment();

        Application app = ejbDescriptor.getApplication();
        String rootDir = null;
        // Virtual applications are placed under the module passivation root; all other
        // applications go under the application root.
        if (app.isVirtual()) {
            rootDir = instanceEnv.getModulePassivatedEjbPath();
        } else {
            rootDir = instanceEnv.getApplicationPassivatedEjbPath();
        }
        // For example, registration name "orders" and bean class "com.x.CartBean" give rootDir +
        // separator + "orders" + separator + "com.x.CartBean".
        String dirStr = rootDir + File.separator + app.getRegistrationName()
            + File.separator + ejbDescriptor.getEjbClassName();
          _logger.exiting("SFSBStoreManagerFactory", "getPassivationDirectory",dirStr);
        return dirStr;
    }
}
