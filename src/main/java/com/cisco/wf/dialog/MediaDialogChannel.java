package com.cisco.wf.dialog;

import com.cisco.app.ApplicationException;
import com.cisco.channel.ChannelUnsupportedException;
import com.cisco.dialog.DialogGroup;
import com.cisco.dialog.DialogObject;
import com.cisco.dialog.ExplicitConfirmDialog;
import com.cisco.dialog.ImplicitConfirmDialog;
import com.cisco.dialog.PlayPromptDialog;
import com.cisco.dialog.RTPDialogChannel;
import com.cisco.dialog.RTPProperties;
import com.cisco.dialog.RecognitionDialog;
import com.cisco.dialog.RecordingDialog;
import com.cisco.dialog.SimpleDigitStringDialog;
import com.cisco.dialog.SimpleRecognitionDialog;
import com.cisco.dialog.VoiceBrowserDialog;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.wf.media.MediaDevice;

import java.io.IOException;

/**
 * A channel of the media subsystem: one port of the media device. The dialog objects created on
 * it play prompts through its media manager and read the caller's keys from its DTMF buffer.
 * The keys come from the device (detected in the call's audio) or from call control (through
 * the channel's DTMF receiver).
 */
public class MediaDialogChannel extends RTPDialogChannel implements LogLevels
{
    final Log log = Log.getLog("CMT");

    private final String portName;
    private final MediaDevice.Port port;
    private final DtmfBuffer dtmfBuffer = new DtmfBuffer();
    private final MediaManager mediaManager;
    private IVRDialogObject dialogObject = null;

    static Class voiceBrowserDialogClass;

    /**
     * Opens the device port of the channel.
     *
     * @param id the channel id in its group
     * @param portName the name of the device port
     * @param device the media device
     * @exception IOException the port cannot be opened
     */
    public MediaDialogChannel(int id, String portName, MediaDevice device) throws IOException
    {
        super(id);
        this.portName = portName;
        // Keys that arrive while the channel is inactive are dropped. Keys are upper-cased before
        // they are dispatched.
        this.port = device.open(portName, new MediaDevice.DtmfListener() {
            public void dtmfDetected(String digits) {
                if (isActive())
                    receiveDTMF(digits.toUpperCase());
            }
        });
        this.mediaManager = new MediaManager(this, port);
    }

    public Object getImplId()
    {
        return portName;
    }

    public MediaManager getMediaManager()
    {
        return mediaManager;
    }

    public DtmfBuffer getDtmfBuffer()
    {
        return dtmfBuffer;
    }

    public void clearDtmfBuffer()
    {
        dtmfBuffer.clear();
    }

    public boolean hasDtmfDigits()
    {
        return dtmfBuffer.hasDigits();
    }

    /**
     * Takes the next key of the DTMF buffer.
     *
     * @param interruptible true if an interruption of the task ends the wait
     * @param timeout the longest wait in milliseconds
     * @return the key, or DtmfBuffer.TIMEOUT_EXPIRED
     * @exception ApplicationException the channel was aborted or the wait interrupted
     */
    public Character getDtmfDigit(boolean interruptible, long timeout) throws ApplicationException
    {
        // Throws before the wait begins if the channel is already aborted.
        isAborted();
        return dtmfBuffer.getDtmfDigit(interruptible, timeout);
    }

    /**
     * Throws the reason the channel was aborted, if it was.
     */
    public void isAbortedPublic() throws ApplicationException
    {
        // Lets dialog objects and the media manager check the channel between steps.
        isAborted();
    }

    /**
     * Makes the dialog object the one that sees the keys first.
     */
    public synchronized void setDialogObject(IVRDialogObject dialogObject)
    {
        // receiveDTMF reads this field under the same lock.
        this.dialogObject = dialogObject;
    }

    /**
     * Ends what setDialogObject started, if the dialog object is still the current one.
     */
    public synchronized void clearDialogObject(IVRDialogObject dialogObject)
    {
        // Clears only if unchanged, so a dialog that ends late cannot remove a newer dialog
        // object.
        if (this.dialogObject == dialogObject)
            this.dialogObject = null;
    }

    public boolean isASRSupported()
    {
        return (getGroup() instanceof DialogGroup) && ((DialogGroup) getGroup()).isASRSupported();
    }

