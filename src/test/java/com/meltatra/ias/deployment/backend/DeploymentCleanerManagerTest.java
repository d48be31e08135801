/*
 * Checks that DeploymentCleanerManager.clean rejects a null environment with a fixed message,
 * cleans orphaned folders on a background thread, and skips a second request made right after the
 * first.
 */
package com.meltatra.ias.deployment.backend;

import static org.junit.Assert.*;

import com.meltatra.ias.instance.InstanceEnvironment;
import java.io.File;
import java.lang.reflect.Field;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DeploymentCleanerManagerTest
{
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Reads the private static field cleanerThread by reflection and waits up to 10 seconds, so
	 * the assertions run after the background cleaning has finished.
	 */
	private static void joinCleaner() throws Exception
	{
		Field f = DeploymentCleanerManager.class.getDeclaredField("cleanerThread");
		f.setAccessible(true);
		((Thread)f.get(null)).join(10000);
	}

	@Test
	public void cleansAtMostOnceIn15Minutes() throws Exception
	{
		try
		{
			DeploymentCleanerManager.clean(null);
			fail();
		}
		catch(IASDeploymentException e)
		{
			assertEquals("DeploymentCleanerManager.clean was given no instance environment.", e.getMessage());
		}

		// Reuses the DeploymentCleanerTest fixtures with no registered applications; folders aged
		// two minutes count as old enough to delete.
		File i = DeploymentCleanerTest.instance(tmp.getRoot(), "");
		InstanceEnvironment iEnv = new InstanceEnvironment("s");
		File first = DeploymentCleanerTest.dir(i, "j2ee-apps/first", 120000);
		DeploymentCleanerManager.clean(iEnv);
		joinCleaner();
		assertFalse(first.exists());

		// The second clean comes right after the first, inside the 15-minute window the test name
		// refers to, so this equally old orphan must survive.
		File second = DeploymentCleanerTest.dir(i, "j2ee-apps/second", 120000);
		DeploymentCleanerManager.clean(iEnv);
		joinCleaner();
		assertTrue(second.exists());
	}
}
