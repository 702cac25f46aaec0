package com.cisco.email;

import com.cisco.app.Application;
import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationTask;
import com.cisco.contact.Contact;
import com.cisco.doc.Document;

import java.util.Iterator;
import java.util.StringTokenizer;

import javax.mail.Message;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/**
 * An object which represents an application contact
 * for email.
 *
 */
public abstract class EmailContact extends Contact {

	public static class RecipientType {
		
		/**
		 * These alias the JavaMail constants so the identity comparisons below work against values
		 * callers take from either class.
		 */
		public static final Message.RecipientType TO = Message.RecipientType.TO;
		public static final Message.RecipientType CC = Message.RecipientType.CC;
		public static final Message.RecipientType BCC = Message.RecipientType.BCC;

		public static final String toString(Message.RecipientType type) {
			if (type == TO)
				return "To";
			if (type == CC)
				return "Cc";
			if (type == BCC)
				return "Bcc";
			// Any other recipient type maps to null; callers treat a null result as an invalid
			// type.
			return null;
		}

		public static final Message.RecipientType fromString(String type) {
			if ("To".equals(type))
				return TO;
			if ("Cc".equals(type))
				return CC;
			if ("Bcc".equals(type))
				return BCC;
			// Matching is case-sensitive, so "to" or "CC" return null.
			return null;
		}
	}

	/**
	 * Returns a clone of the specified addresses array.
	 *
	 * @param	addresses the addresses array to be cloned.
	 * @return	the shallow cloned addresses array.
	 *			null addresses are removed in the array copy.
	 *			May be null if specified array is null.
	 */
	protected static final InternetAddress [] cloneAll(InternetAddress [] addresses) {
		if (addresses == null)
			return null;
		int size = 0;
		// The first pass counts non-null entries so the copy has no gaps; an array of only nulls
		// yields an empty array, not null.
		for (int i = 0; i < addresses.length; i++)
			if (addresses[i] != null)
				size++;
		InternetAddress [] adds = new InternetAddress [size];
		size = 0;
		for (int i = 0; i < addresses.length; i++)
			if (addresses[i] != null)
				adds[size++] = (InternetAddress) addresses[i].clone();
		return adds;
	}

	/**
	 * Returns a clone of the specified address.
	 *
	 * @param	address the address to be cloned.
	 * @return	the shallow cloned address.
	 *			May be null if specified address is null.
	 */
	protected static final InternetAddress clone(InternetAddress address) {
		if (address == null)
			return null;
		return (InternetAddress) address.clone();
	}

	/**
	 * Parses a list of internet addresses into an array
	 * of internet addresses.
	 *
	 * @param	addresses the comma-separated list of email addresses
	 *			or null.
	 * @return	the array of parsed internet address objects.
	 *			May be null if addresses was null or contained
	 *			no addresses.
	 * @throws	AddressException if one of the email addresses is malformed.
	 */
	protected static final InternetAddress [] parseAll(String addresses) throws AddressException {
		// check for null address
		if (addresses == null)
			return null;

		// tokenize and parse list
		StringBuffer buf = null;
		StringTokenizer parser = new StringTokenizer(addresses,";,");
		while (parser.hasMoreTokens()) {
			String token = parser.nextToken().trim();
			// without a bracketed address, whitespace still separates addresses
			if (token.indexOf('<') < 0)
				token = token.replaceAll("\\s+", ",");
			if (token.length() == 0)
				continue;
			if (buf == null)
				buf = new StringBuffer(token);
			else
				buf.append(',').append(token);
		}
		// check for null address (because of whitespace or nulls text)
		return (buf == null) ? null : InternetAddress.parse(buf.toString());
	}

	/**
	 * Parses the internet address specified as a string.
	 *
	 * @param	address the string internet address.
	 * @return	the parsed internet addresses object.
	 *			May be null if internet addresses was null
	 * @throws	AddressException if the email address is malformed
	 *			or more than one address is specified.
	 */
	protected static final InternetAddress parse(String address) throws AddressException {
		// check for null address
		if (address == null)
			return null;

		// parse list
		InternetAddress adds[] = InternetAddress.parse(address);

		// check for null address
		if (adds == null)
			return null;

		// An empty or whitespace-only string parses to zero addresses and also fails this check,
		// so it throws rather than returning null.
		if (adds.length != 1)
			throw new AddressException("too many addresses defined: " + address);
		return adds[0];
	}

