package com.cisco.app.impl.cisco.simulation;

import com.cisco.doc.Document;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * This class implements the Document interface seen in com.cisco.doc.Document
 */

abstract class DocumentImpl implements Document
	{
	/**
	 * The MIME type may be null; it is returned as given.
	 */
	private final String mime;

	/**
	 * <p>Create a new document.</p>
	 *
	 * @param mime the MIME type of the document
	 */

	public DocumentImpl(String mime)
		{ this.mime = mime; }

	/**
	 * <p>Obtain the document reader.</p>
	 */

	public Reader getReader() throws IOException
		{ return new InputStreamReader(getInputStream()); }

	/**
	 * <p>Obtain the document MIME type.</p>
	 */

	public String getContentType()
		{ return mime; }
	}
