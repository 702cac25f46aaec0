/*
 * Decodes, builds, converts and encodes a call-transferred event message. The stream constructor
 * reads six fixed fields in a set order, then reads tagged fields until the stream reports nothing
 * left, and stores each accepted field in a map keyed by its tag. writeMSG writes the header, the
 * same fixed fields in the same order, and then the map's values. The Hashtable constructor and
 * getParams convert the message to and from a table of lowercase string keys and string values.
 */
package com.cisco.Ged188.io;

import com.cisco.Ged188.CRACTIInvalidMessageException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Describes a <code>CallTransferredEvent</code> message.
 *
 */
public class CRACTICallTransferredEvent extends CRACTIMessage {
	/**
	 * The six fixed fields are read and written positionally: two UINTs, then four USHORTs. The
	 * stream constructor and writeMSG must keep the same order.
	 */
	public final int primaryCallID;
	public final int secondaryCallID;
	public final int numParties;
	public final int transferringDeviceType;
	public final int transferredPartyDeviceType;
	public final int eventCause;
	public final String monitoredDeviceDN;
	public final String transferringDeviceID; // Optional, null if absent
	public final String transferredPartyDeviceID; // Optional, null if absent
	public final int connectedPartyDeviceType; // Optional, -1 if absent
	public final String connectedPartyDeviceID; // Optional, null if absent

	/**
	 * Message fields of this message, keyed by their tag.
	 */
	private final Map mfields;

	/**
	 * Package-private empty instance: every field holds its absent marker (-1 or null) and the
	 * tagged-field map is empty.
	 */
	CRACTICallTransferredEvent() {
		primaryCallID = -1;
		secondaryCallID = -1;
		numParties = -1;
		transferringDeviceType = -1;
		transferredPartyDeviceType = -1;
		eventCause = -1;
		monitoredDeviceDN = null;
		transferringDeviceID = null;
		transferredPartyDeviceID = null;
		connectedPartyDeviceType = -1;
		connectedPartyDeviceID = null;
		mfields = new HashMap(15);
	}

	/**
	 * Reading the six fixed fields here also consumes their bytes, so only tagged fields remain
	 * when the loop starts.
	 */
	CRACTICallTransferredEvent(final CRACTIMessageHeader mhdr,
			final CRACTIInputStream in) throws java.io.IOException,
			CRACTIInvalidMessageException {
		super(mhdr);
		mfields = new HashMap(15);
		primaryCallID = in.readUINT();
		secondaryCallID = in.readUINT();
		numParties = in.readUSHORT();
		transferringDeviceType = in.readUSHORT();
		transferredPartyDeviceType = in.readUSHORT();
		eventCause = in.readUSHORT();

		// The optional values are collected in locals because a final field cannot be assigned
		// inside a loop. The fields are set once, after the required-field check.
		String stdn = null;
		String stdxid = null;
		String steid = null;
		int stdt = -1;
		String stdid = null;

		// This local list shadows the field of the same name, so the map has to be reached as
		// this.mfields. All remaining fields are read before any of them is examined.
		final List mfields = new ArrayList();
		while (in.available() > 0)
			mfields.add(in.readMFIELD());
		for (final Iterator it = mfields.iterator(); it.hasNext();) {

			final CRACTIMessageField mfield = (CRACTIMessageField) it.next();
			// Each accepted tag casts the field to the subclass it expects; a field of another
			// class fails with a ClassCastException, not CRACTIInvalidMessageException. If a tag
			// repeats, the later field replaces both the local value and the map entry.
			switch (mfield.tag) {
			case MONITORED_DEV_DN_TAG: // monitoredDeviceDN
				stdn = ((CRACTINStringMessageField) mfield).value;
				this.mfields.put(new Short(mfield.tag), mfield);
				break;
			case TRANSFERRING_DEVID_TAG: // transferringDeviceID
				stdxid = ((CRACTINStringMessageField) mfield).value;
				this.mfields.put(new Short(mfield.tag), mfield);
				break;
			case TRANSFERRED_DEVID_TAG: // transferredPartyDeviceID
				steid = ((CRACTINStringMessageField) mfield).value;
				this.mfields.put(new Short(mfield.tag), mfield);
				break;
			case CONNECTED_PARTY_DEVID_TYPE_TAG: // connectedPartyDeviceType
				stdt = ((CRACTIUnsignedShortMessageField) mfield).value;
				this.mfields.put(new Short(mfield.tag), mfield);
				break;
			case CONNECTED_PARTY_DEVID_TAG: // connectedPartyDeviceID
				stdid = ((CRACTINStringMessageField) mfield).value;
				this.mfields.put(new Short(mfield.tag), mfield);
				break;
			// Any tag outside these five rejects the whole message, even if every other field is
			// valid.
			default:
				throw new CRACTIInvalidMessageException(
						"illegal message field of type: " + mfield.tagString());
			}
		}
		// Only the monitored device DN is mandatory, and its presence is checked by tag in the
		// map. Absent optional fields keep null, or -1 for the device type.
		if (!this.mfields.containsKey(new Short(MONITORED_DEV_DN_TAG)))
			throw new CRACTIInvalidMessageException("Required Data missing: ",
					0L, E_CTI_REQUIRED_DATA_MISSING);
		monitoredDeviceDN = stdn;
		transferringDeviceID = stdxid;
		transferredPartyDeviceID = steid;
		connectedPartyDeviceType = stdt;
		connectedPartyDeviceID = stdid;
	}

