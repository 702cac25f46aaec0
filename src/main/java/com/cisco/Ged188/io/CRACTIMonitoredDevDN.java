/*
 * Monitored-device DN field under MONITORED_DEV_DN_TAG whose public constructor refuses values
 * longer than 128 characters.
 */
package com.cisco.Ged188.io;

import java.io.IOException;

public class CRACTIMonitoredDevDN extends CRACTINStringMessageField {

	CRACTIMonitoredDevDN() {
	}

	CRACTIMonitoredDevDN(final short tag, final short length,
			final CRACTIInputStream in) throws IOException {
		super(tag, length, in);
	}

	public CRACTIMonitoredDevDN(final String value) {
		super(MONITORED_DEV_DN_TAG, value);
		// Runs after super has already refused null, so length() never sees null. A value of 128
		// characters passes and 129 throws.
		if (value.length() > 128) {
			throw new IllegalArgumentException("invalid agentid string: "
					+ value);
		}
	}
}
