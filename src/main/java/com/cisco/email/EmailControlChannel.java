package com.cisco.email;

import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationTask;
import com.cisco.contact.ContactControlChannel;
import com.cisco.doc.Document;

import javax.mail.Message;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/**
 * The control part of the email interface. It 
 * manipulates the EmailContact
 * through 'control' messages. Typical control 
 * messages include <i>send</i> message.
 *
 */
public abstract class EmailControlChannel extends ContactControlChannel {

	/**
	 * Constructs a control channel where the
	 * channel type and channel number is not yet defined.
	 *
	 */
	protected EmailControlChannel() {
        super();
    }

	/**
	 * Constructs a control channel of a specific
	 * channel number.
	 *
	 * @param channelNum	channelNum the channel designator.
	 */
	protected EmailControlChannel(int channelNum) {
		super(channelNum);
	}

	/**
	 * Constructs a control channel of a specific
	 * type and channel number.
	 *
	 * @param groupName		the type of this control channel.
	 * @param channelNum	channelNum the channel designator.
	 */
	protected EmailControlChannel(String groupName, int channelNum) {
		super(groupName, channelNum);
	}

	/**
	 * Applies the recipients to the specific
	 * recipient list of this email. If the existing
	 * recipients list is modifiable, then the 
	 * previous list is modified instead of replaced.
	 * Upon return, the caller is free to 
	 * reuse the array object.
	 *
	 * @param type the recipient type (TO, CC, or BCC)
	 *			whose list is to be set.
	 * @param recipients the list of recipients in the specified
	 *			type or null if recipients are to be cleared.
	 * @throws	IllegalArgumentException if specified type
	 *			is invalid (i.e., not RecipientType.TO, RecipientType.CC,
	 *			or RecipientType.BCC).
	 */
    protected abstract void setInternalRecipients(Message.RecipientType type,
		InternetAddress recipients[]) throws ApplicationException;

	/**
	 * Applies the recipients to the specific
	 * recipient list of this email. If the existing
	 * recipients list is modifiable, then the 
	 * previous list is modified instead of replaced.
	 * Upon return, the caller is free to 
	 * reuse the array object.
	 *
	 * @param type the recipient type (TO, CC, or BCC)
	 *			whose list is to be set.
	 * @param recipients the list of recipients in the specified
	 *			type or null if recipients are to be cleared.
	 * @param task the task to wait for this
	 *			email operation to complete or null if this
	 *			method is called outside of the dispatcher
	 *			main loop external task tracking mechanism.
	 * @throws	IllegalArgumentException if specified type
	 *			is invalid (i.e., not RecipientType.TO, RecipientType.CC,
	 *			or RecipientType.BCC).
	 */
    protected abstract void setInternalRecipients(Message.RecipientType type,
		InternetAddress recipients[], ApplicationTask task) throws ApplicationException;

	/**
	 * Adds the recipients to the specific
	 * recipient list of this email. If the existing
	 * recipients list is modifiable, then the 
	 * previous list is modified instead of replaced.
	 * Upon return, the caller is free to 
	 * reuse the array object.
	 *
	 * @param type the recipient type (TO, CC, or BCC)
	 *			whose list is to be added.
	 * @param recipients the list of recipients to add
	 *			to the specified type.
	 * @throws	IllegalArgumentException if specified type
	 *			is invalid (i.e., not RecipientType.TO, RecipientType.CC,
	 *			or RecipientType.BCC).
	 */
    protected abstract void addInternalRecipients(Message.RecipientType type,
		InternetAddress recipients[]) throws ApplicationException;

	/**
	 * Adds the recipients to the specific
	 * recipient list of this email. If the existing
	 * recipients list is modifiable, then the 
	 * previous list is modified instead of replaced.
	 * Upon return, the caller is free to 
	 * reuse the array object.
	 *
	 * @param type the recipient type (TO, CC, or BCC)
	 *			whose list is to be added.
	 * @param recipients the list of recipients to add
	 *			to the specified type.
	 * @param task the task to wait for this
	 *			email operation to complete or null if this
	 *			method is called outside of the dispatcher
	 *			main loop external task tracking mechanism.
	 * @throws	IllegalArgumentException if specified type
	 *			is invalid (i.e., not RecipientType.TO, RecipientType.CC,
	 *			or RecipientType.BCC).
	 */
    protected abstract void addInternalRecipients(Message.RecipientType type,
		InternetAddress recipients[], ApplicationTask task) throws ApplicationException;

