package com.meltatra.ias.util.io;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Helpers for files and folder trees.
 */
public class FileUtils
{
	private FileUtils()
	{
	}

	/**
	 * @return true if f is not null and is an existing directory
	 */
	public static boolean safeIsDirectory(File f)
	{
		return f != null && f.isDirectory();
	}

	/**
	 * Deletes f and, if it is a directory, everything below it. A symbolic link is deleted
	 * itself; what it points to is left alone.
	 *
	 * @return true if f is gone afterwards
	 */
	public static boolean whack(File f)
	{
		if(f.isDirectory() && !Files.isSymbolicLink(f.toPath()))
		{
			File[] kids = f.listFiles();

			for(int i = 0; kids != null && i < kids.length; i++)
				whack(kids[i]);
		}

		f.delete();
		return !f.exists();
	}

	/**
	 * Closes every stream that streams still yields; a failure to close one is ignored.
	 */
	public static void closeAll(Iterator streams)
	{
		while(streams.hasNext())
		{
			try
			{
				((Closeable)streams.next()).close();
			}
			catch(IOException e)
			{
			}
		}
	}

	/**
	 * @return every file at any depth below dir whose name ends with ending; an empty array
	 * where dir is not a directory
	 */
	public static File[] listAllFiles(File dir, String ending)
	{
		List list = new ArrayList();
		addAllFiles(dir, ending, list);
		return (File[])list.toArray(new File[list.size()]);
	}

	private static void addAllFiles(File dir, String ending, List list)
	{
		File[] files = dir.listFiles();

		for(int i = 0; files != null && i < files.length; i++)
		{
			if(files[i].isDirectory())
				addAllFiles(files[i], ending, list);
			else if(files[i].getName().endsWith(ending))
				list.add(files[i]);
		}
	}
}
