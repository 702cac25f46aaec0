/*
 * Stands in for the dialog services interface of the VoiceXML interpreter (com.cisco.dialogservices),
 * a separate component the voice browser subsystem plugs its DTMF dialog services into.
 */
package com.cisco.dialogservices;

import com.cisco.wfapi.WFException;

/**
 * A dialog services operation failed on the platform side.
 */
public class DialogServicesException extends WFException {

    public DialogServicesException(String msg) {
        super(msg);
    }

    public DialogServicesException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
