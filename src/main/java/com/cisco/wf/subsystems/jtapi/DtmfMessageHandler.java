/*
 * Narrows the generic queue handler to DTMF digit messages: each call resets the filter to
 * MSG_CALL_DTMF and returns the matching message, or null for any other id.
 */
package com.cisco.wf.subsystems.jtapi;

import com.cisco.log.Log;
import com.cisco.util.msgq.IMsgQ;
import com.cisco.util.msgq.Message;
import com.cisco.util.msgq.MsgQTimeoutException;
import com.cisco.wfapi.WFExecutionException;

public class DtmfMessageHandler extends GenericMessageHandler
{
    private boolean interruptible = false;

    public DtmfMessageHandler (InCallObserver observer, Log log)
    {
        super(observer, log);
    }

    // Ignored: this handler always waits for DTMF digit messages only
    public void setMessages (int[] msgID) {
    }

    public Message handleMessages (long timeout,IMsgQ queue,boolean remove)
        throws MsgQTimeoutException, WFExecutionException
    {
        Message return_message = null;

        int [] dtmfEvents = new int[1];
        dtmfEvents[0] = MessageConstants.MSG_CALL_DTMF;
        // This goes to super because this class's own setMessages does nothing; the parent appends
        // MSG_WF_EXECUTION_EXC, so an exception message is still caught and rethrown.
        super.setMessages(dtmfEvents);

        Message ev = super.handleMessages(timeout,queue, remove);
        switch ( ev.getID() )
        {
        case MessageConstants.MSG_CALL_DTMF:
            return_message = ev;
            break;

        default:
            break;
        }
        return return_message;
    }

}