	/**
	 * Applies the sender or from address for the
	 * following contact.
	 *
	 * @param address the email address of the email
	 *			sender or null to use the default address.
	 * @throws AddressException if address is poorly formed.
	 */
    public final void setFrom(String address)
		throws AddressException, ApplicationException {

		// A null string parses to null, which is passed on to select the default from address; a
		// string holding more than one address throws AddressException.
		this.setFrom(EmailContact.parse(address));
    }

	/**
	 * Applies the sender or from address for the
	 * following contact.
	 *
	 * @param address the email address of the email
	 *			sender.
	 * @param task the task to wait for this
	 *			email operation to complete or null if this
	 *			method is called outside of the dispatcher
	 *			main loop external task tracking mechanism.
	 * @throws AddressException if address is poorly formed.
	 */
    public final void setFrom(String address, ApplicationTask task)
		throws AddressException, ApplicationException {

		// As in the single-argument form, parse errors are raised before the task is involved.
		this.setFrom(EmailContact.parse(address), task);
    }

	/**
	 * Applies the sender or from address for the
	 * following contact.
	 *
	 * @param address the email address of the email
	 *			sender or null to use the default address.
	 */
    public abstract void setFrom(InternetAddress address)
		throws ApplicationException;

	/**
	 * Applies the sender or from address for the
	 * following contact.
	 *
	 * @param address the email address of the email
	 *			sender.
	 * @param task the task to wait for this
	 *			email operation to complete or null if this
	 *			method is called outside of the dispatcher
	 *			main loop external task tracking mechanism.
	 */
    public abstract void setFrom(InternetAddress address, ApplicationTask task)
		throws ApplicationException;

	/**
	 * Applies a new recipient list to the specific
	 * recipient list of this email. If the existing
	 * recipients list is modifiable, then the 
	 * previous list is modified instead of replaced.
	 *
	 * @param type the recipient type (TO, CC, or BCC)
	 *			whose list is to be set.
	 * @param recipients the comma-separated list of recipients
	 *			to add to the specified type or null
	 *			if the recipients are to be cleared.
	 * @throws	IllegalArgumentException if specified type
	 *			is invalid (i.e., not RecipientType.TO, RecipientType.CC,
	 *			or RecipientType.BCC).
	 * @throws AddressException if one of the addresses is poorly formed.
	 */
    public final void setRecipients(Message.RecipientType type,
		String recipients) throws AddressException, ApplicationException {
        // The type is validated before parsing, so an invalid type is reported even when the
        // address list is also malformed.
        if (type == null)
			throw new NullPointerException("invalid null recipient type");
		if (EmailContact.RecipientType.toString(type) == null)
			throw new IllegalArgumentException("invalid recipient type: " + type);

		// parse new recipients
		InternetAddress [] addrs = EmailContact.parseAll(recipients);
		// The parsed array is newly built here, so the subclass may keep it without copying.
		this.setInternalRecipients(type, addrs);
    }

	/**
	 * Applies a new recipient list to the specific
	 * recipient list of this email. If the existing
	 * recipients list is modifiable, then the 
	 * previous list is modified instead of replaced.
	 *
	 * @param type the recipient type (TO, CC, or BCC)
	 *			whose list is to be set.
	 * @param recipients the comma-separated list of recipients
	 *			to add to the specified type or null
	 *			if the recipients are to be cleared.
	 * @param task the task to wait for this
	 *			email operation to complete or null if this
	 *			method is called outside of the dispatcher
	 *			main loop external task tracking mechanism.
	 * @throws	IllegalArgumentException if specified type
	 *			is invalid (i.e., not RecipientType.TO, RecipientType.CC,
	 *			or RecipientType.BCC).
	 * @throws AddressException if one of the addresses is poorly formed.
	 */
    public final void setRecipients(Message.RecipientType type,
		String recipients, ApplicationTask task)
		throws AddressException, ApplicationException {
        if (type == null)
			throw new NullPointerException("invalid null recipient type");
		if (EmailContact.RecipientType.toString(type) == null)
			throw new IllegalArgumentException("invalid recipient type: " + type);

		// parse new recipients
		InternetAddress [] addrs = EmailContact.parseAll(recipients);
		this.setInternalRecipients(type, addrs, task);
    }

