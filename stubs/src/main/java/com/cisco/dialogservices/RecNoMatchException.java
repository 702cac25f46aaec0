/*
 * Stands in for the dialog services interface of the VoiceXML interpreter (com.cisco.dialogservices),
 * a separate component the voice browser subsystem plugs its DTMF dialog services into.
 */
package com.cisco.dialogservices;

/**
 * The caller's input matched no active grammar.
 */
public class RecNoMatchException extends DialogServicesException {

    public RecNoMatchException() {
        super("no match");
    }
}
