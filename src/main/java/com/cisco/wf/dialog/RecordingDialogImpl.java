package com.cisco.wf.dialog;

import com.cisco.app.ApplicationException;
import com.cisco.audio.AudioFormat;
import com.cisco.audio.WrongAudioFormatException;
import com.cisco.channel.ChannelUnsupportedException;
import com.cisco.dialog.DialogObject;
import com.cisco.dialog.RTPProperties;
import com.cisco.dialog.RecordingDialog;
import com.cisco.doc.AudioDocument;
import com.cisco.doc.Document;
import com.cisco.prompt.Playable;
import com.cisco.wf.cmt.CMTAesopAudioDocument;
import com.cisco.wf.media.AesopSimpleAudioDocument;

import java.io.IOException;

/**
 * Records the caller. It plays the initial prompt (or the prompt) between its prefix and
 * postfix, then the tone, and records until the terminating key or the recording duration. The
 * cancel key drops the recording: that is an error, and the next attempt plays the error prompt
 * between its prefix and postfix, then the prompt; after more than the maximum number of errors
 * the dialog ends with MaxErrorsReached. The audio goes to the document set, else to a new
 * document of the appliance database. If the channel is aborted while recording, the exception
 * carries the result (key DialogObject.DO_RESULT).
 */
class RecordingDialogImpl extends MediaDialogObject implements RecordingDialog
{
    private Playable prompt = null;
    private Playable initialPrompt = null;
    private Playable initialPromptPrefix = null;
    private Playable initialPromptPostfix = null;
    private Playable errorPrompt = null;
    private Playable errorPromptPrefix = null;
    private Playable errorPromptPostfix = null;
    private boolean bargeIn = true;
    private boolean flushBufferedDigits = true;
    private int maxErrors = 3;
    /**
     * Unlike the menu, the terminating and cancel keys here default to '#' and '*'.
     */
    private char terminatingKey = '#';
    private char cancelKey = '*';
    private long timeout = 5000L;
    private long recordingDuration = 60000L;
    private Playable tonePrompt = null;
    private AudioDocument document = null;

    public void setPrompt(Playable prompt) { this.prompt = prompt; }
    public Playable getPrompt() { return prompt; }
    public void setInitialPrompt(Playable initialPrompt) { this.initialPrompt = initialPrompt; }
    public Playable getInitialPrompt() { return initialPrompt; }
    public void setInitialPromptPrefix(Playable initialPromptPrefix) { this.initialPromptPrefix = initialPromptPrefix; }
    public Playable getInitialPromptPrefix() { return initialPromptPrefix; }
    public void setInitialPromptPostfix(Playable initialPromptPostfix) { this.initialPromptPostfix = initialPromptPostfix; }
    public Playable getInitialPromptPostfix() { return initialPromptPostfix; }
    public void setErrorPrompt(Playable prompt) { errorPrompt = prompt; }
    public Playable getErrorPrompt() { return errorPrompt; }
    public void setErrorPromptPrefix(Playable prompt) { errorPromptPrefix = prompt; }
    public Playable getErrorPromptPrefix() { return errorPromptPrefix; }
    public void setErrorPromptPostfix(Playable prompt) { errorPromptPostfix = prompt; }
    public Playable getErrorPromptPostfix() { return errorPromptPostfix; }
    public void setBargeIn(boolean bargein) { bargeIn = bargein; }
    public boolean getBargeIn() { return bargeIn; }
    public void setFlushBufferedDigits(boolean flush) { flushBufferedDigits = flush; }
    public boolean getFlushBufferedDigits() { return flushBufferedDigits; }
    public void setMaxErrors(int max) { maxErrors = max; }
    public int getMaxErrors() { return maxErrors; }
    public void setTerminatingKey(char key) { terminatingKey = key; }
    public char getTerminatingKey() { return terminatingKey; }
    public void setCancelKey(char key) { cancelKey = key; }
    public char getCancelKey() { return cancelKey; }
    public void setTimeout(long timeout) { this.timeout = timeout; }
    public long getTimeout() { return timeout; }
    public void setRecordingDuration(long duration) { recordingDuration = duration; }
    public long getRecordingDuration() { return recordingDuration; }
    public void setTonePrompt(Playable tone) { tonePrompt = tone; }
    public Playable getTonePrompt() { return tonePrompt; }
    public void setDocument(AudioDocument doc) { document = doc; }

