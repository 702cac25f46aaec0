package com.cisco.wfframework.obj;

import java.io.InputStream;

/**
 * Supplies a stream of the object's content on demand.
 */
public interface WFInputStreamProducer
{
	/**
	 * Get an input stream for the current object.
	 * 
	 * @return InputStream object
	 */
	public InputStream getInputStream();
}
