package com.cisco.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * A <tt>StreamBundle</tt> that reads its content from another input
 * stream, as <tt>java.io.FilterInputStream</tt> does.
 */
public abstract class FilterStreamBundle extends StreamBundle
{
	/** the input stream read */
	protected InputStream in;
	
	/**
	 * The stream is not checked for null; every method below calls it.
	 */
	protected FilterStreamBundle(InputStream in)
	{
		this.in = in;
	}
	
	public int read() throws IOException
	{ return in.read(); }
	
	public int read(byte[] b, int off, int len) throws IOException
	{ return in.read(b, off, len); }
	
	public long skip(long n) throws IOException
	{ return in.skip(n); }
	
	public int available() throws IOException
	{ return in.available(); }
	
	/**
	 * Closing the bundle closes the stream it reads.
	 */
	public void close() throws IOException
	{ in.close(); }
}
