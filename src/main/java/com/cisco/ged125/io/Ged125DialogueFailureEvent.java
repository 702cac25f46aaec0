package com.cisco.ged125.io;

import java.io.IOException;
import java.util.Hashtable;

/**
 *
 * <code>S_FAILURE_EVENT</code> used to report an error condition limited
 * to a specific dialogue.
 *
 */
public class Ged125DialogueFailureEvent
extends Ged125ServiceControlMessage {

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
    Ged125DialogueFailureEvent() {
        errorCode = -1;
    }

    Ged125DialogueFailureEvent(Ged125MessageHeader mhdr,
                               Ged125ServiceControlMessageHeader schdr,
                               Ged125InputStream in)
    throws IOException {

        // Unlike the invoke confirmation, no invoke identifier is read; the error code follows the
        // headers directly.
        super(mhdr, schdr);

        errorCode = in.readUINT();
    }

    /**
     * Creates an <code>S_FAILURE_EVENT</code> with the specified error code,
     * to be sent in the same dialogue as, but with the next send sequence
     * number after, the specified message.
     *
     * @param msg the service control message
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
     * @see Ged125ServiceControlMessageHeader#Ged125ServiceControlMessageHeader(int,Ged125ServiceControlMessage)
     */
    public Ged125DialogueFailureEvent(Ged125ServiceControlMessage msg,
                                      int errorCode) {

        // 12 is the message type passed to the header, which also derives the dialogue and
        // sequence number from msg.
        super(new Ged125ServiceControlMessageHeader(DIALOGUE_FAILURE_EVENT, msg));

        // Error codes outside 0 to 37 are rejected.
        if (errorCode < 0 || errorCode > 37)
            throw new IllegalArgumentException
                ("invalid error code: "+errorCode);
        this.errorCode = errorCode;
    }

    /**
     * Creates an <code>S_FAILURE_EVENT</code> with the specified error code,
     * to be sent in the same dialogue as the specified message, and using
     * the specified send sequence number.
     *
     * @param msg the service control message
     * @param sendSeqNo the send sequence number to use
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
     * @see Ged125ServiceControlMessageHeader#Ged125ServiceControlMessageHeader(int,Ged125ServiceControlMessage,int)
     */
    public Ged125DialogueFailureEvent(Ged125ServiceControlMessage msg,
                                      int sendSeqNo,
                                      int errorCode) {

        // Same as above, with an explicit send sequence number.
        super(new Ged125ServiceControlMessageHeader
                  (DIALOGUE_FAILURE_EVENT, msg, sendSeqNo));

        if (errorCode < 0 || errorCode > 37)
            throw new IllegalArgumentException
                ("invalid error code: "+errorCode);
        this.errorCode = errorCode;
    }

    /**
     * Creates an <code>S_FAILURE_EVENT</code> with the specified error code,
     * and with the specified identifier and send sequence number.
     *
     * @param dialogueId the dialogue identifier
     * @param sendSeqNo the send sequence number to use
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
    public Ged125DialogueFailureEvent
    (int dialogueId, int sendSeqNo, int errorCode) {

        // Built from raw identifiers, with no originating message.
        super(new Ged125ServiceControlMessageHeader
                  (DIALOGUE_FAILURE_EVENT, dialogueId, sendSeqNo));

        if (errorCode < 0 || errorCode > 37)
            throw new IllegalArgumentException
                ("invalid error code: "+errorCode);
        this.errorCode = errorCode;
    }

    /**
     * For piping invocation results to stdout, then stdin.
     */
    public Ged125DialogueFailureEvent(Hashtable paramTable) {
        // Delegates to the identifier constructor, so the range check on the error code applies
        // here too.
        this(Integer.parseInt((String)paramTable.get("dialogueid")),
             Integer.parseInt((String)paramTable.get("sendseqno")),
             Ged125MessageConstants.STATUS.toTagID((String)paramTable.get("errorcode")));
    }

    /**
     * The error code is written after the superclass part, the same order in which the reading
     * constructor reads it.
     */
    protected void writeMSG(Ged125OutputStream out) throws IOException {
        super.writeMSG(out);
        out.writeUINT(errorCode);
    }

    public String paramString() {
        return super.paramString()+",errorCode="+
            Ged125MessageConstants.STATUS.toString(errorCode);
    }

}
