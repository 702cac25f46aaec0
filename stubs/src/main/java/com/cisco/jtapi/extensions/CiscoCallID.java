/*
 * Stands in for the JTAPI call-control server library (the vendor extensions to JTAPI); the
 * behaviour lives in standin.jtapi.
 */
package com.cisco.jtapi.extensions;

/**
 * The id of a call; equal ids name the same call.
 */
public class CiscoCallID {

    private final int value;

    public CiscoCallID(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    public boolean equals(Object o) {
        return o instanceof CiscoCallID && ((CiscoCallID) o).value == value;
    }

    public int hashCode() {
        return value;
    }

    public String toString() {
        return String.valueOf(value);
    }
}
