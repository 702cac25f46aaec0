package com.cisco.Ged188.io;

import com.cisco.Ged188.CRACTIInvalidMessageException;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.sun.jndi.toolkit.chars.HexDumpEncoder;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.ProtocolException;
import java.util.Date;
import java.util.TimeZone;

/**
 * Big-endian writer for the CRA CTI wire types. Each write method is synchronized on the stream,
 * so one message's bytes are never interleaved with another thread's writes.
 */
public class CRACTIOutputStream extends DataOutputStream implements CRACTIMessageConstants, LogLevels  {
	
	private final Log trace;
	private final PrintWriter agtDesktopTrace; 
	private final Object traceLock;
	
/**
* @param   out   the underlying output stream, to be saved for later
*		 use.
*/
	public CRACTIOutputStream(OutputStream out) {
		super(out);
		this.trace = null;
		this.agtDesktopTrace = null; 
		// With no log or writer to share, the stream itself serves as the trace lock.
		this.traceLock = this;
	}
	public CRACTIOutputStream(OutputStream out,PrintWriter ptrace) {
		super(out);
		this.trace = null;
		this.agtDesktopTrace = ptrace;
		// Lock on the shared desktop trace writer when there is one, so streams sharing it
		// serialize their tracing.
		this.traceLock = (agtDesktopTrace == null)?this:(Object)ptrace;
	}
	

	/**
	 * Creates an output stream filter built on top of the specified
	 * underlying output stream.
	 *
	 * @param   out   the underlying output stream, to be saved for later
	 *		 use.
	 * @param trace the trace log, may be null.
	 */
    public CRACTIOutputStream(OutputStream out,Log trace) {
    	super(out);
    	this.trace = trace;
    	this.agtDesktopTrace = null;
    	// Lock on the shared log when there is one, so streams sharing it serialize their tracing.
    	this.traceLock = (trace == null)?this:(Object)trace;
	}

	/**
	* Writes a CHAR to the underlying output stream as a single byte.
	*/
	public synchronized void writeCHAR(byte c) throws IOException {
	
		super.writeByte(c);
	}
	public synchronized void writeUCHAR(short uc) throws IOException {
  		// Only the low 8 bits of uc reach the stream; 300 (0x12C) is written as 0x2C.
  		super.write(uc);
	}
	public synchronized void writeSHORT(short s) throws IOException {
 		super.writeShort(s);
	}
	public synchronized void writeUSHORT(int us) throws IOException {
 		// Two bytes, high byte first, from the low 16 bits of us. For example, 0x1234 is written
 		// as 0x12 then 0x34, and 70000 wraps to 0x1170.
 		super.write(((us >>> 8) & 0xFF));
		super.write(((us >>> 0) & 0xFF));
	}
	/**
	* Writes an INT_32 to the underlying output stream as four bytes, high byte first.
	* If no exception is thrown, the counter <code>written</code> is incremented by 4.
	*
	* @param      i   an INT_32 to be written.
	*/
	public synchronized void writeINT(int i) throws IOException {
 		super.writeInt(i);
	}
	/**
	* Writes an UINT_32 to the underlying output stream as four bytes, high byte first.
	* If no exception is thrown, the counter <code>written</code> is incremented by 4.
	*
	* @param      ui   an UINT_32 to be written.
	*/
	public synchronized void writeUINT(int ui) throws IOException {
     	// The widening cast sign-extends, but only the low 32 bits are written, so -1 goes out as
     	// FF FF FF FF.
     	writeUINT_L((long)ui);
	}
	
    /**
     * Writes an <i>unsigned int</i> to the underlying output stream
     * as four bytes, high byte first.
     * If no exception is thrown, the counter <code>written</code> is incremented by <code>4</code>.
     *
     * @param      ui   a <code>long</code> to be written.
     * 
     * @exception  IOException  if an I/O error has occurred.
     */
	public synchronized void writeUINT_L(long ui) throws IOException {
  		super.write((int) (ui >>> 24) & 0xFF);
		super.write((int) (ui >>> 16) & 0xFF);
		super.write((int) (ui >>> 8) & 0xFF);
		super.write((int) (ui >>> 0) & 0xFF);
		
	}

