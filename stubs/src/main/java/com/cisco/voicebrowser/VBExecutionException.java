/*
 * Stands in for the VoiceXML interpreter (com.cisco.voicebrowser), a separate component the voice
 * browser subsystem runs VoiceXML sessions in.
 */
package com.cisco.voicebrowser;

/**
 * Running a document, or a platform operation it asked for, failed.
 */
public class VBExecutionException extends VBException {

    public VBExecutionException(String msg) {
        super(msg);
    }

    public VBExecutionException(Throwable cause) {
        super(String.valueOf(cause), cause);
    }
}
