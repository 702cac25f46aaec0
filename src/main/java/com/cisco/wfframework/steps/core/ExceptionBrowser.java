package com.cisco.wfframework.steps.core;

import com.cisco.wfframework.obj.WFClassLoader;
import com.cisco.wfframework.obj.WFJarLoader;

import java.io.File;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *	ExceptionBrowser is a singleton class that 
 * browses the Exception classes and is invoked 
 * by the step parameter ui classes
 *
 */
public class ExceptionBrowser
{
	// The singleton instance
	private static ExceptionBrowser instance;
	static
	{
		instance = new ExceptionBrowser();
	}

	/**
	 * Returns the singleton instance
	 */
	public static ExceptionBrowser instance()
	{
		return instance;
	}

	protected static final String JAVACLASSPATH = "java.class.path";
	protected static final String JAREXTENSION = ".jar";
	protected static final String CLASSEXTENSION = ".class";
	protected static final String CISCOJARFILE = "Cisco";
	protected static final String SUBSYSTEMJARFILE = "Subsystem";
	protected static final String EXCLUDEJARFILE = "jgl";
	protected static final String EXCEPTIONCLASS = "Exception";
	protected static final String WFEXECUTIONEXCEPTION = "com.cisco.wfapi.WFExecutionException";	

        WFClassLoader classLoader = (WFClassLoader) WFClassLoader.ourLoader;
	protected Hashtable classList = new Hashtable();

	/**
	 * Constructor:ExceptionBrowser
	 */
	private ExceptionBrowser()
	{
		browseClassPath();
	}

	/**
	 * Rescans the class path for exception classes.
	 */
	public void browseClassPath()
	{
		classList.clear();
		// Class path entries are split on the platform path separator.
		StringTokenizer st = new StringTokenizer(System.getProperty(JAVACLASSPATH), File.pathSeparator );
		while(st.hasMoreTokens())
		{
			String token = st.nextToken();
			File root = new File(token);
			enumerateDirectory(root,"");
		}
	}

	/**
	 * Collects the displayable execution exception classes found in jar
	 * files under f.
	 */
	private void enumerateDirectory(File f,String packageName)
	{
		// Only files whose names contain ".jar" are scanned; other files are ignored.
		if (f.isFile())
		{
			// a jar file: put its matching exception class names
			// in the hashtable.
			if (f.getName().indexOf(JAREXTENSION) != -1)
			{
				try
				{
					WFJarLoader loader = new WFJarLoader(f.getAbsolutePath());
					Vector classes = loader.loadJarClasses();
					for(int i=0;i<classes.size();i++)
					{
						String key=(String)classes.elementAt(i);
						Class myClass;
						try
						{
							if(key.indexOf(EXCEPTIONCLASS)!= -1)
							{

								myClass = Class.forName(key); 
								// Keeps subclasses of WFExecutionException that are not
								// WFNonDisplayableException, leaving out the base class; both
								// classes are looked up once and cached.
								if((wfExecutionExceptionClass==null?(wfExecutionExceptionClass=classForName(WFEXECUTIONEXCEPTION)):wfExecutionExceptionClass).isAssignableFrom(myClass)
								    && !(wfNonDisplayableExceptionClass==null?(wfNonDisplayableExceptionClass=classForName("com.cisco.wfapi.WFNonDisplayableException")):wfNonDisplayableExceptionClass).isAssignableFrom(myClass)
								    && !key.equals(WFEXECUTIONEXCEPTION))
									classList.put(key, key);
							}
						}
						catch (ThreadDeath t) { throw t; }
						catch (OutOfMemoryError o) { throw o; }
						catch (StackOverflowError o) { throw o; }
						catch (Throwable t)
						{
							System.out.println("Key = "+key);
							System.out.println(t.toString() + "::" + key + " not resolve");
						}
					}
				}
				catch(Exception e){}
			}
		}
		else
		{
			if (f.isDirectory())
			{
				// then search this directory
				packageName = packageName + f.getName() + ".";
				String[] allFileNames = f.list();
				for(int i = 0; i < allFileNames.length; i++)
				{
					File subf = new File(f, allFileNames[i]);
					enumerateDirectory(subf,packageName);
				}
			}
		}
	}

    public Hashtable getExceptionList()
    {
       // The live table is returned, and browseClassPath clears and refills it.
       return classList;
    }

    static Class wfExecutionExceptionClass;
    static Class wfNonDisplayableExceptionClass;
    static Class classForName(String className)
    {
	try { return Class.forName(className); }
	catch(ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
    }
}
