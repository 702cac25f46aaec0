package com.cisco.io;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.Map;

/**
 * A Java filter for performing keyword expansion/substitution. It is intended to be chained with various 
 * input and output streams, similar to using filters for compression, encryption, etc.
 * It replaces keywords (<code>java.lang.String</code>) embedded in delimiters with actual value 
 * (<code>java.lang.String</code>), e.g. <code>%keyword%</code> -> <code>keyword_value</code>.
 * 
 */
public class KeywordExpansionStream extends FilterInputStream {
    	
	/**
	 * buf holds one expanded line as bytes; count is the number of bytes still unread, or -1 once
	 * the input is exhausted; pos is the next index.
	 */
	protected byte[] buf;
	protected int count = 0;
	protected int pos;
	protected int markpos;
	protected int marklimit;
	protected Map map;
	protected int delimiter = '%';
	
    /**
     * Creates a keyword expansion stream and specifies its input stream and keyword/value map. 
     *
     * @param   in  the underlying input stream.
     * @param   map  the keyword/value map. The keyword cannot be null. The value must also be 
     *               of <code>java.lang.String</code> type. 
     */
	public KeywordExpansionStream(InputStream in, Map map) {
		// Wrapped in a PushbackInputStream because underflow reads one byte past a line or keyword
		// end and unreads it. Only one byte is pushed back at a time.
		super(new PushbackInputStream(in));
		this.map = map;
	}

    /**
     * Returns an estimate of the number of bytes that can be read 
     * without blocking by the next caller of a method for this 
     * input stream. The method returns the number of bytes left in
     * the currently buffered line.
     * 
     * @return  an estimate of the number of bytes that can 
     *			be read from this input stream without blocking.
     * @exception  IOException if an I/O error occurs.    
	 */
	public int available() throws IOException {
		// Counts only the bytes buffered from the current line, not what the underlying stream
		// holds.
		return count;
	}

	/**
	 * Closes the input stream.
	 * 
	 * @exception java.io.IOException if an I/O error occurs.
	 */
	public void close() throws IOException {
		in.close();
	}

	/**
     * Tests if this input stream supports the <code>mark</code> 
	 * and <code>reset</code> methods.  
	 * 
	 * @return <code>true</code> if the <code>mark</code> and 
     *    		<code>reset</code> methods are supported;
     *    		<code>false</code> otherwise.
	*/
	public boolean markSupported() {
		return false;
	}

	/**
	 * Marking is not supported; this method does nothing.  
	 * 
	 * @param readAheadLimit the maximum limit of bytes that
     * can be read before the mark position becomes invalid.  
	 */
	public void mark(int readAheadLimit) {
	}

	/**
	 * Resetting is not supported; always throws. 
	 */
	public void reset() throws IOException {
		throw new IOException("Reset the stream is not supported.");
	}

	/**
	 * Reads the next byte of data from this input stream. The 
     * value byte is returned as an <code>int</code> in the range 
     * <code>0</code> to <code>255</code>. If no byte is available 
     * because the end of the stream has been reached, the value 
     * <code>-1</code> is returned. This method blocks until input data
     * is available, the end of the stream is detected, or an exception 
     * is thrown.<p>
     * 
	 * @return     the next byte of data, or <code>-1</code> if the end 
     *             of the stream is reached.
	 * @exception  IOException if an I/O error occurs.
	 * @see        java.io.FilterInputStream#in
	 */
	public int read() throws IOException {
		if (count == 0) {
			underflow();
		}	
		if (count < 0) {
			return -1;
		}
		count--;
		// The mask maps a signed byte to 0..255, so a 0xFF byte is not returned as -1.
		return buf[pos++] & 0xff;
	}

	/**
	 * Reads up to <code>b.length</code> bytes of data from this 
     * input stream into an array of bytes.
     * <p>
     * This method simply performs <code>read(b, 0, b.length)</code> 
     * and returns the result.
     *
	 * @param      b   the buffer into which the data is read.
	 * @return     the total number of bytes read into the buffer, or
     *             <code>-1</code> is there is no more data because the end of
     *             the stream has been reached.
	 * @exception  IOException if an I/O error occurs.
     * @see        java.io.FilterInputStream#read(byte[], int, int)
     */	
	public int read(byte[] b) throws IOException {
        // Delegates so that both array reads share the same refill logic.
        return read(b, 0, b.length);
    }

