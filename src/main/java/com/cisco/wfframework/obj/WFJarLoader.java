package com.cisco.wfframework.obj;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.Manifest;

/**
 * Loads a step jar into the framework's class loader and reads what it holds.
 */
public class WFJarLoader
{
	private static final String CLASSEXTENSION = ".class";
	private static final String JAVABEAN = "Java-Bean";

	protected String jarPath;
	protected URL jarURL;

	/**
	 * Creates a loader for the given jar.
	 * @param jarPath A file name or the text of a URL.
	 */
	public WFJarLoader(String jarPath) throws MalformedURLException
	{
		this.jarPath = jarPath;
		// A one-letter "protocol" is a Windows drive, so it is read as a file name.
		int colon = jarPath.indexOf(':');
		if (colon > 1)
			jarURL = new URL(jarPath);
		else
			jarURL = new File(jarPath).getAbsoluteFile().toURI().toURL();
	}

	/**
	 * Adds the jar to WFClassLoader.ourLoader and returns the beans its manifest names
	 * (entries carrying "Java-Bean: True").
	 * @return The description of the jar.
	 */
	public WFJarInfo loadJar() throws IOException
	{
		// ourLoader is declared as ClassLoader, so the cast is guarded. The jar is added before
		// its manifest is read, and stays added if that reading fails.
		if (WFClassLoader.ourLoader instanceof WFClassLoader)
			((WFClassLoader)WFClassLoader.ourLoader).addJar(jarURL);

		WFJarInfo info = new WFJarInfo(jarPath);
		// An IOException while opening is thrown before the try, when there is no stream to close.
		JarInputStream in = new JarInputStream(jarURL.openStream());
		try
		{
			Manifest manifest = in.getManifest();
			if (manifest != null)
			{
				Map entries = manifest.getEntries();
				for (Iterator i = entries.keySet().iterator(); i.hasNext(); )
				{
					String name = (String)i.next();
					Attributes attrs = (Attributes)entries.get(name);
					// A missing Java-Bean attribute gives null, which never matches. "true" in any
					// case is accepted. Only ".class" entries count, e.g. "com/x/StepFoo.class"
					// becomes "com.x.StepFoo".
					if ("True".equalsIgnoreCase(attrs.getValue(JAVABEAN)) && name.endsWith(CLASSEXTENSION))
						info.addName(toClassName(name));
				}
			}
		}
		finally
		{
			in.close();
		}
		return info;
	}

	/**
	 * Returns the names of all classes in the jar, e.g. "com.x.StepFoo".
	 * @return A Vector of String.
	 */
	public Vector loadJarClasses() throws IOException
	{
		Vector classes = new Vector();
		// Closing the JarInputStream also closes this underlying stream.
		InputStream stream = jarURL.openStream();
		JarInputStream in = new JarInputStream(stream);
		try
		{
			JarEntry entry;
			while ((entry = in.getNextJarEntry()) != null)
			{
				String name = entry.getName();
				if (!entry.isDirectory() && name.endsWith(CLASSEXTENSION))
					classes.addElement(toClassName(name));
			}
		}
		finally
		{
			in.close();
		}
		return classes;
	}

	private static String toClassName(String entryName)
	{
		// The caller must already have checked the ".class" suffix. Nested classes keep their '$',
		// e.g. "a/B$C.class" becomes "a.B$C".
		return entryName.substring(0, entryName.length() - CLASSEXTENSION.length()).replace('/', '.');
	}
}
