/*
 * Stands in for the VoiceXML interpreter (com.cisco.voicebrowser), a separate component the voice
 * browser subsystem runs VoiceXML sessions in.
 */
package com.cisco.voicebrowser.browser;

import com.cisco.doc.Document;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

/**
 * The request for the first document of a session: an address, relative to a base, fetched with
 * GET or POST and the parameters added; or a document already at hand.
 */
public class URIRequest {

    private final URL base;
    private final String uri;
    private final Document document;
    private String method = "GET";
    private final StringBuffer query = new StringBuffer();

    public URIRequest(URL base, Document document) {
        this.base = base;
        this.uri = null;
        this.document = document;
    }

    public URIRequest(URL base, String uri) {
        this.base = base;
        this.uri = uri;
        this.document = null;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void addParameter(String name, String value) {
        try {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(URLEncoder.encode(name, "UTF-8")).append('=')
                .append(URLEncoder.encode(value, "UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e.toString());
        }
    }

    /**
     * @return the address of the document; the base for a document at hand
     */
    public URL getURL() throws MalformedURLException {
        return uri == null ? base : new URL(base, uri);
    }

    /**
     * Fetches the document. The parameters go to HTTP servers only: in the query for GET, in
     * the body for POST.
     */
    public InputStream openStream() throws IOException {
        if (document != null) {
            return document.getInputStream();
        }
        URL url = getURL();
        boolean http = url.getProtocol().startsWith("http");
        boolean post = "POST".equalsIgnoreCase(method);
        if (http && !post && query.length() > 0) {
            url = new URL(url, url.getFile() + (url.getQuery() == null ? "?" : "&") + query);
        }
        URLConnection conn = url.openConnection();
        if (http && post) {
            ((HttpURLConnection)conn).setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(query.toString().getBytes("UTF-8"));
            out.close();
        }
        return conn.getInputStream();
    }
}
