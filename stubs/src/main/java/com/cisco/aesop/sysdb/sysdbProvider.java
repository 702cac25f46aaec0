/*
 * Stands in for the appliance configuration database library (com.cisco.aesop.sysdb): the
 * provider a producer hands a node to.
 */
package com.cisco.aesop.sysdb;

/**
 * Serves a node handed to it by sysdbProducer.node_handle.
 */
public interface sysdbProvider {

    /**
     * Called once the node is handed to this provider.
     */
    public void startup(sysdbProducer p);

    /**
     * Answers a read of an attribute of the node.
     *
     * @param v the stored value, or null if none.
     * @return the value to return, or null for the stored value.
     */
    public attrValue get(sysdbProducer p, sysdbAttr a, attrValue v) throws nativeSysdbException;

    /**
     * @return false to refuse the change of an attribute of the node to v.
     */
    public boolean check(sysdbProducer p, sysdbAttr a, attrValue v) throws xactSysdbException, nativeSysdbException;

    /**
     * Tells of a change of an attribute of the node, once it is stored.
     */
    public void commit(sysdbProducer p, sysdbAttr a, attrValue v) throws xactSysdbException, nativeSysdbException;
}