	/**
	 * Applies the recipient to the specific
	 * recipient list of this email. If the existing
	 * recipient list is modifiable, then the 
	 * previous list is modified instead of replaced.
	 *
	 * @param type the recipient type (TO, CC, or BCC)
	 *			whose list is to be set.
	 * @param recipient the recipient address to add to
	 *			the specified type or null
	 *			if the recipients are to be cleared.
	 * @throws	IllegalArgumentException if specified type
	 *			is invalid (i.e., not RecipientType.TO, RecipientType.CC,
	 *			or RecipientType.BCC).
	 */
    public final void setRecipient(Message.RecipientType type,
		InternetAddress recipient) throws ApplicationException {
        if (type == null)
			throw new NullPointerException("invalid null recipient type");
		if (EmailContact.RecipientType.toString(type) == null)
			throw new IllegalArgumentException("invalid recipient type: " + type);

		// A null recipient clears the list instead of setting a single-element array holding null.
		InternetAddress [] addrs =
			(recipient == null) ? null
			: new InternetAddress [] {recipient};
		this.setInternalRecipients(type, addrs);
    }

	/**
	 * Applies the recipient to the specific
	 * recipient list of this email. If the existing
	 * recipient list is modifiable, then the 
	 * previous list is modified instead of replaced.
	 *
	 * @param type the recipient type (TO, CC, or BCC)
	 *			whose list is to be set.
	 * @param recipient the recipient address to add to
	 *			the specified type or null
	 *			if the recipients are to be cleared.
	 * @param task the task to wait for this
	 *			email operation to complete or null if this
	 *			method is called outside of the dispatcher
	 *			main loop external task tracking mechanism.
	 * @throws	IllegalArgumentException if specified type
	 *			is invalid (i.e., not RecipientType.TO, RecipientType.CC,
	 *			or RecipientType.BCC).
	 */
    public final void setRecipient(Message.RecipientType type,
		InternetAddress recipient, ApplicationTask task)
		throws ApplicationException {
        if (type == null)
			throw new NullPointerException("invalid null recipient type");
		if (EmailContact.RecipientType.toString(type) == null)
			throw new IllegalArgumentException("invalid recipient type: " + type);

		// Same clear-on-null rule as the untasked form.
		InternetAddress [] addrs =
			(recipient == null) ? null
			: new InternetAddress [] {recipient};
		this.setInternalRecipients(type, addrs, task);
    }

	/**
	 * Applies the recipients array to the specific
	 * recipient list of this email. If the existing
	 * recipients list is modifiable, then the 
	 * previous list is modified instead of replaced.
	 *
	 * @param type the recipient type (TO, CC, or BCC)
	 *			whose list is to be set.
	 * @param recipients the array of recipients to add to
	 *			the specified type or null
	 *			if the recipients are to be cleared.
	 * @throws	IllegalArgumentException if specified type
	 *			is invalid (i.e., not RecipientType.TO, RecipientType.CC,
	 *			or RecipientType.BCC).
	 */
    public final void setRecipients(Message.RecipientType type,
		InternetAddress [] recipients) throws ApplicationException {
        if (type == null)
			throw new NullPointerException("invalid null recipient type");
		if (EmailContact.RecipientType.toString(type) == null)
			throw new IllegalArgumentException("invalid recipient type: " + type);

		// The caller's array is passed through as is, without cloning or removing nulls; the
		// subclass contract lets the caller reuse it after return.
		this.setInternalRecipients(type, recipients);
    }

