package com.cisco.wfframework.system;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Trace settings of a process, read from the wfengine.properties file of a directory:
 * whether traces go to System.out and to rotating trace files, the files' directory, name,
 * extension, count and size, and the trace level conditional traces start with.
 */
public class WFTracingProp
{
	public static final String ENGINE_CONFIG_FILE = "wfengine.properties";

	private static final String PREFIX = "com.cisco.wfframework.system.";
	private static final String TRACE_SYSTEM_OUT = PREFIX + "TRACE_SYSTEM_OUT";
	private static final String TRACE_FILE = PREFIX + "TRACE_FILE";
	private static final String TRACE_FILE_DIRECTORY = PREFIX + "TRACE_FILE_DIRECTORY";
	private static final String TRACE_FILE_NAME = PREFIX + "TRACE_FILE_NAME";
	private static final String TRACE_FILE_EXTENSION = PREFIX + "TRACE_FILE_EXTENSION";
	private static final String TRACE_FILE_COUNT = PREFIX + "TRACE_FILE_COUNT";
	private static final String TRACE_FILE_SIZE = PREFIX + "TRACE_FILE_SIZE";
	private static final String TRACE_LEVEL = PREFIX + "TRACE_LEVEL";
	private static final String TRACE_FACILITY = PREFIX + "TRACE_FACILITY";

	private Properties props = new Properties();

	/**
	 * Reads the settings from the wfengine.properties file of the given directory; a missing
	 * file leaves the defaults.
	 * @param loc The directory, or null for the current directory.
	 */
	public void load(String loc)
	{
		// Backslashes become the platform separator, so a Windows-style directory still resolves
		// elsewhere; a null directory means wfengine.properties in the working directory.
		File file = (loc == null) ? new File(ENGINE_CONFIG_FILE) : new File(loc.replace('\\', File.separatorChar), ENGINE_CONFIG_FILE);
		// Earlier settings are always replaced, even when the read fails: a missing file leaves
		// only the getters' defaults, and a failed read keeps whatever was read before the
		// failure.
		Properties p = new Properties();
		try
		{
			FileInputStream in = new FileInputStream(file);
			try
			{
				p.load(in);
			}
			finally
			{
				// Closed in finally so the stream is released even when parsing throws.
				in.close();
			}
		}
		catch (IOException e)
		{
			// no file: defaults
		}
		props = p;
	}

	public boolean getUseSystemDotOut()
	{
		// Only "true", in any case, turns this on; any other value, e.g. "yes", turns console
		// tracing off.
		return Boolean.valueOf(props.getProperty(TRACE_SYSTEM_OUT, "true")).booleanValue();
	}

	public boolean getUseTraceFile()
	{
		return Boolean.valueOf(props.getProperty(TRACE_FILE, "false")).booleanValue();
	}

	public String getTraceDirectory()
	{
		return props.getProperty(TRACE_FILE_DIRECTORY, "log");
	}

	/**
	 * @return The trace file name, or null for the module's default.
	 */
	public String getTraceFileName()
	{
		return props.getProperty(TRACE_FILE_NAME);
	}

	/**
	 * @return The trace file extension, or null for the module's default.
	 */
	public String getTraceFileExtension()
	{
		return props.getProperty(TRACE_FILE_EXTENSION);
	}

	public int getNumTraceFiles()
	{
		return getInt(TRACE_FILE_COUNT, 10);
	}

	public int getTraceFileSize()
	{
		return getInt(TRACE_FILE_SIZE, 1048576);
	}

	/**
	 * @return The highest level (0 EMERGENCY .. 12 XDEBUGGING5) traced from the start.
	 */
	public int getTraceLevel()
	{
		// Unless set, conditional levels 4 to 6 are enabled from the start and 7 to 12 are not.
		return getInt(TRACE_LEVEL, 6);
	}

	/**
	 * @return The facility a tracing service gets when none is named.
	 */
	public String getFacility()
	{
		return props.getProperty(TRACE_FACILITY, "MIVR");
	}

	private int getInt(String key, int defaultValue)
	{
		try
		{
			// Surrounding spaces in the file are ignored; a value that is not an integer, e.g.
			// "ten", gives the default rather than failing.
			return Integer.parseInt(props.getProperty(key, String.valueOf(defaultValue)).trim());
		}
		catch (NumberFormatException e)
		{
			return defaultValue;
		}
	}
}
