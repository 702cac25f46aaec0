/*
 * Media message that carries the MSG_MEDIA_RTP_INPUT_STARTED ID and a fixed description.
 */
package com.cisco.wf.subsystems.jtapi;

public class MediaMessageRTPInputStarted
    extends MediaMessage
{
    public MediaMessageRTPInputStarted()
    {
        super(MessageConstants.MSG_MEDIA_RTP_INPUT_STARTED);
    }

    public String getDescription()
    {
        return "MEDIA RTP INPUT STARTED";
    }
}
