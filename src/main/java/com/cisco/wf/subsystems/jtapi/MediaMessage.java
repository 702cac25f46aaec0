/*
 * Abstract base for media messages; it passes the message ID to Message.
 */
package com.cisco.wf.subsystems.jtapi;

import com.cisco.util.msgq.Message;

public abstract class MediaMessage
    extends Message
{
    public MediaMessage(int messageID)
    {
        super(messageID);
    }
}
