package com.cisco.wfframework.obj;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * Class loader of the workflow framework. Step beans, their BeanInfo classes and the classes
 * of a deserialized workflow are resolved through it; step jars loaded at run time
 * (WFJarLoader) are added to it, while everything on the class path comes from its parent.
 */
public class WFClassLoader extends URLClassLoader
{
	/**
	 * The one loader shared by the framework.
	 */
	public static final ClassLoader ourLoader = new WFClassLoader();

	protected WFClassLoader()
	{
		// The parent is the loader of this class, so class-path classes come from it, and a jar is
		// searched only for classes the parent cannot find.
		super(new URL[0], WFClassLoader.class.getClassLoader());
	}

	/**
	 * Adds a step jar to the places searched for classes; a jar already added is ignored.
	 * @param jar The location of the jar.
	 */
	public synchronized void addJar(URL jar)
	{
		URL[] urls = getURLs();
		for (int i = 0; i < urls.length; i++)
		{
			// Duplicates are compared by URL equality, so one jar given as two different URL texts
			// is added twice.
			if (urls[i].equals(jar))
				return;
		}
		addURL(jar);
	}
}
