/*
 * Open confirmation message carrying servicesGranted and a required agent DN field. It is either
 * parsed from a CRACTIInputStream after its header, accepting only AGENT_DN_TAG fields, or built
 * from values. writeMSG emits the same layout: the inherited part, the services UINT, then the
 * stored fields.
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

public class CRACTIOpenConf extends CRACTIInvokeMessage {
	public final int servicesGranted;

	public final String agentDN;

	/**
	 * Keyed by Short tag, so a repeated tag keeps only the last field.
	 */
	private final Map mfields = new HashMap(15);

	CRACTIOpenConf() {
		this.servicesGranted = -1;
		this.agentDN = null;
	}

	CRACTIOpenConf(final CRACTIMessageHeader mhdr, final CRACTIInputStream in)
			throws IOException, CRACTIInvalidMessageException {
		super(mhdr, in);
		this.servicesGranted = in.readUINT();
		final List mfields = new ArrayList();
		// Reads fields until the stream reports no bytes available, collecting them all before any
		// is checked.
		while (in.available() > 0) {
			mfields.add(in.readMFIELD());
		}
		String agentDN = null;
		Iterator fieldIter = mfields.iterator();
		while (fieldIter.hasNext()) {
			final CRACTIMessageField mfield = (CRACTIMessageField) fieldIter
					.next();
			switch (mfield.tag) {
			case AGENT_DN_TAG:
				agentDN = ((CRACTINStringMessageField) mfield).value;
				this.mfields.put(new Short(mfield.tag), mfield);
				break;
			default:
				// Any tag other than AGENT_DN_TAG aborts parsing and reports the invoke id already
				// read by super.
				throw new CRACTIInvalidMessageException(
						"illegal message field of type: " + mfield.tagString(),
						super.invokeId, E_CTI_INVALID_FIELD_TAG);
			}
		}
		// Refuses a message with no agent DN field. A repeated AGENT_DN_TAG passes, keeping the
		// last value.
		if (!this.mfields.containsKey(new Short(AGENT_DN_TAG))) {
			throw new CRACTIInvalidMessageException("Required Data missing: ",
					super.invokeId, E_CTI_REQUIRED_DATA_MISSING);
		}
		this.agentDN = agentDN;
	}

	@Override
	public void writeMSG(final CRACTIOutputStream out) throws IOException {
		super.writeMSG(out);
		out.writeUINT(this.servicesGranted);
		// HashMap order does not matter here, since only one field is ever stored.
		Iterator fieldIter = this.mfields.values().iterator();
		while (fieldIter.hasNext()) {
			out.writeMFIELD((CRACTIMessageField) fieldIter.next());
		}
	}

	public CRACTIOpenConf(final long invokeId, final int serviceRequested,
			final String agentDN) {
		super(new CRACTIMessageHeader(OPEN_CONF), invokeId);
		this.servicesGranted = serviceRequested;
		this.agentDN = agentDN;
		// The field constructor throws IllegalArgumentException for a null agentDN.
		final CRACTIMessageField mfield = new CRACTINStringMessageField(AGENT_DN_TAG,
				agentDN);
		this.mfields.put(new Short(mfield.tag), mfield);
	}

	@Override
	public String paramString() {
		return super.paramString() + "," + "serviceGranted="
				+ servicesGranted + "," + "agentDN=" + agentDN;
	}

	@Override
	public Hashtable getParams() {
		// Hashtable refuses null values, so this needs a non-null agentDN, which the parsing and
		// public constructors ensure.
		Hashtable table = new Hashtable(10);
		table.put(new String("servicesgranted"), Integer.toString(servicesGranted));
		table.put(new String("agentdn"), agentDN);
		return table;
	}

	/**
	 * Delegates to the no-argument constructor, so the table is not read and the result has
	 * servicesGranted -1 and a null agentDN.
	 */
	public CRACTIOpenConf(Hashtable parmTable) {
		this();
	}
}
