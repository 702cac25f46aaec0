package com.cisco.ged125.io;

import java.io.IOException;
import java.util.Hashtable;

/**
 * GED-125 OpenConf
 * 
 * Confirmation sent in response to a Ged125OpenReq.
 * 
 * Equivalent GED-125 Message Type: 4
 */
public class Ged125OpenConf extends Ged125CommunicationsMessage {
    /** Whether the event feed is used. */
    public final boolean
            useEventFeed;

    /** Whether the polled feed is used. */
    public final boolean
            usePolledFeed;

    /** Whether call routing is used. */
    public final boolean
            useCallRouting;

    /** Whether time synchronization is used. */
    public final boolean
            useTimeSynch;

    /** Whether service control is used. */
    public final boolean
            useServiceControl;

    /**
     * Package-private constructor leaves every feature flag false.
     */
    Ged125OpenConf() {
        this.useEventFeed = false;
        this.usePolledFeed = false;
        this.useCallRouting = false;
        this.useTimeSynch = false;
        this.useServiceControl = false;
    }

    /**
     * The five flags are read in the same order writeMSG writes them; changing either order breaks
     * the wire format.
     */
    Ged125OpenConf(Ged125MessageHeader mhdr, Ged125InputStream in)
            throws IOException {
        super(mhdr, in);
        this.useEventFeed = in.readBOOL();
        this.usePolledFeed = in.readBOOL();
        this.useCallRouting = in.readBOOL();
        this.useTimeSynch = in.readBOOL();
        this.useServiceControl = in.readBOOL();
    }

    /**
     * Constructs a new Ged125OpenConf instance.
     * 
     * @param msg
     *            the open request message to which this confirmation message is
     *            specified
     * @param useEventFeed
     *            asynchronous GED status feed
     * @param usePolledFeed
     *            polled GED status feed
     * @param useCallRouting
     *            GED call routing
     * @param useTimeSynch
     *            GED time synchronization
     * @param useServiceControl
     *            GED service control
     */
    public Ged125OpenConf(Ged125OpenReq msg, boolean useEventFeed,
            boolean usePolledFeed, boolean useCallRouting, boolean useTimeSynch,
            boolean useServiceControl) {
        // Type 4 header; the invoke id is taken from the request being confirmed.
        super(new Ged125MessageHeader(OPEN_CONF), msg);
        this.useEventFeed = useEventFeed;
        this.usePolledFeed = usePolledFeed;
        this.useCallRouting = useCallRouting;
        this.useTimeSynch = useTimeSynch;
        this.useServiceControl = useServiceControl;
    }

    /**
     * Builds the message from string parameters; a missing "invokeid" key makes parseLong throw
     * NumberFormatException.
     */
    public Ged125OpenConf(Hashtable paramTable) {
        super(new Ged125MessageHeader(OPEN_CONF), Long
                .parseLong((String) paramTable.get("invokeid")));
        
        // new Boolean(String) yields true only for "true", ignoring case, so a missing key or any
        // other text becomes false.
        this.useEventFeed = new Boolean((String) paramTable.get("useeventfeed"))
                .booleanValue();
        this.usePolledFeed = new Boolean((String) paramTable.get("usepolledfeed"))
                .booleanValue();
        this.useCallRouting = new Boolean(
                (String) paramTable.get("usecallrouting")).booleanValue();
        this.useTimeSynch = new Boolean((String) paramTable.get("usetimesynch"))
                .booleanValue();
        this.useServiceControl = new Boolean(
                (String) paramTable.get("useservicecontrol")).booleanValue();
    }

    /**
     * Each flag is written as a 4-byte integer (1 or 0) after the inherited fields, in constructor
     * read order.
     */
    protected void writeMSG(Ged125OutputStream out) throws IOException {
        super.writeMSG(out);
        out.writeBOOL(this.useEventFeed);
        out.writeBOOL(this.usePolledFeed);
        out.writeBOOL(this.useCallRouting);
        out.writeBOOL(this.useTimeSynch);
        out.writeBOOL(this.useServiceControl);
    }

    public String paramString() {
        return super.paramString() + ",useEventFeed=" + this.useEventFeed
                + ",usePolledFeed=" + this.usePolledFeed + ",useCallRouting="
                + this.useCallRouting + ",useTimeSynch=" + this.useTimeSynch
                + ",useServiceControl=" + this.useServiceControl;
    }
}
