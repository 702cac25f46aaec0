package com.cisco.wfframework.obj;

import java.util.Vector;

/**
 * Describes a step jar: the names of the JavaBeans (step classes) its manifest declares.
 */
public class WFJarInfo
{
	protected String jarName;
	/**
	 * Class names in the order they were added; duplicates are kept.
	 */
	protected Vector names = new Vector();

	/**
	 * Creates an empty description of the named jar.
	 * @param jarName The jar file name or URL.
	 */
	public WFJarInfo(String jarName)
	{
		this.jarName = jarName;
	}

	void addName(String name)
	{
		names.addElement(name);
	}

	/**
	 * @return The number of beans in the jar.
	 */
	public int getCount()
	{
		return names.size();
	}

	/**
	 * @return The class name of the bean at the given index.
	 */
	public String getName(int index)
	{
		// An index outside 0 to getCount() - 1 throws ArrayIndexOutOfBoundsException.
		return (String)names.elementAt(index);
	}
}
