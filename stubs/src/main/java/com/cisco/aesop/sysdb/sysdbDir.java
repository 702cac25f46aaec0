/*
 * Stands in for the appliance configuration database library (com.cisco.aesop.sysdb): a database
 * directory.
 */
package com.cisco.aesop.sysdb;

import java.util.ArrayList;
import java.util.List;

/**
 * A handle on a database directory, named by its last path segment. Once released it can no
 * longer be used.
 */
public class sysdbDir {

    private final String path;
    private boolean released = false;

    /**
     * @exception nativeSysdbException if the directory does not exist.
     */
    public sysdbDir(String path) {
        this.path = Store.normalize(path);
        Store.checkDir(this.path);
    }

    sysdbDir(String parent, String name) {
        this.path = Store.normalize(parent + "/" + name);
    }

    String path() {
        checkOpen();
        return path;
    }

    private void checkOpen() {
        if (released) {
            throw new nativeSysdbException("sysdb handle released: " + path);
        }
    }

    public String name() {
        return Store.lastSegment(path);
    }

    /**
     * @return an iterator over the nodes, as sysdbNode.
     */
    public Iterator node_iterator() {
        checkOpen();
        return nodes(path);
    }

    static Iterator nodes(String path) {
        List names = Store.nodeNames(path);
        List nodes = new ArrayList(names.size());
        for (int i = 0; i < names.size(); i++) {
            nodes.add(new sysdbNode((String)names.get(i)));
        }
        return new Iterator(nodes);
    }

    public void relse() {
        released = true;
    }
}
