/*
 * Stands in for the JTAPI call-control server library (the vendor extensions to JTAPI); the
 * behaviour lives in standin.jtapi.
 */
package com.cisco.jtapi.extensions;

/**
 * The version of the JTAPI implementation in use.
 */
public class CiscoJtapiVersion {

    private static final String VERSION = "JTAPI 1.2 stand-in";

    public String toString() {
        return VERSION;
    }
}