	/**
	 * Constructs an unassigned email contact object.
	 *
	 */
	protected EmailContact() {
        super();
    }

	/**
	 * Constructs an un-assigned email contact object
	 * for a specific type.
	 * 
	 * @param type the contact type (may be null)
	 */
	protected EmailContact(String type) {
		super(type);
	}

	/**
	 * Constructs an email contact object by using the
	 * specified implementation object.
	 * 
	 * @param implId the contact implementation object
	 *			(may be null)
	 */
	protected EmailContact(String type, Object implId) {
		super(type, implId);
	}

	/**
	 * Constructs an application assigned contact object.
	 * The contact is associated with the appropriate
	 * application context.
	 * 
	 * @param application the application context (may be null)
	 */
	protected EmailContact(String type, Application application) {
		super(type, application);
	}

	/**
	 * Constructs an application assigned contact object.
	 * The contact is initialized with the implementation object
	 * and is associated with the appropriate
	 * application context.
	 * 
	 * @param application the application context (may be null)
	 * @param implId the contact implementation object
	 *			(may be null)
	 */
	protected EmailContact(String type, Object implId, Application application) {
		super(type, implId, application);
	}

	/**
	 * Constructs an application assigned contact object.
	 * The contact is associated with the specified
	 * time and application context.
	 * 
	 * @param time the contact time
	 * @param application the application context (may be null)
	 */
	protected EmailContact(String type, Object implId, Application application, long time) {
		super(type, implId, application, time);
	}

	/**
	 * Constructs an external task assigned contact object.
	 * The contact is associated with the appropriate
	 * application context.
	 * 
	 * @param task the external task context (may be null)
	 */
	protected EmailContact(String type, ApplicationTask task) {
		super(type, task);
	}

	/**
	 * Constructs an external task assigned contact object.
	 * The contact is initialized with the implementation object
	 * and is associated with the appropriate
	 * application context.
	 * 
	 * @param task the external task context (may be null)
	 * @param implId the contact implementation object
	 *			(may be null)
	 */
	protected EmailContact(String type, Object implId, ApplicationTask task) {
		super(type, implId, task);
	}

	/**
	 * Constructs an external task assigned contact object.
	 * The contact is associated with the specified
	 * time and external task context.
	 * 
	 * @param task the external task context (may be null)
	 * @param time the contact time
	 */
	protected EmailContact(String type, Object implId, ApplicationTask task, long time) {
		super(type, implId, task, time);
	}

	/**
	 * Terminates an active contact. The contact is disconnected 
	 * from the current task user and is unassigned from
	 * the current application dispatcher tasking schedule.
	 * The contact can no longer be used for that task.
	 *
	 * @param task the termination task to wait for this
	 *			contact operation to complete or null if this
	 *			method is called outside of the dispatcher
	 *			main loop external task tracking mechanism.
	 */
	protected void terminate(ApplicationTask task) {
		super.terminate(task);
	}

	/**
	 * Aborts an active contact. The contact is disconnected 
	 * from the current task user and is unassigned from
	 * the current application dispatcher tasking schedule.
	 * The contact can no longer be used for that task.
	 *
	 * @param task the abort task to wait for this
	 *			contact operation to complete or null if this
	 *			method is called outside of the dispatcher
	 *			main loop external task tracking mechanism.
	 * @param reason the application exception for this abort
	 *			or null if one is not necessary.
	 */
	protected void abort(ApplicationTask task, ApplicationException reason) {
		super.abort(task, reason);
	}

	/**
	 * Gets the internet address representing the
	 * from address of this contact.
	 *
	 * @return the internet address or
	 *			null if none exists.
	 */
    protected abstract InternetAddress getInternalFrom();

	/**
	 * Gets the internet addresses representing the
	 * specific recipient list of this contact.
	 *
	 * @param type the recipient type (TO, CC, or BCC)
	 *			whose internet addresses are to be returned.
	 * @return the internet addresses of the specified
	 *			contact recipients or null if none exist.
	 */
    protected abstract InternetAddress [] getInternalRecipients(Message.RecipientType type);

	/**
	 * Gets a clone of the internet address representing the
	 * from address of this contact.
	 *
	 * @return the cloned internet address or
	 *			null if none exists.
	 */
    public final InternetAddress getFrom() {
		// The address is cloned so changes by the caller do not reach the contact's own state.
		return clone(this.getInternalFrom());
	}

