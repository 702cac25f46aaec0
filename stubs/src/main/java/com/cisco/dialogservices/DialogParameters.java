/*
 * Stands in for the dialog services interface of the VoiceXML interpreter (com.cisco.dialogservices),
 * a separate component the voice browser subsystem plugs its DTMF dialog services into.
 */
package com.cisco.dialogservices;

import java.util.Hashtable;
import java.util.Iterator;

/**
 * Named settings of a dialog operation ("barge.in", "term.char", "no.input.timeout", ...). A
 * parameter may be set to null, which still counts as set.
 */
public class DialogParameters {

    private static final Object NULL = new Object();

    private Hashtable params = new Hashtable();

    public DialogParameters() {
    }

    public void setParam(String key, Object value) {
        params.put(key, value == null ? NULL : value);
    }

    /**
     * @return the value, or null when not set (or set to null)
     */
    public Object getParam(String key) {
        Object value = params.get(key);
        return value == NULL ? null : value;
    }

    public boolean containsParam(String key) {
        return params.containsKey(key);
    }

    /**
     * @return the names of the parameters set
     */
    public Iterator getKeyIterator() {
        return params.keySet().iterator();
    }

    /**
     * Sets each parameter of this object in the target, leaving the target's others as they are.
     */
    public void mergeParams(DialogParameters target) {
        target.params.putAll(params);
    }
}
