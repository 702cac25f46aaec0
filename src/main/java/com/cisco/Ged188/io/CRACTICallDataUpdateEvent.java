package com.cisco.Ged188.io;

import com.cisco.Ged188.CRACTIInvalidMessageException;

import java.io.IOException;
import java.util.Hashtable;

/**
  * representation of GED 188 CallDataUpdateEvent Message
  */
public class CRACTICallDataUpdateEvent extends CRACTIMessage {
	// connectionCallID, newConnectionCallID
	/**
	 * representation of message content
	 */
		public final int connectionCallID;
	/**
	 * representation of message content
	 */
		public final int newConnectionCallID;
	/**
	 * creates new uninitialized message
	 */
		CRACTICallDataUpdateEvent() {
			super();
			connectionCallID = -1;
			newConnectionCallID = -1;
		}
	/**
	 * creates new initialized message from message stream
	 */
		CRACTICallDataUpdateEvent(CRACTIMessageHeader mhdr, CRACTIInputStream in)
			throws IOException, CRACTIInvalidMessageException {
			super(mhdr);
			connectionCallID = in.readUINT();
			// This message has no tagged fields. Its body is exactly two UINTs, read in this
			// order.
			newConnectionCallID = in.readUINT();
		}
	/**
	 * creates new initialized message from fields
	 */
		public CRACTICallDataUpdateEvent(
					int connectionCallID,
					int newConnectionCallID) {
			super(new CRACTIMessageHeader(CALL_DATA_UPDATE_EVENT));
			this.connectionCallID = connectionCallID;
			this.newConnectionCallID = newConnectionCallID;
		}
	/**
	 * creates new initialized message from parameter table
	 */
		public CRACTICallDataUpdateEvent(Hashtable paramTable) {
			// Both keys are required; a missing or non-numeric value makes parseInt throw.
			this(Integer.parseInt((String) paramTable.get("connectioncallid")),
				Integer.parseInt((String) paramTable.get("newconnectioncallid")));
		}
	/**
	 * creates new parameter table from message contents
	 */
		public Hashtable getParams() {
			Hashtable table = new Hashtable(10);
			table.put(new String("connectioncallid"), Integer.toString(connectionCallID));
			table.put(new String("newconnectioncallid"), Integer.toString(newConnectionCallID));
			return table;
		}
	/**
	 * write message contents to stream
	 */
		@Override
		public void writeMSG(CRACTIOutputStream out) throws IOException {
			super.writeMSG(out);
			// Same order as the stream constructor: the old call ID first, then the new one.
			out.writeUINT(connectionCallID);
			out.writeUINT(newConnectionCallID);
		}
	/**
	 * return string representation of message content
	 */
		@Override
		public String paramString() {
			return
				super.paramString() + ", ConnectionCallID: " + connectionCallID + ", NewConnectionCallID: " + newConnectionCallID;
		}
}
