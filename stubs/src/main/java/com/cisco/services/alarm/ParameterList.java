/*
 * Stands in for the parameter list of the serviceability alarm library, which carries the named
 * values of an alarm to the alarm service.
 */
package com.cisco.services.alarm;

import java.util.Vector;

/**
 * The named values of one alarm, in the order they were added.
 */
public class ParameterList {

    private final Vector names = new Vector();
    private final Vector values = new Vector();

    public ParameterList() {
    }

    public ParameterList(String name, String value) {
        addParameter(name, value);
    }

    public void addParameter(String name, String value) {
        names.addElement(name);
        values.addElement(value);
    }

    /**
     * "name=value" pairs separated by commas, e.g. "TASK_ID=12,Exception=...".
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < names.size(); i++) {
            if (i > 0) sb.append(',');
            sb.append(names.elementAt(i)).append('=').append(values.elementAt(i));
        }
        return sb.toString();
    }
}
