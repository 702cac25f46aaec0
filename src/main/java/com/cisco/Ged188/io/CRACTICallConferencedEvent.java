/*
 * Call conferenced event: six fixed numbers followed by floating fields, of which only the
 * monitored device DN is required. The stream constructor reads two unsigned ints and four
 * unsigned shorts, then collects every remaining floating field, accepts five tags, and stores
 * each field in mfields by tag. The public constructor builds the same map from its arguments,
 * treating null strings and a connected party type of -1 as absent. writeMSG writes the fixed
 * values and then whatever mfields holds, and getParams and the Hashtable constructor turn the
 * event into string parameters and back.
 */
package com.cisco.Ged188.io;

import com.cisco.Ged188.CRACTIInvalidMessageException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A conference call has been created.
 */
public class CRACTICallConferencedEvent extends CRACTIMessage {
  public final int primaryCallID;
  public final int secondaryCallID;
  public final int numParties;
  public final int controllerDeviceType;
  public final int addedPartyDeviceType;
  public final int eventCause;
  public final String monitoredDeviceDN;
  public final String controllerDeviceID;
  public final String addedPartyDeviceID;
  public final int connectedPartyDeviceType;
  public final String connectedPartyDeviceID;

  /**
   * Floating fields keyed by tag; writeMSG emits them in HashMap order, and a tag seen twice while
   * decoding keeps only the last field.
   */
  private final Map mfields = new HashMap(15);

