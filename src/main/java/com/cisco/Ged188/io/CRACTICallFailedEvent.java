package com.cisco.Ged188.io;

import com.cisco.Ged188.CRACTIInvalidMessageException;

/**
 * Created to document the event type 16 (EventFailed).
 */
public class CRACTICallFailedEvent extends CRACTIMessage {
    public final int connectionCallID;
    public final int failingDeviceType;
    public final int calledDeviceType;
    public final int eventCause;
    public final String monitoredDeviceDN;
    public final String failingDeviceID;
    public final String calledDeviceID;
    private final java.util.Map mfields;

    /**
     * Builds an empty event with every number set to -1 and every string null.
     */
    CRACTICallFailedEvent() {
	super();
	connectionCallID = -1;
	failingDeviceType = -1;
	calledDeviceType = -1;
	eventCause = -1;
	monitoredDeviceDN = null;
	failingDeviceID = null;
	calledDeviceID = null;
	// With an empty map, writeMSG writes no variable fields.
	mfields = new java.util.HashMap(15);
    }

    /**
     * Returns an instance of the class.
     */
    CRACTICallFailedEvent(final CRACTIMessageHeader mhdr,
			  final CRACTIInputStream in)
	throws java.io.IOException, CRACTIInvalidMessageException {
	// Reads one UINT and three USHORTs, then every remaining variable field. Only tags 76, 34 and
	// 28 are allowed.
	super(mhdr);
	this.mfields = new java.util.HashMap(15);

	// read the fixed data fields first
	connectionCallID = in.readUINT();
	failingDeviceType = in.readUSHORT();
	calledDeviceType = in.readUSHORT();
	eventCause = in.readUSHORT();
	// now all the MFIELDs
	java.util.List mfields = new java.util.ArrayList();
	// Every byte left in the stream is read as variable fields. If none are left, the tag 76 check
	// throws.
	while (in.available() > 0)
	    mfields.add(in.readMFIELD());

	// Values are kept in locals until the check passes, since each final field can be assigned
	// only once.
	String monitoredDN = null;
	String failingDeviceID = null;
	String calledDeviceID = null;

	CRACTIMessageField mfield;
	java.util.Iterator it = mfields.iterator();
	while (it.hasNext()) {
	    mfield = (CRACTIMessageField)it.next();
	    // A repeated tag replaces the earlier value. A field whose object type does not match the
	    // cast fails with a ClassCastException.
	    switch (mfield.tag) {
	    case MONITORED_DEV_DN_TAG:
		monitoredDN = ((CRACTINStringMessageField)mfield).value;
		this.mfields.put(new Short(mfield.tag), mfield);
		break;
	    case FAILING_DEVID_TAG:
		failingDeviceID = 
		    ((CRACTINStringMessageField)mfield).value;
		this.mfields.put(new Short(mfield.tag), mfield);
		break;
	    case CALLED_DEVID_TAG:
		calledDeviceID =
		    ((CRACTINStringMessageField)mfield).value;
		this.mfields.put(new Short(mfield.tag), mfield);
		break;
	    // An unknown tag rejects the whole message.
	    default:
		throw new CRACTIInvalidMessageException
		    ("illegal message field of type: " + mfield.tagString());
	    }
	}
	// Only tag 76 is required. The failing and called device IDs are optional.
	if (!this.mfields.containsKey(new Short(MONITORED_DEV_DN_TAG)))
	    throw new CRACTIInvalidMessageException
		("Required Data missing: ", 0L, E_CTI_REQUIRED_DATA_MISSING);

	this.monitoredDeviceDN = monitoredDN;
	this.failingDeviceID = failingDeviceID;
	this.calledDeviceID = calledDeviceID;
    }

    /**
     * Creates a new event using values passed as arguments.
     *
     * @param connectionCallID Convenience reference used for access on the
     *			      {@link CRACTICallFailedEvent#connectionCallID
     *			      connectionCallID} field of the received event.
     * @param failingDeviceType Convenience reference used for access on the
     *				 {@link CRACTICallFailedEvent#failingDeviceType 
     *				 failingDeviceType} field of the received event.
     * @param calledDeviceType Convenience reference used for access on the
     *				 {@link CRACTICallFailedEvent#calledDeviceType 
     *				 calledDeviceType} field of the received event.
     * @param eventCause Convenience reference used for access on the
     *			 {@link CRACTICallFailedEvent#eventCause eventCause}
     *			 field of the received event.
     * @param monitoredDeviceDN Convenience reference used for access on the
     *			{@link CRACTICallFailedEvent#monitoredDeviceDN 
     *			monitoredDeviceDN} field of the received event.
     * @param failingDeviceID Convenience reference used for access on the
     *			   {@link 
     *			   CRACTICallFailedEvent#failingDeviceID
     *			   failingDeviceID} field of the received event.
     * @param calledDeviceID Convenience reference used for access on the
     *			       {@link 
     *			       CRACTICallFailedEvent#calledDeviceID
     *			       calledDeviceID} field of the received event.
     */
    public CRACTICallFailedEvent
	(final int connectionCallID, final int failingDeviceType, 
	 final int calledDeviceType, final int eventCause, 
	 final String monitoredDeviceDN, final String failingDeviceID, 
	 final String calledDeviceID) {
	// The header is built with event type 16, which this type's class comment documents as
	// EventFailed.
	super(new CRACTIMessageHeader(CALL_FAILED_EVENT));
	mfields = new java.util.HashMap(15);
	this.connectionCallID = connectionCallID;
	this.failingDeviceType = failingDeviceType;
	this.calledDeviceType = calledDeviceType;
	this.eventCause = eventCause;
	// Tag 76 is stored even when the value is null. The optional IDs below are stored only when
	// they are not null.
	this.monitoredDeviceDN = monitoredDeviceDN;
	CRACTIMessageField mfield = 
	    new CRACTINStringMessageField(MONITORED_DEV_DN_TAG, monitoredDeviceDN);
	mfields.put(new Short(mfield.tag), mfield);
	this.failingDeviceID = failingDeviceID;
	if (failingDeviceID != null) {
	    mfield = new CRACTINStringMessageField(FAILING_DEVID_TAG, failingDeviceID);
	    mfields.put(new Short(mfield.tag), mfield);
	}
	this.calledDeviceID = calledDeviceID;
	if (calledDeviceID != null) {
	    mfield = new CRACTINStringMessageField(CALLED_DEVID_TAG, calledDeviceID);
	    mfields.put(new Short(mfield.tag), mfield);
	}
    }

