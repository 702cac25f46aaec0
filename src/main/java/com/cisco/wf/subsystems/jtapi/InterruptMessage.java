/*
 * Queue message with id MSG_INTERRUPT that may carry an ApplicationInterruption, which is null
 * when the message is built without one.
 */
package com.cisco.wf.subsystems.jtapi;

import com.cisco.app.ApplicationInterruption;
import com.cisco.util.msgq.Message;

public class InterruptMessage extends Message
{

    private ApplicationInterruption i = null;

    public InterruptMessage()
    {
        super(MessageConstants.MSG_INTERRUPT);
        i = null;
    }

    public InterruptMessage(ApplicationInterruption ai)
    {
        super(MessageConstants.MSG_INTERRUPT);
        i = ai;
    }

    public String getDescription()
    {
        // Casts the interruption to Throwable for its text; with none, the result is just
        // "Interrupted " with a trailing space.
        return "Interrupted "+((i!=null)?((Throwable)i).toString():"");
    }

    public ApplicationInterruption getApplicationInterruption() { return i; }

}
