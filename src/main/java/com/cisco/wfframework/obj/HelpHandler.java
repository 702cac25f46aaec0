/*
 * Launches help for a tag through one ClientOnlyHelpAPI built at class load from an install path
 * taken from a registry key, then a fallback key, then DEFAULT_PATH. handleHelp sends "TAG=" plus
 * the tag, rethrows the listed errors and IOException unchanged, and wraps any other Throwable in
 * an IOException keeping only its message.
 */
package com.cisco.wfframework.obj;

import com.cisco.nm.help.ClientOnlyHelpAPI;
import com.cisco.util.RegistryProperties;

/**
 * Help handler class
 * 
 */
public class HelpHandler
{
    static RegistryProperties prop = new RegistryProperties("HKEY_LOCAL_MACHINE\\SOFTWARE\\Cisco Systems\\Application 2.0\\1.0");


    static String appPath = prop.getProperty("InstallPath");

    static 
    {
        // fall back to the Application Editor registry key
        if (appPath == null)
        {
            prop = new RegistryProperties("HKEY_LOCAL_MACHINE\\SOFTWARE\\Cisco Systems\\Application Editor\\1.0");
            appPath = prop.getProperty("InstallPath");

            // use default install path
            if (appPath == null)
                appPath = new String(HelpHandler.DEFAULT_PATH);
        }
    }
    
    /**
     * Must stay after the static block: static initializers run in text order, so moving this up
     * would build the help object before appPath is resolved.
     */
    static ClientOnlyHelpAPI help = new ClientOnlyHelpAPI(appPath);

    static final String DEFAULT_PATH = "C:\\Program Files\\Wfavvid";
    
    public static void handleHelp(String tag) throws java.io.IOException
    {
        try{
        help.launchHelp("TAG=" + tag);
        } catch(StackOverflowError se){
        	throw se;
        } catch(OutOfMemoryError me){
        	throw me;
        } catch(ThreadDeath td){
        	throw td;
        } catch(java.io.IOException ioe){
        	throw ioe;
        } catch(Throwable t){
        	throw new java.io.IOException(t.getMessage());
        }
    }
}
