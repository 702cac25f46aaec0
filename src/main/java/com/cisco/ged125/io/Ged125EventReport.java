package com.cisco.ged125.io;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 *
 * <code>S_EVENT_REPORT</code> used to get information about a GED-125
 * dialogue.
 *
 */
public class Ged125EventReport
extends Ged125ServiceControlMessage {

    /**
     * The event code: one of
     * <code>EVENT_CODE_DIALOGUE_MAPPED</code>,
     * <code>EVENT_CODE_DIALOGUE_CLOSED</code>,
     * <code>EVENT_CODE_DIALOGUE_FAILURE</code>,
     * <code>EVENT_CODE_PEER_CLOSED</code>,
     * <code>EVENT_CODE_DEV_UNMAPPED</code>,
     * <code>EVENT_CODE_PEER_RESET</code>,
     * <code>EVENT_CODE_DIALOGUE_RESET</code>.
     */
    public final int eventCode;

    /**
     * The cause code: one of
     * <code>CAUSE_DIALOGUE_SERVICE_INIT</code>,
     * <code>CAUSE_DIALOGUE_CLOSED_BY_PEER</code>,
     * <code>CAUSE_PEER_CONNECTION_FAILURE</code>,
     * <code>CAUSE_PEER_CONNECTION_UP</code>,
     * <code>CAUSE_HEARTBEAT_FAILURE</code>,
     * <code>CAUSE_DIALOGUE_SERVICE_NAK_ERROR</code>,
     * <code>CAUSE_NO_DIALOGUE_IN_SCB</code>,
     * <code>CAUSE_DEV_UNMAPPED_FROM_DIALOGUE</code>,
     * <code>CAUSE_DEV_UNMAPPED_FROM_DIALOGUE_DUE_TO_DUPLICATION</code>,
     * <code>CAUSE_DISCONNECTED_BY_PEER_PART_OF_CM</code>,
     * <code>CAUSE_RECONNECTION_FLOODING_INITIATED</code>,
     * <code>CAUSE_RECONNECTION_FLOODING_TERMINATED</code>,
     * <code>CAUSE_DIALOGUE_NOT_EXIST_ERROR</code>,
     * <code>CAUSE_FLOODING_LIMIT_REACHED</code>,
     * <code>CAUSE_DUPLICATED_MAPPINGS</code>,
     * <code>CAUSE_DIALOGUE_SHUTDOWN</code>,
     * <code>CAUSE_DIALOGUE_TIMER_EXPIRED</code>.
     */
    public final Integer causeCode;
    /**
     * Holds the field as received or built, so writing can reuse it; it is null exactly when
     * causeCode is null.
     */
    public final Ged125CauseCode causeCodeField;

    /**
     * Placeholder instance with no cause code.
     */
    Ged125EventReport() {
	eventCode = -1;
        causeCode = null;
        causeCodeField = null;
    }

    Ged125EventReport(Ged125MessageHeader mhdr,
                      Ged125ServiceControlMessageHeader schdr,
                      Ged125InputStream in)
    throws IOException {

        super(mhdr, schdr);

        eventCode = in.readUINT();

        // Reads fields until the stream runs out, so the stream must be bounded to this message's
        // body.
        List mfields;
        for (mfields = new ArrayList<>();
             in.available() > 0;
             mfields.add(in.readMFIELD()));

        Ged125CauseCode causeCodeField = null;
        Integer causeCode = null;
        for (Iterator i = mfields.iterator(); i.hasNext(); ) {

            Ged125MessageField mfield = (Ged125MessageField)i.next();

            // Only tag 41 is accepted; any other field fails the whole message. If tag 41 appears
            // twice, the last one wins.
            switch (mfield.tag) {
            case CAUSE_CODE_TAG:
                causeCodeField = (Ged125CauseCode)mfield;
                causeCode = causeCodeField.value;
                break;
            default:
                throw new InvalidObjectException
                    ("illegal message field of type: "+mfield.tagString());
            }
        }

        this.causeCode = causeCode;
        this.causeCodeField = causeCodeField;
    }

    /**
     * Creates an <code>S_EVENT_REPORT</code> of the specified event code,
     * to be sent in the specified dialogue, and using the specified send
     * sequence number.
     *
     * @param dialogueId the identifier of the dialogue
     * @param sendSeqNo the send sequence number to use
     * @param eventCode the event code:
     *        <code>EVENT_CODE_DIALOGUE_MAPPED</code>,
     *        <code>EVENT_CODE_DIALOGUE_CLOSED</code>,
     *        <code>EVENT_CODE_DIALOGUE_FAILURE</code>,
     *        <code>EVENT_CODE_PEER_CLOSED</code>,
     *        <code>EVENT_CODE_DEV_UNMAPPED</code>,
     *        <code>EVENT_CODE_PEER_RESET</code>,
     *        <code>EVENT_CODE_DIALOGUE_RESET</code>
     *
     * @see #Ged125EventReport(int,int,int,Integer)
     */
    public Ged125EventReport(int dialogueId, int sendSeqNo, int eventCode) {
        // No cause code is included.
        this(dialogueId, sendSeqNo, eventCode, null);
    }

    /**
     * Creates an <code>S_EVENT_REPORT</code> of the specified event code,
     * to be sent in the specified dialogue, and using the specified send
     * sequence number.
     * A cause code may optionally be included in the message.
     *
     * @param dialogueId the identifier of the dialogue
     * @param sendSeqNo the send sequence number to use
     * @param eventCode the event code:
     *        <code>EVENT_CODE_DIALOGUE_MAPPED</code>,
     *        <code>EVENT_CODE_DIALOGUE_CLOSED</code>,
     *        <code>EVENT_CODE_DIALOGUE_FAILURE</code>,
     *        <code>EVENT_CODE_PEER_CLOSED</code>,
     *        <code>EVENT_CODE_DEV_UNMAPPED</code>,
     *        <code>EVENT_CODE_PEER_RESET</code>,
     *        <code>EVENT_CODE_DIALOGUE_RESET</code>
     * @param causeCode the cause code, or <code>null</code>: one of
     *        <code>CAUSE_DIALOGUE_SERVICE_INIT</code>,
     *        <code>CAUSE_DIALOGUE_CLOSED_BY_PEER</code>,
     *        <code>CAUSE_PEER_CONNECTION_FAILURE</code>,
     *        <code>CAUSE_PEER_CONNECTION_UP</code>,
     *        <code>CAUSE_HEARTBEAT_FAILURE</code>,
     *        <code>CAUSE_DIALOGUE_SERVICE_NAK_ERROR</code>,
     *        <code>CAUSE_NO_DIALOGUE_IN_SCB</code>,
     *        <code>CAUSE_DEV_UNMAPPED_FROM_DIALOGUE</code>,
     *        <code>CAUSE_DEV_UNMAPPED_FROM_DIALOGUE_DUE_TO_DUPLICATION</code>,
     *        <code>CAUSE_DISCONNECTED_BY_PEER_PART_OF_CM</code>,
     *        <code>CAUSE_RECONNECTION_FLOODING_INITIATED</code>,
     *        <code>CAUSE_RECONNECTION_FLOODING_TERMINATED</code>,
     *        <code>CAUSE_DIALOGUE_NOT_EXIST_ERROR</code>,
     *        <code>CAUSE_FLOODING_LIMIT_REACHED</code>,
     *        <code>CAUSE_DUPLICATED_MAPPINGS</code>,
     *        <code>CAUSE_DIALOGUE_SHUTDOWN</code>,
     *        <code>CAUSE_DIALOGUE_TIMER_EXPIRED</code>
     *
     * @see Ged125ServiceControlMessageHeader#Ged125ServiceControlMessageHeader(int,int,int)
     */
    public Ged125EventReport
    (int dialogueId, int sendSeqNo, int eventCode, Integer causeCode) {

        // 10 is the message type passed to the header.
        super(new Ged125ServiceControlMessageHeader
                (EVENT_REPORT, dialogueId, sendSeqNo));

        // Event codes outside 1 to 7 are rejected; the cause code is not range-checked here.
        if (eventCode < 1
            || eventCode > 7)
            throw new IllegalArgumentException
                ("invalid event code: "+eventCode);
	this.eventCode = eventCode;

        if (causeCode != null) {
            this.causeCode = causeCode;
            this.causeCodeField = new Ged125CauseCode(causeCode);
        }
        else {
            this.causeCode = null;
            this.causeCodeField = null;
        }
    }

    /**
     * For piping invocation results to stdout, then stdin.
     */
    public Ged125EventReport(Hashtable paramTable) {
        // The cause code is optional: a missing "causecode" key gives null, which leaves the field
        // out.
        this(Integer.parseInt((String)paramTable.get("dialogueid")),
             Integer.parseInt((String)paramTable.get("sendseqno")),
             Ged125MessageConstants.EVENT_CODE.toTagID
                 ((String)paramTable.get("eventcode")),
             paramTable.get("causecode") == null ? null
                 : new Integer
                       (Ged125MessageConstants.CAUSE.toTagID
                           ((String)paramTable.get("causecode"))));
    }

    /**
     * The cause field is written only when present.
     */
    protected void writeMSG(Ged125OutputStream out) throws IOException {
        super.writeMSG(out);
        out.writeUINT(eventCode);
        if (causeCode != null) {
	    // peers below version 5 get cause code 2 in place of 13
	    if (out.getVersion() < 5
                && causeCode.intValue() == 13)
		out.writeMFIELD
                    (new Ged125CauseCode(new Integer(2)));
	    else
		out.writeMFIELD(causeCodeField);
	}
    }

    /**
     * Returns the <code>eventCodeString</code> value of
     * this message.
     */
    public final String eventCodeString() {
        return Ged125MessageConstants.EVENT_CODE.toString(eventCode);
    }

    /**
     * Returns the <code>causeCodeString</code> value of
     * this message.
     */
    public final String causeCodeString() {
        // Returns null when there is no cause code.
        return causeCode == null ? null : Ged125MessageConstants.CAUSE.toString(causeCode.intValue());
    }

    public String paramString() {
        StringBuffer buf = new StringBuffer();
        buf.append(super.paramString()).append(",eventCode=").
            append(eventCodeString());
        if (causeCode != null)
            buf.append(",causeCode=").append(causeCodeString());
	return buf.toString();
    }

}
