/*
 * Stands in for the VoiceXML interpreter (com.cisco.voicebrowser), a separate component the voice
 * browser subsystem runs VoiceXML sessions in.
 */
package com.cisco.voicebrowser.io;

import java.io.IOException;
import java.io.Reader;

/**
 * The text input of the interpreter, used by its text mode. There is no text mode here, so it
 * is always at its end.
 */
public class TextInput extends Reader {

    private boolean closed = false;

    public int read(char[] buf, int off, int len) throws IOException {
        if (closed) {
            throw new IOException("text input closed");
        }
        return -1;
    }

    public void close() throws IOException {
        closed = true;
    }
}
