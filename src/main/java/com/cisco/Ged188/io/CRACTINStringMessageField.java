/*
 * Field whose value is an NSTRING. It is read from a CRACTIInputStream using a length the caller
 * supplies, or given directly, and is written back with writeNSTRING.
 */
package com.cisco.Ged188.io;

import java.io.IOException;

public class CRACTINStringMessageField extends CRACTIMessageField {

	public final String value;

	CRACTINStringMessageField() {
		this.value = null;
	}

	CRACTINStringMessageField(final short tag, final short length, final CRACTIInputStream in)
			throws IOException {
		super(tag);
		this.value = in.readNSTRING(length);
	}

	CRACTINStringMessageField(final short tag, final String value) {
		super(tag);
		// Refusing null here lets writeMFIELD and the length-checked subclasses use value without
		// a null check.
		if (value == null) {
			throw new IllegalArgumentException("invalid null value");
		}
		this.value = value;
	}

	@Override
	protected void writeMFIELD(final CRACTIOutputStream out) throws IOException {
		super.writeMFIELD(out);
		out.writeNSTRING(this.value);
	}

	@Override
	public String toString() {
		// Returns null for instances made by the no-argument constructor.
		return this.value;
	}
}
