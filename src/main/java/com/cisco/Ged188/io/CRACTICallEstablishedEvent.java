package com.cisco.Ged188.io;

import com.cisco.Ged188.CRACTIInvalidMessageException;

/**
 * Created to document the event type 10 (EventEstablished).
 */
public class CRACTICallEstablishedEvent extends CRACTIMessage {
    public final int connectionCallID;
    public final int answeringDeviceType;
    public final int callingDeviceType;
    public final int calledDeviceType;
    public final int lastRedirectDeviceType;
    public final int eventCause;
    public final String monitoredDeviceDN;
    public final int CSDID;
    public final String answeringDeviceID;
    public final String callingDeviceID;
    public final String calledDeviceID;
    public final String lastRedirectDeviceID;
    private final java.util.Map mfields;

    /**
     * Builds an empty event with every number set to -1 and every string null, so unset values are
     * easy to spot.
     */
    CRACTICallEstablishedEvent() {
	super();
	connectionCallID = -1;
	answeringDeviceType = -1;
	callingDeviceType = -1;
	calledDeviceType = -1;
	lastRedirectDeviceType = -1;
	eventCause = -1;
	monitoredDeviceDN = null;
	CSDID = -1;
	answeringDeviceID = null;
	callingDeviceID = null;
	calledDeviceID = null;
	lastRedirectDeviceID = null;
	// The map starts empty, so writeMSG on this instance writes only the fixed part after the
	// header.
	mfields = new java.util.HashMap(15);
    }

    /**
     * Returns an instance of the class.
     */
    CRACTICallEstablishedEvent(final CRACTIMessageHeader mhdr,
			       final CRACTIInputStream in)
	throws java.io.IOException, CRACTIInvalidMessageException {
	// Reads the fixed part and then the variable fields of an event already framed by the header.
	// Throws if a field has an unknown tag or if a required tag is missing.
	super(mhdr);
	// The map is keyed by tag, so it holds at most one field per tag. writeMSG sends back only
	// what is stored here.
	this.mfields = new java.util.HashMap(15);

	// read the fixed data fields first
	connectionCallID = in.readUINT();
	answeringDeviceType = in.readUSHORT();
	callingDeviceType = in.readUSHORT();
	calledDeviceType = in.readUSHORT();
	lastRedirectDeviceType = in.readUSHORT();
	eventCause = in.readUSHORT();
	// now all the MFIELDs
	java.util.List mfields = new java.util.ArrayList();
	// Every byte left in the stream is taken as a variable field. If the stream has no bytes left,
	// no fields are read and the required-data check below throws.
	while (in.available() > 0)
	    mfields.add(in.readMFIELD());

	// Locals hold the values until the check has passed, because each final field can be assigned
	// only once. Values for optional tags stay null or -1 when their tag is absent.
	String monitoredDN = null;
	int CSDID = -1;
	String answeringDeviceID = null;
	String callingDeviceID = null;
	String calledDeviceID = null;
	String lastRedirectDeviceID = null;

	CRACTIMessageField mfield;
	java.util.Iterator it = mfields.iterator();
	while (it.hasNext()) {
	    mfield = (CRACTIMessageField)it.next();
	    // If a tag appears twice, the later field replaces the earlier one, both in the local
	    // variable and in the map. A field whose object type does not match the cast for its tag
	    // fails with a ClassCastException.
	    switch (mfield.tag) {
	    case MONITORED_DEV_DN_TAG:
		monitoredDN = ((CRACTINStringMessageField)mfield).value;
		this.mfields.put(new Short(mfield.tag), mfield);
		break;
	    case CSD_ID_TAG:
		CSDID = ((CRACTIIntMessageField)mfield).value;
		this.mfields.put(new Short(mfield.tag), mfield);
		break;
	    case ANSWERING_DEVID_TAG:
		answeringDeviceID = 
		    ((CRACTINStringMessageField)mfield).value;
		this.mfields.put(new Short(mfield.tag), mfield);
		break;
	    case CALLING_DEVID_TAG:
		callingDeviceID = ((CRACTINStringMessageField)mfield).value;
		this.mfields.put(new Short(mfield.tag), mfield);
		break;
	    case CALLED_DEVID_TAG:
		calledDeviceID = ((CRACTINStringMessageField)mfield).value;
		this.mfields.put(new Short(mfield.tag), mfield);
		break;
	    case LAST_REDIRECT_DEVID_TAG:
		lastRedirectDeviceID = 
		    ((CRACTINStringMessageField)mfield).value;
		this.mfields.put(new Short(mfield.tag), mfield);
		break;
	    // Any tag not listed here rejects the whole message, even if the other fields are valid.
	    default:
		throw new CRACTIInvalidMessageException
		    ("illegal message field of type: " + mfield.tagString());
	    }
	}
	// Tags 76 and 62 must both be present. The other four tags are optional.
	if (!this.mfields.containsKey(new Short(MONITORED_DEV_DN_TAG)) ||
	    !this.mfields.containsKey(new Short(CSD_ID_TAG)))
	    throw new CRACTIInvalidMessageException
		("Required Data missing: ", 0L, E_CTI_REQUIRED_DATA_MISSING);

	this.monitoredDeviceDN = monitoredDN;
	this.CSDID = CSDID;
	this.answeringDeviceID = answeringDeviceID;
	this.calledDeviceID = calledDeviceID;
	this.callingDeviceID = callingDeviceID;
	this.lastRedirectDeviceID = lastRedirectDeviceID;
    }

