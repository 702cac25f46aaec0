/*
 * Stands in for the VoiceXML interpreter (com.cisco.voicebrowser), a separate component the voice
 * browser subsystem runs VoiceXML sessions in.
 */
package com.cisco.voicebrowser;

import com.cisco.util.VBLog;
import com.cisco.voicebrowser.script.JsScript;

/**
 * What a session hands to the platform services it uses: its log and its variables.
 */
public class VBContext {

    private final VBLog log;
    private final JsScript script;

    public VBContext(VBLog log, JsScript script) {
        this.log = log;
        this.script = script;
    }

    public VBLog getVBLog() {
        return log;
    }

    public JsScript getScript() {
        return script;
    }
}
