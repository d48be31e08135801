/*
 * Checks SessionFileCacheStoreAdapter, which keeps each passivated session state in a file named
 * by its key inside a folder. A state can be read once and then reads as null; remove deletes it,
 * and a failed write leaves no file. Also checks SFSBStoreManagerFactory, which chooses the store
 * from the availability settings in the instance's config/server.xml. Files go below
 * session-store/j2ee-modules for virtual applications and session-store/j2ee-apps otherwise.
 */
package com.sun.ejb.containers;

import static org.junit.Assert.*;

import com.sun.ejb.spi.BaseSFSBStoreManager;
import com.sun.ejb.spi.SFSBBeanState;
import com.sun.ejb.spi.SFSBStoreManager;
import com.sun.enterprise.deployment.Application;
import com.sun.enterprise.deployment.EjbDescriptor;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SFSBStoreTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds a state with the given key and the bytes of s; the 0 and true arguments are fixed in
     * every use.
     */
    static SFSBBeanState state(Object id, String s) {
        return new SFSBBeanState(id, 0, true, s.getBytes());
    }

    @Test
    public void passivatedStateIsReadOnceThenGone() throws Exception {
        File dir = tmp.newFolder("store");
        SessionFileCacheStoreAdapter store = new SessionFileCacheStoreAdapter(dir.getPath());
        // Each save writes a file named by the key inside the store folder.
        store.passivateSave(state("k1", "hello"));
        store.passivateSave(state("k2", "bye"));
        // A state with no key is not written, not even as a file named "null".
        store.passivateSave(state(null, "lost"));
        assertFalse(new File(dir, "null").exists());
        // The first read returns the bytes and removes the state, so the second read of k1 has
        // null state bytes.
        assertEquals("hello", new String(store.getState("k1").getState()));
        assertNull(store.getState("k1").getState());
        // After remove, k2 reads back with null state bytes in the same way.
        store.remove("k2");
        assertNull(store.getState("k2").getState());
        store.shutdown();
    }

    @Test
    public void saveThatCannotBeFlushedFails() throws Exception {
        File dir = tmp.newFolder("full");
        File k = new File(dir, "k");
        // Writes through a link to /dev/full fail with no space left, so the save must throw
        // IOException and remove the link it could not fill; this needs a system that has
        // /dev/full.
        Files.createSymbolicLink(k.toPath(), new File("/dev/full").toPath());
        try {
            new SessionFileCacheStoreAdapter(dir.getPath()).passivateSave(state("k", "a"));
            fail();
        } catch (IOException e) {
            assertFalse(Files.exists(k.toPath(), LinkOption.NOFOLLOW_LINKS));
        }
    }

    @Test
    public void storeIsChosenByAvailability() throws Exception {
        // The instance folder server1 has a config folder but no server.xml, and the two JVM-wide
        // properties point the factory at it.
        File inst = new File(tmp.getRoot(), "server1");
        new File(inst, "config").mkdirs();
        System.setProperty("com.sun.aas.instanceRoot", tmp.getRoot().getPath());
        System.setProperty("com.sun.aas.instanceName", "server1");
        SFSBStoreManagerFactory f = SFSBStoreManagerFactory.getInstance(new StatefulSessionContainer());
        Application mod = new Application();
        mod.setRegistrationName("mod1");
        mod.setVirtual(true);
        Application app = new Application();
        app.setRegistrationName("app1");
        // Takes the owning application, the container id (7 or 8) and the bean class name; mod is
        // virtual, app is not.
        EjbDescriptor virtualBean = new EjbDescriptor(mod, 7L, "x.CartBean");
        EjbDescriptor appBean = new EjbDescriptor(app, 8L, "x.CartBean");

        // no server.xml: availability off, the file-cache adapter in the bean's folder
        SFSBStoreManager m = f.getSFSBStoreManager(null, virtualBean, 50);
        assertEquals(SessionFileCacheStoreAdapter.class, m.getClass());
        // The container id comes from the descriptor and the cache size from the argument passed
        // to getSFSBStoreManager.
        assertEquals(7L, ((BaseSFSBStoreManager) m).getContainerId());
        assertEquals(50, ((BaseSFSBStoreManager) m).getCacheSize());
        m.passivateSave(state("s1", "a"));
        // Files land under session-store, then j2ee-modules or j2ee-apps, then the registration
        // name, the bean class and the session key.
        assertTrue(new File(inst, "session-store/j2ee-modules/mod1/x.CartBean/s1").exists());

        // Availability on with type file gives SFSBFileStoreManager, whose checkpointSave writes
        // below j2ee-apps for the non-virtual app.
        writeStore(inst, "true", "file");
        m = f.getSFSBStoreManager(null, appBean, 10);
        assertEquals(SFSBFileStoreManager.class, m.getClass());
        m.checkpointSave(new SFSBBeanState[] { state("s2", "b") }, true);
        assertTrue(new File(inst, "session-store/j2ee-apps/app1/x.CartBean/s2").exists());

        // The results change between calls on one factory, so server.xml is read again each time;
        // type ha falls back to the file-cache adapter.
        writeStore(inst, "true", "ha");
        assertEquals(SessionFileCacheStoreAdapter.class, f.getSFSBStoreManager(null, appBean, 10).getClass());
        // With availability off the adapter is chosen even though the type is file.
        writeStore(inst, "false", "file");
        assertEquals(SessionFileCacheStoreAdapter.class, f.getSFSBStoreManager(null, appBean, 10).getClass());
    }

    /**
     * Replaces server.xml with one persistence-store holding the two properties the factory reads.
     */
    static void writeStore(File inst, String enabled, String type) throws Exception {
        Files.writeString(new File(inst, "config/server.xml").toPath(),
            "<server><availability-service><persistence-store>"
            + "<property name='availability-enabled' value='" + enabled + "'/>"
            + "<property name='sfsb-persistence-type' value='" + type + "'/>"
            + "</persistence-store></availability-service></server>");
    }
}
