/*
 * Carries a VRU status message made of the current time, a time-zone delta, an operational status
 * and sixteen integer status variables. The stream constructor reads these fields in the same
 * order that writeMSG writes them, after the headers handled by the superclass. The other
 * constructors build an outgoing message stamped with the local time and the default zone; two of
 * them accept only an operational status from 0 to 127. statusVariable exposes the array through
 * 1-based indexes, and paramString uses it to render every field.
 */
package com.cisco.ged125.io;

import java.io.IOException;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;

/**
 * VRU status message.
 */
public class Ged125VRUStatus extends Ged125ServiceControlMessage
{
    // current date and time
    public final Date currentTime;
    // GMT delta time zone
    public final TimeZone timeZoneDelta;
    // operational status
    public final int operationalStatus;
    // array of status variables
    private final int[] statusVariables = 
	{ 0, 0, 0, 0,
	  0, 0, 0, 0,
	  0, 0, 0, 0,
	  0, 0, 0, 0
	};

    /**
     * Each read must follow the order used in writeMSG, or every later field would be decoded from
     * the wrong bytes.
     */
    Ged125VRUStatus(Ged125MessageHeader mhdr,
                    Ged125ServiceControlMessageHeader schdr,
                    Ged125InputStream in)
        throws IOException
    {
        super(mhdr, schdr);
        this.currentTime = in.readTIME();
        this.timeZoneDelta = in.readTZ();
        this.operationalStatus = in.readUINT();
        // Exactly sixteen INT values are always consumed, because the loop runs over the fixed
        // array length.
        for (int i = 0; i < statusVariables.length; i++) {
            statusVariables[i] = in.readINT();
        }
    }

    /**
     * Gives operational status 0 and leaves all sixteen status variables at 0.
     */
    public Ged125VRUStatus() {
        super (new Ged125ServiceControlMessageHeader (VRU_STATUS));
        this.currentTime = new Date();
        this.timeZoneDelta = TimeZone.getDefault();
        this.operationalStatus = 0;
    }

    public Ged125VRUStatus(int operationalStatus, int [] status) {
	super (new Ged125ServiceControlMessageHeader (VRU_STATUS));
	// validate the args first
	if (operationalStatus < 0 || operationalStatus > 127) {
	  throw new IllegalArgumentException (
	    "invalid operational status: " + operationalStatus);
	}
	this.currentTime = new Date();
	this.timeZoneDelta = TimeZone.getDefault();
	this.operationalStatus = operationalStatus;
	if (status != null) {
	  // Copies at most sixteen values: a 20-element array fills every slot and ignores its last
	  // four, while a 3-element array fills slots 1 to 3 and leaves the rest at 0.
	  int max =
	    (status.length > statusVariables.length ? statusVariables.length : status.length);
	  for (int i = 0; i < max; i++) {
	    statusVariables[i] = status[i];
	  }
	}
    }

    /**
     * Constructor from a parameter table.
     */
    public Ged125VRUStatus(Hashtable paramTable) {
	super (new Ged125ServiceControlMessageHeader (VRU_STATUS));
	// 1st validate operational status
        this.currentTime = new Date();
        this.timeZoneDelta = TimeZone.getDefault();

	// A missing or non-numeric "operationalstatus" entry makes Integer.parseInt throw
	// NumberFormatException before the range check runs.
	int operationalStatus = Integer.parseInt ((String)paramTable.get ("operationalstatus"));
	if (operationalStatus < 0 || operationalStatus > 127) {
	  throw new IllegalArgumentException (
	    "invalid operational status: " + operationalStatus);
	}
	this.operationalStatus = operationalStatus;
	// now set specified status variables
	int [] status = genStatusVariables (paramTable);
	int max =
	  (status.length > statusVariables.length ? statusVariables.length : status.length);
	for (int ii =0; ii < max; ii++) {
	  // An entry of -1 leaves that slot at its initial 0, so only the variables given in the table
	  // are set.
	  if (status [ii] != -1) {
	    statusVariables [ii] = status [ii];
	  }
	}
    }

    protected void writeMSG(Ged125OutputStream out)
        throws IOException
    {
        super.writeMSG(out);
        out.writeTIME(this.currentTime);
        out.writeTZ(this.timeZoneDelta);
        out.writeUINT(this.operationalStatus);
        // All sixteen slots are written, including those never set, so the message always has the
        // same length.
        for (int i = 0; i < statusVariables.length; i++) {
            out.writeINT(statusVariables[i]);
        }
    }

    public int statusVariable(int i) {
        // Indexes are 1-based: 1 reads array slot 0 and 16 reads slot 15.
        if (i < 1 || i > 16) {
            throw new ArrayIndexOutOfBoundsException(
                "invalid statusVariable index: "+ i);
        }
        return statusVariables[i - 1];
    }
    public String statusVariableString(int i) {
        return String.valueOf(statusVariable(i));
    }

    public String timeZoneDeltaString() {
        // The offset is the raw offset in seconds; for example, -18000000 ms becomes -18000.
        return ("["
                + "id=" + this.timeZoneDelta.getID()
                + ",offset=" + (this.timeZoneDelta.getRawOffset() / 1000)
                + "]");
    }

    public String paramString() {
        StringBuffer buf = new StringBuffer();
        buf.append(super.paramString())
            .append(",currentTime=").append(this.currentTime)
            .append(",timeZoneDelta=").append(timeZoneDeltaString())
            .append(",operationalStatus=").append(this.operationalStatus);
        if (statusVariables != null) {
            for (int i = 1; i <= statusVariables.length; i++) {
                buf.append(",statusVariable").append(i).append("=").append(statusVariableString(i));
            }
        }
        return buf.toString();
    }
}
