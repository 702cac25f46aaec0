/*
 * Models a call-delivered event: six fixed numeric fields followed by tagged fields, of which the
 * monitored device DN and CSD ID are required by the stream decoder and five device IDs and a
 * secondary call ID are optional. The stream constructor collects every tagged field, copies each
 * known one into its public field and into mfields, and rejects unknown tags or missing required
 * ones. The value constructor builds mfields from its arguments, using null strings and -1 for the
 * secondary call ID to mean absent. writeMSG writes the header, the fixed fields, then exactly the
 * fields in mfields; getParams and the Hashtable constructor turn the values to and from strings.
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
  * representation of GED 188 CallDeliveredEvent Message
  */
public class CRACTICallDeliveredEvent extends CRACTIMessage {
	// connectionCallID, alertingDeviceType, callingDeviceType,
	// calledDeviceType, lastRedirectDeviceType, eventCause, monitoredDeviceDN, CSDID,
	// alertingDeviceID, callingDeviceID, calledDeviceID, lastRedirectDeviceID, secondaryConnectionCallID
	/**
	 * representation of message content
	 */
		public final int connectionCallID;
	/**
	 * representation of message content
	 */
		public final int alertingDeviceType;
	/**
	 * representation of message content
	 */
		public final int callingDeviceType;
	/**
	 * representation of message content
	 */
		public final int calledDeviceType;
	/**
	 * representation of message content
	 */
		public final int lastRedirectDeviceType;
	/**
	 * representation of message content
	 */
		public final int eventCause;
	/**
	 * representation of message content
	 */
		public final String monitoredDeviceDN;
	/**
	 * representation of message content
	 */
		public final int CSDID;
	/**
	 * representation of message content
	 */
		public final String alertingDeviceID;
	/**
	 * representation of message content
	 */
		public final String callingDeviceID;
	/**
	 * representation of message content
	 */
		public final String calledDeviceID;
	/**
	 * representation of message content
	 */
		public final String lastRedirectDeviceID;
	/**
	 * representation of message content
	 */
		public final int secondaryConnectionCallID;
	/**
	 * Holds each tagged field present on the wire, keyed by tag as a Short; its contents decide
	 * which optional fields writeMSG emits.
	 */
	private final Map mfields = new HashMap(15);
	/**
	 * creates new uninitialized message
	 */
		CRACTICallDeliveredEvent() {
			// Package-private empty form: numbers are -1, strings null, and mfields stays empty.
			super();
			connectionCallID = -1;
			alertingDeviceType = -1;
			callingDeviceType = -1;
			calledDeviceType = -1;
			lastRedirectDeviceType = -1;
			eventCause = -1;
			monitoredDeviceDN = null;
			CSDID = -1;
			alertingDeviceID = null;
			callingDeviceID = null;
			calledDeviceID = null;
			lastRedirectDeviceID = null;
			secondaryConnectionCallID = -1;
		}
	/**
	 * creates new initialized message from message stream
	 */
		CRACTICallDeliveredEvent(CRACTIMessageHeader mhdr, CRACTIInputStream in)
			throws IOException, CRACTIInvalidMessageException {
			super(mhdr);
			// These reads are in the same order and widths as the writes in writeMSG: one 4-byte
			// unsigned int, then five unsigned shorts.
			connectionCallID = in.readUINT();
			alertingDeviceType = in.readUSHORT();
			callingDeviceType = in.readUSHORT();
			calledDeviceType = in.readUSHORT();
			lastRedirectDeviceType = in.readUSHORT();
			eventCause = in.readUSHORT();
			// All remaining bytes are taken as tagged fields, read until the stream reports none
			// available.
			List mfields = new ArrayList();
			while (in.available() > 0)
				mfields.add(in.readMFIELD());
			// Locals start at the values used for absent fields, null or -1, because the final
			// fields may be assigned only once after the loop.
			String monitoredDN = null;
			int CSDID = -1;
			String alertingDeviceID = null;
			String callingDeviceID = null;
			String calledDeviceID = null;
			String lastRedirectDeviceID = null;
			int secondaryConnectionCallID = -1;
			Iterator i = mfields.iterator();
			while (i.hasNext()) {
				CRACTIMessageField mfield = (CRACTIMessageField) i.next();
				// Each case copies the value and records the field; a repeated tag overwrites the
				// earlier one, so the last occurrence wins, and a field of the wrong class for its
				// tag fails with a ClassCastException.
				switch (mfield.tag) {
					case MONITORED_DEV_DN_TAG :
						monitoredDN = ((CRACTINStringMessageField) mfield).value;
						this.mfields.put(new Short(mfield.tag), mfield);
						continue;
					case CSD_ID_TAG :
						// CSD ID is read from a signed int field, while the secondary call ID
						// below comes from an unsigned int field.
						CSDID = ((CRACTIIntMessageField) mfield).value;
						this.mfields.put(new Short(mfield.tag), mfield);
						continue;
					case ALERTING_DEVID_TAG :
						alertingDeviceID = ((CRACTINStringMessageField) mfield).value;
						this.mfields.put(new Short(mfield.tag), mfield);
						continue;
					case CALLING_DEVID_TAG :
						callingDeviceID = ((CRACTINStringMessageField) mfield).value;
						this.mfields.put(new Short(mfield.tag), mfield);
						continue;
					case CALLED_DEVID_TAG :
						calledDeviceID = ((CRACTINStringMessageField) mfield).value;
						this.mfields.put(new Short(mfield.tag), mfield);
						continue;
					case LAST_REDIRECT_DEVID_TAG :
						lastRedirectDeviceID = ((CRACTINStringMessageField) mfield).value;
						this.mfields.put(new Short(mfield.tag), mfield);
						continue;
					case SECONDARY_CONNECTION_CALLID_TAG :
						secondaryConnectionCallID = ((CRACTIUnsignedIntMessageField) mfield).value;
						this.mfields.put(new Short(mfield.tag), mfield);
						continue;
					default :
						// An unrecognised tag rejects the message as soon as it is met, even if
						// the required fields were already seen.
						throw new CRACTIInvalidMessageException("illegal message field of type: " + mfield.tagString());
				}
			}
			// Presence is checked in the map rather than on the values, so a CSD ID sent as -1
			// still counts as present.
			if (!this.mfields.containsKey(new Short(MONITORED_DEV_DN_TAG)) || !this.mfields.containsKey(new Short(CSD_ID_TAG)))
				throw new CRACTIInvalidMessageException("Required Data missing: ", 0L, E_CTI_REQUIRED_DATA_MISSING);
			// Only after validation are the decoded values assigned to the final fields.
			this.monitoredDeviceDN = monitoredDN;
			this.CSDID = CSDID;
			this.alertingDeviceID = alertingDeviceID;
			this.calledDeviceID = calledDeviceID;
			this.callingDeviceID = callingDeviceID;
			this.lastRedirectDeviceID = lastRedirectDeviceID;
			this.secondaryConnectionCallID = secondaryConnectionCallID;
		}
	/**
	 * creates new initialized message from fields
	 */
		public CRACTICallDeliveredEvent(
					int connectionCallID,
					int alertingDeviceType,
					int callingDeviceType,
					int calledDeviceType,
					int lastRedirectDeviceType,
					int eventCause,
					String monitoredDeviceDN,
					int CSDID,
					String alertingDeviceID,
					String callingDeviceID,
					String calledDeviceID,
					String lastRedirectDeviceID,
					int secondaryConnectionCallID) {
			super(new CRACTIMessageHeader(CALL_DELIVERED_EVENT));
			this.connectionCallID = connectionCallID;
			this.alertingDeviceType = alertingDeviceType;
			this.callingDeviceType = callingDeviceType;
			this.calledDeviceType = calledDeviceType;
			this.lastRedirectDeviceType = lastRedirectDeviceType;
			this.eventCause = eventCause;
			this.monitoredDeviceDN = monitoredDeviceDN;
			// The monitored DN and CSD ID are always stored, so every event built this way carries
			// both required fields on the wire.
			CRACTIMessageField mfield = new CRACTINStringMessageField(MONITORED_DEV_DN_TAG,monitoredDeviceDN);
			this.mfields.put(new Short(mfield.tag), mfield);
			this.CSDID = CSDID;
			mfield = new CRACTIIntMessageField(CSD_ID_TAG,new Integer(CSDID));
			this.mfields.put(new Short(mfield.tag), mfield);
			this.alertingDeviceID = alertingDeviceID;
			// Each optional device ID is stored only when non-null; a null argument leaves the
			// field out of the encoded message.
			if (alertingDeviceID != null) {
				mfield = new CRACTINStringMessageField(ALERTING_DEVID_TAG,alertingDeviceID);
				this.mfields.put(new Short(mfield.tag), mfield);
			}
			this.callingDeviceID = callingDeviceID;
			if (callingDeviceID != null) {
				mfield = new CRACTINStringMessageField(CALLING_DEVID_TAG,callingDeviceID);
				this.mfields.put(new Short(mfield.tag), mfield);
			}
			this.calledDeviceID = calledDeviceID;
			if (calledDeviceID != null) {
				mfield = new CRACTINStringMessageField(CALLED_DEVID_TAG,calledDeviceID);
				this.mfields.put(new Short(mfield.tag), mfield);
			}
			this.lastRedirectDeviceID = lastRedirectDeviceID;
			if (lastRedirectDeviceID != null) {
				mfield = new CRACTINStringMessageField(LAST_REDIRECT_DEVID_TAG,lastRedirectDeviceID);
				this.mfields.put(new Short(mfield.tag), mfield);
			}
			this.secondaryConnectionCallID = secondaryConnectionCallID;
			// -1 marks the secondary call ID as absent. For example, passing -1 stores no field
			// and writeMSG omits it, while any other value such as 42 is stored as an unsigned int
			// field.
			if (secondaryConnectionCallID != -1) {
				mfield = new CRACTIUnsignedIntMessageField(SECONDARY_CONNECTION_CALLID_TAG,new Integer(secondaryConnectionCallID));
				this.mfields.put(new Short(mfield.tag), mfield);
			}
		}
	/**
	 * creates new initialized message from parameter table
	 */
		public CRACTICallDeliveredEvent(Hashtable paramTable) {
			// Every numeric key, including secondaryconnectioncallid and csdid, must hold a
			// parseable integer or Integer.parseInt throws; string keys may be missing and then
			// pass null.
			this(Integer.parseInt((String) paramTable.get("connectioncallid")),
				Integer.parseInt((String) paramTable.get("alertingdevicetype")),
				Integer.parseInt((String) paramTable.get("callingdevicetype")),
				Integer.parseInt((String) paramTable.get("calleddevicetype")),
				Integer.parseInt((String) paramTable.get("lastredirectdevicetype")),
				Integer.parseInt((String) paramTable.get("eventcause")),
				(String) paramTable.get("monitoreddevicedn"),
				Integer.parseInt((String) paramTable.get("csdid")),
				(String) paramTable.get("alertingdeviceid"),
				(String) paramTable.get("callingdeviceid"),
				(String) paramTable.get("calleddeviceid"),
				(String) paramTable.get("lastredirectdeviceid"),
				Integer.parseInt((String) paramTable.get("secondaryconnectioncallid")));
		}
	/**
	 * creates new parameter table from message contents
	 */
		public Hashtable getParams() {
			Hashtable table = new Hashtable(20);
			table.put(new String("connectioncallid"), Integer.toString(connectionCallID));
			table.put(new String("alertingdevicetype"), Integer.toString(alertingDeviceType));
			table.put(new String("callingdevicetype"), Integer.toString(callingDeviceType));
			table.put(new String("calleddevicetype"), Integer.toString(calledDeviceType));
			table.put(new String("lastredirectdevicetype"), Integer.toString(lastRedirectDeviceType));
			table.put(new String("eventcause"), Integer.toString(eventCause));
			// Null strings are left out because Hashtable rejects null values; the Hashtable
			// constructor then reads the missing key back as null.
			if (monitoredDeviceDN != null)
				table.put(new String("monitoreddevicedn"), monitoredDeviceDN);
			table.put(new String("csdid"), Integer.toString(CSDID));
			if (alertingDeviceID != null)
				table.put(new String("alertingdeviceid"), alertingDeviceID);
			if (callingDeviceID != null)
				table.put(new String("callingdeviceid"), callingDeviceID);
			if (calledDeviceID != null)
				table.put(new String("calleddeviceid"), calledDeviceID);
			if (lastRedirectDeviceID != null)
				table.put(new String("lastredirectdeviceid"), lastRedirectDeviceID);
			// Always present, as -1 when absent. Round trip: -1 becomes "-1", the Hashtable
			// constructor parses it back to -1, and the value constructor again stores no tagged
			// field.
			table.put(new String("secondaryconnectioncallid"), Integer.toString(secondaryConnectionCallID));
			return table;
		}
	/**
	 * write message contents to stream
	 */
		@Override
		public void writeMSG(CRACTIOutputStream out) throws IOException {
			super.writeMSG(out);
			// The fixed fields go in the same order and widths the stream constructor reads them.
			out.writeUINT(connectionCallID);
			out.writeUSHORT(alertingDeviceType);
			out.writeUSHORT(callingDeviceType);
			out.writeUSHORT(calledDeviceType);
			out.writeUSHORT(lastRedirectDeviceType);
			out.writeUSHORT(eventCause);
			// Tagged fields follow in the HashMap's iteration order, which is not tied to the
			// order they were added or read.
			Iterator i = mfields.values().iterator();
			while (i.hasNext()) {
				CRACTIMessageField mfield = (CRACTIMessageField) i.next();
				out.writeMFIELD(mfield);
			}
		}
	/**
	 * return string representation of message content
	 */
		@Override
		public String paramString() {
			return
				super.paramString() + ", ConnectionCallID: " + connectionCallID + ", alertingDeviceType: " + alertingDeviceType
				+ ", calledDeviceType: " + calledDeviceType + ", callingDeviceType: " + callingDeviceType
				+ ", lastRedirectDeviceType: " + lastRedirectDeviceType + ", eventCause: " + eventCause + ", monitoredDeviceDN: "
				+ monitoredDeviceDN + ", CSDID: " + CSDID + ", alertingDeviceID: " + alertingDeviceID + ", calledDeviceID: "
				+ calledDeviceID + ", callingDeviceID: " + callingDeviceID + ", lastRedirectDeviceID: " + lastRedirectDeviceID
				+ ", secondaryConnectionCallID: " + secondaryConnectionCallID;
		}
}
