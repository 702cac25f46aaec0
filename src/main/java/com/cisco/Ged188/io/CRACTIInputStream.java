package com.cisco.Ged188.io;

import com.cisco.Ged188.CRACTIInvalidMessageException;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.sun.jndi.toolkit.chars.HexDumpEncoder;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidObjectException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.ProtocolException;
import java.util.Date;

/**
 * Big-endian reader for the CRA CTI wire types written by a <code>CRACTIOutputStream</code>.
 *
 * A message is read whole before it is decoded: its body is taken into a buffer of the length the
 * header gives, and the message is built from a stream over that buffer, so
 * <code>available()</code> tells a message constructor how many field bytes are left, and a message
 * that can not be decoded leaves this stream at the start of the next one. readMSG then throws a
 * <code>CRACTIInvalidMessageException</code>, while an <code>IOException</code> means the stream
 * itself failed.
 *
 * @see CRACTIOutputStream
 * @see CRACTIMessage
 */
public class CRACTIInputStream extends DataInputStream implements CRACTIMessageConstants, LogLevels {

	/**
	 * May be null, so every use checks it first. It is passed on to the streams built over
	 * buffered bodies, so field decoding traces to the same log.
	 */
	private final Log trace;

	/**
	 * Creates a new CRACTIInputStream with the specified input stream as its underlying data
	 * source.
	 *
	 * @param in the input stream
	 */
	public CRACTIInputStream(InputStream in) {
		this(in, null);
	}

	/**
	 * Creates a new CRACTIInputStream with the specified input stream as its underlying data
	 * source.
	 *
	 * @param in the input stream
	 * @param trace the trace log, may be null.
	 */
	public CRACTIInputStream(InputStream in, Log trace) {
		super(in);
		this.trace = trace;
	}

	/**
	 * Reads a CHAR, one signed byte.
	 */
	public synchronized byte readCHAR() throws IOException {
		return readByte();
	}

	/**
	 * Reads a UCHAR, one unsigned byte, the reverse of writeUCHAR.
	 */
	public synchronized short readUCHAR() throws IOException {
		// readUnsignedByte gives 0 to 255, and a short holds that without going negative.
		return (short) readUnsignedByte();
	}

	public synchronized short readSHORT() throws IOException {
		return readShort();
	}

	/**
	 * Reads a USHORT, two bytes high byte first, into an int from 0 to 65535.
	 */
	public synchronized int readUSHORT() throws IOException {
		return readUnsignedShort();
	}

	public synchronized int readINT() throws IOException {
		return readInt();
	}

	/**
	 * Reads a UINT_32 into an int: values above Integer.MAX_VALUE read as negative numbers, the
	 * reverse of writeUINT.
	 */
	public synchronized int readUINT() throws IOException {
		return readInt();
	}

	/**
	 * Reads a UINT_32 into a long, so values above Integer.MAX_VALUE stay positive; the reverse
	 * of writeUINT_L.
	 */
	public synchronized long readUINT_L() throws IOException {
		// Masking drops the sign extension: the bytes FF FF FF FF read as -1 and give 4294967295.
		return readInt() & 0xFFFFFFFFL;
	}

	/**
	 * A boolean takes 4 bytes on the wire; any value other than 0 is true.
	 */
	public synchronized boolean readBOOL() throws IOException {
		return readINT() != 0;
	}

	/**
	 * Reads a time/date written by writeTIME: a UINT_32 holding the seconds since January 1,
	 * 1970 (UTC).
	 */
	public synchronized Date readTIME() throws IOException {
		// Seconds become milliseconds in long arithmetic. The largest value, 4294967295 * 1000,
		// still fits in a long.
		return new Date(readUINT_L() * 1000);
	}

