package com.cisco.wfframework.obj;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Describes a step jar reached through a URL; like WFJarFile, creating one loads the jar.
 */
public class WFJarURL extends WFJarFile
{
	static final private long serialVersionUID = -2330845587316347815L;

	/**
	 * Constructs the location of the jar at the given URL and loads it.
	 * @param url The URL of the jar.
	 */
	public WFJarURL(URL url) throws Exception
	{
		// The URL is passed on as its external text, the same form the String constructor takes.
		this(url.toExternalForm());
	}

	/**
	 * Constructs the location of the jar at the given URL text and loads it.
	 * @param url The URL of the jar.
	 */
	public WFJarURL(String url) throws Exception
	{
		super(url);
	}

	/**
	 * @return The URL of the jar.
	 */
	public URL getURL() throws MalformedURLException
	{
		// A new URL is built on each call. Throws MalformedURLException when the stored name is
		// not URL text.
		return new URL(jarFileName);
	}

	/**
	 * Returns what the jar at the given URL holds, or null when it has not been loaded.
	 */
	public static WFJarInfo getJarInfo(URL url)
	{
		// The lookup key is the URL's external text.
		return WFJarFile.getJarInfo(url.toExternalForm());
	}

	public boolean equals(Object obj)
	{
		// Only another WFJarURL can be equal. The rest of the comparison is WFJarFile's.
		return (obj instanceof WFJarURL) && super.equals(obj);
	}
}
