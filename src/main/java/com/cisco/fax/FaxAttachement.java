package com.cisco.fax;

import com.cisco.doc.AbstractDocument;
import com.cisco.doc.Document;
import com.cisco.doc.FileDocument;
import com.cisco.doc.URLDocument;

import java.io.IOException;
import java.io.Serializable;
import java.net.URL;

/**
 * Fax attachement, which represents a fax document.
 * 
 */
public final class FaxAttachement implements Serializable
{
    // fax document
    private final Document doc;

    /**
     * Prevents an attachment with no document. Every public constructor requires a non-null
     * document.
     */
    private FaxAttachement()
    {
        throw new IllegalStateException("invalid constructor");
    }

    /**
     * Fax document.
     * 
     * @param fdoc the document object
     */
    public FaxAttachement(FileDocument fdoc)
    {
        // The overloads for FileDocument, URLDocument and AbstractDocument apply stricter checks
        // than the Document overload, which the compiler picks for the most specific static type.
        if (fdoc == null)
        {
            throw new NullPointerException("invalid null document");
        }

        // If filename not populated, throw exception
        if (fdoc.getFile() == null)
        {
            throw new NullPointerException("invalid null document filename");
        }

        this.doc = fdoc;
    }

    /**
     *
     * @param udoc the document object
     * @throws IOException
     */
    public FaxAttachement(URLDocument udoc) throws IOException
    {
        if (udoc == null)
        {
            throw new NullPointerException("invalid null document");
        }

        if (udoc.getURL() == null)
        {
            throw new NullPointerException("invalid null document URL");
        }

        // Parsing the URL raises MalformedURLException, an IOException, for a badly formed string,
        // so a bad URL is rejected at construction.
        URL url = new URL(udoc.getURL());

        // URL.getFile returns an empty string rather than null for a URL with no path.
        if (url.getFile() == null)
        {
            throw new NullPointerException("invalid null document URL filename");
        }

        this.doc = udoc;
    }

    /**
     * 
     * @param abstdoc the document object
     */
    public FaxAttachement(AbstractDocument abstdoc)
    {
        if (abstdoc == null)
        {
            throw new NullPointerException("invalid null document");
        }

        this.doc = abstdoc;
    }

    public FaxAttachement(Document doc)
    {
        if (doc == null)
        {
            throw new NullPointerException("invalid null document");
        }

        this.doc = doc;
    }

    /**
     * Receive content.
     * 
     * @return the fax document
     */
    public final Document getContent()
    {
        return doc;
    }

    /**
     * Equality follows the wrapped document's equals. hashCode follows the wrapped document's hashCode.
     */
    public boolean equals(Object obj)
    {
        // If they are the same object, true
        if (this == obj)
        {
            return true;
        }

        // If we want to compare them, they must both be of this object type.
        if (obj instanceof FaxAttachement)
        {
            // The content is never null, because every constructor rejects a null document.
            FaxAttachement att = (FaxAttachement) obj;

            // If equal content, true
            if (getContent().equals(att.getContent()))
            {
                return true;
            }
        }

        // Not either of the same type or not comparable, return false.
        return false;
    }

    public int hashCode()
    {
        // The content is never null, because every constructor rejects a null document.
        return getContent().hashCode();
    }

    public String toString()
    {
        return new StringBuffer().append("FaxAttachement[").append("doc=")
            .append(doc).append("]").toString();
    }
}
