/*
 * Stands in for the dialog services interface of the VoiceXML interpreter (com.cisco.dialogservices),
 * a separate component the voice browser subsystem plugs its DTMF dialog services into.
 */
package com.cisco.dialogservices;

import com.cisco.doc.AudioDocument;

/**
 * The audio a record operation wrote, as a document the interpreter assigns to the record item.
 */
public interface FileAudioDocument extends AudioDocument {
}
