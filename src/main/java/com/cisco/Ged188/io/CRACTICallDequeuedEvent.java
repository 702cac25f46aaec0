/*
 * Models a call-dequeued event as three fixed numeric fields and one optional tagged CSD ID. It
 * can be decoded from a stream, built from values, or built from a Hashtable of strings using the
 * same keys getParams writes. The CSD ID is kept in mfields only when present, and writeMSG emits
 * the header, the fixed fields and then whatever mfields holds.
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
  * representation of GED 188 CallDequeuedEvent Message
  */
public class CRACTICallDequeuedEvent extends CRACTIMessage {
	// connectionCallID, dequeueType, eventCause, CSDID
	/**
	 * representation of message content
	 */
		public final int connectionCallID;
	/**
	 * representation of message content
	 */
		public final short dequeueType;
	/**
	 * representation of message content
	 */
		public final int eventCause;
	/**
	 * representation of message content
	 */
		public final int CSDID;
	/**
	 * Holds the CSD ID field, keyed by tag as a Short, only when the event carries one; otherwise
	 * it is empty.
	 */
	private final Map mfields = new HashMap(15);
	/**
	 * creates new uninitialized message
	 */
		CRACTICallDequeuedEvent() {
			// Package-private empty form with every number set to -1 and no tagged field.
			super();
			connectionCallID = -1;
			dequeueType = -1;
			eventCause = -1;
			CSDID = -1;
		}
	/**
	 * creates new initialized message from message stream
	 */
		CRACTICallDequeuedEvent(CRACTIMessageHeader mhdr, CRACTIInputStream in)
			throws IOException, CRACTIInvalidMessageException {
			super(mhdr);
			connectionCallID = in.readUINT();
			// The dequeue type is a single unsigned byte on the wire, matched by writeUCHAR in
			// writeMSG.
			dequeueType = in.readUCHAR();
			eventCause = in.readUSHORT();
			List mfields = new ArrayList();
			// All remaining bytes are read as tagged fields until the stream reports none
			// available.
			while (in.available() > 0)
				mfields.add(in.readMFIELD());
			int CSDID = -1;
			Iterator i = mfields.iterator();
			while (i.hasNext()) {
				CRACTIMessageField mfield = (CRACTIMessageField) i.next();
				// CSD ID is the only tag accepted; any other rejects the message, and a repeated
				// CSD ID keeps the last value.
				switch (mfield.tag) {
					case CSD_ID_TAG :
						CSDID = ((CRACTIIntMessageField) mfield).value;
						this.mfields.put(new Short(mfield.tag), mfield);
						continue;
					default :
						throw new CRACTIInvalidMessageException("illegal message field of type: " + mfield.tagString());
				}
			}
			// No required-field check applies here: without a CSD ID field the value stays -1.
			this.CSDID = CSDID;
		}
	/**
	 * creates new initialized message from fields
	 */
		public CRACTICallDequeuedEvent(
					int connectionCallID,
					short dequeueType,
					int eventCause,
					int CSDID) {
			super(new CRACTIMessageHeader(CALL_DEQUEUED_EVENT));
			this.connectionCallID = connectionCallID;
			this.dequeueType = dequeueType;
			this.eventCause = eventCause;
			this.CSDID = CSDID;
			// -1 means no CSD ID. For example, passing -1 leaves mfields empty and the encoded
			// message ends after eventCause, while 7 stores a signed int field.
			if (CSDID != -1) {
				CRACTIMessageField mfield = new CRACTIIntMessageField(CSD_ID_TAG,new Integer(CSDID));
				this.mfields.put(new Short(mfield.tag), mfield);
			}
		}
	/**
	 * creates new initialized message from parameter table
	 */
		public CRACTICallDequeuedEvent(Hashtable paramTable) {
			// All four keys must hold parseable numbers; dequeuetype must also fit a short or
			// Short.parseShort throws.
			this(Integer.parseInt((String) paramTable.get("connectioncallid")),
				Short.parseShort((String) paramTable.get("dequeuetype")),
				Integer.parseInt((String) paramTable.get("eventcause")),
				Integer.parseInt((String) paramTable.get("csdid")));
		}
	/**
	 * creates new parameter table from message contents
	 */
		public Hashtable getParams() {
			Hashtable table = new Hashtable(10);
			table.put(new String("connectioncallid"), Integer.toString(connectionCallID));
			table.put(new String("dequeuetype"), Short.toString(dequeueType));
			table.put(new String("eventcause"), Integer.toString(eventCause));
			// Written even when absent, as "-1", so the Hashtable constructor can always parse it
			// and again stores no field.
			table.put(new String("csdid"), Integer.toString(CSDID));
			return table;
		}
	/**
	 * write message contents to stream
	 */
		@Override
		public void writeMSG(CRACTIOutputStream out) throws IOException {
			// Body order is the connection call ID, the one-byte dequeue type, the event cause,
			// then any tagged field.
			super.writeMSG(out);
			out.writeUINT(connectionCallID);
			out.writeUCHAR(dequeueType);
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
				super.paramString() + ", ConnectionCallID: " + connectionCallID + ", dequeueType: " + dequeueType
				+ ", eventCause: " + eventCause + ", CSDID: " + CSDID;
		}
}
