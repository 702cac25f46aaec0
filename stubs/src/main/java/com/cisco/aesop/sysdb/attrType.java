/*
 * Stands in for the appliance configuration database library (com.cisco.aesop.sysdb): the
 * attribute types.
 */
package com.cisco.aesop.sysdb;

/**
 * The type an attribute is read as.
 */
public final class attrType {

    /** A text value. */
    public static final attrType STR = new attrType("STR");

    /** A 32-bit integer value. */
    public static final attrType INT32 = new attrType("INT32");

    private final String name;

    private attrType(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
