/*
 * Stands in for the VoiceXML interpreter (com.cisco.voicebrowser), a separate component the voice
 * browser subsystem runs VoiceXML sessions in.
 */
package com.cisco.voicebrowser.io;

import com.cisco.util.VBLog;

import java.io.PrintWriter;
import java.io.Writer;

/**
 * The text output of the interpreter (what documents log); each line goes to a log as a trace.
 */
public class TextOutput extends PrintWriter {

    public TextOutput(VBLog log) {
        super(new LineWriter(log), true);
    }

    private static class LineWriter extends Writer {
        private final VBLog log;
        private final StringBuffer line = new StringBuffer();

        LineWriter(VBLog log) {
            this.log = log;
        }

        public synchronized void write(char[] buf, int off, int len) {
            for (int i = off; i < off + len; i++) {
                if (buf[i] == '\n') {
                    flush();
                } else if (buf[i] != '\r') {
                    line.append(buf[i]);
                }
            }
        }

        public synchronized void flush() {
            if (line.length() > 0) {
                log.trace(line.toString());
                line.setLength(0);
            }
        }

        public void close() {
            flush();
        }
    }
}
