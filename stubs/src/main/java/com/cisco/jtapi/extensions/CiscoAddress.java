/*
 * Stands in for the JTAPI call-control server library (the vendor extensions to JTAPI); the
 * behaviour lives in standin.jtapi.
 */
package com.cisco.jtapi.extensions;

import javax.telephony.Address;
import javax.telephony.InvalidArgumentException;

/**
 * An address with its service state and message waiting for other numbers.
 */
public interface CiscoAddress extends Address {

    int IN_SERVICE     = 1;
    int OUT_OF_SERVICE = 2;

    int getState();

    /** Turns the message waiting lamp of the number destination on or off. */
    void setMessageWaiting(String destination, boolean enable) throws InvalidArgumentException;
}