    /**
     * Writes a boolean to the underlying output stream as 
     * an <i>int</i> (one = <i>true</i>, zero = <i>false</i>).
     * If no exception is thrown, the counter <code>written</code> is incremented by <code>4</code>.
     *
     * @param      b   a boolean value to be written.
     * 
     * @exception  IOException  if an I/O error has occurred.
     */
	public synchronized void writeBOOL(boolean b) throws IOException {
		writeINT(b ? 1 : 0);
	}

	
    /**
     * Writes a time/date value to the underlying output stream
     * as a UINT_32 holding the <i>unix</i>-formatted time in seconds since January 1, 1970 (UTC).
     * If no exception is thrown, the counter <code>written</code> is incremented by <code>4</code>.
     *
     * @param      t   a time/date value to be written.
     * 
     * @exception  IOException  if an I/O error has occurred.
     * @see        com.cisco.Ged188.io.CRACTIOutputStream#writeUINT(int)
     */
	public synchronized void writeTIME(Date t) throws IOException {
    	// Milliseconds are truncated to seconds and then narrowed to int. Only the low 32 bits
    	// survive, and writeUINT writes them unsigned.
    	writeUINT((int)(t.getTime()/1000));
	}
	
    /**
     * Writes a time zone value to the underlying output stream
     * as a INT_32 holding the raw offset from GMT/UTC in seconds.
     * If no exception is thrown, the counter <code>written</code> is incremented by <code>4</code>.
     *
     * @param      tz   a time zone value to be written.
     * 
     * @exception  IOException  if an I/O error has occurred.
     * @see        com.cisco.Ged188.io.CRACTIOutputStream#writeINT(int)
     */
	public synchronized void writeTZ(TimeZone tz) throws IOException {
  		// Only the raw offset is used, so daylight saving is ignored. For example, -5 hours is
  		// -18000000 ms, which is written as -18000.
  		writeINT(tz.getRawOffset()/1000);
	}

    /**
     * Writes message header fields to the underlying output stream as per message definition.
     * If no exception is thrown, the counter <code>written</code> is incremented by <code>8</code>.
     *
     * @param      mhdr   a message header value to be written.
     * 
     * @exception  IOException  if an I/O error has occurred.
     * @see        com.cisco.Ged188.io.CRACTIOutputStream#writeUINT(int)
     */
	public synchronized void writeMHDR(CRACTIMessageHeader mhdr) throws IOException {
  		// Length is written before type; the reader must expect the same order.
  		writeUINT(mhdr.length);
  		writeUINT(mhdr.type);
	}
	
    /**
     * Writes a string of ASCII characters (represented as unicode characters
     * in a <i>Java</i> <code>String</code> object) to the underlying
     * output stream one byte per character, in the range 0..255.
     * If no exception is thrown, the counter <code>written</code> is
     * incremented by the length, in bytes, of string. 
     *
     * @param      s   a string of unicode characters, which are in the range 0..255.
     * 
     * @exception  IOException  if an I/O error has occurred.
     * @exception  ProtocolException  if the input string contains unicode characters greater than 255.
     * @see        com.cisco.Ged188.io.CRACTIOutputStream#writeUCHAR(short)
     */
	public synchronized void writeSTRING(String s) throws IOException {
  		int len = s.length();
		for(int i = 0;i < len;i++) {
			char c =s.charAt(i);
			// A char is never negative, so only the > 0xFF test can fail. Characters written
			// before the failing one have already gone to the stream.
			if(c < 0 || c > 0xFF) {
				throw new ProtocolException("invalid ASCII character: "+new String(new char[] {c}));
			}
    		writeUCHAR((short)c);
		}
	}
	
    /**
     * Writes a string of unicode characters (two bytes each).
     * If no exception is thrown, the counter <code>written</code> is
     * incremented by the length, in bytes, of string. 
     *
     * @param      s   a string of unicode characters.
     * 
     * @exception  IOException  if an I/O error has occurred.
     */
	public synchronized void writeNSTRING(String s) throws IOException {
  		// Two bytes per char, high byte first, with no length prefix and no terminator.
  		super.writeChars(s);
	}

    /**
     * Writes an array of unspecified bytes (with no conversion) to the 
     * underlying output stream. 
     * If no exception is thrown, the counter <code>written</code> is incremented by 
     * the length of the array. 
     *
     * @param      u   an array of unspecified bytes (including null(s)).
     * 
     * @exception  IOException  if an I/O error has occurred.
     */
	public synchronized void writeUNSPEC(byte[] u) throws IOException {
  		// A null array throws NullPointerException before anything is written.
  		int len = u.length;
		for(int i = 0;i < len; i++) {
  			super.writeByte(u[i]);
		}
	}

