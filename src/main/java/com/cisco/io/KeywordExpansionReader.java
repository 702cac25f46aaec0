package com.cisco.io;

import java.io.FilterReader;
import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;
import java.util.Map;

/**
 * A Java filter for performing keyword expansion/substitution. It is intended to be chained with various 
 * input and output streams, similar to using filters for compression, encryption, etc.
 * It replaces keywords (<code>java.lang.String</code>) embedded in delimiters with actual value 
 * (<code>java.lang.String</code>), e.g. <code>%keyword%</code> -> <code>keyword_value</code>.
 * 
 */
public class KeywordExpansionReader extends FilterReader {
    	
	/**
	 * buf holds one expanded line; count is the number of chars still unread in it, or -1 once the
	 * input is exhausted; pos is the index of the next char to hand out.
	 */
	protected char[] buf;
	protected int count = 0;
	protected int pos;
	protected int markpos;
	protected int marklimit;
	protected Map map;
	protected int delimiter = '%';
	
    /**
     * Creates a keyword expansion reader and specifies its input stream and keyword/value map. 
     *
     * @param   in  the underlying input reader.
     * @param   map  the keyword/value map. The keyword cannot be null. The value must also be 
     *               of <code>java.lang.String</code> type. 
     * 
     */
	public KeywordExpansionReader(Reader in, Map map) {
		// Wrapped in a PushbackReader because underflow reads one char past a line end or keyword
		// end and pushes it back. Only one char is unread before the next read, so the default
		// pushback size of one is enough.
		super(new PushbackReader(in));
		this.map = map;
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
	 * Marking is not supported; always throws.  
     * 
	 * @param readAheadLimit the maximum limit of characters that
     *          can be read before the mark position becomes invalid.  
	 */
	public void mark(int readAheadLimit) throws IOException {
		throw new IOException("Mark the present position in the stream is not supported.");
	}

	/**
	 * Resetting is not supported; always throws.  
	 */
	public void reset() throws IOException {
		throw new IOException("Reset the stream is not supported.");
	}

	/**
	 * Reads the next character of data from this input reader. If no
     * character is available because the end of the stream has been
     * reached, the value <code>-1</code> is returned. This method blocks
     * until input data is available, the end of the stream is detected,
     * or an exception is thrown.<p>
	 * 
	 * @return     the next character of data, or <code>-1</code> if the end 
     *             of the stream is reached.
	 * @exception  IOException if an I/O error occurs.
	 * @see        read(char[], int, int)
	 */
	public int read() throws IOException {
		// The buffer is refilled lazily, one line at a time.
		if (count == 0) {
			underflow();
		}	
		if (count < 0) {
			return -1;
		}
		count--;
		// A char widens to a non-negative int, so it can never be mistaken for the -1 end marker.
		return buf[pos++];
	}

	/**
	 * Reads up to <code>len</code> characters of data from this 
     * input reader into an array of characters.
	 * @param      	cbuf   	the buffer into which the data is read.
     * @param      	off   	the start offset of the data.
     * @param      	len   	the maximum number of characters read.
	 * @return     	the total number of characters read into the buffer, or
     *             	<code>-1</code> if there is no more data because the end of
     *             	the stream has been reached.
	 * @exception	IOException if an I/O error occurs.
	 * @see     	read()
	 */
	public int read(char[] cbuf, int off, int len) throws IOException {
		if (cbuf == null) {
			throw new IOException("Read input buffer is not allocated");
		}
		if (off > cbuf.length - 1) {
			throw new IOException("Read offset is out of bound"); 
		}
		if (off + len > cbuf.length) {
			len = cbuf.length - off;
		}
		int fillLen = 0;
	
		if (count == 0) {
			underflow();
		}	
		if (count < 0) {
			return -1;
		}
		// Drain what is left of the current line, then pull the next one. If that refill hits end
		// of input, count becomes -1, the block below is skipped and the partial count is
		// returned.
		if (count < len){
			while (count > 0) {
				cbuf[off] = buf[pos];
				fillLen++;
				off++;
				pos++;
				count--;
			}
			underflow();
		}
		if (count > 0) {
			// Each refill pulls another line, so one call can span several lines.
			for (int i = fillLen; i < len; i++) {
				if (count > 0) {
					cbuf[off] = buf[pos];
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
	 * Tells whether the underlying reader is ready to be read.
	 * 
	 * @exception  java.io.IOException  if an I/O error occurs.
	 */
	public boolean ready() throws IOException {
		return in.ready();
	}

	/**
	 * Skips over and discards <code>n</code> characters of data from the
     * input stream. The <code>skip</code> method may, for a variety of
     * reasons, end up skipping over some smaller number of characters,
     * possibly <code>0</code>. The actual number of characters skipped is
     * returned.
	 * 
	 * @param      n   the number of characters to be skipped.
	 * @return     the actual number of characters skipped.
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
	 * It reads all characters until line delimiter is reached, with keyword substitutions.
	 * 
	 * @exception  IOException if an I/O error occurs.
	 */
	private void underflow() throws IOException {
		// Fills buf with one line plus the run of line terminators after it. If end of input is
		// reached with nothing pending, it sets count to -1 instead.
		count = 0;
		
		boolean fTag = false;
		StringBuffer sBuf = new StringBuffer();
		PushbackReader in = (PushbackReader)this.in;
		
		int c = in.read();
		while (c != -1) {
			if (c == '\n' || c == '\r'){  // Unix/Windows only?
				in.unread(c);
				break;
			}
			// Two adjacent delimiters emit one literal delimiter, e.g. "100%%" becomes "100%".
			if (c == delimiter) {  // a possible keyword
				if (fTag) {			// double '%' characters
					sBuf.append((char)delimiter);
					fTag = false;
				} else {			// a keyword begins
					fTag = true;
				}
				c = in.read();
				continue;
			}
			
			// A keyword runs up to the next delimiter. If whitespace or end of input comes first,
			// the text is not a keyword.
			if (fTag) { // possible keyword, but we need to pull out all 
				        // the content of it until we hit the delimiter or whitespace
				StringBuffer sTag = new StringBuffer();  
				do {
					if (Character.isWhitespace((char)c)) {
						in.unread(c);
						break;
					}
					if (c == delimiter) {
						break;
					}
					sTag.append((char)c);
					c = in.read();
				} while (c != -1);

				// Unterminated: the opening delimiter and the text are emitted unchanged, e.g. "%a
				// b" stays "%a b".
				if (c == -1 || Character.isWhitespace((char)c) )  { // eof or eol or space
					sBuf.append((char)delimiter);
					sBuf.append(sTag);
				} else {
					String sValue = (String)map.get(sTag.toString());
					// An unknown keyword is kept verbatim with both delimiters, e.g. "%x%".
					if (sValue == null) {
						sBuf.append((char)delimiter); // keep the delimiter
						sBuf.append(sTag);
						sBuf.append((char)delimiter);
					} else {
						sBuf.append(sValue);
					}
				}			
				fTag = false;
			} else {
				sBuf.append((char)c);
			}
			c = in.read();
		}
		
		if (c != -1) {
			// A lone delimiter just before the line end is restored as a literal.
			if (fTag) { // a delimiter may not be paired
				sBuf.append((char)delimiter);
			}
			// we are always guaranteed to have at least one line delimeter
			// to avoid repeated buffer filling and calls to the underlying
			// reader, we should insert as much as we can in one call
			for (c = in.read(); (c == '\n' || c == '\r'); c = in.read()) {  // Unix/Windows only?
				sBuf.append((char)c);
			}
			if (c != -1) {
				in.unread(c);
			}
		} else {
			if (fTag) { // now we have an incomplete keyword
				sBuf.append((char)delimiter);
			} else {
				if (sBuf.length() == 0) {
					// -1 is used only when no text is pending, so a last line without a terminator
					// is still returned.
					count = -1;
					return;
				}
			}
		}

		pos = 0;
		count = sBuf.length();
		buf = new char[count];
		sBuf.getChars(0, count, buf, 0);
	}

}
