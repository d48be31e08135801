package com.sun.ejb.containers;

import com.sun.logging.LogDomains;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Keeps each session's state in its own file under dir, named by the key's string form. Loading a
 * state deletes its file, so each stored state can be read only once.
 */
public class SessionFileCacheStore
{
    private static Logger _logger = LogDomains.getLogger(
            LogDomains.EJB_LOGGER);
    private File dir;
    private int passivationTimeoutInSeconds;
    private boolean debug = false;
    private Object[] locks;
    private int maxLocks;

    protected ClassLoader containerClassLoader;
    protected StatefulSessionStore sessionStore;

    /**
     * doPrivileged runs the delete with this class's own permissions rather than the caller's.
     * deleteOnExit only schedules removal for JVM exit, but every call shown here passes false.
     */
    private void removeFile(File f, boolean deleteOnExit){
        final File localFile = f;
        final boolean localOnExit = deleteOnExit;
        AccessController.doPrivileged(
            new PrivilegedAction(){
                public java.lang.Object run() {
                    if(localOnExit) {
                        localFile.deleteOnExit();
                    } else {
                        localFile.delete();
                    }
                    return null;
                }
            }
        );

    }

    public void undeploy()
    {
        // need to cleanup a number of items here since undeploy is
        // called to deregister ejbs. Setting the following
        // field to null does this.
        dir = null;

        locks = null;

        containerClassLoader = null;

        sessionStore = null;
    }


    /**
     * Any exception is logged and not thrown, so a failed setup can leave the fields partly set.
     */
    public SessionFileCacheStore(String directory,
        int passivationTimeoutInSeconds)
    {
        try {
            this.passivationTimeoutInSeconds = passivationTimeoutInSeconds;
            dir = new File(directory);
            dir.mkdirs();
            maxLocks = 64;
            locks = new Object[maxLocks];
            for (int i = 0; i < maxLocks; i++)  locks[i] = new Object();
            containerClassLoader = this.getClass().getClassLoader();
        } catch (Exception ee){
            _logger.log(Level.SEVERE,"ejb.sessionfile_cachestore_exception",ee);
        }
    }

    /**
     * load the state of an object from the filestore
     *
     * post condition: file will be deleted from the disk
     */
    public byte[] loadState(Object key)
        throws Exception
    {
        // The key's string form is the file name, so a null key maps to the file "null".
        String lk = ""+key;
        File f = new File(dir, lk);
        // The length is read before the exists check. A missing file gives length 0 and an empty
        // buffer, and the method then returns null.
        int size = (int) f.length();
        byte []buf = new byte[size];
        BufferedInputStream is = null;

        if (f.exists())
        {
            try
            {
                is = new BufferedInputStream(
                    new FileInputStream(f));
                int pos = 0;
                int n =0;

                // read may return fewer bytes than asked, so reading repeats until size bytes are
                // in buf.
                for (int remaining = size; remaining > 0; remaining -= n){
                    n = is.read(buf, pos, remaining);
                    pos += n;
                }

                try
                {
                    is.close();
                    is = null;
                } catch (Exception ee) {
                    // exception closing stream ignore since stateful store
                    // cannot afford to fail because of closing connection

                    // log message - stream close should never happen in session filecache store

                    _logger.log(Level.WARNING,"[SessionFileCacheStore] loadState(): Exception - ", ee);
                }

                // delete the file
                removeFile(f, false);
                // The file is already removed here, so a second load of the same key returns null.
                return buf;
            }catch(Exception e){
                throw e;
            }finally
            {
                try
                {
                    if(is != null)
                        is.close();
                }catch(IOException ie){
                    // we have read in the objects, a failed close is ignored.
                }
            }
        } else {
            return null;
        }
    }

    /**
     * Writes the state to a file named after the key, retrying every second
     * while the file cannot be opened.
     */
    public void saveState(Object key, byte[] state)
        throws Exception
    {
        File f = null;
        BufferedOutputStream os = null;

        String lk = ""+key;
        try
        {
            f = new File(dir, lk);
            // A key whose string form is "null", including a null key, is silently not stored.
            if (f.getName().equals("null") )
                return;
            // There is no limit on retries: the call blocks, trying once a second, until the file
            // opens. An interrupted sleep ends the loop through the catch below.
            while (os == null) {
                try {
                    os = new BufferedOutputStream(
                        new FileOutputStream(f));
                } catch (FileNotFoundException ffnfe) {
                    os = null;
                        if (_logger.isLoggable(Level. FINE)) {
                            _logger.log(Level. FINE, "[SessionFileCacheStore] saveState(): BufferedOutputStream equals NULL, retrying.");
                        }
                     if (_logger.isLoggable(Level.FINEST)) {
                            _logger.log(Level. FINEST, "[SessionFileCacheStore] saveState(): BufferedOutputStream equals NULL, Exception: = ", ffnfe);
                        }
                    Thread.sleep(1000);
                }
            }
            os.write(state,0,state.length);
            // close flushes the buffered bytes: a failure there is a failed save, handled below.
            os.close();
        } catch (Exception e) {
            // On any failure the partly written file is removed, so a later load cannot read a
            // truncated state. The original exception is still rethrown.
            try {
                if ( f != null )  {
                    removeFile(f, false);
                }
            } catch (Exception ee) {
                // Log message - Cannot delete unloadable bean
                _logger.log(Level.WARNING,"[SessionFileCacheStore] saveState(): Exception when deleting file from disk - ", ee);
            }
            throw e;
        } finally {
            try {
                // closes the stream after a failure above; a second close does nothing.
                if(os != null)  os.close();
            } catch(IOException ie) {
                // just log on close and save the exception already written out above.
                _logger.log(Level.WARNING,"[SessionFileCacheStore] saveState(): Exception on closing file - ", ie);
            }
        }
    }
    public void cancelTimerTasks(){}

    // delete state of a particular session
    public void removeState(Object key)
    {
        try
        {
            String lk = ""+key;
            File f = new File(dir, lk);
            removeFile(f, false);
        }catch (Exception e){
            _logger.log(Level.WARNING,"[SessionFileCacheStore] removeState(): Exception when deleting file from disk - ", e);
        }
    }

    protected void setSessionStore(StatefulSessionStore ss){
        sessionStore = ss;
    }

}
