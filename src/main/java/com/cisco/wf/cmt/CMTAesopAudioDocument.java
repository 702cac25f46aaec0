package com.cisco.wf.cmt;

import com.cisco.audio.AudioFormat;
import com.cisco.audio.WrongAudioFormatException;
import com.cisco.dialog.RTPProperties;
import com.cisco.dialogservices.FileAudioDocument;
import com.cisco.wf.media.AesopSimpleAudioDocument;

import java.io.IOException;

/**
 * The audio document a media channel records into: the audio of one RTP payload type, kept in
 * the appliance database, with how the recording ended (the key that ended it, its time limit,
 * or the caller hanging up). The voice browser's record operation returns it.
 */
public class CMTAesopAudioDocument extends AesopSimpleAudioDocument implements FileAudioDocument
{
    /**
     * This is fixed at construction, and initialize accepts only the audio format of this payload
     * type.
     */
    private final int payload;
    private char termChar = 0;
    private boolean timedOut = false;
    private boolean disconnected = false;

    /**
     * @param payload the RTP payload type of the audio (RTPProperties.Payload)
     */
    public CMTAesopAudioDocument(int payload)
    {
        this.payload = payload;
    }

    /**
     * @exception WrongAudioFormatException the format is not the one of the payload type
     */
    public void initialize(AudioFormat format) throws WrongAudioFormatException, IOException
    {
        // The check runs before super.initialize, so a mismatched format leaves the document
        // uninitialised.
        if (!RTPProperties.Payload.toAudioFormat(payload).equals(format))
            throw new WrongAudioFormatException("format " + format + " is not the one of payload "
                + RTPProperties.Payload.toString(payload));
        super.initialize(format);
    }

    public int getPayload()
    {
        return payload;
    }

    /**
     * The key, timeout and hang-up flags are kept separately; nothing here stops more than one
     * from being set.
     */
    public void setTermChar(char termChar)
    {
        this.termChar = termChar;
    }

    /**
     * @return the key that ended the recording, 0 for none
     */
    public char getTermChar()
    {
        return termChar;
    }

    public void setTimedOut(boolean timedOut)
    {
        this.timedOut = timedOut;
    }

    public boolean isTimedOut()
    {
        return timedOut;
    }

    public void setDisconnected(boolean disconnected)
    {
        this.disconnected = disconnected;
    }

    public boolean isDisconnected()
    {
        return disconnected;
    }
}
