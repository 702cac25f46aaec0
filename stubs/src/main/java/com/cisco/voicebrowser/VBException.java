/*
 * Stands in for the VoiceXML interpreter (com.cisco.voicebrowser), a separate component the voice
 * browser subsystem runs VoiceXML sessions in.
 */
package com.cisco.voicebrowser;

/**
 * A voice browser session failed.
 */
public class VBException extends Exception {

    public VBException(String msg) {
        super(msg);
    }

    public VBException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
