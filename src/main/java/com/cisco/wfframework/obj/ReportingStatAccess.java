package com.cisco.wfframework.obj;

import com.cisco.contact.Contact;

import java.lang.reflect.Method;

/**
 * Class which encapsulates the classes that are needed at runtime to access
 * the Stats defined in a custom reporting object. 
 */
public class ReportingStatAccess
{
	/**
	 * The method must take a row ID and a Contact in that order; access or invocation failures
	 * return null, as can a method that really returns null.
	 */
	public static Object getReportingStat(ReportingObject reportingObject, Method m, Object rowID, Contact contact)
	{
		try {
			return m.invoke(reportingObject, new Object[] { rowID, contact } );
		}
		catch (java.lang.IllegalAccessException e) { return null; }
		catch (java.lang.reflect.InvocationTargetException e) { return null; }
	}	
}
