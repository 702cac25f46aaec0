package com.cisco.ged125.io;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class represents the REQUEST_INSTRUCTION
 * service control message.
 **/
//
// **** Implementation notes:
//
// REQUEST_INSTRUCTION is not a service control invoke message
// and therefore does not require an invocation id.
//
public class Ged125RequestInstruction
	extends Ged125ServiceControlMessage {
    
    /**
     * The trunk group identifier.
     **/
    public final int trunkGroupId;

    /**
     * The trunk number.
     **/
    public final int trunkNumber;

    /**
     * The service identifier.
     **/
    public final int serviceId;

    /**
     * The correlation id.
     **/
    public final String correlationId;

    /**
     * The automatic number identification.
     **/
    public final String ani;

    /**
     * The user->user information.
     **/
    public final byte[] uui;

    /**
     * The called number.
     **/
    public final String calledNumber;

    /**
     * The dialed number identification service digits.
     **/
    public final String dnis;
    
    /**
     * Map from tags to message fields.
     **/
    private final Map /*Short==>Ged125MessageField*/
	mfields = new HashMap(5);
    
    /**
     * Builds an empty instance with every id at -1 and every optional field null, so nothing is
     * set up for writing.
     */
    Ged125RequestInstruction() {
	this.trunkGroupId = -1;
	this.trunkNumber = -1;
	this.serviceId = -1;
	this.correlationId = null;
	this.ani = null;
	this.uui = null;
	this.calledNumber = null;
	this.dnis = null;
	return;
    }

    Ged125RequestInstruction(Ged125MessageHeader mhdr,
			     Ged125ServiceControlMessageHeader schdr,
			     Ged125InputStream in)
    throws IOException {
	super(mhdr, schdr);
	// The three fixed ids must be read in this order, before any message field, because they come
	// first in the message body.
	this.trunkGroupId = in.readUINT();
	this.trunkNumber = in.readUINT();
	this.serviceId = in.readUINT();
	List mflist = new ArrayList();
	// Everything left in the stream is taken as tagged message fields; a body with no fields
	// leaves every optional value null.
	while (in.available() > 0) {
	    mflist.add(in.readMFIELD());
	}
	String correlationId = null;
	String ani = null;
	byte[] uui = null;
	String calledNumber = null;
	String dnis = null;
	for (Iterator i = mflist.iterator(); i.hasNext();) {
	    Ged125MessageField mfield = (Ged125MessageField)i.next();
	    switch (mfield.tag) {
	    case ANI_TAG: // ANI
		ani = ((Ged125ANI)mfield).value;
		// A repeated tag replaces the earlier field in the map, and the later value wins.
		mfields.put(new Short(mfield.tag), mfield);
		break;
	    case UUI_TAG: // UUI
		uui = ((Ged125UUI)mfield).value;
		mfields.put(new Short(mfield.tag), mfield);
		break;
	    case DNIS_TAG: // DNIS
		dnis = ((Ged125DNIS)mfield).value;
		mfields.put(new Short(mfield.tag), mfield);
		break;
	    case CALLED_NUMBER_TAG: // called number
		calledNumber = ((Ged125CalledNumber)mfield).value;
		mfields.put(new Short(mfield.tag), mfield);
		break;
	    case CORRELATION_ID_TAG: // correlation id
		correlationId = ((Ged125CorrelationId)mfield).value;
		mfields.put(new Short(mfield.tag), mfield);
		break;
	    // Any tag other than ANI, UUI, DNIS, called number or correlation id ends the parse with
	    // an InvalidObjectException.
	    default:
		throw new InvalidObjectException
		    ("illegal message field of type: " + mfield.tagString());
	    }
	}
	this.correlationId = correlationId;
	this.ani = ani;
	this.uui = uui;
	this.calledNumber = calledNumber;
	this.dnis = dnis;
    }
    
    /**
     * Create an instance of this class.
     * @param dialogueId The dialogue id.
     * @param sendSeqNo The send sequence number.
     * @param trunkGroupId The trunk group identifier.
     * @param trunkNumber The trunk number.
     * @param serviceId The identifier of the service to be used.
     * @param correlationId The correlation id.
     * @param ani The automatic number identification.
     * @param uui The user->user information.
     * @param calledNumber The called number.
     * @param dnis The dnis.
     **/
    public Ged125RequestInstruction(int dialogueId, int sendSeqNo,
				    int trunkGroupId, int trunkNumber,
				    int serviceId,
				    String correlationId, String ani,
				    byte[] uui,
				    String calledNumber, String dnis) {
	super(new Ged125ServiceControlMessageHeader
	      (REQUEST_INSTRUCTION, dialogueId,
	       sendSeqNo));
	// Each id must fit in 0..65535; a value such as 70000 or -1 is rejected before the message is
	// built.
	if (trunkGroupId < 0 || trunkGroupId > 65535) {
	    throw new IllegalArgumentException
		("invalid trunk group identifier: " + trunkGroupId);
	} else {
	    this.trunkGroupId = trunkGroupId;
	} if (trunkNumber < 0 || trunkNumber > 65535) {
	    throw new IllegalArgumentException
		("invalid trunk number: " + trunkNumber);
	} else {
	    this.trunkNumber = trunkNumber;
	} if (serviceId < 0 || serviceId > 65535) {
	    throw new IllegalArgumentException
		("invalid service identifier: " + serviceId);
	} else {
	    this.serviceId = serviceId;
	}
	this.correlationId = correlationId;
	Ged125MessageField mfield;
	// Only non-null optional values get a message field, so a null argument is left out when the
	// message is written.
	if (correlationId != null) {
	    mfield = new Ged125CorrelationId(correlationId);
	    mfields.put(new Short(mfield.tag), mfield);
	}
	this.ani = ani;
	if (ani != null) {
	    mfield = new Ged125ANI(ani);
	    mfields.put(new Short(mfield.tag), mfield);
	}
	this.uui = uui;
	if (uui != null) {
	    mfield = new Ged125UUI(uui);
	    mfields.put(new Short(mfield.tag), mfield);
	}
	this.calledNumber = calledNumber;
	if (calledNumber != null) {
	    mfield = new Ged125CalledNumber(calledNumber);
	    mfields.put(new Short(mfield.tag), mfield);
	}
	this.dnis = dnis;
	if (dnis != null) {
	    mfield = new Ged125DNIS(dnis);
	    mfields.put(new Short(mfield.tag), mfield);
	}
	return;
    }

    protected void writeMSG(Ged125OutputStream out)
    throws IOException {
	super.writeMSG(out);
	// The fixed ids are written in the same order the reading constructor expects them, ahead of
	// the tagged fields.
	out.writeUINT(trunkGroupId);
	out.writeUINT(trunkNumber);
	out.writeUINT(serviceId);
	// The fields come out in HashMap iteration order, which need not match the order they were
	// added or read in.
	for (Iterator i = mfields.values().iterator(); i.hasNext();) {
	    out.writeMFIELD((Ged125MessageField)i.next());
	}
	return;
    }

    /**
     * Create an instance of this class from the contents of the
     * specified property table.
     **/
    public Ged125RequestInstruction(Hashtable p) {
	// A missing or non-numeric id entry makes parseInt throw; missing optional entries become null
	// and are left out.
	this(Integer.parseInt((String)p.get("dialogueid")),
	     Integer.parseInt((String)p.get("sendseqno")),
	     Integer.parseInt((String)p.get("trunkgroupid")),
	     Integer.parseInt((String)p.get("trunknumber")),
	     Integer.parseInt((String)p.get("serviceid")),
	     (String)p.get("correlationid"), (String)p.get("ani"),
	     (p.get("uui") == null) ? null : ((String)p.get("uui")
					      ).getBytes(),
	     (String)p.get("callednumber"), (String)p.get("dnis"));
	return;
    }
    
    public String paramString() {
	StringBuffer buf = new StringBuffer();
	buf.append(super.paramString())
	    .append(",trunkGroupId=").append(trunkGroupId)
	    .append(",trunkNumber=").append(trunkNumber)
	    .append(",serviceId=").append(serviceId);
	if (correlationId != null) {
	    buf.append(",correlationId=").append(correlationId);
	} if (ani != null) {
	    buf.append(",ani=").append(ani);
	} if (uui != null) {
	    // The uui array is appended as an array reference, not as its byte contents.
	    buf.append(",uui=").append(uui);
	} if (calledNumber != null) {
	    buf.append(",calledNumber=").append(calledNumber);
	} if (dnis != null) {
	    buf.append(",dnis=").append(dnis);
	}
	return buf.toString();
    }

}
