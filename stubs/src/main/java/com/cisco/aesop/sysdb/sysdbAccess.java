/*
 * Stands in for the appliance configuration database library (com.cisco.aesop.sysdb): access to
 * one database directory.
 */
package com.cisco.aesop.sysdb;

import java.util.ArrayList;
import java.util.List;

/**
 * A handle on a database directory: reads and writes attributes of its nodes and lists its
 * subdirectories and nodes. Once released it can no longer be used.
 */
public class sysdbAccess {

    private final String path;
    private boolean released = false;

    /**
     * @exception nativeSysdbException if the directory does not exist.
     */
    public sysdbAccess(String path) {
        this.path = Store.normalize(path);
        Store.checkDir(this.path);
    }

    private void checkOpen() {
        if (released) {
            throw new nativeSysdbException("sysdb handle released: " + path);
        }
    }

    /**
     * @exception nativeSysdbException if the node or attribute does not exist or the value is not
     * of the type.
     */
    public attrValue get(String node, String attr, attrType type) {
        checkOpen();
        return Store.get(path, node, attr, type);
    }

    /**
     * Writes an attribute, creating the node if needed.
     *
     * @exception xactSysdbException if the provider of the node refuses the change.
     */
    public void set(String node, String attr, attrValue value) {
        checkOpen();
        Store.set(path, node, attr, value);
    }

    /**
     * @return an iterator over the subdirectories, as sysdbDir.
     */
    public Iterator dir_iterator() {
        checkOpen();
        List names = Store.dirNames(path);
        List dirs = new ArrayList(names.size());
        for (int i = 0; i < names.size(); i++) {
            dirs.add(new sysdbDir(path, (String)names.get(i)));
        }
        return new Iterator(dirs);
    }

    /**
     * @return an iterator over the nodes, as sysdbNode.
     */
    public Iterator node_iterator() {
        checkOpen();
        return sysdbDir.nodes(path);
    }

    public void relse() {
        released = true;
    }
}