    /**
     * Writes messages fields to the underlying output stream as per message definition.
     * If no exception is thrown, the counter <code>written</code> is incremented by <code>2</code>
     * (msg field type plus msg field length) plus the length, in bytes, of the specific message field.
     *
     * @param      mfield   a message field value to be written.
     * 
     * @exception  IOException  if an I/O error has occurred.
     * @exception  ProtocolException  if the length of the message field is greater than 255 bytes. 
     * @see        com.cisco.Ged188.io.CRACTIOutputStream#writeUCHAR(short)
     */
	public synchronized void writeMFIELD(CRACTIMessageField mfield) throws IOException {
		// A null field is skipped and writes nothing.
		if(mfield != null) {
		  	writeUCHAR(mfield.tag);
		  	// The field body is encoded into a buffer first, because its one-byte length must
		  	// precede it but is only known after encoding.
		  	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	  		CRACTIOutputStream out = new CRACTIOutputStream(baos,trace);
		  	mfield.writeMFIELD(out); 
	    	try {
	    		out.close();
	    	} catch (IOException iox) {
	    	}
	    	// The length is sent in one unsigned byte, so 255 is the largest allowed. The tag has
	    	// already been written when this throws.
	    	if(baos.size() > UCHAR_MAX) {
	    		throw new ProtocolException("message field size overflow: "+baos.size());
	    	}
		  	writeUCHAR((short)baos.size());
	    	baos.writeTo(this);
		}
	}

    /**
     * Writes message to the underlying output stream as per message definition.
     * If no exception is thrown, the counter <code>written</code> is incremented by the total length
     * of the message header and all message fields in the message.
     *
     * @param      msg   a message to be written.
     * 
     * @exception  IOException  if an I/O error has occurred.
     * @exception  ProtocolException  if the length of the message field is greater than 255 bytes. 
     */
	public synchronized void writeMSG(CRACTIMessage msg) throws IOException, CRACTIInvalidMessageException {
  		CRACTIMessageHeader mhdr = msg.mhdr;
		ByteArrayOutputStream	baos;
		ByteArrayOutputStream	hbaos;
  		CRACTIOutputStream		out;

		// Tracing holds the shared trace lock so debug lines from streams sharing one log do not
		// interleave.
		synchronized(this.traceLock) {
			if(this.trace != null && this.trace.isEnabled(DEBUG)) {
				this.trace.debug("encoding... <- "+mhdr+"   <- "+msg);
			}
		}
  		
    	// A negative header length falls back to an initial buffer of 32 bytes. This is only a
    	// capacity hint.
    	baos = new ByteArrayOutputStream(mhdr.length >= 0?mhdr.length:32);
  		out = new CRACTIOutputStream(baos,trace);
  		// The body is encoded first so that its real size is known before the header is written.
  		msg.writeMSG(out);
    	try {
    		out.close();
    	} catch (IOException iox) {
    	}

    	// The header always carries the actual encoded body size, whatever length was declared.
    	// The original header object is replaced, not changed.
    	if(baos.size() != mhdr.length) {
    		mhdr = new CRACTIMessageHeader(baos.size(),mhdr.type);
    	}
    	
    	// The header is exactly two UINTs, which is 8 bytes.
    	hbaos = new ByteArrayOutputStream(8);
  		out = new CRACTIOutputStream(hbaos,trace);
  		out.writeMHDR(mhdr);
    	try {
    		out.close();
    	} catch (IOException iox) {
    	}
    	
		synchronized(this.traceLock) {
		 	if(this.trace != null && this.trace.isEnabled(DEBUG)) {
		  		String hbuf = new HexDumpEncoder().encodeBuffer(hbaos.toByteArray());
		  		String buf = new HexDumpEncoder().encodeBuffer(baos.toByteArray());
		  		this.trace.debug("writing... MHDR:    "+hbuf+"   MDATA:   "+buf);
		 	}
	    }
    	
    	// The header must go out before the body. Both are written while this stream's lock is
    	// held, so the message stays contiguous.
    	hbaos.writeTo(this);
    	baos.writeTo(this);
    	
  		flush();
	}
	
}
