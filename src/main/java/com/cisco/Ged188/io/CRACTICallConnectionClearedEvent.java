/*
 * Models a call-connection-cleared event as three fixed numeric fields followed by tagged fields:
 * a monitored device DN, which the stream decoder requires, and an optional releasing device ID.
 * An event can be decoded from a stream, built from values, or built from a Hashtable of strings
 * whose keys match those getParams produces. Each constructor that fills the tagged fields also
 * records them in mfields, and writeMSG writes the header, the fixed fields and then whatever
 * mfields holds.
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
  * representation of GED 188 CallConnectionClearedEvent Message
  */
public class CRACTICallConnectionClearedEvent extends CRACTIMessage {
	// connectionCallID, releasingDeviceType, eventCause, monitoredDeviceDN, releasingDeviceID
	/**
	 * representation of message content
	 */
		public final int connectionCallID;
	/**
	 * representation of message content
	 */
		public final int releasingDeviceType;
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
		public final String releasingDeviceID;
	/**
	 * Tagged fields keyed by their tag as a Short, so a tag appears at most once and writeMSG can
	 * emit exactly the fields that were read or supplied.
	 */
	private final Map mfields = new HashMap(15);
	/**
	 * creates new uninitialized message
	 */
		CRACTICallConnectionClearedEvent() {
			// Package-private empty form: numbers are -1, strings null and mfields is left empty.
			super();
			connectionCallID = -1;
			releasingDeviceType = -1;
			eventCause = -1;
			monitoredDeviceDN = null;
			releasingDeviceID = null;
		}
	/**
	 * creates new initialized message from message stream
	 */
		CRACTICallConnectionClearedEvent(CRACTIMessageHeader mhdr, CRACTIInputStream in)
			throws IOException, CRACTIInvalidMessageException {
			super(mhdr);
			// Order of the fixed fields here must match the order of writes in writeMSG: a 4-byte
			// unsigned int, then two unsigned shorts.
			connectionCallID = in.readUINT();
			releasingDeviceType = in.readUSHORT();
			eventCause = in.readUSHORT();
			// Every byte left after the fixed fields is treated as tagged fields, read until the
			// stream reports none available.
			List mfields = new ArrayList();
			while (in.available() > 0)
				mfields.add(in.readMFIELD());
			String monitoredDN = null;
			String releasingDeviceID = null;
			Iterator i = mfields.iterator();
			while (i.hasNext()) {
				CRACTIMessageField mfield = (CRACTIMessageField) i.next();
				// A repeated tag overwrites both the local value and the map entry, so the last
				// occurrence wins; a tag whose field is not the expected class fails with a
				// ClassCastException.
				switch (mfield.tag) {
					case MONITORED_DEV_DN_TAG :
						monitoredDN = ((CRACTINStringMessageField) mfield).value;
						this.mfields.put(new Short(mfield.tag), mfield);
						continue;
					case RELEASING_DEVID_TAG :
						releasingDeviceID = ((CRACTINStringMessageField) mfield).value;
						this.mfields.put(new Short(mfield.tag), mfield);
						continue;
					default :
						// Any tag other than the two known ones rejects the whole message at once,
						// before the required-field check runs.
						throw new CRACTIInvalidMessageException("illegal message field of type: " + mfield.tagString());
				}
			}
			// Only the monitored DN is required; a message with no releasing device ID passes and
			// keeps that field null.
			if (!this.mfields.containsKey(new Short(MONITORED_DEV_DN_TAG)))
				throw new CRACTIInvalidMessageException("Required Data missing: ", 0L, E_CTI_REQUIRED_DATA_MISSING);
			this.monitoredDeviceDN = monitoredDN;
			this.releasingDeviceID = releasingDeviceID;
		}
	/**
	 * creates new initialized message from fields
	 */
		public CRACTICallConnectionClearedEvent(
					int connectionCallID,
					int releasingDeviceType,
					int eventCause,
					String monitoredDeviceDN,
					String releasingDeviceID) {
			super(new CRACTIMessageHeader(CALL_CONNECTION_CLEARED_EVENT));
			this.connectionCallID = connectionCallID;
			this.releasingDeviceType = releasingDeviceType;
			this.eventCause = eventCause;
			this.monitoredDeviceDN = monitoredDeviceDN;
			// The monitored DN is always stored as a tagged field, so writeMSG always emits it.
			CRACTIMessageField mfield = new CRACTINStringMessageField(MONITORED_DEV_DN_TAG,monitoredDeviceDN);
			this.mfields.put(new Short(mfield.tag), mfield);
			this.releasingDeviceID = releasingDeviceID;
			// A null releasing device ID means absent: no field is stored and none is written.
			if (releasingDeviceID != null) {
				mfield = new CRACTINStringMessageField(RELEASING_DEVID_TAG,releasingDeviceID);
				this.mfields.put(new Short(mfield.tag), mfield);
			}
		}
	/**
	 * creates new initialized message from parameter table
	 */
		public CRACTICallConnectionClearedEvent(Hashtable paramTable) {
			// The three numeric keys must hold parseable integers, or Integer.parseInt throws; the
			// two string keys may be missing and then pass null.
			this(Integer.parseInt((String) paramTable.get("connectioncallid")),
				Integer.parseInt((String) paramTable.get("releasingdevicetype")),
				Integer.parseInt((String) paramTable.get("eventcause")),
				(String) paramTable.get("monitoreddevicedn"),
				(String) paramTable.get("releasingdeviceid"));
		}
	/**
	 * creates new parameter table from message contents
	 */
		public Hashtable getParams() {
			Hashtable table = new Hashtable(10);
			table.put(new String("connectioncallid"), Integer.toString(connectionCallID));
			table.put(new String("releasingdevicetype"), Integer.toString(releasingDeviceType));
			table.put(new String("eventcause"), Integer.toString(eventCause));
			table.put(new String("monitoreddevicedn"), monitoredDeviceDN);
			// releasingDeviceID is optional; Hashtable rejects null values
			if (releasingDeviceID != null)
				table.put(new String("releasingdeviceid"), releasingDeviceID);
			return table;
		}
	/**
	 * write message contents to stream
	 */
		@Override
		public void writeMSG(CRACTIOutputStream out) throws IOException {
			// The header is written first so the body follows it in stream order.
			super.writeMSG(out);
			out.writeUINT(connectionCallID);
			out.writeUSHORT(releasingDeviceType);
			out.writeUSHORT(eventCause);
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
				super.paramString() + ", ConnectionCallID: " + connectionCallID + ", releasingDeviceType: " + releasingDeviceType
				+ ", eventCause: " + eventCause + ", monitoredDeviceDN: " + monitoredDeviceDN + ", releasingDeviceID: "
				+ releasingDeviceID;
		}
}
