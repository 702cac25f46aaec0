/*
 * Stands in for the appliance configuration database library (com.cisco.aesop.sysdb): a node of
 * a database directory.
 */
package com.cisco.aesop.sysdb;

/**
 * A node as listed by a directory's node iterator.
 */
public class sysdbNode {

    private final String name;

    sysdbNode(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }

    /**
     * Gives the handle back; a node handle holds nothing else.
     */
    public void relse() {
    }
}
