/*
 * Agent ID field under AGENT_ID_TAG whose public constructor limits the value to 24 characters.
 */
package com.cisco.Ged188.io;

import java.io.IOException;

public class CRACTINstringAgentID extends CRACTINStringMessageField {

	CRACTINstringAgentID() {
	}

	CRACTINstringAgentID(final short tag, final short length, final CRACTIInputStream in)
			throws IOException {
		super(tag, length, in);
	}

	public CRACTINstringAgentID(final String value) {
		super(AGENT_ID_TAG, value);
		// Checked after super has refused null; 24 characters pass and 25 throw.
		if (value.length() > 24) {
			throw new IllegalArgumentException("invalid agentid string: "
					+ value);
		}
	}
}
