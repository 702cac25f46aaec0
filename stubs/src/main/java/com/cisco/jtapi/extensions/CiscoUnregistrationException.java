/*
 * Stands in for the JTAPI call-control server library (the vendor extensions to JTAPI); the
 * behaviour lives in standin.jtapi.
 */
package com.cisco.jtapi.extensions;

/**
 * Thrown when a media terminal that is not registered is unregistered.
 */
public class CiscoUnregistrationException extends Exception {

    public CiscoUnregistrationException(String s) {
        super(s);
    }
}
