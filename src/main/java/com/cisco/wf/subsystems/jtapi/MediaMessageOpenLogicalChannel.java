/*
 * Media message that carries the MSG_MEDIA_OPEN_LOGICAL_CHANNEL ID and a fixed description.
 */
package com.cisco.wf.subsystems.jtapi;

public class MediaMessageOpenLogicalChannel
    extends MediaMessage
{
    public MediaMessageOpenLogicalChannel()
    {
        super(MessageConstants.MSG_MEDIA_OPEN_LOGICAL_CHANNEL);
    }

    public String getDescription()
    {
        return "MEDIA OPEN LOGICAL CHANNEL";
    }
}
