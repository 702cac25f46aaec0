package com.cisco.ged125.io;

import java.io.IOException;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;

/**
 * Service control message class to encapsulate the GED-125
 * initServiceCtrlVRU message.
 */
public class Ged125InitServiceCtrlVRU extends Ged125ServiceControlInitMessage {

    // members

    /**
     * The value of the Media Server's current timestamp.
     */
    public final Date currentTime;

    /**
     * The value of the time zone corresponding to the Media Server's
     * currentTime timestamp, expressed as an offset to Greenwich
     * Mean Time.
     */
    public final TimeZone timeZoneDelta;

    /**
     * The bit-mapped value of the operational status of Media
     * Server or Network node providing services to the local media
     * server in order value of the operational status of the
     * container network node. The operation status is interpreted
     * as follows:<br>
     * <code>
     * <ul>
     * <li>{@link com.cisco.ged125.io.Ged125ServiceControlMessageConstants#SC_NODE_DENIED_SERVICE}
     * <li>{@link com.cisco.ged125.io.Ged125ServiceControlMessageConstants#SC_NODE_INSUFFICIENT_RESOURCES_AVAIL}
     * </ul>
     * </code><br>
     * The following bits, specified unavailable in the status variable
     * interpretation described here, are deemed available based on the
     * dialogue manager responding to the Ged125InitServiceCtrlVRU message.
     * <blockquote>
     * {@link com.cisco.ged125.io.Ged125ServiceControlMessageConstants#SC_NODE_LICENSE_AVAIL} <br>
     * {@link com.cisco.ged125.io.Ged125ServiceControlMessageConstants#SC_NODE_DATA_AVAIL} <br>
     * {@link com.cisco.ged125.io.Ged125ServiceControlMessageConstants#SC_NODE_IO_AVAIL} <br>
     * {@link com.cisco.ged125.io.Ged125ServiceControlMessageConstants#SC_NODE_MEDIA_SERVICES_AVAIL} <br>
     * {@link com.cisco.ged125.io.Ged125ServiceControlMessageConstants#SC_NODE_INDEXED_DATA_AVAIL} <br>
     * {@link com.cisco.ged125.io.Ged125ServiceControlMessageConstants#SC_NODE_TELEPHONY_AVAIL} <br>
     * {@link com.cisco.ged125.io.Ged125ServiceControlMessageConstants#SC_NODE_RSPEC_MEDIA_OBJS_AVAIL} <br>
     * {@link com.cisco.ged125.io.Ged125ServiceControlMessageConstants#SC_NODE_VRSPEC_MEDIA_OBJS_AVAIL} <br>
     * </blockquote>
     *
     */
    public final int operationalStatus;

    /**
     * Returns the bit-mapped status variable at the given 1-based index
     * [1, 16]. These status fields describe status change to the
     * overall node status or to status of ports/services managed
     * by the node. Port status information is managed by the
     * {@link com.cisco.ged125.io.Ged125InitServiceCtrlTrkgrp Ged125InitServiceCtrlTrkgrp}
     * event message exchange.
     */
    public int statusVariable(int i) {
        // The index is 1-based, so 1 to 16 maps to array slots 0 to 15.
        if (i < 1 || i > 16) {
            throw new ArrayIndexOutOfBoundsException("invalid statusVariable index: " + i);
        }
        return statusVariables[i - 1];
    }

    // members - private