	/**
	 * Reads up to <code>len</code> bytes of data from this 
     * input stream  into an array of bytes.
	 * @param      b   the buffer into which the data is read.
     * @param      off   the start offset of the data.
     * @param      len   the maximum number of bytes read.
	 * @return     the total number of bytes read into the buffer, or
     *             <code>-1</code> is there is no more data because the end of
     *             the stream has been reached.
	 * @exception	IOException if an I/O error occurs.
	 * @see        java.io.FilterInputStream#in
     * @see        java.io.FilterInputStream#read()
	 */
	public int read(byte[] b, int off, int len) throws IOException {
		if (b == null) {
			throw new IOException("Read input buffer is not allocated");
		}
		if (off > b.length - 1) {
			throw new IOException("Read offset is out of bound"); 
		}
		if (off + len > b.length) {
			len = b.length - off;
		}
		int fillLen = 0;
	
		if (count == 0) {
			underflow();
		}	
		if (count < 0) {
			return -1;
		}
		// Drain the current line, then pull the next. A refill that hits end of input sets count
		// to -1 and the partial count is returned.
		if (count < len){
			while (count > 0) {
				b[off] = buf[pos];
				fillLen++;
				off++;
				pos++;
				count--;
			}
			underflow();
		}
		if (count > 0) {
			for (int i = fillLen; i < len; i++) {
				if (count > 0) {
					b[off] = buf[pos];
					off++;
					fillLen++;
					pos++;
					count--;
				} else {
					underflow();
					if (count < 0) {
						return fillLen;
					}
				}
			}
		}

		return fillLen;
    }
	
	/**
	 * Skips over and discards <code>n</code> bytes of data from the
     * input stream. The <code>skip</code> method may, for a variety of
     * reasons, end up skipping over some smaller number of bytes,
     * possibly <code>0</code>. The actual number of bytes skipped is
     * returned.
	 * 
	 * @param      n   the number of bytes to be skipped.
	 * @return     the actual number of bytes skipped.
     */
	public long skip(long n) throws IOException {		
		long numSkipped = 0;
		while (numSkipped < n && read() != -1) {
			numSkipped++;
		}
		return numSkipped;
	}

	/**
	 * Sets the delimiter character for the keyword. It is '%' by default. 
	 * 
	 * @param delimiter - an <code>int</code>. 
	 */
	public void setDelimiter(int delimiter) {
		this.delimiter = delimiter;
	}

	/**
	 * It reads all bytes until line delimiter is reached, with keyword substitutions.
	 * 
	 * @exception  IOException if an I/O error occurs.
	 */
	private void underflow() throws IOException {
		count = 0;
		
		boolean fTag = false;
		ByteArrayOutputStream sBuf = new ByteArrayOutputStream();
		// One tag buffer is reused and cleared for each keyword.
		ByteArrayOutputStream sTag = new ByteArrayOutputStream();
		PushbackInputStream in = (PushbackInputStream)this.in;
		
		int c = in.read();
		while (c != -1) {
			if (c == '\n' || c == '\r'){  // Unix/Windows only?
				in.unread(c);
				break;
			}
			// Two adjacent delimiters emit one literal delimiter, e.g. "50%%" becomes "50%".
			if (c == delimiter) {  // a possible keyword
				if (fTag) {			// double '%' characters
					sBuf.write(delimiter);
					fTag = false;
				} else {			// a keyword begins
					fTag = true;
				}
				c = in.read();
				continue;
			}
			
			if (fTag) { // possible keyword, but we need to pull out all 
				        // the content of it until we hit the delimiter or whitespace
				sTag.reset();
				do {
					// Each byte is tested as a single char, so only single-byte whitespace ends a
					// keyword.
					if (Character.isWhitespace((char)c)) {
						in.unread(c);
						break;
					}
					if (c == delimiter) {
						break;
					}
					sTag.write(c);
					c = in.read();
				} while (c != -1);

				// Unterminated: the opening delimiter and the raw tag bytes are emitted unchanged.
				if (c == -1 || Character.isWhitespace((char)c) )  { // eof or eol or space
					sBuf.write(delimiter);
					sBuf.write(sTag.toByteArray());
				} else {
					// The keyword bytes are decoded with the platform default charset before the
					// map lookup.
					String sValue = (String)map.get(sTag.toString());
					if (sValue == null) {
						sBuf.write(delimiter); // keep the delimiter
						sBuf.write(sTag.toByteArray());
						sBuf.write(delimiter);
					} else {
						// The value is encoded with the platform default charset.
						sBuf.write(sValue.getBytes());
					}
				}			
				fTag = false;
			} else {
				sBuf.write(c);
			}
			c = in.read();
		}
		
		if (c != -1) {
			if (fTag) { // a delimiter may not be paired
				sBuf.write(delimiter);
			}
			// we are always guaranteed to have at least one line delimeter
			// to avoid repeated buffer filling and calls to the underlying
			// stream, we should insert as much as we can in one call
			for (c = in.read(); (c == '\n' || c == '\r'); c = in.read()) {  // Unix/Windows only?
				sBuf.write(c);
			}
			if (c != -1) {
				in.unread(c);
			}
		} else {
			if (fTag) { // now we have an incomplete keyword
				sBuf.write(delimiter);
			} else {
				// -1 is used only when nothing is pending, so a final line without a terminator is
				// still delivered.
				if (sBuf.size() == 0) {
					count = -1;
					return;
				}
			}
		}

		pos = 0;
		// Copies the bytes into a buffer of exactly the line's length, so count equals buf.length
		// after each fill.
		byte[] b = sBuf.toByteArray();
		count = b.length;
		buf = new byte[count];
		System.arraycopy(b, 0, buf, 0, count);
	}
}