    /**
     * Creates a new event using values passed as arguments.
     *
     * @param connectionCallID Convenience reference used for access on the
     *			      {@link CRACTICallEstablishedEvent#connectionCallID
     *			      connectionCallID} field of the received event.
     * @param answeringDeviceType Convenience reference used for access on the
     *				 {@link CRACTICallEstablishedEvent#answeringDeviceType 
     *				 answeringDeviceType} field of the received event.
     * @param callingDeviceType Convenience reference used for access on the
     *				 {@link CRACTICallEstablishedEvent#callingDeviceType 
     *				 callingDeviceType} field of the received event.
     * @param calledDeviceType Convenience reference used for access on the
     *				 {@link CRACTICallEstablishedEvent#calledDeviceType 
     *				 calledDeviceType} field of the received event.
     * @param lastRedirectDeviceType Convenience reference used for access on 
     *			      the {@link
     *			      CRACTICallEstablishedEvent#lastRedirectDeviceType
     *			      lastRedirectDeviceType} field of the received 
     *			      event.
     * @param eventCause Convenience reference used for access on the
     *			 {@link CRACTICallEstablishedEvent#eventCause eventCause}
     *			 field of the received event.
     * @param monitoredDeviceDN Convenience reference used for access on the
     *			{@link CRACTICallEstablishedEvent#monitoredDeviceDN 
     *			monitoredDeviceDN} field of the received event.
     * @param CSDID Convenience reference used for access on the
     *		    {@link CRACTICallEstablishedEvent#CSDID CSDID} 
     *		    field of the received event.
     * @param answeringDeviceID Convenience reference used for access on the
     *			       {@link 
     *			       CRACTICallEstablishedEvent#answeringDeviceID
     *			       answeringDeviceID} field of the received event.
     * @param callingDeviceID Convenience reference used for access on the
     *			       {@link 
     *			       CRACTICallEstablishedEvent#callingDeviceID
     *			       callingDeviceID} field of the received event.
     * @param calledDeviceID Convenience reference used for access on the
     *			       {@link 
     *			       CRACTICallEstablishedEvent#calledDeviceID
     *			       calledDeviceID} field of the received event.
     * @param lastRedirectDeviceID Convenience reference used for access on the
     *				  {@link 
     *				  CRACTICallEstablishedEvent#lastRedirectDeviceID
     *				  lastRedirectDeviceID} field of the received event.
     */
    public CRACTICallEstablishedEvent
	(final int connectionCallID, final int answeringDeviceType, 
	 final int callingDeviceType, final int calledDeviceType, 
	 final int lastRedirectDeviceType, final int eventCause, 
	 final String monitoredDeviceDN, final int CSDID,
	 final String answeringDeviceID, final String callingDeviceID, 
	 final String calledDeviceID, final String lastRedirectDeviceID) {
	// The header is built with event type 10, which this type's class comment documents as
	// EventEstablished.
	super(new CRACTIMessageHeader(CALL_ESTABLISHED_EVENT));
	mfields = new java.util.HashMap(15);
	this.connectionCallID = connectionCallID;
	this.answeringDeviceType = answeringDeviceType;
	this.callingDeviceType = callingDeviceType;
	this.calledDeviceType = calledDeviceType;
	this.lastRedirectDeviceType = lastRedirectDeviceType;
	this.eventCause = eventCause;
	// Tag 76 is stored even when the value is null, so writeMSG always writes it. The optional IDs
	// below are stored only when they are not null.
	this.monitoredDeviceDN = monitoredDeviceDN;
	CRACTIMessageField mfield = 
	    new CRACTINStringMessageField(MONITORED_DEV_DN_TAG, monitoredDeviceDN);
	mfields.put(new Short(mfield.tag), mfield);
	this.CSDID = CSDID;
	mfield = 
	    new CRACTIIntMessageField(CSD_ID_TAG, new Integer(CSDID));
	mfields.put(new Short(mfield.tag), mfield);
	this.answeringDeviceID = answeringDeviceID;
	if (answeringDeviceID != null) {
	    mfield = new CRACTINStringMessageField(ANSWERING_DEVID_TAG, answeringDeviceID);
	    mfields.put(new Short(mfield.tag), mfield);
	}
	this.callingDeviceID = callingDeviceID;
	if (callingDeviceID != null) {
	    mfield = new CRACTINStringMessageField(CALLING_DEVID_TAG, callingDeviceID);
	    mfields.put(new Short(mfield.tag), mfield);
	}
	this.calledDeviceID = calledDeviceID;
	if (calledDeviceID != null) {
	    mfield = new CRACTINStringMessageField(CALLED_DEVID_TAG, calledDeviceID);
	    mfields.put(new Short(mfield.tag), mfield);
	}
	this.lastRedirectDeviceID = lastRedirectDeviceID;
	if (lastRedirectDeviceID != null) {
	    mfield = new CRACTINStringMessageField(LAST_REDIRECT_DEVID_TAG, lastRedirectDeviceID);
	    mfields.put(new Short(mfield.tag), mfield);
	}
    }