    protected void init()
    {
        super.init();
        // A new user of the channel starts with no dialog object, no buffered keys, no queued
        // prompts, and no play or recording.
        synchronized (this) {
            dialogObject = null;
        }
        dtmfBuffer.init();
        mediaManager.reset();
    }

    protected void abort(ApplicationException ae)
    {
        super.abort(ae);
        // The abort goes to the DTMF buffer, and play and recording are stopped.
        dtmfBuffer.handleApplicationException(ae);
        mediaManager.reset();
    }

    /**
     * Each key goes to the current dialog object, then (unless it took it) to the DTMF buffer,
     * where it stops a play with barge-in.
     */
    protected void receiveDTMF(String digits)
    {
        if (digits == null)
            return;
        if (log.isEnabled(DEBUG))
            log.debug("MediaDialogChannel " + portName + ": received DTMF " + digits);
        // Keys are dispatched one at a time. The current dialog object is read again for each key,
        // so a change takes effect at the next key. Its receiveDTMF runs without the channel lock
        // held.
        for (int i = 0; i < digits.length(); i++) {
            String digit = digits.substring(i, i + 1);
            IVRDialogObject d;
            synchronized (this) {
                d = dialogObject;
            }
            // A key the dialog object took is neither buffered nor able to stop a play.
            if (d != null && !d.receiveDTMF(digit))
                continue;
            // The key is put in the buffer before dtmfReceived, so the play loop's hasDtmfDigits
            // check already sees it.
            dtmfBuffer.put(digit);
            mediaManager.dtmfReceived();
        }
    }

    protected DialogObject createObject(Class type) throws ApplicationException
    {
        IVRDialogObject d;
        if (type == PlayPromptDialog.class)
            d = new PlayPromptDialogImpl();
        else if (type == SimpleDigitStringDialog.class)
            d = new DigitStringDialogImpl();
        else if (type == SimpleRecognitionDialog.class || type == RecognitionDialog.class)
            d = new MenuDialogImpl();
        else if (type == ExplicitConfirmDialog.class)
            d = new ExplicitConfirmDialogImpl();
        else if (type == ImplicitConfirmDialog.class)
            d = new ImplicitConfirmDialogImpl();
        else if (type == RecordingDialog.class)
            d = new RecordingDialogImpl();
        else if (type == VoiceBrowserDialog.class) {
            try {
                // The class is loaded by name once and kept in the static field. Any failure to
                // load or instantiate it, including a LinkageError, which is not an Exception,
                // becomes ChannelUnsupportedException.
                d = (IVRDialogObject) ((voiceBrowserDialogClass == null) ? (voiceBrowserDialogClass =
                    Class.forName("com.cisco.wf.subsystems.voicebrowser.dialog.VoiceBrowserDialogImpl"))
                    : voiceBrowserDialogClass).newInstance();
            } catch (Exception e) {
                throw new ChannelUnsupportedException(type.getName() + " is not supported: " + e);
            } catch (LinkageError e) {
                throw new ChannelUnsupportedException(type.getName() + " is not supported: " + e);
            }
        } else
            throw new ChannelUnsupportedException(type.getName() + " is not supported");
        d.setChannel(this);
        return (DialogObject) d;
    }

    // ---- RTP ----------------------------------------------------------------------------------

    protected void setDestination(RTPProperties.Output d)
    {
        port.setDestination(d.getAddress(), d.getPort());
    }

    protected void muteDestination()
    {
        port.muteDestination();
    }

    protected void setSource(RTPProperties.Input s)
    {
        port.setSource(s.getAddress(), s.getPort());
    }

    protected void stopSource()
    {
        port.stopSource();
    }

    protected RTPProperties.Input[] getProperties()
    {
        RTPProperties.Input s = getLocalSource();
        // Without a local source, this returns an empty array, never null.
        return (s == null) ? new RTPProperties.Input[0] : new RTPProperties.Input[] {s};
    }

    /**
     * Closes the device port.
     */
    void close()
    {
        port.close();
    }

    public String toString()
    {
        return "MediaDialogChannel[" + paramString() + "]";
    }

    public String paramString()
    {
        return super.paramString() + ",port=" + portName + ",dtmf=" + dtmfBuffer;
    }
}
