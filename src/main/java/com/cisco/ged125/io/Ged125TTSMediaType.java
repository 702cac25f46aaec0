/*
 * Text-to-speech media type: only protocol 'T' is accepted, and its payload is the text to be
 * spoken. Parsing reads the text with the length it is given. The public constructor checks the
 * text before storing it. writeMTYPE sends the parent media type fields and then the text, and
 * equals and hashCode combine the parent's result with the text.
 */
package com.cisco.ged125.io;

import java.io.IOException;

public class Ged125TTSMediaType extends Ged125MediaType {

	final public String text;

	Ged125TTSMediaType() {
		super();
		this.text = null;
	}

	Ged125TTSMediaType(char protocol, short length, Ged125InputStream in)
		throws IOException {
		super(protocol);
		if (protocol != 'T')
			throw new IllegalArgumentException(
				"invalid TTS media protocol: " + protocol);
		this.text = in.readSTRING(length);
	}

	public Ged125TTSMediaType(char protocol, String text) {
		super(protocol);
		if (protocol != 'T')
			throw new IllegalArgumentException(
				"invalid TTS media protocol: " + protocol);
		if (text == null)
			throw new IllegalArgumentException("invalid null TTS media text");
		// Text of exactly 210 characters is accepted, and 211 throws.
		if (text.length() > 210)
			throw new IllegalArgumentException(
				"invalid TTS media text; length = "
					+ text.length()
					+ " > 210");
		this.text = text;
	}

	protected void writeMTYPE(Ged125OutputStream out) throws IOException {
		super.writeMTYPE(out);
		out.writeSTRING(text);
	}

	public String toString() {
		return super.toString() + ",text=" + text;
	}

	public int hashCode() {
		return super.hashCode() ^ text.hashCode();
	}
	
	public boolean equals(Object o) {
		if (o instanceof Ged125TTSMediaType && super.equals(o)) {
			Ged125TTSMediaType mt = (Ged125TTSMediaType) o;
			return this.text.equals(mt.text);
		} else
			return false;
	}

}