	/**
	 * Construct a <code>CRACTICallTransferredEvent</code> with the given
	 * parameters.
	 * 
	 * @param primaryCallID
	 *            the call ID of the primary call
	 * @param secondaryCallID
	 *            the call ID of the secondary call
	 * @param numParties
	 *            the number of parties
	 * @param transferringDeviceType
	 *            type of transferring device
	 * @param transferredPartyDeviceType
	 *            type of transferred party's device
	 * @param eventCause
	 *            cause of the call event
	 * @param monitoredDeviceDN
	 *            the monitored device DN
	 * @param transferringDeviceID
	 *            Transferring device ID, or null
	 * @param transferredPartyDeviceID
	 *            Transferred party device ID, or null
	 * @param connectedPartyDeviceType
	 *            Connected party device type, or -1
	 * @param connectedPartyDeviceID
	 *            Connected party device ID, or null
	 */
	public CRACTICallTransferredEvent(final int primaryCallID,
			final int secondaryCallID, final int numParties,
			final int transferringDeviceType,
			final int transferredPartyDeviceType, final int eventCause,
			final String monitoredDeviceDN, final String transferringDeviceID,
			final String transferredPartyDeviceID,
			final int connectedPartyDeviceType,
			final String connectedPartyDeviceID) {
		// The header type comes from CALL_TRANSFERRED_EVENT; the stream constructor instead takes
		// whatever header it is given.
		super(new CRACTIMessageHeader(CALL_TRANSFERRED_EVENT));
		mfields = new HashMap();
		this.primaryCallID = primaryCallID;
		this.secondaryCallID = secondaryCallID;
		this.numParties = numParties;
		this.transferringDeviceType = transferringDeviceType;
		this.transferredPartyDeviceType = transferredPartyDeviceType;
		this.eventCause = eventCause;
		this.monitoredDeviceDN = monitoredDeviceDN;
		// The monitored DN field goes into the map unconditionally, even when the argument is
		// null.
		CRACTIMessageField mfield = new CRACTINStringMessageField(
				MONITORED_DEV_DN_TAG, monitoredDeviceDN);
		this.mfields.put(new Short(mfield.tag), mfield);

		this.transferringDeviceID = transferringDeviceID;
		this.transferredPartyDeviceID = transferredPartyDeviceID;
		this.connectedPartyDeviceType = connectedPartyDeviceType;
		this.connectedPartyDeviceID = connectedPartyDeviceID;

		if (transferringDeviceID != null) {
			mfield = new CRACTINStringMessageField(
					TRANSFERRING_DEVID_TAG,
					transferringDeviceID);
			this.mfields.put(new Short(mfield.tag), mfield);
		}
		if (transferredPartyDeviceID != null) {
			mfield = new CRACTINStringMessageField(
					TRANSFERRED_DEVID_TAG,
					transferredPartyDeviceID);
			this.mfields.put(new Short(mfield.tag), mfield);
		}
		// -1 is the absent marker, so passing -1 leaves the field out, and the value -1 itself can
		// never be encoded as a connected party device type.
		if (connectedPartyDeviceType != -1) {
			mfield = new CRACTIUnsignedShortMessageField(
					CONNECTED_PARTY_DEVID_TYPE_TAG,
					new Integer(connectedPartyDeviceType));
			this.mfields.put(new Short(mfield.tag), mfield);
		}
		if (connectedPartyDeviceID != null) {
			mfield = new CRACTINStringMessageField(
					CONNECTED_PARTY_DEVID_TAG,
					connectedPartyDeviceID);
			this.mfields.put(new Short(mfield.tag), mfield);
		}
	}

