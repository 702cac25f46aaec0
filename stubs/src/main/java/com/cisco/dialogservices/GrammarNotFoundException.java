/*
 * Stands in for the dialog services interface of the VoiceXML interpreter (com.cisco.dialogservices),
 * a separate component the voice browser subsystem plugs its DTMF dialog services into.
 */
package com.cisco.dialogservices;

/**
 * The grammar to deactivate is not active.
 */
public class GrammarNotFoundException extends DialogServicesException {

    public GrammarNotFoundException(String msg) {
        super(msg);
    }
}
