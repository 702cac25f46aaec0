package com.cisco.avvid.serviceability.alarm.data;

import com.cisco.avvid.serviceability.alarm.service.Logger;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This class represents a list of alarm catalogs, obtained from
 * the configured data source.
 */

public class AlarmCatalogList  {

	private DataSource accessor = null;

    /**
     * This removes the given listener from the data source.
     */
	public void removeCatalogListener(DataSourceListener listener) {
		if (accessor != null) {
			accessor.removeListener(listener);
		}
	}

    /**
     * this initializes the data source by creating an instance of
     * the configured data accessor class.
     */
	protected void initialize() {
		// Runs once from the constructor; if the configured class cannot be loaded, built or is
		// not a DataSource, accessor stays null and every later call becomes a no-op.
		Configurator configurator = Configurator.getConfigurator();
		Object o = createObject(configurator.getDataAccessorClass());
		if ((o != null) && (o instanceof DataSource)) {
		 	accessor = (DataSource)o;
		}
	}

    /**
     * creates a Reference Object of the named Class.
     * @param className the named Class of the Object
     */
	private Object createObject(String className) {
		Object reference = null;
		try {
			Class classDefinition = Class.forName(className);
			// Needs a public no-argument constructor; any exception it throws beyond the three
			// caught below escapes to the caller.
			reference = classDefinition.newInstance();
		} catch (InstantiationException e) {
			Logger.trace(e.getMessage(), 1);
		} catch (IllegalAccessException e) {
			Logger.trace(e.getMessage(), 1);
		} catch (ClassNotFoundException e) {
			Logger.trace(e.getMessage(), 1);
		}
		// Null here means creation failed and the reason was only traced.
		return reference;
	}

    /**
     * The default Constructor for this class.  It will initialize
     * the data source.
     */
	public AlarmCatalogList() {
		initialize();
	}

    /**
     * This method adds a catalog listener to the data source.
     * @param listener the new listener that wants to be added
     * to the data source's list of listeners.
     */
	public void addCatalogListener(DataSourceListener listener) {
		// With no accessor the listener is silently dropped, so callers get no notice that nothing
		// will be sent to it.
		if (accessor != null) {
			accessor.addListener(listener);
		}
	}

    /**
     * This method copies the catalogs of the data source into a Vector.
     */
	public Vector getCatalogs() {
		// A fresh Vector is built on each call, so callers may change it without touching the data
		// source's own catalogs.
		Vector catalogs = new Vector();
		if (accessor != null) {
			Enumeration elements = accessor.getCatalogElements();
			while (elements.hasMoreElements()) {
				catalogs.addElement(elements.nextElement());
			}
		} else {
			// Callers get an empty Vector, not null, when no accessor exists.
			Logger.trace("Error! No DataAccessor found!", 3);
		}
		return catalogs;
	}
}