	/**
	 * Reads a string of <code>length</code> one-byte characters. A terminating null character
	 * ends the string; the bytes after it are still consumed.
	 */
	public synchronized String readSTRING(int length) throws IOException {
		byte[] b = new byte[length];
		readFully(b);
		StringBuffer buf = new StringBuffer(length);
		// Bytes after the first zero were already consumed by readFully, so dropping them keeps
		// the stream aligned with the next field.
		for (int i = 0; i < length && b[i] != 0; i++) {
			// The mask keeps bytes above 127 from turning into negative chars, so each byte maps
			// to the char of code 0 to 255.
			buf.append((char) (b[i] & 0xFF));
		}
		return buf.toString();
	}

	/**
	 * Reads a string of unicode characters written by writeNSTRING, two bytes each; the
	 * <code>length</code> is in bytes. A terminating null character ends the string.
	 */
	public synchronized String readNSTRING(int length) throws IOException {
		// An odd length is rejected before anything is read, since it can not hold whole two-byte
		// characters.
		if ((length % 2) != 0) {
			throw new ProtocolException("odd unicode string length: " + length);
		}
		StringBuffer buf = new StringBuffer(length / 2);
		boolean ended = false;
		// The loop runs to the full length even after the terminator, so every byte of the string
		// is consumed.
		for (int i = 0; i < length / 2; i++) {
			char c = readChar();
			if (c == 0) {
				ended = true;
			}
			if (!ended) {
				buf.append(c);
			}
		}
		return buf.toString();
	}

	/**
	 * Reads <code>length</code> unspecified bytes with no conversion. The buffer grows only with
	 * the bytes that actually arrive.
	 */
	public synchronized byte[] readUNSPEC(int length) throws IOException {
		byte[] b = readNBytes(length);
		// Fewer bytes than asked means the end of the stream was reached.
		if (b.length < length)
			throw new EOFException();
		return b;
	}

	/**
	 * Reads a message header: the length, then the type, as writeMHDR writes them.
	 *
	 * @exception CRACTIInvalidMessageException if the type is not a CRA CTI message type
	 */
	public synchronized CRACTIMessageHeader readMHDR() throws IOException, CRACTIInvalidMessageException {
		int length = readUINT();
		int type = readUINT();
		// A negative value is an unsigned length above Integer.MAX_VALUE. The body can not be
		// skipped, so this is an IOException and not an invalid message.
		if (length < 0) {
			throw new ProtocolException("invalid message length: " + length);
		}
		return new CRACTIMessageHeader(length, type);
	}

	/**
	 * Reads a message field: its tag, its length and its body, and builds the field class that
	 * CRACTIMessageField.CLASSES gives for the tag.
	 *
	 * @exception CRACTIInvalidMessageException with error code 3 if the tag is unknown or its
	 *                body can not be decoded
	 */
	public synchronized CRACTIMessageField readMFIELD() throws IOException, CRACTIInvalidMessageException {
		// Tag and length are one unsigned byte each, so a field body is at most 255 bytes.
		short tag = readUCHAR();
		short length = readUCHAR();
		// The body is read before the tag is looked up, so an unknown tag still leaves the stream
		// at the next field.
		byte[] body = readUNSPEC(length);
		Class mfieldClass = CRACTIMessageField.CLASSES.get(tag);
		if (mfieldClass == null) {
			throw new CRACTIInvalidMessageException("illegal message field of type: "
					+ CRACTIMessageConstants.TAG.toString(tag), 0, E_CTI_INVALID_FIELD_TAG);
		}
		// The constructor sees only this field's bytes, so available() tells it how many are left.
		CRACTIInputStream in = new CRACTIInputStream(new ByteArrayInputStream(body), trace);
		try {
			// The arguments follow the order of CTOR_PARAMS: tag, length, then the body stream.
			return (CRACTIMessageField) construct(mfieldClass, CRACTIMessageField.CTOR_PARAMS,
					new Object[] { new Short(tag), new Short(length), in });
		} catch (IOException e) {
			// the field body is buffered, so running short of data means the field is invalid
			throw new CRACTIInvalidMessageException("invalid message field "
					+ CRACTIMessageConstants.TAG.toString(tag) + ": " + e, 0, 3);
		}
	}