    /**
     * Creates an instance of the class with parameters set from arguments
     * supplied in the given table.
     *
     * @param paramTable The table of data to initialise the event aspects.
     */
    public CRACTICallEstablishedEvent(java.util.Hashtable paramTable) {
	// The keys are lower-case and must match the keys getParams writes, so the two can round-trip.
	// A missing numeric key gives null, and Integer.parseInt then throws NumberFormatException. A
	// missing string key gives a null argument.
	this(Integer.parseInt((String)paramTable.get("connectioncallid")),
	     Integer.parseInt((String)paramTable.get("answeringdevicetype")),
	     Integer.parseInt((String)paramTable.get("callingdevicetype")),
	     Integer.parseInt((String)paramTable.get("calleddevicetype")),
	     Integer.parseInt((String)paramTable.get("lastredirectdevicetype")),
	     Integer.parseInt((String)paramTable.get("eventcause")),
	     (String)paramTable.get("monitoreddevicedn"),
	     Integer.parseInt((String)paramTable.get("csdid")),
	     (String)paramTable.get("answeringdeviceid"),
	     (String)paramTable.get("callingdeviceid"),
	     (String)paramTable.get("calleddeviceid"),
	     (String)paramTable.get("lastredirectdeviceid"));
    }
    
    /**
     * Returns the {@link CRACTICallEstablishedEvent#connectionCallID connectionCallID}, 
     * {@link CRACTICallEstablishedEvent#answeringDeviceType answeringDeviceType}, 
     * {@link CRACTICallEstablishedEvent#callingDeviceType callingDeviceType}, 
     * {@link CRACTICallEstablishedEvent#calledDeviceType calledDeviceType}, 
     * {@link
     * CRACTICallEstablishedEvent#lastRedirectDeviceType lastRedirectDeviceType}, 
     * {@link CRACTICallEstablishedEvent#eventCause eventCause},
     * {@link CRACTICallEstablishedEvent#monitoredDeviceDN monitoredDeviceDN},
     * {@link CRACTICallEstablishedEvent#CSDID CSDID},
     * {@link CRACTICallEstablishedEvent#answeringDeviceID answeringDeviceID},
     * {@link CRACTICallEstablishedEvent#callingDeviceID callingDeviceID},
     * {@link CRACTICallEstablishedEvent#calledDeviceID calledDeviceID} and
     * {@link CRACTICallEstablishedEvent#lastRedirectDeviceID lastRedirectDeviceID} as object
     * data values in a {@link java.util.Hashtable java.util.Hashtable}. 
     *
     * @return the event set of name-data pairs.
     */
    public java.util.Hashtable getParams() {
	// Numbers are stored as decimal strings so the table constructor can parse them back. For
	// example, eventCause 22 becomes "22".
	final java.util.Hashtable ht = 
	    new java.util.Hashtable(20);
	ht.put(new String("connectioncallid"), Integer.toString(connectionCallID));
	ht.put(new String("answeringdevicetype"), Integer.toString(answeringDeviceType));
	ht.put(new String("callingdevicetype"), Integer.toString(callingDeviceType));
	ht.put(new String("calleddevicetype"), Integer.toString(calledDeviceType));
	ht.put(new String("lastredirectdevicetype"), 
	       Integer.toString(lastRedirectDeviceType));
	ht.put(new String("eventcause"), Integer.toString(eventCause));
	// Hashtable rejects null values, so null strings are left out rather than stored. Numbers are
	// always present, even when they are -1.
	if (monitoredDeviceDN != null) 
	    ht.put(new String("monitoreddevicedn"), monitoredDeviceDN);
	ht.put(new String("csdid"), Integer.toString(CSDID));
	if (answeringDeviceID != null) 
	    ht.put(new String("answeringdeviceid"), answeringDeviceID);
	if (callingDeviceID != null) 
	    ht.put(new String("callingdeviceid"), callingDeviceID);
	if (calledDeviceID != null) 
	    ht.put(new String("calleddeviceid"), calledDeviceID);
	if (lastRedirectDeviceID != null) 
	    ht.put(new String("lastredirectdeviceid"), lastRedirectDeviceID);
	return ht;
    }

