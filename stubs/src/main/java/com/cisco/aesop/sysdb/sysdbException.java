/*
 * Stands in for the appliance configuration database library (com.cisco.aesop.sysdb): the root
 * of its exceptions.
 */
package com.cisco.aesop.sysdb;

/**
 * A configuration database failure. It is unchecked, as the callers catch it around code that
 * declares no exceptions.
 */
public class sysdbException extends RuntimeException {

    public sysdbException(String message) {
        super(message);
    }
}
