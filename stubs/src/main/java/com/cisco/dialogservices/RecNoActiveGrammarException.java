/*
 * Stands in for the dialog services interface of the VoiceXML interpreter (com.cisco.dialogservices),
 * a separate component the voice browser subsystem plugs its DTMF dialog services into.
 */
package com.cisco.dialogservices;

/**
 * Recognition was asked for while no grammar was active.
 */
public class RecNoActiveGrammarException extends DialogServicesException {

    public RecNoActiveGrammarException() {
        super("no active grammar");
    }
}
