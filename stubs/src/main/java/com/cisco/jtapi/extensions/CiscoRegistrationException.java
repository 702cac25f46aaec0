/*
 * Stands in for the JTAPI call-control server library (the vendor extensions to JTAPI); the
 * behaviour lives in standin.jtapi.
 */
package com.cisco.jtapi.extensions;

/**
 * Thrown when a media terminal cannot be registered.
 */
public class CiscoRegistrationException extends Exception {

    public CiscoRegistrationException(String s) {
        super(s);
    }
}
