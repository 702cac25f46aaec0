/*
 * Stands in for the appliance configuration database library (com.cisco.aesop.sysdb): one
 * attribute of a node.
 */
package com.cisco.aesop.sysdb;

/**
 * A handle on one attribute of a node of a directory. Once released it can no longer be read.
 */
public class sysdbAttr {

    private final String path;
    private final String node;
    private final String attr;
    private boolean released = false;

    public sysdbAttr(sysdbDir dir, String node, String attr) {
        this(dir.path(), node, attr);
    }

    sysdbAttr(String path, String node, String attr) {
        this.path = path;
        this.node = node;
        this.attr = attr;
    }

    public String name() {
        return attr;
    }

    /**
     * @exception nativeSysdbException if the node or attribute does not exist or the value is not
     * of the type.
     */
    public attrValue get(attrType type) {
        if (released) {
            throw new nativeSysdbException("sysdb handle released: " + path + "/" + node + "." + attr);
        }
        return Store.get(path, node, attr, type);
    }

    public void relse() {
        released = true;
    }
}
