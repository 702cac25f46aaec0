/*
 * These boolean constants are inlined into callers, so changing one needs those callers
 * recompiled.
 */
package com.cisco.wfframework;

/**
 * Compile-time configuration flags.
 */

public class Config {
    public final static boolean USE_SECURITY_MANAGER = false;
    public final static boolean VM_MICROSOFT = true;
    public final static boolean DEBUG = false;
    public final static boolean STRICT = true;
}
