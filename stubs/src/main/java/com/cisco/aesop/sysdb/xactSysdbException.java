/*
 * Stands in for the appliance configuration database library (com.cisco.aesop.sysdb): a refused
 * transaction.
 */
package com.cisco.aesop.sysdb;

/**
 * A change the provider of the node refused in its check.
 */
public class xactSysdbException extends sysdbException {

    public xactSysdbException(String message) {
        super(message);
    }
}
