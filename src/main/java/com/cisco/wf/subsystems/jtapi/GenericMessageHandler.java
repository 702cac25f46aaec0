/*
 * Waits on a message queue for a chosen set of message ids and turns a queued workflow exception
 * message into a thrown WFExecutionException. setMessages builds the filter array, always
 * appending the exception ids, and must run before handleMessages, which passes that array to the
 * queue's read or peek. The observer is used only to label debug output.
 */
package com.cisco.wf.subsystems.jtapi;

import com.cisco.contact.Contact;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.util.msgq.IMsgQ;
import com.cisco.util.msgq.Message;
import com.cisco.util.msgq.MsgQTimeoutException;
import com.cisco.wfapi.WFExecutionException;

public class GenericMessageHandler implements LogLevels {
    protected int [] msgIDArray = null;
    protected int [] exceptionArray = null;
    protected Log    jtapiLog = null;
    protected InCallObserver observer = null;

    public GenericMessageHandler (InCallObserver observer, Log log) {
        this.observer = observer;
        this.jtapiLog = log;
        // These are the exception ids appended to every filter; only MSG_WF_EXECUTION_EXC is set
        // here.
        this.exceptionArray = new int[1];
        this.exceptionArray[0] = MessageConstants.MSG_WF_EXECUTION_EXC;
    }

    //
    // Init the message array to desired peek msgs
    // Or overridden to distill / add specific messages
    // Automatically add any exceptions
    //
    public void setMessages (int [] msgID) {
        int exceptionLength = exceptionArray.length;

        // Caller ids come first and exception ids after, so {5, 7} becomes {5, 7,
        // MSG_WF_EXECUTION_EXC}.
        this.msgIDArray = new int[msgID.length + exceptionLength];
        for (int i = 0; i < msgID.length; i++) {
            this.msgIDArray[i] = msgID[i];
        }

        // add exceptions
        for (int j = msgID.length; j < (msgID.length+exceptionLength); j++){
            this.msgIDArray[j] = exceptionArray[j-msgID.length];
        }
    }

    public void setMessages (int msgID) {
        int exceptionLength = exceptionArray.length;

        // In the single-id form the result is {msgID, MSG_WF_EXECUTION_EXC}.
        this.msgIDArray = new int[exceptionLength+1];
        this.msgIDArray[0] = msgID;

        // add exceptions
        for (int j = 1; j < (exceptionLength + 1); j++){
            this.msgIDArray[j] = exceptionArray[j-1];
        }
    }

    //
    // Reads or peeks the next wanted message; an exception message is rethrown
    //
    public Message handleMessages (long timeout,IMsgQ queue,boolean remove)
        throws MsgQTimeoutException, WFExecutionException {
        Message ev = null;
        try {
            // read consumes the message, while peek leaves it queued for a later call; the timeout
            // goes straight to the queue.
            if ( remove ) {
                ev = queue.read(this.msgIDArray, timeout);
            } else {
                ev = queue.peek(this.msgIDArray, timeout);
            }
            if (ev != null) {
                switch ( ev.getID() ) {
                case MessageConstants.MSG_WF_EXECUTION_EXC:
                    WFExecutionException ee =  ((WFExecutionExceptionMessage) ev).getException();
                    if (jtapiLog.isEnabled(DEBUG)) {
                        jtapiLog.debug(getIDs() + ", GenericMsgHandler: exception while read/peek MsgQ.", ee);
                    }
                    throw ee;
                default:
                    break;
                }
            }
        } catch (MsgQTimeoutException te) {
            throw te;
        }
        return ev;
    }

    protected String getIDs(){
        // The task id is appended right after the call id, with no separator between them.
        String id = "CallID:"+((Contact)observer.getCall()).getId();
        id += observer.getTaskID();
        return id;
    }
}
