/*
 * Holds a password in one mutable field. getValue, setValue and toString all use that same field,
 * so toString returns the raw password text.
 */
package com.cisco.wfframework.variables;

import java.io.Serializable;

public class StringPassword implements Password, Serializable
{
    private String _password;

    public StringPassword (String value)
    {
        _password = value;
    }

    public String getValue() {
        return _password;
    }

    public void setValue(String value) {
        _password = value;
    }

    public String toString() {
        return(_password);
    }
}