	/**
	 * Gets a clone array of the internet addresses representing the
	 * specific recipient list of this contact.
	 *
	 * @param type the recipient type (TO, CC, or BCC)
	 *			whose internet addresses are to be returned.
	 * @return the cloned array of internet addresses of the specified
	 *			contact recipients or null if none exist.
	 * @throws	NullPointerException if specified type is null.
	 * @throws	IllegalArgumentException if specified type
	 *			is invalid (i.e., not RecipientType.TO, RecipientType.CC,
	 *			or RecipientType.BCC).
	 */
    public final InternetAddress [] getRecipients(Message.RecipientType type) {
		if (type == null)
			throw new NullPointerException("invalid null recipient type");
		// Types other than TO, CC and BCC are rejected before the subclass is asked for them.
		if (RecipientType.toString(type) == null)
			throw new IllegalArgumentException("invalid recipient type: " + type);
		return cloneAll(this.getInternalRecipients(type));
	}

	/**
	 * Gets a clone array of all of the internet addresses representing the
	 * internet addresses of this contact.
	 *
	 * @return the cloned array of all internet addresses of
	 *			this contact recipients; empty if none exist.
	 */
    public final InternetAddress [] getAllRecipients() {
		// collect three types of addresses
		InternetAddress [] to = this.getRecipients(RecipientType.TO);
		// Each call returns cloned arrays with nulls removed, so the combined result needs no
		// further filtering.
		InternetAddress [] cc = this.getRecipients(RecipientType.CC);
		InternetAddress [] bcc = this.getRecipients(RecipientType.BCC);

		// determine number of addresses
		int size = 0;
		if (to != null)
			size += to.length;
		if (cc != null)
			size += cc.length;
		if (bcc != null)
			size += bcc.length;

		// create new addresses array
		InternetAddress [] addrs = new InternetAddress [size];

		// arraycopy addresses to array
		int i = 0;
		if (to != null) {
			// Addresses are copied in TO, CC, BCC order; with 2 TO, 0 CC and 1 BCC the result has
			// length 3 and the BCC entry at index 2.
			System.arraycopy(to, 0, addrs, i, to.length);
			i += to.length;
		}
		if (cc != null) {
			System.arraycopy(cc, 0, addrs, i, cc.length);
			i += cc.length;
		}
		if (bcc != null) {
			System.arraycopy(bcc, 0, addrs, i, bcc.length);
			i += bcc.length;
		}

		return addrs;
	}

	/**
	 * Gets the contact's subject.
	 *
	 * @return the contact's subject or
	 *			null if no subject exists.
	 */
    public abstract String getSubject();

	/**
	 * Gets the contact's body.
	 *
	 * @return the contact's body document or
	 *			null if no body exists.
	 */
    public abstract Document getBody();

	/**
	 * Gets the number of contact's attachments.
	 *
	 * @return the number of contact's attachments.
	 *			May be 0 if no attachments exist.
	 */
    public abstract int getNumAttachements();

	/**
	 * Gets an iterator to walk the contact's attachments.
	 *
	 * @return the attachments iterator
	 *			of EmailAttachement objects.
	 */
    public abstract Iterator getAttachements();

	/**
	 * Gets an attachement for the specified virtual
	 * filename.
	 *
	 * @param filename the actual filename
	 *			of the attachement.
	 * @return the contact's attachment.
	 */
    public abstract EmailAttachement getAttachement(String filename);

	/**
	 * Gets a string representation of this
	 * application contact.
	 */
	public String toString() {
		return new StringBuffer().append("EmailContact[")
			.append(this.paramString())
			.append("]")
			.toString();
    }

	/**
	 * Returns a parameter string identifying this contact.
	 * This method is useful for event-logging.
	 *
	 * @return a string identifying this contact.
	 */
    public String paramString() {
        // The internal, uncloned addresses are read here, since logging only reads them and copies
        // are not needed.
        return new StringBuffer().append(super.paramString())
			.append(",").append("from=").append(this.getInternalFrom())
			.append(",").append("to=").append(InternetAddress.toString(this.getInternalRecipients(RecipientType.TO)))
			.append(",").append("cc=").append(InternetAddress.toString(this.getInternalRecipients(RecipientType.CC)))
			.append(",").append("bcc=").append(InternetAddress.toString(this.getInternalRecipients(RecipientType.BCC)))
			.append(",").append("subject=").append(this.getSubject())
			.append(",").append("num=").append(this.getNumAttachements())
            .toString();
    }
}
