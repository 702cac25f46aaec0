/*
 * Stands in for the VoiceXML interpreter (com.cisco.voicebrowser), a separate component the voice
 * browser subsystem runs VoiceXML sessions in.
 */
package com.cisco.voicebrowser.util;

/**
 * One named value returned by a session.
 */
public class NameValuePair {

    public String name;
    public Object value;

    public NameValuePair(String name, Object value) {
        this.name = name;
        this.value = value;
    }
}
