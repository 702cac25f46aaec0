/*
 * Stands in for the appliance configuration database library (com.cisco.aesop.sysdb): the
 * iterator over the directories or nodes of a directory.
 */
package com.cisco.aesop.sysdb;

import java.util.List;

/**
 * Walks the entries a directory held when the iterator was made, in name order.
 */
public class Iterator {

    private final List entries;
    private int next = 0;

    Iterator(List entries) {
        this.entries = entries;
    }

    public boolean hasNext() {
        return next < entries.size();
    }

    /**
     * @exception nativeSysdbException when there are no more entries.
     */
    public Object next() {
        if (next >= entries.size()) {
            throw new nativeSysdbException("no more entries");
        }
        return entries.get(next++);
    }
}
