/*
 * Checks DeploymentCleaner both as a command-line program and through run(). Both compare the
 * folders below the instance's applications folder with the locations registered in
 * config/server.xml. The program lists the orphaned folders and deletes them only when stdin
 * answers yes. run() deletes only orphans that are old enough and hold no deployer lock file. The
 * static helpers instance and dir are also used by DeploymentCleanerManagerTest.
 */
package com.meltatra.ias.deployment.backend;

import static org.junit.Assert.*;

import com.meltatra.ias.instance.InstanceEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DeploymentCleanerTest
{
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/** Makes instance "s" below root with the given server.xml elements ($I stands for its folder). */
	static File instance(File root, String elements) throws Exception
	{
		File i = new File(root, "s");
		new File(i, "config").mkdirs();
		Files.writeString(new File(i, "config/server.xml").toPath(),
			"<server><applications>" + elements.replace("$I", i.getPath()) + "</applications></server>");
		// The instance root property is JVM-wide and points at root, so an InstanceEnvironment
		// named "s" finds the folder made here.
		System.setProperty("com.sun.aas.instanceRoot", root.getPath());
		return i;
	}

	/** Makes a deployment folder last modified ageMs ago. */
	static File dir(File i, String path, long ageMs)
	{
		File d = new File(i, "applications/" + path);
		d.mkdirs();
		// Age is simulated through the modification time: 120000 ms (two minutes) counts as old,
		// while 30000 ms (30 seconds) is too young to delete in runDeletesOnlyOldUnlockedOrphans.
		d.setLastModified(System.currentTimeMillis() - ageMs);
		return d;
	}

	private Process start(String... args) throws Exception
	{
		// Runs DeploymentCleaner's main in a child JVM with the same java binary and class path,
		// so its stdin, stdout and exit code can be observed.
		String[] cmd = {new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
			System.getProperty("java.class.path"), DeploymentCleaner.class.getName()};
		cmd = Arrays.copyOf(cmd, cmd.length + args.length);
		// The caller's arguments go after the four fixed entries, starting at index 4.
		System.arraycopy(args, 0, cmd, 4, args.length);
		return new ProcessBuilder(cmd).redirectErrorStream(true).start();
	}

	/**
	 * Sends one answer line to the program, closes stdin and reads all of its output, with stderr
	 * merged in; the program must exit with 0.
	 */
	private String answer(File root, String answer) throws Exception
	{
		Process p = start(root.getPath(), "s");
		p.getOutputStream().write((answer + "\n").getBytes());
		p.getOutputStream().close();
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(0, p.waitFor());
		return out;
	}

	@Test
	public void programListsAsksAndDeletesOnYes() throws Exception
	{
		File root = tmp.getRoot();
		File i = instance(root, "<web-module name='w' location='$I/applications/j2ee-modules/w'/>");
		File w = dir(i, "j2ee-modules/w", 120000);
		File orphan = dir(i, "j2ee-apps/old", 120000);

		// With "no" the orphan is listed under its canonical path with a count of 1 beside the one
		// registered folder, and nothing is deleted.
		String out = answer(root, "no");
		assertTrue(out, out.contains("**** Orphaned Directories: 1\n" + orphan.getCanonicalPath()));
		assertTrue(out.contains("**** Bonafide Deployment Directories: 1"));
		assertTrue(orphan.exists());

		answer(root, "yes");
		assertFalse(orphan.exists());
		assertTrue(w.exists());

		// With no arguments the program prints its usage and exits with 1.
		Process p = start();
		assertTrue(new String(p.getInputStream().readAllBytes()).contains("DeploymentCleaner <IAS_ROOT> <instance-name>"));
		assertEquals(1, p.waitFor());
	}

	@Test
	public void runDeletesOnlyOldUnlockedOrphans() throws Exception
	{
		// Registers application a, an ejb and a connector module that share location m, and a web
		// module whose folder is never created.
		File i = instance(tmp.getRoot(),
			"<j2ee-application name='a' location='$I/applications/j2ee-apps/a'/>"
			+ "<ejb-module name='e' location='$I/applications/j2ee-modules/m'/>"
			+ "<connector-module name='c' location='$I/applications/j2ee-modules/m'/>"
			+ "<web-module name='gone' location='$I/applications/j2ee-modules/gone'/>");
		File a = dir(i, "j2ee-apps/a", 120000);
		File m = dir(i, "j2ee-modules/m", 120000);
		// Creating the nested x/y folders makes deletion recursive, and it changes old's
		// modification time, so dir is called afterwards to age the folder again.
		new File(i, "applications/j2ee-apps/old/x/y").mkdirs();
		File old = dir(i, "j2ee-apps/old", 120000);
		File young = dir(i, "j2ee-apps/young", 30000);
		File locked = dir(i, "j2ee-modules/locked", 120000);
		// Creating the lock file also touches the folder's modification time, so it is set back to
		// two minutes on the next line.
		new File(locked, Deployer.getLockFileName()).createNewFile();
		locked.setLastModified(System.currentTimeMillis() - 120000);

		DeploymentCleaner c = new DeploymentCleaner(new InstanceEnvironment("s"));
		c.run();

		// young and locked are reported as orphans even though they are kept; the registered
		// folders a and m are not reported.
		assertEquals(new HashSet(Arrays.asList(old.getCanonicalFile(), young.getCanonicalFile(),
			locked.getCanonicalFile())), new HashSet(Arrays.asList(c.getOrphanedDirectories())));
		assertFalse(old.exists());
		assertTrue(young.exists() && locked.exists() && a.exists() && m.exists());
	}
}
