/*
 * Eagerly created single instance reached through instance(), plus version constants with major 1
 * and minor 0.
 */
package com.cisco.wfframework;

public class WFFramework
{


    static private WFFramework instance = new WFFramework();
    public static final int MAJOR_VERSION = 1;
    public static final int MINOR_VERSION = 0;
    
    public static WFFramework instance()
    {
        return instance;
    }
    
    
}
