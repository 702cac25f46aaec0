/*
 * Stands in for the VoiceXML interpreter (com.cisco.voicebrowser), a separate component the voice
 * browser subsystem runs VoiceXML sessions in.
 */
package com.cisco.voicebrowser.util;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Named values in the order they were added.
 */
public class Params {

    private final Vector pairs = new Vector();

    public void add(String name, Object value) {
        pairs.addElement(new NameValuePair(name, value));
    }

    /**
     * @return the NameValuePair elements
     */
    public Enumeration elements() {
        return pairs.elements();
    }
}
