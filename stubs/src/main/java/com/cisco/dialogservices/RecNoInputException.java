/*
 * Stands in for the dialog services interface of the VoiceXML interpreter (com.cisco.dialogservices),
 * a separate component the voice browser subsystem plugs its DTMF dialog services into.
 */
package com.cisco.dialogservices;

/**
 * The caller gave no input before the no-input timeout.
 */
public class RecNoInputException extends DialogServicesException {

    public RecNoInputException() {
        super("no input");
    }
}
