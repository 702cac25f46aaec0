/*
 * Open request carrying idle timeout, version and requested services as UINTs, plus required
 * client ID and agent DN fields. It can be built from values, parsed from a CRACTIInputStream
 * after its header, or rebuilt from the string table that getParams produces. Both string fields
 * are also kept as CRACTINStringMessageField objects in mfields, keyed by tag. writeMSG emits
 * those fields after the fixed part, in the layout the parser reads.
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

public class CRACTIOpenReq extends CRACTIInvokeMessage {
	public final int idleTimeout;

	public final int versionNumber;

	public final int servicesRequested;

	public final String clientID;

	public final String agentDN;

	/**
	 * Holds at most one field per tag; for a parsed message, a repeated tag keeps its last
	 * occurrence.
	 */
	private final Map mfields = new HashMap(15);

	CRACTIOpenReq() {
		this.idleTimeout = -1;
		this.versionNumber = -1;
		this.servicesRequested = -1;
		this.clientID = null;
		this.agentDN = null;
	}

	public CRACTIOpenReq(final int idleTimeout, final int versionNumber,
			final int servicesRequested, final String clientID,
			final String agentDN, final long invokeID) {
		super(new CRACTIMessageHeader(OPEN_REQ), invokeID);
		this.idleTimeout = idleTimeout;
		this.versionNumber = versionNumber;
		this.servicesRequested = servicesRequested;
		this.clientID = clientID;
		// The field constructors throw IllegalArgumentException for a null clientID here and for a
		// null agentDN below.
		CRACTIMessageField mfield = new CRACTINStringMessageField(CLIENT_ID_TAG,
				clientID);
		this.mfields.put(new Short(mfield.tag), mfield);
		this.agentDN = agentDN;
		mfield = new CRACTINStringMessageField(AGENT_DN_TAG, agentDN);
		this.mfields.put(new Short(mfield.tag), mfield);
	}

	public CRACTIOpenReq(final CRACTIMessageHeader mhdr, final CRACTIInputStream in)
			throws IOException, CRACTIInvalidMessageException {
		super(mhdr, in);
		// The fixed part is read in the order writeMSG writes it: idle timeout, version, then
		// services.
		this.idleTimeout = in.readUINT();
		this.versionNumber = in.readUINT();
		this.servicesRequested = in.readUINT();
		final List mfields = new ArrayList();
		// All trailing fields are read before any is checked; reading stops when the stream
		// reports nothing available.
		while (in.available() > 0) {
			mfields.add(in.readMFIELD());
		}
		String clientID = null;
		String agentDN = null;
		Iterator fieldIter = mfields.iterator();
		while (fieldIter.hasNext()) {
			final CRACTIMessageField mfield = (CRACTIMessageField) fieldIter
					.next();
			switch (mfield.tag) {
			case CLIENT_ID_TAG:
				clientID = ((CRACTINStringMessageField) mfield).value;
				this.mfields.put(new Short(mfield.tag), mfield);
				break;
			case AGENT_DN_TAG:
				agentDN = ((CRACTINStringMessageField) mfield).value;
				this.mfields.put(new Short(mfield.tag), mfield);
				break;
			default:
				// Any tag other than client ID or agent DN aborts parsing and reports the invoke
				// id read by super.
				throw new CRACTIInvalidMessageException(
						"illegal message field of type: " + mfield.tagString(),
						super.invokeId, E_CTI_INVALID_FIELD_TAG);
			}
		}
		// Both fields must appear at least once; a message missing either is refused, even if the
		// other repeats.
		if (!this.mfields.containsKey(new Short(AGENT_DN_TAG))
				|| !this.mfields.containsKey(new Short(CLIENT_ID_TAG))) {
			throw new CRACTIInvalidMessageException("Required Data missing: ",
					super.invokeId, E_CTI_REQUIRED_DATA_MISSING);
		}
		this.clientID = clientID;
		this.agentDN = agentDN;
	}

	public CRACTIOpenReq(Hashtable parmTable) {
		// Reads the same keys getParams writes, so new CRACTIOpenReq(req.getParams()) rebuilds the
		// same values; for example, idletimeout "30" parses to 30. A missing numeric key makes
		// parseInt or parseLong throw NumberFormatException. A missing string key reaches the
		// field constructor as null and is refused there.
		this(
				Integer.parseInt((String) parmTable.get("idletimeout")),
				Integer.parseInt((String) parmTable.get("versionnumber")),
				Integer.parseInt((String) parmTable.get("servicereq")),
				(String) parmTable.get("clientid"),
				(String) parmTable.get("agentdn"),
				Long.parseLong((String) parmTable.get("invokeid")));
	}

	@Override
	public Hashtable getParams() {
		// Values are stored as strings so the table constructor can parse them back. Hashtable
		// refuses null values, so clientID and agentDN must be set.
		Hashtable table = new Hashtable(10);
		table.put(new String("idletimeout"), Integer.toString(idleTimeout));
		table.put(new String("versionnumber"), Integer.toString(versionNumber));
		table.put(new String("servicereq"), Integer.toString(servicesRequested));
		table.put(new String("clientid"), clientID);
		table.put(new String("agentdn"), agentDN);
		table.put(new String("invokeid"), Long.toString(super.invokeId));
		return table;
	}

	@Override
	public void writeMSG(final CRACTIOutputStream out) throws IOException {
		super.writeMSG(out);
		out.writeUINT(this.idleTimeout);
		out.writeUINT(this.versionNumber);
		out.writeUINT(this.servicesRequested);
		// HashMap order may put agent DN before client ID; the parser accepts either order because
		// it switches on each tag.
		Iterator fieldIter = this.mfields.values().iterator();
		while (fieldIter.hasNext()) {
			out.writeMFIELD((CRACTIMessageField) fieldIter.next());
		}
	}

	/**
	 * Appends the five request values to the inherited parameter text for display.
	 */
	public String paramString() {
		return super.paramString() + " , " + "idleTimeout:" + idleTimeout + " ,"
				+ "versionNumber:" + versionNumber + ", "
				+ "servicesRequested: " + servicesRequested + ", " + "clientID :"
				+ clientID + ", " + "agentDN: " + agentDN;
	}
}
