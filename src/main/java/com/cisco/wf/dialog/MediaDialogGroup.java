package com.cisco.wf.dialog;

import com.cisco.channel.Channel;
import com.cisco.dialog.DialogGroup;
import com.cisco.wf.media.MediaDevice;

import java.io.IOException;
import java.util.Iterator;

/**
 * A group of media channels, one device port each (named "group id-channel id"). Call control
 * takes a channel of the group named by a trigger's dialog group for each call that needs
 * media.
 */
public class MediaDialogGroup extends DialogGroup
{
    /** The group type of the media groups. */
    public static final String TYPE = "Cisco Media";

    /**
     * Creates the group and its idle channels.
     *
     * @param id the group id
     * @param channels the number of channels
     * @param device the media device the channels use
     * @exception IOException a device port cannot be opened
     */
    public MediaDialogGroup(int id, int channels, MediaDevice device) throws IOException
    {
        // Port names are "group-channel", e.g. group 3 has ports "3-0", "3-1" and so on. If a port
        // fails to open, the constructor throws before the group is made idle.
        super(MediaDialogChannel.class, TYPE, id);
        for (int i = 0; i < channels; i++)
            add(new MediaDialogChannel(i, id + "-" + i, device));
        // The group becomes idle only after every port has opened.
        setState(Channel.IDLE);
    }

    /**
     * Takes the channels out of service and closes their device ports.
     */
    public void dispose()
    {
        // The group is marked disposed first, then each channel's port is closed.
        setState(Channel.DISPOSED);
        for (Iterator i = getChannels(); i.hasNext();)
            ((MediaDialogChannel) i.next()).close();
    }

    public String toString()
    {
        return "MediaDialogGroup[" + paramString() + "]";
    }
}
