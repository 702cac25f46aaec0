package com.cisco.wfframework.editor;

import com.cisco.License.License;
import com.cisco.wfframework.editor.config.WFEditorConfigurableDomain;
import com.sun.java.util.collections.ArrayList;

/**
 * This class wraps WFEditor to provide configurability.
 * 
 */
public class WFEditorConfigurable {
	/**
	 * Maximum number of configuration files to read.
	 */
	private static final int MAX_CONFIG_FILES = 16;
	
	/**
	 * Flag to check if SDK is installed.
	 */
	private static final boolean sdkInstalled = (new License()).checkout( "SDK", false );
	
	/**
	 * Default configuration file for the editor.
	 */
	protected static final String DEFAULT_CONFIG_FILE = "editor.xml";

	/**
	 * Default custom configuration file for the editor.
	 */
	protected static final String DEFAULT_CUSTOM_CONFIG_FILE = "customeditor.xml";
	
	// command line flags

	/**
	 * Flag for specifying configuration file.
	 */
	protected static final String FLAG_CONFIG = "-config";
	
	/**
	 * Flag for help.
	 */
	protected static final String FLAG_HELP1 = "/?";

	/**
	 * Alternate flag for help.
	 */
	protected static final String FLAG_HELP2 = "/h";
	
	/**
	 * This method prints a usage message to the console.
	 */
	public static void printUsage() {
		System.out.println( "Usage: java com.cisco.wfframework.editor.WFEditorConfigurable [options] filenames" );
		System.out.println( "" );
		System.out.println( "Options:" );
		System.out.println( "    " + FLAG_HELP1 + " | " + FLAG_HELP2 + "             "
			+ "display usage text" );
		System.out.println( "    " + FLAG_CONFIG + " filename    "
			+ "specify configuration file" );
	}
	
	/**
	 * This method is the main entry point for the WFEditorConfigurable application.
	 * 
	 * @param args the command line arguments
	 */
	public static void main( String[] args ) {
		ArrayList argList;

		String[] configFiles;
		int i;
		int numConfigFiles;
		
		// construct the argument list
		argList = new ArrayList();
		
		// read config files
		configFiles = new String[ MAX_CONFIG_FILES ];
		// The array holds at most 16 entries, two of which may be taken by the defaults, so more
		// than 14 extra config flags overflow it with an ArrayIndexOutOfBoundsException.
		numConfigFiles = 0;

		// get working directory
		String workingDir = System.getProperty( "workingDirectory" );
		if ( workingDir == null ) {
			workingDir = System.getProperty( "user.dir" );
		}
		
		// set default config file
		if ( workingDir == null ) {
			configFiles[ numConfigFiles++ ] = DEFAULT_CONFIG_FILE;
			if ( sdkInstalled ) {
				configFiles[ numConfigFiles++ ] = DEFAULT_CUSTOM_CONFIG_FILE;
			}
		}
		else {
			// Without a working directory the bare names resolve against the process's current
			// directory; otherwise they are joined with a backslash separator, so the SDK custom
			// file always follows the default file.
			configFiles[ numConfigFiles++ ] = workingDir + "\\" + DEFAULT_CONFIG_FILE;
			if ( sdkInstalled ) {
				configFiles[ numConfigFiles++ ] = workingDir + "\\" + DEFAULT_CUSTOM_CONFIG_FILE;
			}
		}
		
		// Help wins as soon as it is seen; arguments after it, including config flags, are
		// ignored.
		for ( i = 0; i < args.length; i++ ) {
			String arg = args[ i ];
			
			if ( arg.equals( FLAG_HELP1 ) || arg.equals( FLAG_HELP2 ) ) {
				printUsage();
				return;
			}

			// The flag consumes the next argument as its value; a trailing flag with no file name
			// prints usage and exits without starting the editor.
			if ( arg.equals( FLAG_CONFIG ) ) {
				// special config file flag
				i++;
				if ( i >= args.length ) {
					printUsage();
					return;
				}
								
				// add configuration file if not the default or custom config files
				if ( !args[ i ].equalsIgnoreCase( DEFAULT_CONFIG_FILE ) 
					&& !args[ i ].equalsIgnoreCase( DEFAULT_CUSTOM_CONFIG_FILE )
					&& sdkInstalled ) {
										
					// add to config file list
					if ( args[ i ].lastIndexOf( '\\' ) == -1 && args[ i ].lastIndexOf( '/' ) == -1 ) {
						// no path specified with file name
						if ( workingDir != null ) {
							// A bare name is only added when a working directory is known; without
							// one it is silently dropped rather than read relative to the current
							// directory.
							configFiles[ numConfigFiles++ ] = workingDir + "\\" + args[ i ];
						}
					}
					else {
						configFiles[ numConfigFiles++ ] = args[ i ];
					}
				}	
			}
			else {
				// pass other args on to the editor
				argList.add( arg );
			}
		}

		// read configuration
		WFEditorConfigurableDomain domain = new WFEditorConfigurableDomain();
		
		// Unused slots stay null, so read receives a fixed-size array where only the first
		// numConfigFiles entries are set. Any failure reading configuration ends the process
		// before the editor starts.
		try {
			domain.read( configFiles );
		}
		catch( Exception e ) {
			e.printStackTrace( System.out );
			System.exit( -1 );

		}

		// create args
		Object[] objArgs = argList.toArray();
		// Copied element by element because this collections library's toArray returns Object[],
		// which cannot be cast to String[] directly.
		String[] stringArgs = new String[ objArgs.length ];
		for ( i = 0; i < objArgs.length; i++ ) {
			stringArgs[ i ] = (String) objArgs[ i ];
		}

		// call editor
	 	WFEditor.main(domain, stringArgs);
	}
}