	/**
	 * Every numeric key, including connectedpartydevicetype, must be present: Integer.parseInt
	 * throws NumberFormatException on null or non-numeric text. A missing string key yields null,
	 * which marks that optional field as absent.
	 */
	public CRACTICallTransferredEvent(Hashtable hshParams) {
		this(Integer.parseInt((String) hshParams.get("primarycallid")), Integer
				.parseInt((String) hshParams.get("secondarycallid")), Integer
				.parseInt((String) hshParams.get("numparties")), Integer
				.parseInt((String) hshParams.get("transferringdevicetype")),
				Integer.parseInt((String) hshParams
						.get("transferredpartydevicetype")), Integer
						.parseInt((String) hshParams.get("eventcause")),
				(String) hshParams.get("monitoreddevicedn"),
				(String) hshParams.get("transferringdeviceid"),
				(String) hshParams.get("transferredpartydeviceid"), Integer
						.parseInt((String) hshParams
								.get("connectedpartydevicetype")),
				(String) hshParams.get("connectedpartydeviceid"));
	}

	/**
	 * Numeric entries are always written, with connectedpartydevicetype stored as "-1" when it is
	 * absent, so the Hashtable constructor can parse them back. Null strings are skipped because
	 * Hashtable rejects null values; the reading constructor then gets null for them, which
	 * round-trips correctly.
	 */
	public Hashtable getParams() {
		Hashtable h = new java.util.Hashtable(10);
		h.put(new String("primarycallid"), java.lang.Integer
				.toString(primaryCallID));
		h.put(new String("secondarycallid"), java.lang.Integer
				.toString(secondaryCallID));
		h.put(new String("numparties"), java.lang.Integer.toString(numParties));
		h.put(new String("transferringdevicetype"), java.lang.Integer
				.toString(transferringDeviceType));
		h.put(new String("transferredpartydevicetype"), java.lang.Integer
				.toString(transferredPartyDeviceType));
		h.put(new String("eventcause"), java.lang.Integer.toString(eventCause));
		if (monitoredDeviceDN != null)
			h.put(new String("monitoreddevicedn"), monitoredDeviceDN);
		if (transferringDeviceID != null)
			h.put(new String("transferringdeviceid"), transferringDeviceID);
		if (transferredPartyDeviceID != null)
			h.put(new String("transferredpartydeviceid"),
					transferredPartyDeviceID);
		h.put(new String("connectedpartydevicetype"), java.lang.Integer
				.toString(connectedPartyDeviceType));
		if (connectedPartyDeviceID != null)
			h.put(new String("connectedpartydeviceid"), connectedPartyDeviceID);
		return h;
	}

	/**
	 * The tagged fields follow the fixed fields in HashMap iteration order, which does not follow
	 * insertion order. This works because the stream constructor accepts tags in any order.
	 */
	public void writeMSG(final CRACTIOutputStream out)
			throws java.io.IOException {
		super.writeMSG(out);
		out.writeUINT(primaryCallID);
		out.writeUINT(secondaryCallID);
		out.writeUSHORT(numParties);
		out.writeUSHORT(transferringDeviceType);
		out.writeUSHORT(transferredPartyDeviceType);
		out.writeUSHORT(eventCause);
		for (final Iterator i = mfields.values().iterator(); i.hasNext();)
			out.writeMFIELD((CRACTIMessageField) i.next());
	}

	/**
	 * Returns a string representation of this message
	 * 
	 * @return a string representation of this message
	 */
	public String paramString() {
		// Absent string fields print as "null" and an absent device type prints as -1, because
		// StringBuffer.append renders them that way.
		final StringBuffer sb = new StringBuffer();
		sb.append(super.paramString());
		sb.append(", primaryCallID: ").append(primaryCallID);
		sb.append(", secondaryCallID: ").append(secondaryCallID);
		sb.append(", numParties: ").append(numParties);
		sb.append(", transferringDeviceType: ").append(transferringDeviceType);
		sb.append(", transferredPartyDeviceType: ").append(
				transferredPartyDeviceType);
		sb.append(", eventCause: ").append(eventCause);
		sb.append(", monitoredDeviceDN: ").append(monitoredDeviceDN);
		sb.append(", transferringDeviceID: ").append(transferringDeviceID);
		sb.append(", transferredPartyDeviceID: ").append(
				transferredPartyDeviceID);
		sb.append(", connectedPartyDeviceType: ").append(
				connectedPartyDeviceType);
		sb.append(", connectedPartyDeviceID: ").append(connectedPartyDeviceID);
		return sb.toString();
	}
}
