package com.cisco.ged125.io;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidObjectException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.ProtocolException;
import java.util.Date;
import java.util.Hashtable;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * A FilterInputStream that reads the GED formatting of data and messages
 * written by a <code>Ged125OutputStream</code>.
 *
 * A message is read whole before it is decoded, so a message that can not be
 * decoded leaves the stream at the start of the next message: readMSG then
 * throws an <code>InvalidObjectException</code>, while any other
 * <code>IOException</code> means the stream itself failed.
 *
 * @see Ged125OutputStream
 * @see Ged125Message
 */
public class Ged125InputStream extends DataInputStream implements
        Ged125MessageConstants, LogLevels, Ged125Mnemonics {
    /**
     * Shared counter used when none is supplied.
     */
    private final static Ged125PerfMsgCounter NULL_PERF_COUNTERS = new NullPerfMsgCounter();

    /** the parameter types of the stream-reading message constructors */
    private final static Class[] MSG_CTOR_PARAMS = new Class[] {
        Ged125MessageHeader.class, Ged125InputStream.class
    };

    /** the parameter types of the stream-reading message field constructors */
    private final static Class[] MFIELD_CTOR_PARAMS = new Class[] {
        short.class, short.class, Ged125InputStream.class
    };

    /** message classes by message type */
    private final static Hashtable MESSAGES = new Hashtable();

    /** service control message classes by subtype */
    private final static Hashtable SC_MESSAGES = new Hashtable();

    /** message field classes by tag */
    private final static Hashtable MFIELDS = new Hashtable();

    static {
        // Message types are keyed by Integer and field tags by Short. A lookup must box with the
        // same type, since an Integer never equals a Short of the same value.
        MESSAGES.put(new Integer(FAILURE_CONF), Ged125FailureConf.class);
        MESSAGES.put(new Integer(FAILURE_EVENT), Ged125FailureEvent.class);
        MESSAGES.put(new Integer(OPEN_REQ), Ged125OpenReq.class);
        MESSAGES.put(new Integer(OPEN_CONF), Ged125OpenConf.class);
        MESSAGES.put(new Integer(HEARTBEAT_REQ), Ged125HeartbeatReq.class);
        MESSAGES.put(new Integer(HEARTBEAT_CONF), Ged125HeartbeatConf.class);
        MESSAGES.put(new Integer(CLOSE_REQ), Ged125CloseReq.class);
        MESSAGES.put(new Integer(CLOSE_CONF), Ged125CloseConf.class);
        MESSAGES.put(new Integer(INIT_DATA_REQ), Ged125InitDataReq.class);
        MESSAGES.put(new Integer(POLL_TRKGRP_DATA_REQ), Ged125PollTrkgrpDataReq.class);
        MESSAGES.put(new Integer(POLL_SERVICE_DATA_REQ), Ged125PollServiceDataReq.class);
        MESSAGES.put(new Integer(POLL_VRU_STATUS_REQ), Ged125PollVRUStatusReq.class);
        MESSAGES.put(new Integer(TIME_SYNCH_REQ), Ged125TimeSynchReq.class);
        MESSAGES.put(new Integer(REGISTER_VARIABLES), Ged125RegisterVariables.class);

        SC_MESSAGES.put(new Integer(INIT_SERVICE_CTRL_REQ), Ged125InitServiceCtrlReq.class);
        SC_MESSAGES.put(new Integer(INIT_SERVICE_CTRL_CONF), Ged125InitServiceCtrlConf.class);
        SC_MESSAGES.put(new Integer(INIT_SERVICE_CTRL_DATA), Ged125InitServiceCtrlData.class);
        SC_MESSAGES.put(new Integer(INIT_SERVICE_CTRL_END), Ged125InitServiceCtrlEnd.class);
        SC_MESSAGES.put(new Integer(NEW_CALL), Ged125NewCall.class);
        SC_MESSAGES.put(new Integer(REQUEST_INSTRUCTION), Ged125RequestInstruction.class);
        SC_MESSAGES.put(new Integer(RUN_SCRIPT_REQ), Ged125RunScriptReq.class);
        SC_MESSAGES.put(new Integer(RUN_SCRIPT_RESULT), Ged125RunScriptResult.class);
        SC_MESSAGES.put(new Integer(CONNECT), Ged125Connect.class);
        SC_MESSAGES.put(new Integer(EVENT_REPORT), Ged125EventReport.class);
        SC_MESSAGES.put(new Integer(DIALOGUE_FAILURE_CONF), Ged125DialogueFailureConf.class);
        SC_MESSAGES.put(new Integer(DIALOGUE_FAILURE_EVENT), Ged125DialogueFailureEvent.class);
        SC_MESSAGES.put(new Integer(INIT_SERVICE_CTRL_TRKGRP), Ged125InitServiceCtrlTrkgrp.class);
        SC_MESSAGES.put(new Integer(INIT_SERVICE_CTRL_SERVICE), Ged125InitServiceCtrlService.class);
        SC_MESSAGES.put(new Integer(INIT_SERVICE_CTRL_VRU), Ged125InitServiceCtrlVRU.class);
        SC_MESSAGES.put(new Integer(TRKGRP_STATUS), Ged125TrkgrpStatus.class);
        SC_MESSAGES.put(new Integer(SERVICE_STATUS), Ged125ServiceStatus.class);
        SC_MESSAGES.put(new Integer(VRU_STATUS), Ged125VRUStatus.class);
        SC_MESSAGES.put(new Integer(CANCEL), Ged125Cancel.class);
        SC_MESSAGES.put(new Integer(RELEASE), Ged125Release.class);
        SC_MESSAGES.put(new Integer(NEW_DIALOGUE), Ged125NewDialogue.class);
        SC_MESSAGES.put(new Integer(CONNECT_TO_RESOURCE), Ged125ConnectToResource.class);
        SC_MESSAGES.put(new Integer(RESOURCE_CONNECTED), Ged125ResourceConnected.class);
        SC_MESSAGES.put(new Integer(MICROAPP_CONTEXT), Ged125MicroappContext.class);
        SC_MESSAGES.put(new Integer(MICROAPP_PLAY), Ged125MicroappPlay.class);
        SC_MESSAGES.put(new Integer(MICROAPP_COLLECT_DATA), Ged125MicroappCollectData.class);
        SC_MESSAGES.put(new Integer(MICROAPP_MENU), Ged125MicroappMenu.class);
        SC_MESSAGES.put(new Integer(MICROAPP_RESULT), Ged125MicroappResult.class);
        SC_MESSAGES.put(new Integer(TEMPORARY_CONNECT), Ged125TemporaryConnect.class);

        MFIELDS.put(new Short(TEXT_TAG), Ged125Text.class);
        MFIELDS.put(new Short(ANI_TAG), Ged125ANI.class);
        MFIELDS.put(new Short(UUI_TAG), Ged125UUI.class);
        MFIELDS.put(new Short(DNIS_TAG), Ged125DNIS.class);
        MFIELDS.put(new Short(DIGITS_DIALED_TAG), Ged125DigitsDialed.class);
        // Every tag from CALL_VAR_1_TAG to CALL_VAR_10_TAG, both included, maps to one class. The
        // tag tells which variable is meant.
        for (short tag = CALL_VAR_1_TAG; tag <= CALL_VAR_10_TAG; tag++)
            MFIELDS.put(new Short(tag), Ged125CallVariable.class);
        MFIELDS.put(new Short(DIALED_NUMBER_TAG), Ged125DialedNumber.class);
        MFIELDS.put(new Short(CED_TAG), Ged125CED.class);
        MFIELDS.put(new Short(LABEL_TAG), Ged125Label.class);
        MFIELDS.put(new Short(TRUNK_GROUP_ID_TAG), Ged125TrunkGroupId.class);
        MFIELDS.put(new Short(TRUNK_NUMBER_TAG), Ged125TrunkNumber.class);
        MFIELDS.put(new Short(CALLED_NUMBER_TAG), Ged125CalledNumber.class);
        MFIELDS.put(new Short(SCRIPT_ID_TAG), Ged125ScriptId.class);
        MFIELDS.put(new Short(SCRIPT_CONFIGURATION_TAG), Ged125ScriptConfiguration.class);
        MFIELDS.put(new Short(CORRELATION_ID_TAG), Ged125CorrelationId.class);
        MFIELDS.put(new Short(CAUSE_CODE_TAG), Ged125CauseCode.class);
        MFIELDS.put(new Short(ECC_VAR_NAME_TAG), Ged125ExpCallVarName.class);
        MFIELDS.put(new Short(ECC_VAR_VALUE_TAG), Ged125ExpCallVarValue.class);
        MFIELDS.put(new Short(ECC_VAR_ARRAY_TAG), Ged125ExpCallVarArray.class);
        MFIELDS.put(new Short(NEW_TRANSACTION_TAG), Ged125NewTransaction.class);
        MFIELDS.put(new Short(TRANSFER_HINT_TAG), Ged125TransferHint.class);
        MFIELDS.put(new Short(MEDIA_SPECIFIER_TAG), Ged125MediaSpecifier.class);
        MFIELDS.put(new Short(INITIAL_PROMPT_TAG), Ged125InitialPrompt.class);
        MFIELDS.put(new Short(INVALID_ENTRY_PROMPT_TAG), Ged125InvalidEntryPrompt.class);
        MFIELDS.put(new Short(TIMEOUT_PROMPT_TAG), Ged125TimeoutPrompt.class);
        MFIELDS.put(new Short(CUSTOMER_ID_TAG), Ged125CustomerId.class);
        MFIELDS.put(new Short(APP_MEDIA_LIB_TAG), Ged125AppMediaLibrary.class);
        MFIELDS.put(new Short(SYS_MEDIA_LIB_TAG), Ged125SysMediaLibrary.class);
        MFIELDS.put(new Short(LOCALE_TAG), Ged125Locale.class);
        MFIELDS.put(new Short(MEDIA_SERVER_SET_TAG), Ged125MediaServerSet.class);
        MFIELDS.put(new Short(MICROAPP_ERROR_TEXT_TAG), Ged125MicroappErrorText.class);
        MFIELDS.put(new Short(ASR_GRAMMAR_TAG), Ged125ASRGrammar.class);
        MFIELDS.put(new Short(CURRENCY_TAG), Ged125Currency.class);
    }

    /**
     * May be null; every use checks for null first.
     */
    private final Log log;

    private final Ged125PerfMsgCounter perfCounters;

    /** Protocol version. */
    private int version = 3;

    /**
     * Creates a new Ged125InputStream with the specified input stream as its
     * underlying data source.
     *
     * @param in
     *            the input stream
     */
    public Ged125InputStream(InputStream in) {
        // With a null log nothing is logged, and the shared counter is used.
        this(in, null, NULL_PERF_COUNTERS);
    }

    /**
     * Creates a new Ged125InputStream with the specified input stream as its
     * underlying data source.
     *
     * @param in
     *            the input stream
     * @param log
     *            the logger
     */
    public Ged125InputStream(InputStream in, Log log) {
        this(in, log, NULL_PERF_COUNTERS);
    }

    public Ged125InputStream(InputStream in, Log log,
            Ged125PerfMsgCounter perfCounters) {
        super(in);
        this.log = log;
        this.perfCounters = perfCounters;
    }

    /**
     * Sets the GED protocol version.
     *
     * @param version
     *            the protocol version
     */
    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Returns the current GED protocol version.
     *
     * @return the protocol version
     */
    public final int getVersion() {
        return this.version;
    }

    /**
     * Returned as a short so the full 0 to 255 range stays positive.
     */
    public synchronized short readUCHAR() throws IOException {
        return (short) readUnsignedByte();
    }

    public synchronized int readUSHORT() throws IOException {
        return readUnsignedShort();
    }

    public synchronized int readINT() throws IOException {
        return readInt();
    }

    /**
     * Reads an unsigned integer into an int: values above Integer.MAX_VALUE
     * read as negative numbers, the reverse of Ged125OutputStream.writeUINT.
     */
    public synchronized int readUINT() throws IOException {
        return readInt();
    }

    public synchronized long readUINT_L() throws IOException {
        // Masking gives the unsigned value; bytes ff ff ff ff read as -1 here and become
        // 4294967295.
        return readInt() & 0xffffffffL;
    }

    /**
     * A boolean takes 4 bytes on the wire; any value other than 0 is true.
     */
    public synchronized boolean readBOOL() throws IOException {
        return readINT() != 0;
    }

    /**
     * Reads a time in GED time format, the number of seconds since 1970.
     */
    public synchronized Date readTIME() throws IOException {
        // Seconds become milliseconds in long arithmetic, so the largest unsigned value times 1000
        // does not overflow.
        return new Date(readUINT_L() * 1000);
    }

    /**
     * Reads a time zone offset in seconds.
     */
    public synchronized TimeZone readTZ() throws IOException {
        int offset = readINT();
        // Example: an offset of -19800 gives 330 minutes, the id "GMT-5:30" and a raw offset of
        // -19800000 ms.
        int minutes = Math.abs(offset) / 60;
        String id = "GMT" + (offset < 0 ? "-" : "+") + (minutes / 60) + ":"
                + ((minutes % 60) < 10 ? "0" : "") + (minutes % 60);
        return new SimpleTimeZone(offset * 1000, id);
    }

    /**
     * Reads a string of the given number of one-byte characters. A
     * terminating null character ends the string.
     */
    public synchronized String readSTRING(int length) throws IOException {
        // All length bytes are consumed even after a null, so the stream stays at the next item. A
        // negative length throws before anything is read.
        byte[] b = new byte[length];
        readFully(b);
        StringBuffer buf = new StringBuffer(length);
        for (int i = 0; i < length && b[i] != 0; i++)
            buf.append((char) (b[i] & 0xff));
        return buf.toString();
    }

    /**
     * Reads the given number of bytes; the buffer grows only as the bytes
     * arrive.
     */
    public synchronized byte[] readUNSPEC(int length) throws IOException {
        // readNBytes returns fewer bytes only at end of stream, so a large claimed length does not
        // allocate its whole buffer up front. A negative length throws IllegalArgumentException.
        byte[] b = readNBytes(length);
        if (b.length < length)
            throw new EOFException();
        return b;
    }

    /**
     * Reads a media type of the given length, its protocol byte included.
     */
    public synchronized Ged125MediaType readMTYPE(int length) throws IOException {
        char protocol = (char) readUCHAR();
        // The given length includes the protocol byte just read, so the body gets one byte less.
        short rest = (short) (length - 1);
        switch (protocol) {
            case '\0':
                return new Ged125NullMediaType(protocol, rest, this);
            case 'T':
                return new Ged125TTSMediaType(protocol, rest, this);
            case 'D':
                return new Ged125DataMediaType(protocol, rest, this);
            default:
                // Any protocol byte other than null, 'T' or 'D' is read as a URL media type.
                return new Ged125URLMediaType(protocol, rest, this);
        }
    }

    /**
     * Reads a message field: its tag, its length and its body.
     *
     * @exception InvalidObjectException if the tag is unknown or the body
     *                does not decode
     */
    public synchronized Ged125MessageField readMFIELD() throws IOException {
        short tag = readUCHAR();
        short length = readUCHAR();
        // The body is read before the tag is looked up, so an unknown field is skipped whole and
        // the stream stays at the next field.
        byte[] body = readUNSPEC(length);
        Class mfieldClass = (Class) MFIELDS.get(new Short(tag));
        if (mfieldClass == null) {
            if (this.log != null)
                this.log.log("INVALID_MSG_FIELD", new Object[] {
                        new Short(tag), new Short(length) });
            throw new InvalidObjectException("illegal message field of type: "
                    + TAG.toString(tag));
        }
        // The field decodes from its own buffer, so it can never read past its length; running
        // short there is an EOFException.
        Ged125InputStream in = new Ged125InputStream(new ByteArrayInputStream(
                body), this.log, NULL_PERF_COUNTERS);
        in.setVersion(this.version);
        return (Ged125MessageField) construct(mfieldClass, MFIELD_CTOR_PARAMS,
                new Object[] { new Short(tag), new Short(length), in });
    }

    /**
     * Reads a Ged125MessageHeader.
     */
    public synchronized Ged125MessageHeader readMHDR() throws IOException {
        // The length is read signed, so a length above Integer.MAX_VALUE comes out negative and
        // readMSG rejects it.
        int length = readUINT();
        int type = readUINT();
        return new Ged125MessageHeader(length, type);
    }

    /**
     * Reads a whole message, its header included.
     *
     * @exception InvalidObjectException if the message was read but can not
     *                be decoded: its type is unknown or its body is invalid
     * @exception java.io.IOException if an I/O error occurs
     */
    public synchronized Ged125Message readMSG() throws IOException {
        Ged125MessageHeader mhdr = readMHDR();
        // 8 is the two 4-byte header words.
        this.perfCounters.bytesReceived(8);
        // A negative length is a ProtocolException rather than an InvalidObjectException, because
        // the next message can not be found.
        if (mhdr.length < 0)
            throw new ProtocolException("invalid message length: " + mhdr.length);
        // The whole body is read before decoding, so the stream is at the next message even when
        // decoding below fails.
        byte[] body = readUNSPEC(mhdr.length);
        this.perfCounters.bytesReceived(mhdr.length);

        // The nested stream gets the shared counter, so body bytes are not counted a second time.
        Ged125InputStream in = new Ged125InputStream(new ByteArrayInputStream(
                body), this.log, NULL_PERF_COUNTERS);
        in.setVersion(this.version);

        Ged125Message msg;
        try {
            // A service control body starts with three words, the subtype, dialogue id and send
            // sequence number, and the class is chosen by subtype.
            if (mhdr.type == SERVICE_CONTROL) {
                int subtype = in.readUINT();
                int dialogueId = in.readUINT();
                int sendSeqNo = in.readUINT();
                Class msgClass = (Class) SC_MESSAGES.get(new Integer(subtype));
                if (msgClass == null)
                    throw new InvalidObjectException(
                            "invalid service control message subtype: " + subtype);
                Ged125ServiceControlMessageHeader schdr;
                try {
                    // A header value the constructor refuses becomes an InvalidObjectException, so
                    // the caller can go on reading the next message.
                    schdr = new Ged125ServiceControlMessageHeader(subtype,
                            dialogueId, sendSeqNo);
                } catch (IllegalArgumentException e) {
                    throw new InvalidObjectException(e.getMessage());
                }
                msg = (Ged125Message) construct(msgClass,
                        Ged125ServiceControlMessage.CTOR_PARAMS, new Object[] {
                                mhdr, schdr, in });
            } else {
                Class msgClass = (Class) MESSAGES.get(new Integer(mhdr.type));
                if (msgClass == null)
                    throw new InvalidObjectException("invalid message type: "
                            + mhdr.type);
                msg = (Ged125Message) construct(msgClass, MSG_CTOR_PARAMS,
                        new Object[] { mhdr, in });
            }
        } catch (IOException e) {
            // the body is buffered, so running short of data means the body is invalid
            InvalidObjectException ex;
            // InvalidObjectExceptions from the lookups or from construct pass through unchanged.
            // Any other IOException is wrapped with its cause kept.
            if (e instanceof InvalidObjectException) {
                ex = (InvalidObjectException) e;
            } else {
                ex = new InvalidObjectException("invalid message body: " + e);
                ex.initCause(e);
            }
            if (this.log != null)
                this.log.log("INVALID_MSG", new Object[] { mhdr, ex });
            // Invalid messages are counted with their raw body; received below counts only decoded
            // ones.
            this.perfCounters.invalid(mhdr, body);
            throw ex;
        }

        // The level is checked first, so nothing is logged when DEBUG is off.
        if ((this.log != null) && this.log.isEnabled(LogLevels.DEBUG))
            this.log.debug("MSG_RECEIVED", new Object[] { msg });
        this.perfCounters.received(msg);
        return msg;
    }

    /**
     * Builds a message or message field through its stream-reading
     * constructor. A field value the constructor refuses makes the message
     * invalid.
     */
    private static Object construct(Class c, Class[] params, Object[] args)
            throws IOException {
        try {
            // getDeclaredConstructor also finds the package-private stream-reading constructors
            // the message and field classes declare.
            Constructor ctor = c.getDeclaredConstructor(params);
            return ctor.newInstance(args);
        } catch (InvocationTargetException e) {
            Throwable t = e.getTargetException();
            // An IOException from the constructor, such as EOFException on a short body, is
            // rethrown unchanged and readMSG turns it into an InvalidObjectException.
            if (t instanceof IOException)
                throw (IOException) t;
            // Any other exception from the constructor, such as an IllegalArgumentException for a
            // refused value, makes the item invalid.
            InvalidObjectException ex = new InvalidObjectException(String.valueOf(t));
            ex.initCause(t);
            throw ex;
        } catch (Exception e) {
            // Reflection failures, such as a missing constructor, are also reported as an
            // undecodable item.
            InvalidObjectException ex = new InvalidObjectException(
                    "unable to decode " + c.getName() + ": " + e);
            ex.initCause(e);
            throw ex;
        }
    }
}
