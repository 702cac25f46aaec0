package com.cisco.ged125.io;

import java.io.IOException;
import java.util.Hashtable;

/**
 *
 * <code>S_INVOKE_CONF</code> used to report an error condition
 * limited to a specific dialogue.
 *
 */
public class Ged125DialogueFailureConf
extends Ged125ServiceControlInvokeMessage {

    /**
     * The error code: one of
     * <code>STATUS_SUCCESS</code>,
     * <code>STATUS_MSG_LEN_ERR</code>,
     * <code>STATUS_ILLEGAL_MSG_ERR</code>,
     * <code>STATUS_ILLEGAL_MSGFILED_ERR</code>,
     * <code>STATUS_ILLEGAL_PARAM_ERR</code>,
     * <code>STATUS_PARAM_MISSING_ERR</code>,
     * <code>STATUS_OUT_OF_SERVICE_ERR</code>,
     * <code>STATUS_NO_SPEC_INVOKE_ERR</code>,
     * <code>STATUS_DIALOGUE_CLOSED_ERR</code>,
     * <code>STATUS_MAX_CONF_CL_EXCEEDED_ERR</code>,
     * <code>STATUS_AGENT_CALL_EXISTS_ERR</code>,
     * <code>STATUS_CALL_DOESNT_EXIST_ERR</code>,
     * <code>STATUS_PRIVILEGE_VIOLATION_ERR</code>,
     * <code>STATUS_CALL_NOT_ESTABLISHED_ERR</code>,
     * <code>STATUS_ILLEGAL_STATE_ERR</code>,
     * <code>STATUS_AGENT_IN_WRAP_UP</code>,
     * <code>STATUS_ROUTING_DIALOGUE_ID_ERR</code>,
     * <code>STATUS_BANDWIDTH_ERR</code>,
     * <code>STATUS_ILLEGAL_ADDRESS_ERR</code>,
     * <code>STATUS_CALL_ALREADY_ACTIVE_ERR</code>,
     * <code>STATUS_CONFERENCE_IN_PROGRESS_ERR</code>,
     * <code>STATUS_PROTOCOL_NOT_SUPPORTED_ERR</code>,
     * <code>STATUS_FALSE_ANSWER_STATUS_ERR</code>,
     * <code>STATUS_MAX_MONITOR_CL_EXCEEDED_ERR</code>,
     * <code>STATUS_CLID_NOT_SET</code>,
     * <code>STATUS_DEVICE_OUT_OF_SERVICE</code>,
     * <code>STATUS_CALL_NOT_ON_DEVICE</code>,
     * <code>STATUS_DEVICE_ID_BUSY</code>,
     * <code>STATUS_ILLEGAL_AG_STATE</code>,
     * <code>STATUS_ILLEGAL_AGENTID</code>,
     * <code>STATUS_ILLEGAL_PASSWORD</code>,
     * <code>STATUS_ILLEGAL_INSTR</code>,
     * <code>STATUS_ILLEGAL_STATE</code>,
     * <code>STATUS_MAX_INV_CL_EXCEEDED</code>,
     * <code>STATUS_SYSTEM_ERROR</code>.
     */
    public final int errorCode;

    /**
     * Placeholder instance with -1 as the error code.
     */
    Ged125DialogueFailureConf() {
        errorCode = -1;
    }

    Ged125DialogueFailureConf(Ged125MessageHeader mhdr,
                              Ged125ServiceControlMessageHeader schdr,
                              Ged125InputStream in)
    throws IOException {

        // The superclass reads its own part of the body first; the error code is the UINT that
        // follows.
        super(mhdr, schdr, in);

        errorCode = in.readUINT();
    }

    /**
     * Creates an <code>S_INVOKE_CONF</code> with the specified error code,
     * in reply to the specified invoke message.
     *
     * @param msg the invoke message for which to provide a negative
     *        acknowledgement
     * @param errorCode the error code: one of
     *        <code>STATUS_SUCCESS</code>,
     *        <code>STATUS_MSG_LEN_ERR</code>,
     *        <code>STATUS_ILLEGAL_MSG_ERR</code>,
     *        <code>STATUS_ILLEGAL_MSGFILED_ERR</code>,
     *        <code>STATUS_ILLEGAL_PARAM_ERR</code>,
     *        <code>STATUS_PARAM_MISSING_ERR</code>,
     *        <code>STATUS_OUT_OF_SERVICE_ERR</code>,
     *        <code>STATUS_NO_SPEC_INVOKE_ERR</code>,
     *        <code>STATUS_DIALOGUE_CLOSED_ERR</code>,
     *        <code>STATUS_MAX_CONF_CL_EXCEEDED_ERR</code>,
     *        <code>STATUS_AGENT_CALL_EXISTS_ERR</code>,
     *        <code>STATUS_CALL_DOESNT_EXIST_ERR</code>,
     *        <code>STATUS_PRIVILEGE_VIOLATION_ERR</code>,
     *        <code>STATUS_CALL_NOT_ESTABLISHED_ERR</code>,
     *        <code>STATUS_ILLEGAL_STATE_ERR</code>,
     *        <code>STATUS_AGENT_IN_WRAP_UP</code>,
     *        <code>STATUS_ROUTING_DIALOGUE_ID_ERR</code>,
     *        <code>STATUS_BANDWIDTH_ERR</code>,
     *        <code>STATUS_ILLEGAL_ADDRESS_ERR</code>,
     *        <code>STATUS_CALL_ALREADY_ACTIVE_ERR</code>,
     *        <code>STATUS_CONFERENCE_IN_PROGRESS_ERR</code>,
     *        <code>STATUS_PROTOCOL_NOT_SUPPORTED_ERR</code>,
     *        <code>STATUS_FALSE_ANSWER_STATUS_ERR</code>,
     *        <code>STATUS_MAX_MONITOR_CL_EXCEEDED_ERR</code>,
     *        <code>STATUS_CLID_NOT_SET</code>,
     *        <code>STATUS_DEVICE_OUT_OF_SERVICE</code>,
     *        <code>STATUS_CALL_NOT_ON_DEVICE</code>,
     *        <code>STATUS_DEVICE_ID_BUSY</code>,
     *        <code>STATUS_ILLEGAL_AG_STATE</code>,
     *        <code>STATUS_ILLEGAL_AGENTID</code>,
     *        <code>STATUS_ILLEGAL_PASSWORD</code>,
     *        <code>STATUS_ILLEGAL_INSTR</code>,
     *        <code>STATUS_ILLEGAL_STATE</code>,
     *        <code>STATUS_MAX_INV_CL_EXCEEDED</code>,
     *        <code>STATUS_SYSTEM_ERROR</code>
     *
     * @see Ged125ServiceControlMessageHeader#Ged125ServiceControlMessageHeader(int,Ged125ServiceControlInvokeMessage)
     */
    public Ged125DialogueFailureConf(Ged125ServiceControlInvokeMessage msg,
                                     int errorCode) {

        // 11 is the message type passed to the header; the checks below run only after the header
        // is built.
        super(new Ged125ServiceControlMessageHeader(DIALOGUE_FAILURE_CONF, msg), msg);

        // Error codes outside 0 to 37 are rejected.
        if (errorCode < 0 || errorCode > 37)
            throw new IllegalArgumentException
                ("invalid error code: "+errorCode);
        this.errorCode = errorCode;
    }

    /**
     * Creates an <code>S_INVOKE_CONF</code> with the specified error code,
     * in reply to the specified invoke message.
     *
     * @param msg the invoke message for which to provide a negative
     *        acknowledgement
     * @param errorCode the error code: one of
     *        <code>STATUS_SUCCESS</code>,
     *        <code>STATUS_MSG_LEN_ERR</code>,
     *        <code>STATUS_ILLEGAL_MSG_ERR</code>,
     *        <code>STATUS_ILLEGAL_MSGFILED_ERR</code>,
     *        <code>STATUS_ILLEGAL_PARAM_ERR</code>,
     *        <code>STATUS_PARAM_MISSING_ERR</code>,
     *        <code>STATUS_OUT_OF_SERVICE_ERR</code>,
     *        <code>STATUS_NO_SPEC_INVOKE_ERR</code>,
     *        <code>STATUS_DIALOGUE_CLOSED_ERR</code>,
     *        <code>STATUS_MAX_CONF_CL_EXCEEDED_ERR</code>,
     *        <code>STATUS_AGENT_CALL_EXISTS_ERR</code>,
     *        <code>STATUS_CALL_DOESNT_EXIST_ERR</code>,
     *        <code>STATUS_PRIVILEGE_VIOLATION_ERR</code>,
     *        <code>STATUS_CALL_NOT_ESTABLISHED_ERR</code>,
     *        <code>STATUS_ILLEGAL_STATE_ERR</code>,
     *        <code>STATUS_AGENT_IN_WRAP_UP</code>,
     *        <code>STATUS_ROUTING_DIALOGUE_ID_ERR</code>,
     *        <code>STATUS_BANDWIDTH_ERR</code>,
     *        <code>STATUS_ILLEGAL_ADDRESS_ERR</code>,
     *        <code>STATUS_CALL_ALREADY_ACTIVE_ERR</code>,
     *        <code>STATUS_CONFERENCE_IN_PROGRESS_ERR</code>,
     *        <code>STATUS_PROTOCOL_NOT_SUPPORTED_ERR</code>,
     *        <code>STATUS_FALSE_ANSWER_STATUS_ERR</code>,
     *        <code>STATUS_MAX_MONITOR_CL_EXCEEDED_ERR</code>,
     *        <code>STATUS_CLID_NOT_SET</code>,
     *        <code>STATUS_DEVICE_OUT_OF_SERVICE</code>,
     *        <code>STATUS_CALL_NOT_ON_DEVICE</code>,
     *        <code>STATUS_DEVICE_ID_BUSY</code>,
     *        <code>STATUS_ILLEGAL_AG_STATE</code>,
     *        <code>STATUS_ILLEGAL_AGENTID</code>,
     *        <code>STATUS_ILLEGAL_PASSWORD</code>,
     *        <code>STATUS_ILLEGAL_INSTR</code>,
     *        <code>STATUS_ILLEGAL_STATE</code>,
     *        <code>STATUS_MAX_INV_CL_EXCEEDED</code>,
     *        <code>STATUS_SYSTEM_ERROR</code>
     * @param sendSeqNo the send sequence number to use
     *
     * @see Ged125ServiceControlMessageHeader#Ged125ServiceControlMessageHeader(int,Ged125ServiceControlInvokeMessage,int)
     */
    public Ged125DialogueFailureConf(Ged125ServiceControlInvokeMessage msg,
                                     int sendSeqNo,
                                     int errorCode) {

        // Same as above, but with an explicit send sequence number instead of one derived from
        // msg.
        super(new Ged125ServiceControlMessageHeader
                  (DIALOGUE_FAILURE_CONF, msg, sendSeqNo),
              msg);

        if (errorCode < 0 || errorCode > 37)
            throw new IllegalArgumentException
                ("invalid error code: "+errorCode);
        this.errorCode = errorCode;
    }

    /**
     * Creates an <code>S_INVOKE_CONF</code> with the specified error code,
     * for the specified invoke identifier,
     * to be sent in the specified dialogue with the specified send
     * sequence number.
     *
     * @param dialogueId the identifier of the dialogue
     * @param sendSeqNo the send sequence number to use
     * @param invokeId the invoke identifier
     * @param errorCode the error code: one of
     *        <code>STATUS_SUCCESS</code>,
     *        <code>STATUS_MSG_LEN_ERR</code>,
     *        <code>STATUS_ILLEGAL_MSG_ERR</code>,
     *        <code>STATUS_ILLEGAL_MSGFILED_ERR</code>,
     *        <code>STATUS_ILLEGAL_PARAM_ERR</code>,
     *        <code>STATUS_PARAM_MISSING_ERR</code>,
     *        <code>STATUS_OUT_OF_SERVICE_ERR</code>,
     *        <code>STATUS_NO_SPEC_INVOKE_ERR</code>,
     *        <code>STATUS_DIALOGUE_CLOSED_ERR</code>,
     *        <code>STATUS_MAX_CONF_CL_EXCEEDED_ERR</code>,
     *        <code>STATUS_AGENT_CALL_EXISTS_ERR</code>,
     *        <code>STATUS_CALL_DOESNT_EXIST_ERR</code>,
     *        <code>STATUS_PRIVILEGE_VIOLATION_ERR</code>,
     *        <code>STATUS_CALL_NOT_ESTABLISHED_ERR</code>,
     *        <code>STATUS_ILLEGAL_STATE_ERR</code>,
     *        <code>STATUS_AGENT_IN_WRAP_UP</code>,
     *        <code>STATUS_ROUTING_DIALOGUE_ID_ERR</code>,
     *        <code>STATUS_BANDWIDTH_ERR</code>,
     *        <code>STATUS_ILLEGAL_ADDRESS_ERR</code>,
     *        <code>STATUS_CALL_ALREADY_ACTIVE_ERR</code>,
     *        <code>STATUS_CONFERENCE_IN_PROGRESS_ERR</code>,
     *        <code>STATUS_PROTOCOL_NOT_SUPPORTED_ERR</code>,
     *        <code>STATUS_FALSE_ANSWER_STATUS_ERR</code>,
     *        <code>STATUS_MAX_MONITOR_CL_EXCEEDED_ERR</code>,
     *        <code>STATUS_CLID_NOT_SET</code>,
     *        <code>STATUS_DEVICE_OUT_OF_SERVICE</code>,
     *        <code>STATUS_CALL_NOT_ON_DEVICE</code>,
     *        <code>STATUS_DEVICE_ID_BUSY</code>,
     *        <code>STATUS_ILLEGAL_AG_STATE</code>,
     *        <code>STATUS_ILLEGAL_AGENTID</code>,
     *        <code>STATUS_ILLEGAL_PASSWORD</code>,
     *        <code>STATUS_ILLEGAL_INSTR</code>,
     *        <code>STATUS_ILLEGAL_STATE</code>,
     *        <code>STATUS_MAX_INV_CL_EXCEEDED</code>,
     *        <code>STATUS_SYSTEM_ERROR</code>
     */
    public Ged125DialogueFailureConf(int dialogueId,
                                     int sendSeqNo,
                                     long invokeId,
                                     int errorCode) {

        // Built from raw identifiers, with no originating message.
        super(new Ged125ServiceControlMessageHeader
                  (DIALOGUE_FAILURE_CONF, dialogueId, sendSeqNo),
              invokeId);

        if (errorCode < 0 || errorCode > 37)
            throw new IllegalArgumentException
                ("invalid error code: "+errorCode);
        this.errorCode = errorCode;
    }

    /**
     * For piping invocation results to stdout, then stdin.
     */
    public Ged125DialogueFailureConf(Hashtable paramTable) {
        // A missing key makes parseInt or parseLong fail (NumberFormatException on null) before
        // the error code is looked at.
        super(new Ged125ServiceControlMessageHeader
                  (DIALOGUE_FAILURE_CONF,
                   Integer.parseInt((String)paramTable.get("dialogueid")),
                   Integer.parseInt((String)paramTable.get("sendseqno"))),
              Long.parseLong((String)paramTable.get("invokeid")));
        // The error code comes in by name and is mapped to its number; an unknown name must fall
        // outside 0 to 37 to be rejected.
        int errorCode = Ged125MessageConstants.STATUS.toTagID((String)paramTable.get("errorcode"));
        if (errorCode < 0 || errorCode > 37)
            throw new IllegalArgumentException
                ("invalid error code: "+errorCode);
        this.errorCode = errorCode;
    }

    /**
     * The error code is written after the superclass part, the same order in which the reading
     * constructor reads it.
     */
    protected void writeMSG(Ged125OutputStream out) throws IOException {
        super.writeMSG(out);
        out.writeUINT(errorCode);
    }

    /**
     * Shows the error code by name rather than by number.
     */
    public String paramString() {
        return super.paramString()+",errorCode="+
            Ged125MessageConstants.STATUS.toString(errorCode);
    }

}