	/**
	 * Reads a whole message, its header included, and builds the message class that
	 * CRACTIMessage.CLASSES gives for its type.
	 *
	 * @exception CRACTIInvalidMessageException if the message was read but can not be decoded:
	 *                its type is unknown or its body is invalid
	 * @exception IOException if an I/O error occurs
	 */
	public synchronized CRACTIMessage readMSG() throws IOException, CRACTIInvalidMessageException {
		int length = readUINT();
		int type = readUINT();
		// A negative value is an unsigned length above Integer.MAX_VALUE. The body can not be
		// skipped, so the stream is out of step and this is an IOException.
		if (length < 0) {
			throw new ProtocolException("invalid message length: " + length);
		}
		// The body is taken off the stream before the header is checked, so an invalid message
		// never leaves part of itself in the stream.
		byte[] body = readUNSPEC(length);
		CRACTIMessageHeader mhdr = new CRACTIMessageHeader(length, type);

		// Checked first, so the hex dump is built only when debug tracing is on.
		if (trace != null && trace.isEnabled(DEBUG)) {
			trace.debug("reading... " + mhdr + "   MDATA:   " + new HexDumpEncoder().encodeBuffer(body));
		}

		Class msgClass = CRACTIMessage.CLASSES.get(type);
		// The body is already consumed, so an unknown type still leaves the stream at the next
		// message.
		if (msgClass == null) {
			throw new CRACTIInvalidMessageException("invalid message type: " + mhdr.typeString(), 0, E_CTI_INVALID_MESSAGE_TYPE);
		}
		CRACTIInputStream in = new CRACTIInputStream(new ByteArrayInputStream(body), trace);
		CRACTIMessage msg;
		try {
			// The arguments follow the order of CTOR_PARAMS: the header, then the body stream.
			msg = (CRACTIMessage) construct(msgClass, CRACTIMessage.CTOR_PARAMS, new Object[] { mhdr, in });
		} catch (IOException e) {
			// the body is buffered, so running short of data means the body is invalid
			throw new CRACTIInvalidMessageException("invalid message body: " + e, 0, 6);
		}

		if (trace != null && trace.isEnabled(DEBUG)) {
			trace.debug("decoding... -> " + mhdr + "   -> " + msg);
		}
		return msg;
	}

	/**
	 * Builds a message or message field through its stream-reading constructor, passing on the
	 * IOException or CRACTIInvalidMessageException it throws.
	 */
	private static Object construct(Class c, Class[] params, Object[] args)
			throws IOException, CRACTIInvalidMessageException {
		try {
			// getDeclaredConstructor with setAccessible lets message classes keep their stream
			// constructors non-public.
			Constructor ctor = c.getDeclaredConstructor(params);
			ctor.setAccessible(true);
			return ctor.newInstance(args);
		} catch (InvocationTargetException e) {
			// The constructor's own exception is unwrapped so callers see what decoding actually
			// threw.
			Throwable t = e.getTargetException();
			if (t instanceof IOException)
				throw (IOException) t;
			if (t instanceof CRACTIInvalidMessageException)
				throw (CRACTIInvalidMessageException) t;
			// A runtime failure while decoding is reported as an invalid body with the same code 6
			// as a short body, so one bad message does not stop the reader.
			if (t instanceof RuntimeException)
				throw new CRACTIInvalidMessageException(String.valueOf(t), t, 0, 6);
			if (t instanceof Error)
				throw (Error) t;
			// Any other checked throwable becomes an IOException, with its cause kept.
			InvalidObjectException ex = new InvalidObjectException(String.valueOf(t));
			ex.initCause(t);
			throw ex;
		} catch (NoSuchMethodException e) {
			// A class without the stream constructor is a programming error, so it is unchecked
			// rather than an invalid message.
			throw new IllegalStateException("no stream constructor in " + c.getName());
		} catch (InstantiationException e) {
			throw new IllegalStateException("cannot build " + c.getName() + ": " + e);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException("cannot build " + c.getName() + ": " + e);
		}
	}
}
