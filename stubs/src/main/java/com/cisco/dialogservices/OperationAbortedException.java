/*
 * Stands in for the dialog services interface of the VoiceXML interpreter (com.cisco.dialogservices),
 * a separate component the voice browser subsystem plugs its DTMF dialog services into.
 */
package com.cisco.dialogservices;

/**
 * The running play or recognition was aborted; the message gives the reason.
 */
public class OperationAbortedException extends DialogServicesException {

    public OperationAbortedException(String msg) {
        super(msg);
    }
}
