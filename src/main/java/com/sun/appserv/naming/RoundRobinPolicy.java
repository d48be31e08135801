package com.sun.appserv.naming;

import org.glassfish.jndi.cosnaming.IiopUrl;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;

import org.omg.CORBA.ORB;

/**
 * This class implements the round robin policy.
 *
 *
 */
public class RoundRobinPolicy extends LoadBalancingPolicy  {

    private static final String NO_OF_ORB_CONNECTION_PROPERTY =
        "com.sun.appserv.iiop.orbconnections";
   
    /*
     * The number of ORB connections in the pool.
     */
    int numberOfORBs = 1;

    // used for storing precreated ORB's
    private Hashtable precreatedORBStore = new Hashtable();
    
  
    private void init() 
    {
        
        String nStr =
            java.lang.System.getProperty(NO_OF_ORB_CONNECTION_PROPERTY);
        // A non-numeric value throws NumberFormatException out of the constructor. A negative
        // value makes the ORB array allocation fail, so growORBStore skips every endpoint.
        if (nStr != null)
            numberOfORBs = Integer.parseInt(nStr);
    }

  
    static java.util.Random rand;
    private boolean random = false;

    static {
        rand = new java.util.Random((int)java.lang.System.currentTimeMillis());
    }
 
    /*
     * The constructor initialises the ORB store
     */
    public RoundRobinPolicy(String[] list, boolean random) {
	// The delegated constructor runs while random is still false, so growORBStore seeds new access
	// counts even for a random-mode policy; the flag is set only afterwards.
	this(list);
        if(random) {
           this.random = true; 
        } else {
            // bump the access count of a random number of ORBs
            // to work with rest of the code
            int noOfORBs = precreatedORBStore.size();
            // Bumps the first nORBs entries in enumeration order, so instances start the rotation
            // at different ORBs. With 4 ORBs and nORBs = 2, two entries get count 1 and the
            // count-0 ones are chosen first. An empty store bumps none.
            int nORBs = (noOfORBs == 0) ? 0 : getRandom(noOfORBs);
            Enumeration keys = precreatedORBStore.keys();
            for (int i = 0; i < nORBs; i++){
                String key = (String)keys.nextElement();
                ORBDataElement ode = (ORBDataElement)precreatedORBStore.get(key);
                ode.setAccessCount(ode.getAccessCount()+1);
            }
        }
    }

    /*
     * The constructor initialises the ORB store
     */
    public RoundRobinPolicy(String[] list) {

        // Must run before growORBStore, which sizes each ORB array from numberOfORBs.
        init();
	String endPts[] = null;
        // get the endpoint list from arguments
        if (list == null || list.length <= 0) {
            //no list available from ENV properties
            //check for the provider URL
            String urlStr =
                System.getProperty(javax.naming.Context.PROVIDER_URL);
            // The provider URL takes precedence over ORBInitialHost and ORBInitialPort.
            if (urlStr != null) {
                try {
                    IiopUrl url = new IiopUrl(urlStr);
                    endPts = getAddressPortList(url);
                } catch(MalformedURLException ex) {
                    _logger.log(Level.WARNING,
                                "Bad provider URL String: "+urlStr);
                } 
            } else {
                String host = System.getProperty("org.omg.CORBA.ORBInitialHost");
                String port = System.getProperty("org.omg.CORBA.ORBInitialPort");
                if (host != null && port != null)  {
                    endPts = getAddressPortList(host, port);
                } 
            }           
        }  else {
            endPts = getAddressPortList(list);
        }
        
        if (endPts != null) {   
            growORBStore(precreatedORBStore, endPts);
        } 
        
    }  

    // used to store the name corresponding to an orb.
    private HashMap names=new HashMap();

    public HashMap getNames() {
        return names;
    }
    // used for storing dynamically created ORBs
    private Hashtable dynamicORBStore = new Hashtable();
    
    private Object[] precreatedORBEntries = new Object[0];

