/*
 * Defines the integer message IDs as offsets from MSG_FIRST, giving consecutive values from 1 to
 * 22.
 */
package com.cisco.wf.subsystems.jtapi;

public abstract class MessageConstants
{
    /**
     * Changing this base shifts every ID by the same amount. The IDs are compile-time constants,
     * so code using them must be recompiled to see the change.
     */
    public static final int MSG_FIRST                    = 1;
    /**
     * Offsets run from 0 to 21 without gaps or repeats, so each ID is unique; for example,
     * MSG_CALL_CHANGED is 1 + 21 = 22.
     */
    public static final int MSG_CALL_DROPPED             = MSG_FIRST + 0;
    public static final int MSG_CALL_DTMF                = MSG_FIRST + 1;
    public static final int MSG_WF_STOPPED               = MSG_FIRST + 2;
    public static final int MSG_RSRC_ALLOCATED           = MSG_FIRST + 3;
    public static final int MSG_CONN_ESTABLISHED         = MSG_FIRST + 4;
    public static final int MSG_CONN_FAIL                = MSG_FIRST + 5;
    public static final int MSG_Q_QUEUED                 = MSG_FIRST + 6;
    public static final int MSG_Q_DEQUEUED               = MSG_FIRST + 7;
    public static final int MSG_CALL_HELD                = MSG_FIRST + 8;
    public static final int MSG_CALL_ACTIVE              = MSG_FIRST + 9;
    public static final int MSG_CALL_RINGING             = MSG_FIRST + 10;
    public static final int MSG_CALL_TALKING             = MSG_FIRST + 11;
    public static final int MSG_WF_EXECUTION_EXC         = MSG_FIRST + 12;
    public static final int MSG_CALL_TRANSFER_ENDED      = MSG_FIRST + 13;
    public static final int MSG_CALL_CONF_ENDED          = MSG_FIRST + 14;
    public static final int MSG_INTERRUPT                = MSG_FIRST + 15;
    /**
     * With a base of 1 this is 17 and the input variant is 18; the two media message subclasses
     * use these IDs.
     */
    public static final int MSG_MEDIA_RTP_OUTPUT_STARTED = MSG_FIRST + 16;
    public static final int MSG_MEDIA_RTP_INPUT_STARTED  = MSG_FIRST + 17;
    public static final int MSG_CALL_ENDED               = MSG_FIRST + 18;
    public static final int MSG_CALL_FORWARDED           = MSG_FIRST + 19;
    public static final int MSG_MEDIA_OPEN_LOGICAL_CHANNEL = MSG_FIRST + 20;
    /**
     * A new ID should take the next offset, 22, so it stays unique.
     */
    public static final int MSG_CALL_CHANGED             = MSG_FIRST + 21;
}
