/*
 * Document backed by a URL, which it reads on demand and reports in string form, with the MIME
 * type kept by the superclass.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.doc.URLDocument;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

class URLDocumentImpl extends DocumentImpl implements URLDocument {
	private final URL url;

	public URLDocumentImpl(URL url, String mimeType) {
		super(mimeType);
		this.url = url;
	}

	public InputStream getInputStream() throws IOException {
		// A new stream is opened on every call, so each caller must close the one it gets; an
		// unreachable URL raises IOException here.
		return url.openStream();
	}

	public String getURL() {
		return url.toString();
	}
}
