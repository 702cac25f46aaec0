package com.cisco.util;

/**
 * A <tt>MissingStreamException</tt> is thrown by a
 * {@link com.cisco.util.StreamBundle} method if no stream can
 * be found for the key given.
 */
public class MissingStreamException extends RuntimeException
{
	/**
	 * May be null when no class or location is known.
	 */
	private String classname;
		
	public MissingStreamException(String s, String classname)
	{ super(s); this.classname = classname; }
	
	/**
	 * Class and resource location that failed to be found, if
	 * any.
	 */
	public String getClassName()
	{ return classname; }
}
