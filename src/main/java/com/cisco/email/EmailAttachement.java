package com.cisco.email;

import com.cisco.doc.AbstractDocument;
import com.cisco.doc.Document;
import com.cisco.doc.FileDocument;
import com.cisco.doc.TextSubstitutedDocument;
import com.cisco.doc.URLDocument;

import java.io.IOException;
import java.io.Serializable;
import java.net.URL;

/**
 * An object which represents an email attachement.
 *
 */
public final class EmailAttachement implements Serializable {

	/**
	 * The filename associated with the attachement.
	 */
	private final String filename;

	/**
	 * The description text associated with the attachement.
	 */
	private final String description;

	/**
	 * The document object associated with this attachement.
	 */
	private final Document doc;

	// prevent this class from being constructed without a filename and doc
	private EmailAttachement() {
		// Throwing here means even reflective or serialization-driven calls cannot build an
		// attachement with no filename or document.
		throw new IllegalStateException("invalid constructor");
	}

	/**
	 * Constructs an email attachement from the
	 * specified FileDocument object. The getFile().getName()
	 * method is used to generate the filename
	 * associated with the attachement.
	 *
	 * @param	doc	the file document attachement.
	 * @throws	NullPointerException if specified doc is null.
	 */
    public EmailAttachement(FileDocument doc) {
        if (doc == null)
			throw new NullPointerException("invalid null document");
		if (doc.getFile() == null)
			throw new NullPointerException("invalid null document filename");
        // Only the last path element is kept, so a document at a nested path yields just its base
        // name as the filename.
        this.filename = doc.getFile().getName();
        this.description = this.filename;
        this.doc = doc;
    }

	/**
	 * Constructs an email attachement from the
	 * specified URLDocument object. The getURL().getFile()
	 * method is used to generate the desired filename
	 * associated with the attachement unless a different
	 * friendly name is specified (i.e., a non-null
	 * argument) in which case this friendly name is used
	 * as the filename.
	 *
	 * @param	doc	the URL document attachement.
	 * @param	friendlyName	the friendly filename or null if nothing specified.
	 * @throws	NullPointerException if specified doc is null.
	 * @throws	java.net.MalformedURLException if specified URL cannot be parsed.
	 * @throws	IOException if an I/O error occurs.
	 */
    public EmailAttachement(URLDocument doc, String friendlyName) throws IOException {
        if (doc == null)
			throw new NullPointerException("invalid null document");
        if (doc.getURL() == null)
			throw new NullPointerException("invalid null document URL");
		// The URL string is parsed again here, so a malformed URL fails construction with
		// MalformedURLException, an IOException.
		URL url = new URL(doc.getURL());
		if (url.getFile() == null)
			throw new NullPointerException("invalid null document URL filename");
		if (friendlyName == null) {
			// URL.getFile() includes any query string, so a URL ending in "/a.txt?x=1" gives the
			// filename "a.txt?x=1".
			String tempFileName = url.getFile();
			// Only one leading slash is removed; "/dir/a.txt" becomes "dir/a.txt", so directory
			// parts stay in the name.
			if (tempFileName.startsWith("/"))
				tempFileName = tempFileName.substring(1);
			this.filename = tempFileName;
		} else {
			this.filename = friendlyName;
		}
        this.description = this.filename;
        this.doc = doc;
    }

	/**
	 * Constructs an email attachement from the
	 * specified URLDocument object. The getURL().getFile()
	 * method is used to generate the desired filename
	 * associated with the attachement.
	 *
	 * @param	doc	the URL document attachement.
	 * @throws	NullPointerException if specified doc is null.
	 * @throws	java.net.MalformedURLException if specified URL cannot be parsed.
	 * @throws	IOException if an I/O error occurs.
	 */
    public EmailAttachement(URLDocument doc) throws IOException {
		this(doc, null);
    }

	/**
	 * Constructs an email attachement from the
	 * specified TextSubstitutedDocument object.
	 * The getName() method is used to generate the filename
	 * associated with the attachement.
	 *
	 * @param	doc	the text substituted document attachement.
	 * @throws	NullPointerException if specified attachement is null.
	 */
    public EmailAttachement(TextSubstitutedDocument doc) {
        if (doc == null)
			throw new NullPointerException("invalid null document");
		// Unlike the other constructors, a null name is accepted here and leaves both filename and
		// description null, which is why getFile and getDescription may return null.
		if (doc.getName() == null) {
			this.filename = null;
	        this.description = null;
		} else {
			this.filename = doc.getName();
	        this.description = this.filename;
		}
        this.doc = doc;
    }