    protected DialogObject.Result perform() throws ApplicationException
    {
        MediaDialogChannel channel = getChannel();
        // Flushing is on by default here.
        if (flushBufferedDigits)
            channel.clearDtmfBuffer();
        Playable[] prompts = {initialPromptPrefix, (initialPrompt != null) ? initialPrompt : prompt,
            initialPromptPostfix};
        for (int errors = 0;; errors++) {
            play(prompts, bargeIn);
            // The tone plays without barge-in, so a key cannot cut it short.
            play(new Playable[] {tonePrompt}, false);
            // Keys pressed during the prompts or the tone are dropped; otherwise they would end or
            // cancel the recording as soon as it starts.
            channel.clearDtmfBuffer();
            // A set document is reused on every attempt. This works because closing it lets
            // initialize open it again.
            AesopSimpleAudioDocument doc = newDocument();
            if (record(doc))
                return new RecordingResult(doc);
            // Same counting as the menu: maxErrors 3 allows four attempts.
            if (errors >= maxErrors)
                return new MaxErrorsResult();
            prompts = new Playable[] {errorPromptPrefix, errorPrompt, errorPromptPostfix, prompt};
        }
    }

    /**
     * @return true if the recording is kept, false if the caller cancelled it
     */
    private boolean record(AesopSimpleAudioDocument doc) throws ApplicationException
    {
        MediaManager mm = getChannel().getMediaManager();
        boolean kept = true;
        mm.initRecording();
        mm.record(doc);
        try {
            // The deadline is fixed once, so ignored keys do not extend the recording. With 60000
            // ms and a stray key at 20000 ms, the next wait is 40000 ms.
            long end = System.currentTimeMillis() + recordingDuration;
            for (long left = recordingDuration; left > 0L; left = end - System.currentTimeMillis()) {
                char c = nextDigit(left);
                // Reaching the recording duration ends the recording normally, and the audio is
                // kept.
                if (c == DtmfBuffer.TIMEOUT_EXPIRED.charValue())
                    break;
                if (c == terminatingKey)
                    break;
                if (c == cancelKey) {
                    kept = false;
                    break;
                }
            }
        } catch (ApplicationException e) {
            // On an abort the audio recorded so far is saved and attached to the exception, so the
            // caller can still get the document.
            stop(mm, doc, true);
            e.put(DialogObject.DO_RESULT, new RecordingResult(doc));
            throw e;
        }
        stop(mm, doc, kept);
        return kept;
    }

    /**
     * The recorder is stopped before the document closes, because append on a closed document
     * throws IOException.
     */
    private static void stop(MediaManager mm, AesopSimpleAudioDocument doc, boolean save)
        throws ApplicationException
    {
        try {
            mm.stopRecorder();
            doc.close(save);
        } catch (IOException e) {
            throw new ApplicationException("unable to save the recording", e);
        }
    }

    private AesopSimpleAudioDocument newDocument() throws ApplicationException
    {
        // Only this document class can take the recording; any other AudioDocument fails before
        // anything is recorded.
        if (document != null && !(document instanceof AesopSimpleAudioDocument))
            throw new ChannelUnsupportedException("unsupported recording document: " + document);
        // The new document's payload is G711 mu-law, matching the MULAW format it is initialized
        // with below.
        AesopSimpleAudioDocument doc = (document != null) ? (AesopSimpleAudioDocument) document
            : new CMTAesopAudioDocument(RTPProperties.Payload.G711ULAW64K);
        try {
            doc.initialize(new AudioFormat(AudioFormat.MULAW));
        } catch (WrongAudioFormatException e) {
            throw new ApplicationException("unable to record", e);
        } catch (IOException e) {
            throw new ApplicationException("unable to record", e);
        }
        return doc;
    }

    class RecordingResult extends DialogResult implements RecordingDialog.Result
    {
        private final Document doc;

        RecordingResult(Document doc)
        {
            this.doc = doc;
        }

        public Document getDocument()
        {
            return doc;
        }
    }
}
