/*
 * Stands in for the dialog services interface of the VoiceXML interpreter (com.cisco.dialogservices),
 * a separate component the voice browser subsystem plugs its DTMF dialog services into.
 */
package com.cisco.dialogservices;

/**
 * The grammar, or the built-in grammar type, is not one the dialog services support.
 */
public class UnsupportedGrammarException extends DialogServicesException {

    public UnsupportedGrammarException(String msg) {
        super(msg);
    }
}
