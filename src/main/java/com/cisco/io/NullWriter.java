package com.cisco.io;

import java.io.IOException;
import java.io.Writer;

/**
 * This class is like "/dev/null" in UNIX. It discards all input. 
 *
 */
public class NullWriter extends Writer {
	
	/**
	 * Every method is final and empty. Writes are discarded even after close, since close changes
	 * no state.
	 */
	public NullWriter() {}

	/**
	 * Discards the character.
	 * 
	 * @param 		c - an <code>int</code>.
 	 * @exception 	IOException	This method exists to meet spec only.
	 * @see 		java.io.Writer#write(int)
	 */
	public final void write(int c) throws IOException {}

	/**
	 * Discards the characters.
	 * 
	 * @param 		cbuf - an <code>char[]</code>.
	 * @exception 	IOException	This method exists to meet spec only.
	 * @see 		java.io.Writer#write(char[])
	 */
	public final void write(char[] cbuf) throws IOException{}

	/**
	 * Discards the characters.
	 * 
	 * @param 		cbuf
	 * @param 		off
	 * @param 		len
	 * @exception 	IOException	This method exists to meet spec only.
	 * @see 		java.io.Writer#write(char[], int, int)
   	 */
	public final void write(char[] cbuf, int off, int len) throws IOException{}

	/**
	 * Discards the string.
	 * 
	 * @param 		str - a <code>String</code>.
	 * @exception 	IOException	This method exists to meet spec only.
	 * @see 		java.io.Writer#write(java.lang.String)
   	 */
	public final void write(String str) throws IOException{}

	/**
	 * Discards the string.
	 * 
	 * @param 		str
	 * @param 		off
	 * @param 		len
	 * @exception 	IOException	This method exists to meet spec only.
	 * @see 		java.io.Writer#write(java.lang.String, int, int)
   	 */
	public final void write(String str, int off, int len) throws IOException{}

	/**
	 * This method exists to meet spec only.
	 * 
	 * @exception 	IOException
	 * @see 		java.io.Writer#flush()
	 */
	public final void flush() throws IOException {}

	/**
	 * This method exists to meet spec only.  
	 * 
	 * @exception 	IOException
	 * @see 		java.io.Writer#close()
	 */
	public final void close() throws IOException {}
}
