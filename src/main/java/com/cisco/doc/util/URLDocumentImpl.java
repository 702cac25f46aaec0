package com.cisco.doc.util;

import com.cisco.doc.AbstractDocument;
import com.cisco.doc.URLDocument;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * A document fetched from a URL. The request is made on each read, with the
 * GET or POST method and an URL-encoded query string: a GET request appends
 * the query to the URL, a POST request sends it as a form body. The document
 * is named after the last element of the URL path.
 */
public class URLDocumentImpl extends AbstractDocument implements URLDocument {
    static final long serialVersionUID = 4270829384651009376L;

    private static final String POST = "POST";

    private static final String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded";

    /**
     * The URL as given, without the query string.
     */
    private final String url;

    /**
     * The request method, "GET" or "POST".
     */
    private final String method;

    /**
     * The URL-encoded query string, empty for none.
     */
    private final String query;

    /**
     * The MIME type of the last response; not known until a request is made.
     */
    private transient String contentType = null;

    /**
     * Creates a document fetched from a URL with the GET method.
     *
     * @param url the URL.
     */
    public URLDocumentImpl(String url) {
        this(url, "GET", "");
    }

    /**
     * Creates a document fetched from a URL.
     *
     * @param url the URL, without the query string.
     * @param method "POST" to post the query, any other value to get it.
     * @param query the URL-encoded query string, such as "a=x&b=y+z"; empty or null for none.
     */
    public URLDocumentImpl(String url, String method, String query) {
        this.url = url;
        this.method = method;
        // Null becomes empty, so getURL and connect need no null check.
        this.query = (query == null) ? "" : query;
        try {
            String path = new URL(url).getPath();
            setName(path.substring(path.lastIndexOf('/') + 1));
        }
        catch (MalformedURLException e) {
            // left unnamed; the request reports the bad URL
        }
    }

    private boolean isPost() {
        // Case is ignored, so "post" also posts; any other method gets.
        return POST.equalsIgnoreCase(method);
    }

    /**
     * Returns the URL the content is fetched from: for a GET request with a
     * query, the URL with the query appended.
     */
    public String getURL() {
        if (isPost() || query.length() == 0) {
            return url;
        }
        return url + ((url.indexOf('?') == -1) ? "?" : "&") + query;
    }

    /**
     * Makes the request and returns the connection, the response not read yet.
     */
    private URLConnection connect() throws IOException {
        URLConnection conn = new URL(getURL()).openConnection();
        if (isPost()) {
            if (conn instanceof HttpURLConnection) {
                ((HttpURLConnection) conn).setRequestMethod(POST);
            }
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", FORM_CONTENT_TYPE);
            OutputStream out = conn.getOutputStream();
            try {
                // The query is already URL-encoded, so ISO-8859-1 sends its characters as single
                // bytes unchanged.
                out.write(query.getBytes("ISO-8859-1"));
            }
            finally {
                out.close();
            }
        }
        // Asking for the type sends the request; the type of the latest request is kept.
        contentType = conn.getContentType();
        return conn;
    }

    public InputStream getInputStream() throws IOException {
        return connect().getInputStream();
    }

    /**
     * Returns the MIME type of the response. When no request was made yet,
     * one is made to learn it.
     *
     * @return the MIME type or null when it cannot be known.
     */
    public String getContentType() {
        // The field is transient, so after deserialization a request is made again to learn the
        // type.
        if (contentType == null) {
            try {
                connect().getInputStream().close();
            }
            catch (IOException e) {
                // A failed request leaves the field unset, so the next call tries again.
                return null;
            }
        }
        return contentType;
    }
}