	/**
	 * Applies the recipients array to the specific
	 * recipient list of this email. If the existing
	 * recipients list is modifiable, then the 
	 * previous list is modified instead of replaced.
	 *
	 * @param type the recipient type (TO, CC, or BCC)
	 *			whose list is to be set.
	 * @param recipients the array of recipients to add to
	 *			the specified type or null
	 *			if the recipients are to be cleared.
	 * @param task the task to wait for this
	 *			email operation to complete or null if this
	 *			method is called outside of the dispatcher
	 *			main loop external task tracking mechanism.
	 * @throws	IllegalArgumentException if specified type
	 *			is invalid (i.e., not RecipientType.TO, RecipientType.CC,
	 *			or RecipientType.BCC).
	 */
    public final void setRecipients(Message.RecipientType type,
		InternetAddress [] recipients, ApplicationTask task)
		throws ApplicationException {
        if (type == null)
			throw new NullPointerException("invalid null recipient type");
		if (EmailContact.RecipientType.toString(type) == null)
			throw new IllegalArgumentException("invalid recipient type: " + type);

		// Passed through uncopied, as in the untasked form.
		this.setInternalRecipients(type, recipients, task);
    }

	/**
	 * Apply a new recipients list to the specific
	 * recipient list of this email.
	 *
	 * @param type the recipient type (TO, CC, or BCC)
	 *			whose list is to be added.
	 * @param recipients the comma-separated list of recipients
	 *			to add to the specified type or null
	 *			if nothing is to be added.
	 * @throws	IllegalArgumentException if specified type
	 *			is invalid (i.e., not RecipientType.TO, RecipientType.CC,
	 *			or RecipientType.BCC).
	 * @throws AddressException if one of the addresses is poorly formed.
	 */
    public final void addRecipients(Message.RecipientType type,
		String recipients) throws AddressException, ApplicationException {
        if (type == null)
			throw new NullPointerException("invalid null recipient type");
		if (EmailContact.RecipientType.toString(type) == null)
			throw new IllegalArgumentException("invalid recipient type: " + type);

		// parse new recipients
		InternetAddress [] addrs = EmailContact.parseAll(recipients);
		// Unlike setRecipients, an empty or null list is a no-op here, so adding never clears
		// existing recipients.
		if (addrs != null)
			this.addInternalRecipients(type, addrs);
    }

	/**
	 * Apply a new recipients list to the specific
	 * recipient list of this email.
	 *
	 * @param type the recipient type (TO, CC, or BCC)
	 *			whose list is to be added.
	 * @param recipients the comma-separated list of recipients
	 *			to add to the specified type or null
	 *			if nothing is to be added.
	 * @param task the task to wait for this
	 *			email operation to complete or null if this
	 *			method is called outside of the dispatcher
	 *			main loop external task tracking mechanism.
	 * @throws	IllegalArgumentException if specified type
	 *			is invalid (i.e., not RecipientType.TO, RecipientType.CC,
	 *			or RecipientType.BCC).
	 * @throws AddressException if one of the addresses is poorly formed.
	 */
    public final void addRecipients(Message.RecipientType type,
		String recipients, ApplicationTask task)
		throws AddressException, ApplicationException {
        if (type == null)
			throw new NullPointerException("invalid null recipient type");
		if (EmailContact.RecipientType.toString(type) == null)
			throw new IllegalArgumentException("invalid recipient type: " + type);

		// parse new recipients
		InternetAddress [] addrs = EmailContact.parseAll(recipients);
		// Empty input does nothing here too, so the task is not involved when there is nothing to
		// add.
		if (addrs != null)
			this.addInternalRecipients(type, addrs, task);
    }

