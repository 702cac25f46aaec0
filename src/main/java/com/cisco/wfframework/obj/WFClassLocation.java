/*
 * Loads a location's classes only when no equal location is in the shared static list; the
 * location is added first and removed if loading throws, allowing retry.
 */
package com.cisco.wfframework.obj;

import java.util.Vector;

abstract public class WFClassLocation extends WFLocation
    {
    private static transient Vector loadedLocations = new Vector();

    protected abstract void loadClasses() throws Exception;

    protected static void load(WFClassLocation location) throws Exception
	{
	if (loadedLocations.indexOf(location) == -1)
	    {
	    loadedLocations.addElement(location);
	    try 
		{
		location.loadClasses();
		}
	    catch (Exception e)
		{
		loadedLocations.removeElement(location);
		throw e;
		}
	    }    
	}
    }
