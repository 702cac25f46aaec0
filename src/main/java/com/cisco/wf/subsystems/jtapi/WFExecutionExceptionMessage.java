package com.cisco.wf.subsystems.jtapi;

import com.cisco.util.msgq.Message;
import com.cisco.wfapi.WFExecutionException;

/**
 * Message id 13: a failure met by call control while a task waited on the queue. The message
 * handlers add this id to every set they wait for and rethrow the carried exception.
 */
public class WFExecutionExceptionMessage extends Message
{
    /**
     * Not checked for null; getException returns what the constructor was given.
     */
    private WFExecutionException exception;

    public WFExecutionExceptionMessage(WFExecutionException exception)
    {
        // The fixed message id lets queue handlers recognise the message by id alone.
        super(MessageConstants.MSG_WF_EXECUTION_EXC);
        this.exception = exception;
    }

    public WFExecutionException getException()
    {
        return this.exception;
    }

    public String getDescription() { return "WF Execution Exception"; }
}