    // guards access to the ORB stores
    private Object storesLock = new Object();
    
    
    /*
     * Get an ORB reference from the pool
     */
    public org.omg.CORBA.ORB getORB(java.util.Hashtable env) {
	String endPts[] = null;
        ORB orb = null;
        // get the endpoint list from environment
        // check for the provider URL
        String urlStr = (String)env.get(javax.naming.Context.PROVIDER_URL);
        // Precedence is provider URL, then the endpoints list, then ORBInitialHost with
        // ORBInitialPort.
        if (urlStr != null) {
            try {
                IiopUrl url = new IiopUrl(urlStr);
                endPts = getAddressPortList(url);
            } catch(MalformedURLException ex) {
                _logger.log(Level.WARNING,
                            "Bad provider URL String: "+urlStr);
            }    
        } else {
            endPts = (String[])env.get("com.sun.appserv.ee.iiop.endpointslist");
            if (endPts != null) {
                endPts = getAddressPortList(endPts);
            } else {   
                String host = (String)env.get("org.omg.CORBA.ORBInitialHost");
                String port = (String)env.get("org.omg.CORBA.ORBInitialPort");
                if (host != null && port != null)   {
                    endPts = getAddressPortList(host, port);
                } 
            }

        }  

        ORBDataElement ode = null;

        // if there was an endpoint list available
        //check for the least accessed ORB
        if (endPts != null) {
            // Holding the lock across the check and the creation keeps two callers from both
            // building ORBs for the same new endpoint.
            synchronized(storesLock) {
                // create a dynamic ORB for the first address not yet
                // known in either store and return it
                for (int i = 0; i < endPts.length; i++) {
                    // The first endpoint that is in neither store gets fresh ORBs and is returned
                    // at once, without the getNextORBIndex call made on reuse.
                    if (!precreatedORBStore.containsKey(makeStorageKey(endPts[i]))
                        && !dynamicORBStore.containsKey(makeStorageKey(endPts[i]))) {
                        String[] addList = new String[1];
                        addList[0] = endPts[i];
                        growORBStore(dynamicORBStore, addList);
                        ode =
                            (ORBDataElement)dynamicORBStore.get(makeStorageKey(endPts[i]));
                        if (ode != null) {
                            return ode.getORB();
                        }
                    }
                }

                // nothing found: return least accessed orb from either list
                ORBDataElement preElement =
                    getLeastAccessedElement(precreatedORBStore, endPts);
                ORBDataElement dynElement =
                    getLeastAccessedElement(dynamicORBStore, endPts);
                if (preElement != null && dynElement != null) {
                    // we have to decide on which list to take the element
                    if (preElement.getAccessCount() <= dynElement.getAccessCount()) {
                        ode = preElement;
                    } else {
                        ode = dynElement;
                    }
                } else if (dynElement == null){
                    ode = preElement;
                } else {
                    ode = dynElement;
                }
            }
                
        }  else { // try to find one in the default list
            // With no endpoints in the environment, only precreated ORBs are considered.
            ode = getLeastAccessedElement(precreatedORBStore, null);
	}

        if (ode != null) {
            // The return value is unused; the call is made before getORB on every reuse of a
            // pooled element.
            ode.getNextORBIndex();
            orb = ode.getORB();
        }
        return orb;
    }
    
    
    private String makeStorageKey(String host) {
        // Keys are trimmed and lowercased, so "HOST:3700 " and "host:3700" share one entry.
        return host.trim().toLowerCase();
    }

    private void growORBStore(Hashtable store, String[] endPtsList) {
        for (int i = 0; i < endPtsList.length; i++) {
            try {
                // Any exception while splitting or creating ORBs drops only this endpoint. The
                // others are still added.
                String tempEndPts[] = endPtsList[i].split(":");
                // these should be host and port respectively
                String host = tempEndPts[0].trim();
                String port = tempEndPts[1].trim();
                // make numberOfORBs ORBs
		ORB orblist[]=new ORB[numberOfORBs];
                for(int j=0;j<numberOfORBs;j++) {
		    ORB o=createORB(host, port,host+"_"+port+"_"+j);
		    // add to names
		    names.put(o,makeStorageKey(endPtsList[i]));
		    orblist[j]=o;
		}
	
                ORBDataElement aNew = new ORBDataElement(orblist,
			    "ORB with nameservice at "+endPtsList[i]);

                // A new element starts at the lowest count in its store so it isn't picked for
                // every call until it catches up. With existing counts 5 and 7, it starts at 5.
                if (!random) {
                    // set access count to least accessed element in this store
                    ORBDataElement ode =
                        getLeastAccessedElement(store, null);
                    
                    if (ode != null) {
                        aNew.setAccessCount(ode.getAccessCount());
                    }
                }
           
                store.put(makeStorageKey(endPtsList[i]), aNew);
            } catch (Exception ex) { //trap and proceed
                _logger.log(Level.WARNING, "Cannot create ORBs for " + endPtsList[i], ex);
            }
        }


        // Random selection with no endpoint list reads this snapshot, which is refreshed here and
        // in setDirty.
        if (store == precreatedORBStore) {
            precreatedORBEntries = 
                store.entrySet().toArray();
        }
    }
        
