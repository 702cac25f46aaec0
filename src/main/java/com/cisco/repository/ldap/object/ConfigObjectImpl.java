package com.cisco.repository.ldap.object;

import com.cisco.repository.ConfigObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A configuration object: a name and a map from attribute name to value. Values are Strings,
 * Integers or arrays of them (one array element per value of a multi-valued attribute).
 */
public class ConfigObjectImpl extends HashMap implements ConfigObject {

    /**
     * Kept outside the map. HashMap equality ignores it: two objects with the same entries are
     * equal whatever their names.
     */
    private String name;

    public ConfigObjectImpl(String name) {
        this.name = name;
    }

    /**
     * @param values the attributes to start with; they are copied
     */
    public ConfigObjectImpl(String name, Map values) {
        // The entries are copied, so later changes to "values" do not reach this object.
        super(values);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
