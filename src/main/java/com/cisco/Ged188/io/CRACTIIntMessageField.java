package com.cisco.Ged188.io;

import java.io.IOException;

/**
 * <code>CRACTIIntMessageField</code> is the CRACTI int representation of an 32
 * bits int value.
 * 
 */
public class CRACTIIntMessageField extends CRACTIMessageField {

	public final Integer value;

	CRACTIIntMessageField() {
		super();
		value = null;
	}

	/**
	 * length is not used. The value is always read as a 4-byte int.
	 */
	CRACTIIntMessageField(final short tag, final short length,
			final CRACTIInputStream in) throws IOException {
		super(tag);
		value = new Integer(in.readINT());
	}

	CRACTIIntMessageField(final short tag, final Integer value) {
		super(tag);
		// A null value is refused because writeMFIELD and toString dereference it.
		if (value == null)
			throw new IllegalArgumentException("invalid null value");
		if ((value.intValue() < Integer.MIN_VALUE)
				|| (value.intValue() > Integer.MAX_VALUE))
			throw new IllegalArgumentException("invalid int value: " + value);
		this.value = value;
	}

	protected void writeMFIELD(final CRACTIOutputStream out)
			throws IOException {
		super.writeMFIELD(out);
		out.writeINT(value);
	}

	/**
	 * Returns the value as a string.
	 * 
	 * @return a <code>String</code> representation of the object
	 */
	public String toString() {
		return value.toString();
	}
}
