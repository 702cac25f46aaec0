package com.cisco.wfframework.engine;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Settings of the engine process, read once from wfengine.properties in the working directory
 * (the directory holding the engine's configuration files, as for application.properties and
 * system.properties).
 */
public final class Settings
{
	public static final String ENGINE_CONFIG_FILE = "wfengine.properties";

	/**
	 * Only the engine keys use this prefix; the historical reporting keys use the shorter one.
	 */
	private static final String PREFIX = "com.cisco.wfframework.engine.";
	/** Port of the RMI registry the engine's services are bound in. */
	public static final String RMI_PORT = PREFIX + "RMI_PORT";
	/** Address the engine's RMI services listen on and are reached at. */
	public static final String HOSTNAME = PREFIX + "HOSTNAME";
	/** Class names of the subsystems to load, separated by commas or spaces. */
	public static final String SUBSYSTEMS = PREFIX + "SUBSYSTEMS";
	/** Milliseconds between two keepAlive calls to each subsystem. */
	public static final String KEEPALIVE_PERIOD = PREFIX + "KEEPALIVE_PERIOD";
	/** Number of worker threads running tasks. */
	public static final String MAX_TASKS = PREFIX + "MAX_TASKS";
	/** Directory of the historical reporting files. */
	public static final String HISTORICAL_REPORTING_DIR = "com.cisco.wfframework.HISTORICAL_REPORTING_DIR";
	/** JDBC connection of the historical reporting database. */
	public static final String HISTORICAL_REPORTING_URL = "com.cisco.wfframework.HISTORICAL_REPORTING_URL";
	public static final String HISTORICAL_REPORTING_UID = "com.cisco.wfframework.HISTORICAL_REPORTING_UID";
	public static final String HISTORICAL_REPORTING_PWD = "com.cisco.wfframework.HISTORICAL_REPORTING_PWD";

	private static Settings instance = null;

	private final Properties props;

	/**
	 * Returns the settings, reading the file the first time.
	 */
	public static synchronized Settings instance()
	{
		// The file is read on the first call, relative to the working directory at that time.
		if (instance == null)
			instance = new Settings(load(ENGINE_CONFIG_FILE));
		return instance;
	}

	/**
	 * Makes the given settings the ones the process runs with; the engine start installs them.
	 */
	static synchronized void setInstance(Settings settings)
	{
		// Calls to instance after this return these settings; a caller holding an earlier instance
		// keeps it.
		instance = settings;
	}

	/**
	 * Settings from the given properties.
	 */
	public Settings(Properties props)
	{
		this.props = props;
	}

	private static Properties load(String fileName)
	{
		Properties p = new Properties();
		// A missing or unreadable file gives empty properties, so every getter returns its
		// default.
		try
		{
			FileInputStream in = new FileInputStream(fileName);
			try
			{
				p.load(in);
			}
			finally
			{
				in.close();
			}
		}
		catch (IOException e)
		{
			// no file: defaults
		}
		return p;
	}

	public String getProperty(String key)
	{
		return props.getProperty(key);
	}

	/**
	 * @return The names of all the settings.
	 */
	public Enumeration propertyNames()
	{
		return props.propertyNames();
	}

	public int getRMIPort()
	{
		return getInt(RMI_PORT, 1099);
	}

	public String getHostname()
	{
		// Trimmed because trailing spaces stay in property values. The loopback default means the
		// engine is reachable only from its own host unless this is set.
		return props.getProperty(HOSTNAME, "127.0.0.1").trim();
	}

	public String getHistoricalDir()
	{
		return props.getProperty(HISTORICAL_REPORTING_DIR, "historical").trim();
	}

	public long getKeepAlivePeriod()
	{
		// Read as an int, so a value outside the int range falls back to 30000 rather than being
		// used as a long.
		return getInt(KEEPALIVE_PERIOD, 30000);
	}

	public int getMaxTasks()
	{
		return getInt(MAX_TASKS, 50);
	}

	/**
	 * @return The class names of the configured subsystems, in order.
	 */
	public String[] getSubsystems()
	{
		Vector names = new Vector();
		// Commas, spaces and tabs all separate names, and repeated separators give no empty names;
		// a missing or empty value gives no subsystems.
		StringTokenizer st = new StringTokenizer(props.getProperty(SUBSYSTEMS, ""), ", \t");
		while (st.hasMoreTokens())
			names.addElement(st.nextToken());
		String[] result = new String[names.size()];
		names.copyInto(result);
		return result;
	}

	private int getInt(String key, int defaultValue)
	{
		try
		{
			// A value that is not a number falls back to the default, e.g. RMI_PORT=abc gives
			// 1099; zero and negative values are used as they are.
			return Integer.parseInt(props.getProperty(key, String.valueOf(defaultValue)).trim());
		}
		catch (NumberFormatException e)
		{
			return defaultValue;
		}
	}
}
