/*
 * Stands in for the VoiceXML interpreter (com.cisco.voicebrowser), a separate component the voice
 * browser subsystem runs VoiceXML sessions in.
 */
package com.cisco.voicebrowser.core;

import com.cisco.voicebrowser.VBContext;

/**
 * The call control the platform gives a session (transfer, disconnect, call data).
 */
public interface CallControl {

    /**
     * One redirection of the call before it reached the browser.
     */
    public interface RedirectPath {
    }

    /**
     * Hands the session's context to the call control at the start of the session.
     */
    public void setVBContext(VBContext ctx);
}
