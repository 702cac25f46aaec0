package com.cisco.Ged188.io;

import com.cisco.Ged188.CRACTIInvalidMessageException;

/**
 * Created to document the event type 11 (EventHeld).
 */
public class CRACTICallHeldEvent extends CRACTIMessage {
    public final int connectionCallID;
    public final int holdingDeviceType;
    public final int eventCause;
    public final String monitoredDeviceDN;
    public final String holdingDeviceID;
    private final java.util.Map mfields;

    /**
     * Builds an empty event with every number set to -1 and every string null.
     */
    CRACTICallHeldEvent() {
	super();
	connectionCallID = -1;
	holdingDeviceType = -1;
	eventCause = -1;
	monitoredDeviceDN = null;
	holdingDeviceID = null;
	// With an empty map, writeMSG writes no variable fields.
	mfields = new java.util.HashMap(15);
    }

    /**
     * Returns an instance of the class.
     */
    CRACTICallHeldEvent(final CRACTIMessageHeader mhdr,
			final CRACTIInputStream in)
	throws java.io.IOException, CRACTIInvalidMessageException {
	// Reads one UINT and two USHORTs, then every remaining variable field. Only tags 76 and 31 are
	// allowed.
	super(mhdr);
	this.mfields = new java.util.HashMap(15);

	// read the fixed data fields first
	connectionCallID = in.readUINT();
	holdingDeviceType = in.readUSHORT();
	eventCause = in.readUSHORT();
	// now all the MFIELDs
	java.util.List mfields = new java.util.ArrayList();
	// Every byte left in the stream is read as variable fields. If none are left, the tag 76 check
	// throws.
	while (in.available() > 0)
	    mfields.add(in.readMFIELD());

	String monitoredDN = null;
	String holdingDeviceID = null;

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
	    case HOLDING_DEVID_TAG:
		holdingDeviceID = 
		    ((CRACTINStringMessageField)mfield).value;
		this.mfields.put(new Short(mfield.tag), mfield);
		break;
	    // An unknown tag rejects the whole message.
	    default:
		throw new CRACTIInvalidMessageException
		    ("illegal message field of type: " + mfield.tagString());
	    }
	}
	// Only tag 76 is required. The holding device ID is optional.
	if (!this.mfields.containsKey(new Short(MONITORED_DEV_DN_TAG)))
	    throw new CRACTIInvalidMessageException
		("Required Data missing: ", 0L, E_CTI_REQUIRED_DATA_MISSING);

	this.monitoredDeviceDN = monitoredDN;
	this.holdingDeviceID = holdingDeviceID;
    }

    /**
     * Creates a new event using values passed as arguments.
     *
     * @param connectionCallID Convenience reference used for access on the
     *			      {@link CRACTICallHeldEvent#connectionCallID
     *			      connectionCallID} field of the received event.
     * @param holdingDeviceType Convenience reference used for access on the
     *				 {@link CRACTICallHeldEvent#holdingDeviceType 
     *				 holdingDeviceType} field of the received event.
     * @param eventCause Convenience reference used for access on the
     *			 {@link CRACTICallHeldEvent#eventCause eventCause}
     *			 field of the received event.
     * @param monitoredDeviceDN Convenience reference used for access on the
     *			{@link CRACTICallHeldEvent#monitoredDeviceDN 
     *			monitoredDeviceDN} field of the received event.
     * @param holdingDeviceID Convenience reference used for access on the
     *			   {@link 
     *			   CRACTICallHeldEvent#holdingDeviceID
     *			   holdingDeviceID} field of the received event.
     */
    public CRACTICallHeldEvent
	(final int connectionCallID, final int holdingDeviceType, 
	 final int eventCause, final String monitoredDeviceDN, 
	 final String holdingDeviceID) {
	// The header is built with event type 11, which this type's class comment documents as
	// EventHeld.
	super(new CRACTIMessageHeader(CALL_HELD_EVENT));
	mfields = new java.util.HashMap(15);
	this.connectionCallID = connectionCallID;
	this.holdingDeviceType = holdingDeviceType;
	this.eventCause = eventCause;
	// Tag 76 is stored even when the value is null. Tag 31 is stored only when its value is not
	// null.
	this.monitoredDeviceDN = monitoredDeviceDN;
	CRACTIMessageField mfield = 
	    new CRACTINStringMessageField(MONITORED_DEV_DN_TAG, monitoredDeviceDN);
	mfields.put(new Short(mfield.tag), mfield);
	this.holdingDeviceID = holdingDeviceID;
	if (holdingDeviceID != null) {
	    mfield = new CRACTINStringMessageField(HOLDING_DEVID_TAG, holdingDeviceID);
	    mfields.put(new Short(mfield.tag), mfield);
	}
    }

    /**
     * Creates an instance of the class with parameters set from arguments
     * supplied in the given table.
     *
     * @param paramTable The table of data to initialise the event aspects.
     */
    public CRACTICallHeldEvent(java.util.Hashtable paramTable) {
	// The key "holdingteviceid" is the same one getParams writes, and the two must stay identical
	// for a round trip. A missing numeric key makes Integer.parseInt throw NumberFormatException.
	this(Integer.parseInt((String)paramTable.get("connectioncallid")),
	     Integer.parseInt((String)paramTable.get("holdingdevicetype")),
	     Integer.parseInt((String)paramTable.get("eventcause")),
	     (String)paramTable.get("monitoreddevicedn"),
	     (String)paramTable.get("holdingteviceid"));
    }
    
    /**
     * Returns the {@link CRACTICallHeldEvent#connectionCallID connectionCallID}, 
     * {@link CRACTICallHeldEvent#holdingDeviceType holdingDeviceType}, 
     * {@link CRACTICallHeldEvent#eventCause eventCause},
     * {@link CRACTICallHeldEvent#monitoredDeviceDN monitoredDeviceDN}, and
     * {@link CRACTICallHeldEvent#holdingDeviceID holdingDeviceID} as object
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
	ht.put(new String("holdingdevicetype"), Integer.toString(holdingDeviceType));
	ht.put(new String("eventcause"), Integer.toString(eventCause));
	if (monitoredDeviceDN != null) 
	    ht.put(new String("monitoreddevicedn"), monitoredDeviceDN);
	if (holdingDeviceID != null) 
	    ht.put(new String("holdingteviceid"), holdingDeviceID);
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
	out.writeUSHORT(holdingDeviceType);
	out.writeUSHORT(eventCause);
	for (java.util.Iterator it = mfields.values().iterator(); 
	     it.hasNext(); )
	    out.writeMFIELD((CRACTIMessageField)it.next());
    }

    /**
     * Creates a string detailing the event {@link CRACTICallHeldEvent#connectionCallID
     * connectionCallID}, {@link CRACTICallHeldEvent#holdingDeviceType holdingDeviceType}, 
     * {@link CRACTICallHeldEvent#eventCause eventCause},
     * {@link CRACTICallHeldEvent#monitoredDeviceDN monitoredDeviceDN}, and
     * {@link CRACTICallHeldEvent#holdingDeviceID holdingDeviceID}.
     *
     * @return the above named elements in a string.
     */
    public String paramString() {
	// The text is for display only. Nulls print as "null".
	return super.paramString() +
	    ", ConnectionCallID: " + connectionCallID + 
	    ", holdingDeviceType: " + holdingDeviceType + 
	    ", eventCause: " + eventCause + 
	    ", monitoredDeviceDN: " + monitoredDeviceDN +
	    ", holdingDeviceID: " + holdingDeviceID;
    }

}
