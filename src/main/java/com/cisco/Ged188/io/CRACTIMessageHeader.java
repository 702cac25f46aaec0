/*
 * Holds a message's length and type after checking the type against the accepted message codes.
 * The public constructor reports a bad type with a checked CRACTIInvalidMessageException. The
 * package constructor throws IllegalArgumentException and leaves the length unknown as -1.
 */
package com.cisco.Ged188.io;

import com.cisco.Ged188.CRACTIInvalidMessageException;

public class CRACTIMessageHeader implements CRACTIMessageConstants {

	public final int length;

	public final int type;

	private CRACTIMessageHeader() {
		this.length = -1;
		this.type = -1;
	}

	public CRACTIMessageHeader(final int length, final int type)
			throws CRACTIInvalidMessageException {
		// An int never exceeds Integer.MAX_VALUE, so only negative lengths are refused.
		if (length < 0 || length > Integer.MAX_VALUE) {
			throw new IllegalArgumentException("invalid message length: "
					+ length);
		}
		// Accepted types are 1-14, 16-21, 25, 30-31, 35-39, 68-69, 86 and 112-119; for example, 25
		// passes and 26 fails. The package constructor repeats this test, so both must change
		// together.
		if (type < 1 || type == 15 || type > 21 && type < 25 || type > 25
				&& type < 30 || type > 31 && type < 35 || type > 39
				&& type < 68 || type > 69 && type < 86 || type > 86
				&& type < 112 || type > 119) {
			throw new CRACTIInvalidMessageException(
					"invalid message type: " + type, 0, E_CTI_INVALID_MESSAGE_TYPE);
		}
		this.length = length;
		this.type = type;
	}

	@Override
	public String toString() {
		// A length of -1 prints as ?, as it does for headers from the package constructor.
		return "MHDR[" + "length="
				+ (this.length != -1 ? String.valueOf(this.length) : "?")
				+ "," + "type=" + typeString() + "]";
	}

	public final String typeString() {
		return GED188MSG.toString(this.type);
	}

	CRACTIMessageHeader(final int type) {
		if (type < 1 || type == 15 || type > 21 && type < 25 || type > 25
				&& type < 30 || type > 31 && type < 35 || type > 39
				&& type < 68 || type > 69 && type < 86 || type > 86
				&& type < 112 || type > 119) {
			throw new IllegalArgumentException("invalid message type: " + type);
		}
		this.length = -1;
		this.type = type;
	}
}
