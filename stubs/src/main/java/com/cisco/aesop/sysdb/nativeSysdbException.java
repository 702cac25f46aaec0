/*
 * Stands in for the appliance configuration database library (com.cisco.aesop.sysdb): the
 * failure of a database operation.
 */
package com.cisco.aesop.sysdb;

/**
 * A path, node or attribute that does not exist, a value of the wrong type, a released handle or
 * a failed read or write of the store.
 */
public class nativeSysdbException extends sysdbException {

    public nativeSysdbException(String message) {
        super(message);
    }
}
