/*
 * Wraps another Document: the stream and content type pass straight through, while getXMLDom
 * parses the wrapped stream into a DOM with Xerces on its first call and caches it under the
 * object's lock. An empty stream gives a null DOM, which is not cached, so later calls read and
 * check the stream again.
 */
package com.cisco.wf.steps.io;

import com.cisco.doc.Document;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.apache.xerces.parsers.DOMParser;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Document wrapper that reads the stream of the wrapped document and
 * parses it into a DOM on demand.
 */
public class XMLDocument implements com.cisco.doc.Document {
    protected org.w3c.dom.Document dom = null;
    protected Document doc = null;
    /**
     * When set, this becomes the parse input's system id, against which relative references in the
     * XML are resolved.
     */
    protected String id = null;

    public XMLDocument(Document doc) {
        this.doc = doc;
    }
    
    public XMLDocument(Document doc, String id) {
        this.doc = doc;
        this.id = id;
    }
    
    private org.w3c.dom.Document convertDocToDom() throws java.io.IOException {
        try {
            DOMParser xmlParser = new DOMParser();
            // Deferred expansion makes Xerces build DOM nodes only as they are first visited.
            xmlParser.setFeature("http://apache.org/xml/features/dom/defer-node-expansion", true);
            xmlParser.setFeature("http://apache.org/xml/features/continue-after-fatal-error", false);
            // Do not resolve external entities
            xmlParser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            xmlParser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // entity expansion is bounded by the parser's default limits
            xmlParser.setProperty("http://apache.org/xml/properties/security-manager", new org.apache.xerces.util.SecurityManager());

            // Get Streams and parse them
            BufferedInputStream bis = new BufferedInputStream(doc.getInputStream());
            // When data exists, isEmpty resets to its mark, so the parser still receives the
            // stream from its first byte.
            if (isEmpty(bis)) {
                return null;
            }
            InputSource iSource = new InputSource(bis);
            if (id != null) {
               iSource.setSystemId(id);
            }
            xmlParser.parse(iSource);
            return xmlParser.getDocument();
        } catch(SAXException e) {
            throw new SAXIOException("XML Parser exception", e);
        }
    }

    private boolean isEmpty(BufferedInputStream input) {
        try {
            // The mark limit of 16 matches the single read of up to 16 bytes, so reset stays
            // valid. A read of 0 or -1 bytes, or an IOException, reports the stream as empty with
            // no reset.
            input.mark(16);
            byte[] retVals = new byte[16];
            int numOfBytes = input.read(retVals);
            if (numOfBytes > 0) {
                input.reset();
                return false;
            } 
        }catch(IOException e) {}
        return true;
    }
    
    public InputStream getInputStream() throws java.io.IOException {
        return doc.getInputStream();
    }
    
    public org.w3c.dom.Document getXMLDom() throws java.io.IOException
    { 
        synchronized (this)
        {
            // The check sits inside the lock, so concurrent first callers trigger only one parse.
            if (dom == null) {
                dom = convertDocToDom();
            }
        }
        return dom;
    }

    public Reader getReader() throws java.io.IOException
    {
        // No charset is given, so bytes are decoded with the platform default charset.
        Reader iReader = new InputStreamReader(getInputStream());
        return iReader;
    }

    public String getContentType()
    {
        return doc.getContentType();
    }
}