	/**
	 * Apply a new recipient to the specific
	 * recipient list of this email.
	 *
	 * @param type the recipient type (TO, CC, or BCC)
	 *			whose list is to be added.
	 * @param recipient the recipient address to add to
	 *			the specified type or null
	 *			if nothing is to be added.
	 * @throws	IllegalArgumentException if specified type
	 *			is invalid (i.e., not RecipientType.TO, RecipientType.CC,
	 *			or RecipientType.BCC).
	 */
    public final void addRecipient(Message.RecipientType type,
		InternetAddress recipient) throws ApplicationException {
        if (type == null)
			throw new NullPointerException("invalid null recipient type");
		if (EmailContact.RecipientType.toString(type) == null)
			throw new IllegalArgumentException("invalid recipient type: " + type);

		// A null recipient is ignored rather than clearing the list, unlike setRecipient.
		if (recipient != null) {
			InternetAddress [] addrs = new InternetAddress [] {recipient};
			this.addInternalRecipients(type, addrs);
		}
    }

	/**
	 * Apply a new recipient to the specific
	 * recipient list of this email.
	 *
	 * @param type the recipient type (TO, CC, or BCC)
	 *			whose list is to be added.
	 * @param recipient the recipient address to add to
	 *			the specified type or null
	 *			if nothing is to be added.
	 * @param task the task to wait for this
	 *			email operation to complete or null if this
	 *			method is called outside of the dispatcher
	 *			main loop external task tracking mechanism.
	 * @throws	IllegalArgumentException if specified type
	 *			is invalid (i.e., not RecipientType.TO, RecipientType.CC,
	 *			or RecipientType.BCC).
	 */
    public final void addRecipient(Message.RecipientType type,
		InternetAddress recipient, ApplicationTask task)
		throws ApplicationException {
        if (type == null)
			throw new NullPointerException("invalid null recipient type");
		if (EmailContact.RecipientType.toString(type) == null)
			throw new IllegalArgumentException("invalid recipient type: " + type);

		// Same null-is-no-op rule as the untasked form.
		if (recipient != null) {
			InternetAddress [] addrs = new InternetAddress [] {recipient};
			this.addInternalRecipients(type, addrs, task);
		}
    }

	/**
	 * Apply new recipients array to the specific
	 * recipient list of this email.
	 *
	 * @param type the recipient type (TO, CC, or BCC)
	 *			whose list is to be added.
	 * @param recipients the array of recipients to add to
	 *			the specified type or null
	 *			if nothing is to be added.
	 * @throws	IllegalArgumentException if specified type
	 *			is invalid (i.e., not RecipientType.TO, RecipientType.CC,
	 *			or RecipientType.BCC).
	 */
    public final void addRecipients(Message.RecipientType type,
		InternetAddress [] recipients) throws ApplicationException {
        if (type == null)
			throw new NullPointerException("invalid null recipient type");
		if (EmailContact.RecipientType.toString(type) == null)
			throw new IllegalArgumentException("invalid recipient type: " + type);

		// A null array is skipped, but null entries inside a non-null array reach the subclass
		// unchanged.
		if (recipients != null)
			this.addInternalRecipients(type, recipients);
    }

	/**
	 * Apply new recipients array to the specific
	 * recipient list of this email.
	 *
	 * @param type the recipient type (TO, CC, or BCC)
	 *			whose list is to be added.
	 * @param recipients the array of recipients to add to
	 *			the specified type or null
	 *			if nothing is to be added.
	 * @param task the task to wait for this
	 *			email operation to complete or null if this
	 *			method is called outside of the dispatcher
	 *			main loop external task tracking mechanism.
	 * @throws	IllegalArgumentException if specified type
	 *			is invalid (i.e., not RecipientType.TO, RecipientType.CC,
	 *			or RecipientType.BCC).
	 */
    public final void addRecipients(Message.RecipientType type,
		InternetAddress [] recipients, ApplicationTask task)
		throws ApplicationException {
        if (type == null)
			throw new NullPointerException("invalid null recipient type");
		if (EmailContact.RecipientType.toString(type) == null)
			throw new IllegalArgumentException("invalid recipient type: " + type);

		// Same skip-on-null rule as the untasked form.
		if (recipients != null)
			this.addInternalRecipients(type, recipients, task);
    }

	/**
	 * Apply a new subject for the following contact.
	 *
	 * @param subject the subject of the email.
	 */
    public abstract void setSubject(String subject)
		throws ApplicationException;

