/*
 * Media message that carries the MSG_MEDIA_RTP_OUTPUT_STARTED ID and a fixed description.
 */
package com.cisco.wf.subsystems.jtapi;

public class MediaMessageRTPOutputStarted
    extends MediaMessage
{
    public MediaMessageRTPOutputStarted()
    {
        super(MessageConstants.MSG_MEDIA_RTP_OUTPUT_STARTED);
    }

    public String getDescription()
    {
        return "MEDIA RTP OUTPUT STARTED";
    }
}
