package com.cisco.util;

/**
 * <tt>ListProperties</tt> is an implementation of {@link com.cisco.util.Properties}
 * that is built around a list of key-value pairs.
 */
public abstract class ListProperties extends Properties
{
	public ListProperties()
	{
		this(null);
	}

	public ListProperties(java.util.Properties defaults)
	{
		super(defaults);
		// getContents() is called from the constructor, before subclass fields are set, so it must
		// not depend on them; a null value throws when toString() is called.
		Object[][] contents = getContents();
		for (int i=0; i<contents.length; i=i+1) {
			setProperty((String) contents[i][0], contents[i][1].toString());
		}
	}

	/**
	 * An abstract method to access the individual elements of the associative
	 * array of properties.  'getContents' is implemented by subclasses of this class
	 * so that it returns an array of key-value pairs.  The first element of each
	 * such pair is the key of the property. The <tt>toString()</tt> of the second
	 * element is used as the value of the property.
	 * <p>
	 * For instance, a class may implement the method like so:
	 * <p>
	 * <hr><pre><tt>
	 *	protected Object[][] getContents() {
	 *		return new Object[][] {{"name", "MyApplication"},
	 *		        {"version", "1.0"},
	 *		        {"release", "3.0"}};
	 *	}
	 * </tt></pre><hr>
	 */
	protected abstract Object[][] getContents();
}