    private int getRandom(int bound) {
        return java.lang.Math.abs(rand.nextInt())%bound;
    }
    
    private ORBDataElement getLeastAccessedElement(Hashtable store, 
                                                   String[] endPtsList) {
        if (store == null){
            return null;
        }
        ORBDataElement ode = null;
        // Random mode ignores access counts. With a list, a random endpoint is picked, and the
        // result is null if this store has no entry for it.
        if(random) {
            if(endPtsList == null) {
                         Object[] array = null;
                         if (store == precreatedORBStore)
                             array = precreatedORBEntries;
                         else
                             array = store.entrySet().toArray();
                         if (array.length == 0)
                             return null;

                        int i = getRandom(array.length);
                        ode = (ORBDataElement)((Map.Entry)array[i]).getValue();
                        return ode;
             }
             else {
                if (endPtsList.length == 0)
                    return null;
                int i = getRandom(endPtsList.length);
          
                ode = (ORBDataElement)
                        store.get(makeStorageKey(endPtsList[i]));
             }
             return ode;
         }
    
        if (endPtsList == null) {  // look through the whole thing
            Enumeration keys = store.keys();
            while (keys.hasMoreElements()) {
                ORBDataElement dode
                    = (ORBDataElement)store.get(keys.nextElement());
                // Strict comparison keeps the first element seen on a tie, and Hashtable
                // enumeration order is unspecified.
                if (ode == null || dode.getAccessCount() < ode.getAccessCount()) {
                    ode = dode;
                }
            }
        } else {
            for (int i = 0; i < endPtsList.length; i++) {
                ORBDataElement dode = (ORBDataElement)
                    store.get(makeStorageKey(endPtsList[i]));
                // Endpoints with no entry in this store are skipped.
                if (dode != null &&
                    (ode == null || dode.getAccessCount() < ode.getAccessCount())) {
                    ode = dode;
                }
            }
        }
        return ode;
    }
    
    
    /**
     * Removes the ORBs associated with the given address from both stores.
     * Returns true if an ORB was removed from either store, false if the
     * address is null or no ORB was associated with it.
     */
    public boolean setDirty(String endPt) {
        if (endPt == null) {
            return false;
            } 
        // remove dirty ORBs
        ORBDataElement ode1 = 
            (ORBDataElement)precreatedORBStore.remove(makeStorageKey(endPt));
        ORBDataElement ode2 = 
            (ORBDataElement)dynamicORBStore.remove(makeStorageKey(endPt));
        if (ode1 != null)
            precreatedORBEntries = precreatedORBStore.entrySet().toArray();
        // Both stores are always checked, so an address present in both is removed from each.
        return (ode1 != null || ode2 != null);
    }

    /**
     * Get the combined list of addresses for a list of Host:port strings
     */
    private String[] getAddressPortList(String[] endPts) {
        // turn each of the endPts into a list of IiopUrl ENDPOINTS
	// and put result into a vector
        Vector vec = new Vector();
        for (int i = 0; i < endPts.length; i++) {
            try {
                String uStr = "iiop://" + endPts[i];
                IiopUrl url = new IiopUrl(uStr);
                String list[] = getAddressPortList(url);
                for (int j = 0; list != null && j < list.length; j++) {
                    vec.addElement(list[j]);
                }
            } catch (MalformedURLException ex) {
                _logger.log(Level.WARNING,
                            "Bad host:port entry: "+endPts[i]);
            }    
        }
        // copy elements of vector into array
        String newEndPts[] = new String[vec.size()];
        for (int i = 0; i < newEndPts.length; i++) {
            newEndPts[i] = (String)vec.elementAt(i);
        }
        return newEndPts;
    }

    /**
     * Get an IiopUrl as a list of addresses in the form hostAddr:portVal
     */
    private String[] getAddressPortList(IiopUrl url) {
        // we only need the first address...
        IiopUrl.Address addr = url.getAddresses().elementAt(0);
        return getAddressPortList(addr.host, Integer.toString(addr.port));
    }

    /**
     * Turn a host name and port into a list of addresses of the form hostAddr:portNum
     */
    private String[] getAddressPortList(String host, String portS) {
        try {
            InetAddress addrs[] = InetAddress.getAllByName(host);
            String list[] = new String[addrs.length];
            for (int i = 0; i < addrs.length; i++) {
                list[i] = addrs[i].getHostAddress() + ":" + portS;
            }
            return list;
        } catch (UnknownHostException ex) {
            _logger.log(Level.WARNING, "Uknown host: "+host);
            // Callers treat null as no endpoints.
            return null;
        }
    }
    
}
