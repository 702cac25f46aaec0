/*
 * Stands in for the VoiceXML interpreter (com.cisco.voicebrowser), a separate component the voice
 * browser subsystem runs VoiceXML sessions in.
 */
package com.cisco.voicebrowser.core;

import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationInterruption;
import com.cisco.dialogservices.DialogParameters;
import com.cisco.dialogservices.DialogServicesException;
import com.cisco.dialogservices.RecNoInputException;
import com.cisco.dialogservices.RecNoMatchException;
import com.cisco.dialogservices.UnsupportedGrammarException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptException;
import com.cisco.voicebrowser.VBContext;

/**
 * The dialog services (play, recognise) the platform gives a session.
 */
public interface DialogServicesAdapter {

    public void setVBContext(VBContext ctx);

    /**
     * Sets the parameters given, keeping them for the later operations.
     */
    public void setParams(DialogParameters params) throws DialogServicesException;

    /**
     * Queues a prompt for the next play or recognition.
     */
    public void appendPrompt(Playable prompt, DialogParameters dlgParams)
        throws DialogServicesException, PromptException;

    /**
     * Plays the queued prompts.
     */
    public void play(DialogParameters params)
        throws ApplicationException, DialogServicesException;

    /**
     * Activates a built-in grammar ("digits", "digits?length=4", "boolean", ...).
     */
    public void activateBuiltInGrammar(String grammarId, String type, boolean modal, String mode,
        DialogParameters params)
        throws UnsupportedGrammarException, DialogServicesException, ApplicationException;

    public void deactivateGrammars();

    /**
     * Plays the queued prompts and recognises the caller's input against the active grammars.
     *
     * @return the result as an NLSML document
     */
    public String playAndRecognize(DialogParameters dlgParams)
        throws ApplicationException, DialogServicesException, RecNoMatchException,
            RecNoInputException;

    /**
     * Gives a DTMF key the caller pressed to the running operation.
     */
    public boolean injectDTMF(String dtmfDigit);

    public void interrupt(ApplicationInterruption reason);

    public void clearInterruption();
}
