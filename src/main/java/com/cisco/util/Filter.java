package com.cisco.util;

/**
 * Some type of custom filter that takes one object and
 * results in another object.  For example, this may find and
 * return a property on each enumeration element.  If the
 * filtered object should be excluded from an aggregate,
 * <tt>filter</tt> should return {@link com.cisco.util.Filter#INVALID_OBJECT}.
 */
public interface Filter
{
	/**
	 * Object indicating that the argument to filter should not be
	 * included in an aggregate.
	 */
	Object INVALID_OBJECT = new Object();
	
	/**
	 * Applies a filter to the argument.
	 * 
	 * @param 	o 	an object
	 * @return	the result of the filter, or <tt>INVALID_OBJECT</tt>
	 */
	Object filter(Object o);
}
