package com.cisco.config.group.subsystem;

import java.util.HashMap;
import java.util.Map;

/**
 * The configuration of one channel group of a subsystem: a set of named
 * attributes (for example <code>mwi.port</code>).
 */
public class GroupData {

    /**
     * The attributes of the group.
     */
    private final Map attributes;

    /**
     * Constructs the configuration of a group from its attributes. The map
     * is copied, so later changes to it do not reach the group.
     *
     * @param attributes the attributes (may be <code>null</code>)
     */
    public GroupData(Map attributes) {
        // A null map gives an empty group.
        this.attributes = (attributes == null) ? new HashMap(1) : new HashMap(attributes);
    }

    /**
     * Returns the value of the specified attribute, or <code>null</code> if
     * the group has no such attribute.
     *
     * @param name the attribute name
     * @return the attribute value
     */
    public Object getAttribute(String name) {
        // Null is returned both for a missing attribute and for one stored with a null value.
        return attributes.get(name);
    }

    public String toString() {
        // HashMap formats the attributes, e.g. GroupData{mwi.port=5}.
        return "GroupData" + attributes;
    }

}