    /**
     * Creates an instance of the class with parameters set from arguments
     * supplied in the given table.
     *
     * @param paramTable The table of data to initialise the event aspects.
     */
    public CRACTICallFailedEvent(java.util.Hashtable paramTable) {
	// The keys must match those written by getParams. A missing numeric key makes Integer.parseInt
	// throw NumberFormatException.
	this(Integer.parseInt((String)paramTable.get("connectioncallid")),
	     Integer.parseInt((String)paramTable.get("failingdevicetype")),
	     Integer.parseInt((String)paramTable.get("calleddevicetype")),
	     Integer.parseInt((String)paramTable.get("eventcause")),
	     (String)paramTable.get("monitoreddevicedn"),
	     (String)paramTable.get("failingdeviceid"), 
	     (String)paramTable.get("calleddeviceid"));
    }
    
    /**
     * Returns the {@link CRACTICallFailedEvent#connectionCallID connectionCallID}, 
     * {@link CRACTICallFailedEvent#failingDeviceType failingDeviceType}, 
     * {@link CRACTICallFailedEvent#calledDeviceType CalledDeviceType}, 
     * {@link CRACTICallFailedEvent#eventCause eventCause},
     * {@link CRACTICallFailedEvent#monitoredDeviceDN monitoredDeviceDN}, and
     * {@link CRACTICallFailedEvent#failingDeviceID failingDeviceID}, and
     * {@link CRACTICallFailedEvent#calledDeviceID calledDeviceID} as object
     * data values in a {@link java.util.Hashtable java.util.Hashtable}.
     *
     * @return the event set of name-data pairs.
     */
    public java.util.Hashtable getParams() {
	// Numbers become decimal strings. Null strings are left out because Hashtable rejects null
	// values.
	final java.util.Hashtable ht = 
	    new java.util.Hashtable(10);
	ht.put(new String("connectioncallid"), Integer.toString(connectionCallID));
	ht.put(new String("failingdevicetype"), Integer.toString(failingDeviceType));
	ht.put(new String("calleddevicetype"), Integer.toString(calledDeviceType));
	ht.put(new String("eventcause"), Integer.toString(eventCause));
	if (monitoredDeviceDN != null) 
	    ht.put(new String("monitoreddevicedn"), monitoredDeviceDN);
	if (failingDeviceID != null) 
	    ht.put(new String("failingdeviceid"), failingDeviceID);
	if (calledDeviceID != null) 
	    ht.put(new String("calleddeviceid"), calledDeviceID);
	return ht;
    }

    /**
     * Writes the header, the fixed fields in read order, and then the map's fields in its
     * iteration order.
     */
    public void writeMSG(final CRACTIOutputStream out)
	throws java.io.IOException {
	super.writeMSG(out);
	out.writeUINT(connectionCallID);
	out.writeUSHORT(failingDeviceType);
	out.writeUSHORT(calledDeviceType);
	out.writeUSHORT(eventCause);
	for (java.util.Iterator it = mfields.values().iterator(); 
	     it.hasNext(); )
	    out.writeMFIELD((CRACTIMessageField)it.next());
    }

    /**
     * Creates a string detailing the event {@link CRACTICallFailedEvent#connectionCallID
     * connectionCallID}, {@link CRACTICallFailedEvent#failingDeviceType failingDeviceType}, 
     * {@link CRACTICallFailedEvent#calledDeviceType calledDeviceType}, 
     * {@link CRACTICallFailedEvent#eventCause eventCause},
     * {@link CRACTICallFailedEvent#monitoredDeviceDN monitoredDeviceDN},
     * {@link CRACTICallFailedEvent#failingDeviceID failingDeviceID} and
     * {@link CRACTICallFailedEvent#calledDeviceID calledDeviceID}.
     *
     * @return the above named elements in a string.
     */
    public String paramString() {
	// The text is for display only. Nulls print as "null".
	return super.paramString() +
	    ", ConnectionCallID: " + connectionCallID + 
	    ", failingDeviceType: " + failingDeviceType + 
	    ", calledDeviceType: " + calledDeviceType + 
	    ", eventCause: " + eventCause + 
	    ", monitoredDeviceDN: " + monitoredDeviceDN +
	    ", failingDeviceID: " + failingDeviceID +
	    ", calledDeviceID: " + calledDeviceID;
    }

}