    /**
     * Writes the header, then the fixed fields in read order, then whatever is in the map.
     */
    public void writeMSG(final CRACTIOutputStream out)
	throws java.io.IOException {
	super.writeMSG(out);
	out.writeUINT(connectionCallID);
	out.writeUSHORT(answeringDeviceType);
	out.writeUSHORT(callingDeviceType);
	out.writeUSHORT(calledDeviceType);
	out.writeUSHORT(lastRedirectDeviceType);
	out.writeUSHORT(eventCause);
	// The variable fields go out in the map's iteration order, which need not match the order they
	// were read or added.
	for (java.util.Iterator it = mfields.values().iterator(); 
	     it.hasNext(); )
	    out.writeMFIELD((CRACTIMessageField)it.next());
    }

    /**
     * Creates a string detailing the event {@link CRACTICallEstablishedEvent#connectionCallID
     * connectionCallID}, {@link CRACTICallEstablishedEvent#answeringDeviceType answeringDeviceType}, 
     * {@link CRACTICallEstablishedEvent#callingDeviceType callingDeviceType}, 
     * {@link CRACTICallEstablishedEvent#calledDeviceType calledDeviceType}, 
     * {@link
     * CRACTICallEstablishedEvent#lastRedirectDeviceType lastRedirectDeviceType}, 
     * {@link CRACTICallEstablishedEvent#eventCause eventCause},
     * {@link CRACTICallEstablishedEvent#monitoredDeviceDN monitoredDeviceDN},
     * {@link CRACTICallEstablishedEvent#CSDID CSDID},
     * {@link CRACTICallEstablishedEvent#answeringDeviceID answeringDeviceID},
     * {@link CRACTICallEstablishedEvent#callingDeviceID callingDeviceID},
     * {@link CRACTICallEstablishedEvent#calledDeviceID calledDeviceID} and
     * {@link CRACTICallEstablishedEvent#lastRedirectDeviceID lastRedirectDeviceID}.
     *
     * @return the above named elements in a string.
     */
    public String paramString() {
	// The text is for display only. Nulls print as "null".
	return super.paramString() +
	    ", ConnectionCallID: " + connectionCallID + 
	    ", answeringDeviceType: " + answeringDeviceType + 
	    ", calledDeviceType: " + calledDeviceType + 
	    ", callingDeviceType: " + callingDeviceType +
	    ", lastRedirectDeviceType: " + lastRedirectDeviceType + 
	    ", eventCause: " + eventCause + 
	    ", monitoredDeviceDN: " + monitoredDeviceDN +
	    ", CSDID: " + CSDID +
	    ", answeringDeviceID: " + answeringDeviceID +
	    ", calledDeviceID: " + calledDeviceID +
	    ", callingDeviceID: " + callingDeviceID +
	    ", lastRedirectDeviceID: " + lastRedirectDeviceID;
    }

}