    private final int[] statusVariables =
        { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

    // constructors

    Ged125InitServiceCtrlVRU() {
        super();
        // Null time zone: timeZoneDeltaString and paramString would throw NullPointerException on
        // this instance.
        currentTime = null;
        timeZoneDelta = null;
        operationalStatus = -1;
    }

    Ged125InitServiceCtrlVRU(Ged125MessageHeader mhdr,
                             Ged125ServiceControlMessageHeader schdr,
                             Ged125InputStream in)
    throws IOException {
        super(mhdr, schdr, in);
        // Time, zone, status and then 16 variables; the order must match writeMSG.
        currentTime = in.readTIME();
        timeZoneDelta = in.readTZ();
        operationalStatus = in.readUINT();
        for (int i = 0; i < statusVariables.length; i++) {
            statusVariables[i] = in.readINT();
        }

    }

    /**
     * Creates a GED-125 initServiceCtrlVRU message with all statusVariables
     * set to 0. Use this method for the common case.
     *
     * @param msg initServiceCtrlReq message for this response
     */
    public Ged125InitServiceCtrlVRU(Ged125InitServiceCtrlReq msg) {
        super(new Ged125ServiceControlMessageHeader(
                INIT_SERVICE_CTRL_VRU, msg),
              msg);

        // The timestamp is taken at construction, not when the message is sent.
        currentTime = new Date();
        timeZoneDelta = TimeZone.getDefault();

        operationalStatus = 0;
    }

    /**
     * Creates a GED-125 initServiceCtrlVRU message. Use this method
     * for the common case.
     * The following status variable values are managed by the
     * dialogue manager response to this message:
     * <blockquote>
       * {@link com.cisco.ged125.io.Ged125ServiceControlMessageConstants#SC_NODE_LICENSE_AVAIL} <br>
       * {@link com.cisco.ged125.io.Ged125ServiceControlMessageConstants#SC_NODE_DATA_AVAIL} <br>
       * {@link com.cisco.ged125.io.Ged125ServiceControlMessageConstants#SC_NODE_IO_AVAIL} <br>
       * {@link com.cisco.ged125.io.Ged125ServiceControlMessageConstants#SC_NODE_MEDIA_SERVICES_AVAIL} <br>
       * {@link com.cisco.ged125.io.Ged125ServiceControlMessageConstants#SC_NODE_INDEXED_DATA_AVAIL} <br>
       * {@link com.cisco.ged125.io.Ged125ServiceControlMessageConstants#SC_NODE_TELEPHONY_AVAIL} <br>
       * {@link com.cisco.ged125.io.Ged125ServiceControlMessageConstants#SC_NODE_RSPEC_MEDIA_OBJS_AVAIL} <br>
       * {@link com.cisco.ged125.io.Ged125ServiceControlMessageConstants#SC_NODE_VRSPEC_MEDIA_OBJS_AVAIL} <br>
     * </blockquote>
     *
     * @param msg initServiceCtrlReq msg for this response
     * @param operationalStatus operational status of media server (bit-mapped) [0, 127]
     * @param status status array of media server-specific status variables (bit-mapped)
     * <p>
     * <b><em>see also:</em></b>
     * <ul>
     * <li>{@link com.cisco.ged125.io.Ged125InitServiceCtrlVRU#operationalStatus Ged125InitServiceCtrlVRU.operationalStatus}
     * <li>{@link com.cisco.ged125.io.Ged125InitServiceCtrlVRU#statusVariable(int) Ged125InitServiceCtrlVRU.statusVariable(int)}
     * </ul>
     */
    public Ged125InitServiceCtrlVRU(Ged125InitServiceCtrlReq msg,
                                    int operationalStatus,
                                    int[] status) {
        super(new Ged125ServiceControlMessageHeader(
                INIT_SERVICE_CTRL_VRU, msg),
              msg);

        // validate
        if (operationalStatus < 0 || operationalStatus > 127) {
            throw new IllegalArgumentException("invalid operational status: " + operationalStatus);
        }

        this.currentTime = new Date();
        this.timeZoneDelta = TimeZone.getDefault();

        this.operationalStatus = operationalStatus;

        if (status != null) {
            // Extra entries beyond 16 are ignored, and missing ones stay 0; for example, a
            // 3-element array sets variables 1 to 3.
            int max = (status.length > statusVariables.length)
                ? statusVariables.length : status.length;
            for (int i = 0; i < max; i++) {
                this.statusVariables[i] = status[i];
            }
        }
    }

    /**
     * Creates a GED-125 initServiceCtrlVRU message. Use this method
     * for the formated case.
     */
    public Ged125InitServiceCtrlVRU(Hashtable paramTable) {
        super(new Ged125ServiceControlMessageHeader(
                INIT_SERVICE_CTRL_VRU),
              Long.parseLong((String) paramTable.get("invokeid")));

        // The timestamp and zone are taken at construction time, as in the other constructors.
        this.currentTime = new Date();
        this.timeZoneDelta = TimeZone.getDefault();

        // validate parameters
        int operationalStatus = Integer.parseInt((String) paramTable.get("operationalstatus"));
        if (operationalStatus < 0 || operationalStatus > 127) {
            throw new IllegalArgumentException(
                                               "invalid operational status: " + operationalStatus);
        }

        this.operationalStatus = operationalStatus;

        // entries of -1 leave the status variable at its default
        int[] status = genStatusVariables(paramTable);
        // Assumes genStatusVariables returns a non-null array, unlike the null check in the array
        // constructor.
        int max = (status.length > statusVariables.length)
            ? statusVariables.length : status.length;
        for (int ii = 0; ii < max; ii++) {
            if (status[ii] != -1) {
                this.statusVariables[ii] = status[ii];
            }
        }

    }

    // implementation methods

    protected void writeMSG(Ged125OutputStream out) throws IOException {
        super.writeMSG(out);
        out.writeTIME(currentTime);
        out.writeTZ(timeZoneDelta);
        out.writeUINT(operationalStatus);
        for (int i = 0; i < statusVariables.length; i++) {
            out.writeINT(statusVariables[i]);
        }
    }

    // accessors

    /**
     * Returns the string representation of the specified status variable.
     *
     * @param i 1-based status variable index
     * @return unbounded string representation of statusVariable.
     */
    public String statusVariableString(int i) {
        return String.valueOf(statusVariable(i));
    }

    /**
     * Returns the string representation of the timezone corresponding
     * to the Media Server's <code>currentTime</code> timestamp value.
     *
     * @return time zone string representation of the form:
     *         <blockquote><pre>
     * <code>[id=&lt;TZ-id&gt;,offset=&lt;TZ-raw-offset&gt;]</code>
     * </pre></blockquote>
     */
    public String timeZoneDeltaString() {
        // getRawOffset is in milliseconds, so dividing by 1000 gives seconds: a zone 5 hours west
        // shows -18000. Daylight saving is not included.
        return "[id=" + timeZoneDelta.getID()
            + ",offset=" + (timeZoneDelta.getRawOffset() / 1000)
            + "]";
    }

    public String paramString() {
        StringBuffer buf = new StringBuffer();
        buf.append(super.paramString())
           .append(",currentTime=").append(currentTime)
           .append(",timeZoneDelta=").append(timeZoneDeltaString())
           .append(",operationalStatus=").append(operationalStatus);
        if (statusVariables != null) {
            // Loop runs 1-based because statusVariableString takes a 1-based index.
            for (int i = 1; i <= statusVariables.length; i++) {
                buf.append(",statusVariable")
                   .append(i).append("=").append(statusVariableString(i));
            }
        }

        return buf.toString();
    }

}
