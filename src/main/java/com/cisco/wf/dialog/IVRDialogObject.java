package com.cisco.wf.dialog;

/**
 * A dialog object run on a media channel. While it is the channel's current dialog object
 * (MediaDialogChannel.setDialogObject) it sees each key the caller presses before the channel's
 * DTMF buffer does.
 */
public interface IVRDialogObject
{
    /**
     * createObject sets the channel on every dialog object before returning it.
     */
    public void setChannel(MediaDialogChannel channel);

    public MediaDialogChannel getChannel();

    /**
     * A key the caller pressed.
     *
     * @param digit the key
     * @return false if the dialog object took the key, true if it goes to the DTMF buffer
     */
    public boolean receiveDTMF(String digit);
}
