package com.cisco.wf.libraries.directory;

import com.cisco.log.Log;
import com.cisco.log.impl.LogManagerImpl;
import com.cisco.util.ConfigProperties;
import com.cisco.util.FileProperties;
import com.cisco.util.MonitoringNotSupportedException;
import com.cisco.wf.libraries.directory.utils.TestLogWriterFactory;
import com.cisco.wfapi.WFException;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Process-wide holder for the settings in directory.properties and for the LIB_DIRECTORY log,
 * which the directory library and Tester both use.
 */
public class DirPropertiesManager implements Mnemonics, DirConstants
{
	private Log tLog = null;
	private static DirPropertiesManager dpm;
	private FileProperties props;
	
	/**
	 * Properties must load before logging, because initLogging reads its tracing switches from
	 * props.
	 */
	private DirPropertiesManager() throws WFException
	{
		initProperties();
		initLogging();
	}

	/**
	 * Synchronized so concurrent first callers build only one instance. If the constructor throws,
	 * dpm stays null and the next call tries again.
	 */
	public static synchronized DirPropertiesManager getInstance() throws WFException
	{
		if (null == dpm)
		{
			try
			{
				dpm = new DirPropertiesManager();
			}
			catch (WFException e)
			{
				throw e;
			}
		}
		return dpm;
	}

	/**
	 * Each failure is printed to stdout and rethrown as a WFException, so construction fails
	 * when the file cannot be read.
	 */
	private void initProperties() throws WFException
	{
		try 
		{
			props = new FileProperties("directory.properties");
		} 
		catch(FileNotFoundException e) 
		{
			System.out.println("FileNotFoundException: " + e.toString()); 
			throw new WFException("Unable to read directory.properties", e);
		} 
		catch(IOException e) 
		{
			System.out.println("IOException: " + e.toString()); 
			throw new WFException("Unable to read directory.properties", e);
		} 
		catch(MonitoringNotSupportedException e) 
		{
			System.out.println("MonitoringNotSupportedException: " + e.toString()); 
			throw new WFException("Unable to read directory.properties", e);
		}
	}
	
	/**
	 * initLogging will create the tLog which allows for
	 * logging of messages through the use of tLog.log("mnemonic",
	 * paramArray) instead of those System.out.println() statements.
	 */
	private void initLogging()
	{
		// Tracing is enabled only by the exact lowercase value "true". Any other value, or a
		// missing key, skips the LogManager setup.
		String tracing = (String)props.get("StdAlnTracing");
		if ("true".equals(tracing))
		{
			try 
			{
				boolean stdAlnTraceToStdOut = "true".equals((String)props.get("StdAlnTraceToStdOut"));
				boolean stdAlnTraceToFile = "true".equals((String)props.get("StdAlnTraceToFile"));
				
				ConfigProperties cProps = new ConfigProperties(props,
					new TestLogWriterFactory.TraceProperties(stdAlnTraceToStdOut,
					stdAlnTraceToFile));
		
				// now initialize the LogManager with the configuration
				new LogManagerImpl(cProps);
			} 
			catch(WFException e) 
			{
				System.out.println("IOException: " + e.toString()); 
			} 
		}
		// Runs whether or not tracing was configured, so getLog() has a Log once construction
		// finishes.
		tLog = Log.getLog("LIB_DIRECTORY");
	}

	/**
	 * @return a Log object configured with the facility LIB_DIRECTORY
	 * that is used to log trace messages in the form of tLog.log().
	 */
	public Log getLog() 
	{
		return tLog;
	}

	/**
	* Return property value
	*
	* @param	key	property identifier
	* @return	String requested property value
	**/
	public String getProperty(String key) 
	{
		// A missing key and the literal text "null" are both treated as absent. For either,
		// EXN_PROPERTY is logged with the key and "" is returned, so callers never get null from
		// this method.
		String val = (String)props.get(key);
	
		if (null != val && !val.equals("null"))
		{
			return val;
		}
		else
		{
			tLog.log(EXN_PROPERTY, new Object[] { key });
			return "";
		}
	}

	/**
	 * @return the FileProperties object for the DirPropertiesManager.
	 */
	public FileProperties getProperties()
	{
		return props;
	}
}