	/**
	 * Apply a new subject for the following contact.
	 *
	 * @param subject the subject of the email.
	 * @param task the task to wait for this
	 *			email operation to complete or null if this
	 *			method is called outside of the dispatcher
	 *			main loop external task tracking mechanism.
	 */
    public abstract void setSubject(String subject, ApplicationTask task)
		throws ApplicationException;

	/**
	 * Apply a new body for the following contact.
	 *
	 * @param body the body of the email.
	 */
    public abstract void setBody(Document body)
		throws ApplicationException;

	/**
	 * Apply a new body for the following contact.
	 *
	 * @param body the body of the email.
	 * @param task the task to wait for this
	 *			email operation to complete or null if this
	 *			method is called outside of the dispatcher
	 *			main loop external task tracking mechanism.
	 */
    public abstract void setBody(Document body, ApplicationTask task)
		throws ApplicationException;

	/**
	 * Apply a email attachement to the email.
	 *
	 * @param attachement the attached document with
	 *			virtual filename.
	 */
    public abstract void addAttachement(EmailAttachement attachement)
		throws ApplicationException;

	/**
	 * Apply a email attachement to the email.
	 *
	 * @param attachement the attached document with
	 *			virtual filename.
	 * @param task the task to wait for this
	 *			email operation to complete or null if this
	 *			method is called outside of the dispatcher
	 *			main loop external task tracking mechanism.
	 */
    public abstract void addAttachement(EmailAttachement attachement, ApplicationTask task)
		throws ApplicationException;

	/**
	 * Removes an attachement specified by the filename.
	 *
	 * @param filename the actual filename
	 *			of the attachement to be removed.
	 */
    public abstract void removeAttachement(String filename)
		throws ApplicationException;

	/**
	 * Removes an attachement specified by the filename.
	 *
	 * @param filename the actual filename
	 *			of the attachement to be removed.
	 * @param task the task to wait for this
	 *			email operation to complete or null if this
	 *			method is called outside of the dispatcher
	 *			main loop external task tracking mechanism.
	 */
    public abstract void removeAttachement(String filename, ApplicationTask task)
		throws ApplicationException;

	/**
	 * Sends the given email.
	 */
    public final void send() throws ApplicationException {
		// The no-argument form always saves a copy to the sent folder.
		this.send(true);
    }

	/**
	 * Sends the given email.
	 *
	 * @param saveCopy if true, a copy of the send
	 *			email is saved in the send folder.
	 */
    public abstract void send(boolean saveCopy) throws ApplicationException;

	/**
	 * Sends the given email.
	 *
	 * @param saveCopy if true, a copy of the send
	 *			email is saved in the send folder.
	 * @param task the task to wait for this
	 *			email operation to complete or null if this
	 *			method is called outside of the dispatcher
	 *			main loop external task tracking mechanism.
	 */
    public abstract void send(boolean saveCopy, ApplicationTask task) throws ApplicationException;

    /**
	 * Obtains an email contact to be used for forwarding this email.
	 * The from address corresponds to the recipient
	 * of this email or the default from address if
	 * the recipient of this email is not known.
	 * The email body is the entire
	 * following email object, including all of the
	 * headers and the entire email body and attachements.
	 *
	 * @return a forward email contact which is to be
	 *			filled in by the application task.
	 */
    public abstract EmailContact forward() throws ApplicationException;

    /**
	 * Obtains an email contact to be used for replying to this email.
	 * The from address corresponds to the recipient
	 * of this email or the default from address if
	 * the recipient of this email is not known.
	 * The to address corresponds to the sender 
	 * of this email (plus all other recipients if required).
	 * The email subject is the keyword "Re:" plus
	 * the email subject.
	 *
	 * @param all if true, the reply email contents includes
	 *			all original addresses and contents.
	 *			If true, the reply is added as an attachement.
	 * @return a reply email contact which is to be
	 *			filled in by the application task.
	 */
	public abstract EmailContact reply(boolean all) throws ApplicationException;

	/**
	 * Gets a string representation of this
	 * email control channel.
	 */
	public String toString() {
		return new StringBuffer().append("EmailControlChannel[")
			.append(this.paramString())
			.append("]")
			.toString();
    }
}