	/**
	 * Constructs an email attachement from the
	 * specified AbstractDocument object.
	 * The getName() method is used to generate the filename
	 * associated with the attachement.
	 *
	 * @param	doc	the abstract document attachement.
	 * @throws	NullPointerException if specified doc is null.
	 */
    public EmailAttachement(AbstractDocument doc) {
        if (doc == null)
			throw new NullPointerException("invalid null document");
		if (doc.getName() == null) {
			this.filename = null;
	        this.description = null;
		} else {
			this.filename = doc.getName();
	        this.description = this.filename;
		}
        this.doc = doc;
    }

	/**
	 * Constructs an email attachement from the
	 * specified document and filename.
	 * The filename is also used as the attachement description.
	 *
	 * @param	doc	the document of the attachement.
	 * @param	filename	the filename of the attachement.
	 * @throws	NullPointerException if specified doc is null or
	 *			if a null filename is specified and none
	 *			can be derived from the doc.
	 */
    public EmailAttachement(Document doc, String filename) {
		this(doc, filename, filename);
    }

	/**
	 * Constructs an email attachement from the
	 * specified document, filename, and description.
	 *
	 * @param	doc	the document of the attachement.
	 * @param	filename	the filename of the attachement
	 *			or null to derive it from the doc.
	 * @param	description	the description of the attachement
	 *			or null to use specified filename.
	 * @throws	NullPointerException if specified doc is null or
	 *			if a null filename is specified and none
	 *			can be derived from the doc.
	 */
    public EmailAttachement(Document doc, String filename, String description) {
        if (doc == null)
			throw new NullPointerException("invalid null document");
		if (filename == null) {
			// The instanceof order matters: a document matching an earlier branch never reaches
			// the AbstractDocument branch, so its filename comes from the file or URL instead of
			// getName().
			if (doc instanceof FileDocument) {
				filename = ((FileDocument) doc).getFile().getName();
			} else if (doc instanceof URLDocument) {
				URLDocument udoc = (URLDocument) doc;
				if (udoc.getURL() != null) {
					// A malformed URL is swallowed here so the missing filename is reported by the
					// null check below as a NullPointerException.
					try {
						URL url = new URL(udoc.getURL());
						if (url.getFile() != null) {
							String tempFileName = url.getFile();
							if (tempFileName.startsWith("/"))
								tempFileName = tempFileName.substring(1);
							filename = tempFileName;
						}
					} catch (IOException ignore) {
					}
				}
			} else if (doc instanceof AbstractDocument) {
				filename = ((AbstractDocument) doc).getName();
	        }
	        // The null check only runs when no filename was passed, so an explicit filename is
	        // never validated beyond being non-null.
	        if (filename == null)
				throw new NullPointerException("invalid null filename");
		}
		// Description falls back to the final filename, which may be the derived one rather than
		// the argument.
		if (description == null)
			description = filename;
        this.filename = filename;
        this.description = description;
        this.doc = doc;
    }

	/**
	 * Gets the filename of this attachement.
	 *
	 * @return	the attachement filename.
	 *			May be null.
	 */
	public final String getFile() {
		return this.filename;
	}

	/**
	 * Gets the description of this attachement.
	 *
	 * @return	the attachement description.
	 *			May be null.
	 */
	public final String getDescription() {
		return this.description;
	}

	/**
	 * Gets the content of this attachement.
	 *
	 * @return	the attachement contents.
	 */
	public final Document getContent() {
		return this.doc;
	}

	/**
	 * Compares this email attachement to the specified
	 * object. The result is true if, and only if,
	 * the argument is not null and is an EmailAttachement object
	 * that has the same filename and file contents as this
	 * email attachement.
	 *
	 * @param	object the object to compare this attachement with.
	 * @return	true if the objects are the same;
	 * 			false otherwise.
	 */
	public boolean equals(Object object) {
		if (this == object)
			return true;
        if (object instanceof EmailAttachement) {
			EmailAttachement other = (EmailAttachement) object;
			// Filenames are compared null-safely, but the description is ignored, so two
			// attachements differing only in description are equal.
			if ((this.getFile() == null ? other.getFile() == null
					: this.getFile().equals(other.getFile())) &&
				this.getContent().equals(other.getContent())) {
				return true;
			}
        }
        return false;
    }

    /**
     * Returns a hash code for this email attachement.
     *
     * @return a hash code for this email attachement.
     */
    public int hashCode() {
        // Only the filename is hashed, matching equals, since equal attachements always have equal
        // filenames; a null filename hashes to 0.
        return (this.filename == null) ? 0 : this.filename.hashCode();
    }

	/**
	 * Gets a string representation of this
	 * email attachement.
	 */
	public String toString() {
		return new StringBuffer().append("EmailAttachement[")
			.append("filename=").append(this.filename)
			.append(",").append("description=").append(this.description)
			.append(",").append("doc=").append(this.doc)
			.append("]")
			.toString();
	}
}