  // package level access for the io classes only
  CRACTICallConferencedEvent() {
    // Every number is set to -1 and every string to null; mfields stays empty, so writeMSG would
    // send no floating fields, not even the required DN.
    this.primaryCallID = -1;
    this.secondaryCallID = -1;
    this.numParties = -1;
    this.controllerDeviceType = -1;
    this.addedPartyDeviceType = -1;
    this.eventCause = -1;
    this.monitoredDeviceDN = null;
    this.controllerDeviceID = null;
    this.addedPartyDeviceID = null;
    this.connectedPartyDeviceType = -1;
    this.connectedPartyDeviceID = null;
  }
  CRACTICallConferencedEvent(
      CRACTIMessageHeader mhdr,
      CRACTIInputStream is) 
    throws IOException, CRACTIInvalidMessageException {
    super(mhdr);
    // Fixed part order: primary and secondary call IDs as unsigned ints, then party count,
    // controller type, added party type and cause as unsigned shorts; writeMSG must use the same
    // order.
    this.primaryCallID = is.readUINT();
    this.secondaryCallID = is.readUINT();
    this.numParties = is.readUSHORT();
    this.controllerDeviceType = is.readUSHORT();
    this.addedPartyDeviceType = is.readUSHORT();
    this.eventCause = is.readUSHORT();
    List fields = new ArrayList();
    while (is.available() > 0)
        fields.add(is.readMFIELD());
    String monitoredDeviceDNT = null;
    String controllerDeviceIDT = null;
    String addedPartyDeviceIDT = null;
    // -1 is the absent marker for the connected party type, matching the test in the public
    // constructor.
    int connectedPartyDeviceTypeT = -1;
    String connectedPartyDeviceIDT = null;
    Iterator i = fields.iterator();
    while (i.hasNext()) {
      CRACTIMessageField mfield = (CRACTIMessageField) i.next();
      switch (mfield.tag) {
      case MONITORED_DEV_DN_TAG:
        monitoredDeviceDNT = ((CRACTINStringMessageField) mfield).value;
        this.mfields.put(new Short(mfield.tag), mfield);
        break;
      case CONTROLLER_DEVID_TAG:
        controllerDeviceIDT = ((CRACTINStringMessageField) mfield).value;
        this.mfields.put(new Short(mfield.tag), mfield);
        break;
      case ADDED_PARTY_DEVID_TAG:
        addedPartyDeviceIDT = ((CRACTINStringMessageField) mfield).value;
        this.mfields.put(new Short(mfield.tag), mfield);
        break;
      // This tag holds an unsigned short field rather than a string, so its cast differs from the
      // other cases; a field of another class under this tag throws ClassCastException.
      case CONNECTED_PARTY_DEVID_TYPE_TAG:
        connectedPartyDeviceTypeT = ((CRACTIUnsignedShortMessageField) mfield).value;
        this.mfields.put(new Short(mfield.tag), mfield);
        break;
      case CONNECTED_PARTY_DEVID_TAG:
        connectedPartyDeviceIDT = ((CRACTINStringMessageField) mfield).value;
        this.mfields.put(new Short(mfield.tag), mfield);
        break;
      // Any tag outside these five aborts decoding with invoke ID 0 and error code 0.
      default:
        throw new CRACTIInvalidMessageException(
            "illegal message field of type: " + mfield.tagString());
      }
    }
    // Checked after the loop so that every field has been seen; the optional fields may all be
    // missing without error.
    if (!mfields.containsKey(new Short(MONITORED_DEV_DN_TAG)))
      throw new CRACTIInvalidMessageException("Required Data missing: ",
                                                                    0L, E_CTI_REQUIRED_DATA_MISSING);
    this.monitoredDeviceDN = monitoredDeviceDNT;
    this.controllerDeviceID = controllerDeviceIDT;
    this.addedPartyDeviceID = addedPartyDeviceIDT;
    this.connectedPartyDeviceType = connectedPartyDeviceTypeT;
    this.connectedPartyDeviceID = connectedPartyDeviceIDT;
  }
  public CRACTICallConferencedEvent(
      int primaryCallID,
      int secondaryCallID,
      int numParties,
      int controllerDeviceType,
      int addedPartyDeviceType,
      int eventCause,
      String monitoredDeviceDN,
      String controllerDeviceID,
      String addedPartyDeviceID,
      int connectedPartyDeviceType,
      String connectedPartyDeviceID) {
    super(new CRACTIMessageHeader(CALL_CONFERENCED_EVENT));
    this.primaryCallID = primaryCallID;
    this.secondaryCallID = secondaryCallID;
    this.numParties = numParties;
    this.controllerDeviceType = controllerDeviceType;
    this.addedPartyDeviceType = addedPartyDeviceType;
    this.eventCause = eventCause;
    this.monitoredDeviceDN = monitoredDeviceDN;
    // monitoredDeviceDN is a required field
    CRACTIMessageField mfield =
          new CRACTINStringMessageField(
            MONITORED_DEV_DN_TAG,
            monitoredDeviceDN);
    // The DN field is stored even when monitoredDeviceDN is null, unlike the optional fields
    // below.
    mfields.put(new Short(mfield.tag), mfield);
    this.controllerDeviceID = controllerDeviceID;
    this.addedPartyDeviceID = addedPartyDeviceID;
    this.connectedPartyDeviceType = connectedPartyDeviceType;
    this.connectedPartyDeviceID = connectedPartyDeviceID;
    if (controllerDeviceID != null) {
      mfield =
        new CRACTINStringMessageField(
            CONTROLLER_DEVID_TAG,
            controllerDeviceID);
      mfields.put(new Short(mfield.tag), mfield);
    }
    if (addedPartyDeviceID != null) {
      mfield =
        new CRACTINStringMessageField(
            ADDED_PARTY_DEVID_TAG,
            addedPartyDeviceID);
      mfields.put(new Short(mfield.tag), mfield);
    }
    // A type of -1 leaves the field out, so -1 cannot be sent as a real connected party type.
    if (connectedPartyDeviceType != -1) {
      mfield =
        new CRACTIUnsignedShortMessageField(
            CONNECTED_PARTY_DEVID_TYPE_TAG,
            new Integer(connectedPartyDeviceType));
        mfields.put(new Short(mfield.tag), mfield);
    }
    if (connectedPartyDeviceID != null) {
      mfield =
        new CRACTINStringMessageField(
            CONNECTED_PARTY_DEVID_TAG,
            connectedPartyDeviceID);
      mfields.put(new Short(mfield.tag), mfield);
    }
  }
	/**
	 * Reverses getParams. Every numeric key, connectedpartydevicetype included, must hold a
	 * decimal string or Integer.parseInt throws NumberFormatException, while missing string keys
	 * become null.
	 */
	public CRACTICallConferencedEvent(Hashtable params) {
		this(
			Integer.parseInt( (String) params.get("primarycallid") ),
			Integer.parseInt( (String) params.get("secondarycallid") ),
			Integer.parseInt( (String) params.get("numparties") ),
			Integer.parseInt( (String) params.get("controllerdevicetype") ),
			Integer.parseInt( (String) params.get("addedpartydevicetype") ),
			Integer.parseInt( (String) params.get("eventcause") ),
			(String) params.get("monitoreddevicedn"),
			(String) params.get("controllerdeviceid"),
			(String) params.get("addedpartydeviceid"),
			Integer.parseInt( (String) params.get("connectedpartydevicetype") ),
			(String) params.get("connectedpartydevicetypeid")
			);
	}
	public Hashtable getParams() {
		Hashtable params = new Hashtable(10);
		params.put(new String("primarycallid"), Integer.toString(primaryCallID));
		params.put(new String("secondarycallid"), Integer.toString(secondaryCallID));
		params.put(new String("numparties"), Integer.toString(numParties));
		params.put(new String("controllerdevicetype"), Integer.toString(controllerDeviceType));
		params.put(new String("addedpartydevicetype"), Integer.toString(addedPartyDeviceType));
		params.put(new String("eventcause"), Integer.toString(eventCause));
		// Put unconditionally because the DN is required; a null DN would make Hashtable.put throw
		// NullPointerException.
		params.put(new String("monitoreddevicedn"), monitoredDeviceDN);
		// optional fields are left out when absent; Hashtable rejects null values
		if (controllerDeviceID != null)
			params.put(new String("controllerdeviceid"), controllerDeviceID);
		if (addedPartyDeviceID != null)
			params.put(new String("addedpartydeviceid"), addedPartyDeviceID);
		// Always present, so an absent type travels as "-1"; the Hashtable constructor parses that
		// back to -1, and the public constructor then leaves the field out again.
		params.put(new String("connectedpartydevicetype"),
							Integer.toString(connectedPartyDeviceType));
		// The connected party device ID is stored under connectedpartydevicetypeid, the same key
		// the Hashtable constructor reads.
		if (connectedPartyDeviceID != null)
			params.put(new String("connectedpartydevicetypeid"),
							connectedPartyDeviceID);

		return(params);
	}
  public void writeMSG(CRACTIOutputStream os)
    throws IOException {
    super.writeMSG(os);
    os.writeUINT(primaryCallID);
    os.writeUINT(secondaryCallID);
    os.writeUSHORT(numParties);
    os.writeUSHORT(controllerDeviceType);
    os.writeUSHORT(addedPartyDeviceType);
    os.writeUSHORT(eventCause);
    // Floating fields follow the fixed part with no count written here, so a reader must rely on
    // the message length to find where they end.
    Iterator i = mfields.values().iterator();
    while (i.hasNext()) {
      os.writeMFIELD((CRACTIMessageField) i.next());
    }
  }
  public String paramString() {
    return
         super.paramString()
         + ", primaryCallID: " + primaryCallID
         + ", secondaryCallID: " + secondaryCallID
         + ", numParties: " + numParties
         + ", controllerDeviceType: " + controllerDeviceType
         + ", addedPartyDeviceType: " + addedPartyDeviceType
         + ", eventCause: " + eventCause
         + ", monitoredDeviceDN: " + monitoredDeviceDN
         + ", controllerDeviceID: " + controllerDeviceID
         + ", addedPartyDeviceID: " + addedPartyDeviceID
         + ", connectedPartyDeviceType: " + connectedPartyDeviceType
         + ", connectedPartyDeviceID: " + connectedPartyDeviceID;
  }
}
