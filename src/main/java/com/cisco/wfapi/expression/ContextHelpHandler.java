/*
 * Finds the application's install folder once at class load, trying two Windows registry keys and
 * then a fixed default, and opens context help topics through a help API rooted there.
 */
package com.cisco.wfapi.expression;

import com.cisco.nm.help.ClientOnlyHelpAPI;
import com.cisco.util.RegistryProperties;

import java.io.IOException;

public class ContextHelpHandler {

    static RegistryProperties prop;
    static String appPath;
    static ClientOnlyHelpAPI help;
    
    final static String DEFAULT_PATH = "C:\\Program Files\\Wfavvid";
    
    static {
        prop = new RegistryProperties("HKEY_LOCAL_MACHINE\\SOFTWARE\\Cisco Systems\\Application 2.0\\1.0");
        appPath = prop.getProperty("InstallPath");

        if(appPath == null) {
            prop = new RegistryProperties("HKEY_LOCAL_MACHINE\\SOFTWARE\\Cisco Systems\\Application Editor\\1.0");
            appPath = prop.getProperty("InstallPath");

            if(appPath == null) { 
                appPath = DEFAULT_PATH;
            }
        }

        help = new ClientOnlyHelpAPI(appPath);
    }

    /**
     * Launches the topic as TAG=tag; stack overflow, out-of-memory and thread death errors and
     * IOException pass through unchanged, while any other failure becomes an IOException carrying
     * only its message.
     */
    public static void handleHelp (String tag) throws IOException {
	try {
		help.launchHelp("TAG=" + tag);
	} catch(StackOverflowError se) {
		throw se;
	} catch(OutOfMemoryError me) {
		throw me;
	} catch(ThreadDeath td) {
		throw td;
	} catch(IOException ioe) {
		throw ioe;
	} catch(Throwable t) {
		throw new IOException(t.getMessage());
	}
    }
}
