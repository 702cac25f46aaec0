package com.cisco.email;

import com.cisco.contact.ContactControlGroup;

import javax.mail.internet.InternetAddress;

/**
 * A control group represents the static versions of the
 * EmailControlChannel and EmailContact.
 *
 */
public abstract class EmailControlGroup extends ContactControlGroup {

	// lazily resolved class references
	static Class emailContactClass;
	/**
	 * These caches are filled on first use without synchronization; a race at worst repeats the
	 * lookup, which returns the same Class.
	 */
	static Class emailControlChannelClass;

	/**
	 * Constructs an email control group that has no
	 * associated properties.
	 */
	protected EmailControlGroup() {
	}

	/**
	 * Constructs an email control group that contains
	 * the specified control channel class, which must be
	 * a subclass of EmailControlChannel.
	 * The specified contact type indicates which type of
	 * contact object will be associated with the control channel.
	 *
	 * @param c a control channel class.
	 * @param name the contact name type (may be null)
	 * @param id the control channel number
	 * @throws IllegalArgumentException if the specified channel class
	 *			is not a subclass of EmailControlChannel.
	 */
	protected EmailControlGroup(Class c, String name, int id) {
		// Only the channel class is given here, so the contact class is always EmailContact
		// itself.
		super(emailContactClass != null ? emailContactClass
			: (emailContactClass = classForName("com.cisco.email.EmailContact")),
			c, name, id);

		// The check runs after the superclass constructor, so that constructor has already
		// received the class before it is rejected.
		if (!(emailControlChannelClass != null ? emailControlChannelClass
			: (emailControlChannelClass = classForName("com.cisco.email.EmailControlChannel"))).isAssignableFrom(c))
			throw new IllegalArgumentException("invalid channel class: " + c);
	}

	/**
	 * Constructs an email control group that contains
	 * the specified control channel and contact classes, which must be
	 * subclasses of EmailControlChannel and EmailContact, respectively.
	 * The specified contact type indicates which type of
	 * contact object will be associated with the control channel.
	 *
	 * @param email an email contact class.
	 * @param channel a control channel class.
	 * @param name the contact name type (may be null)
	 * @param id the control channel number
	 * @throws IllegalArgumentException if the specified email contact class
	 *			is not a subclass of EmailContact or
	 *			the specified channel class
	 *			is not a subclass of EmailControlChannel.
	 */
	protected EmailControlGroup(Class email, Class channel, String name, int id) {
		super(email, channel, name, id);

		// Both classes are checked, the contact class first, so a bad contact class is reported
		// even if the channel class is also bad.
		if (!(emailContactClass != null ? emailContactClass
			: (emailContactClass = classForName("com.cisco.email.EmailContact"))).isAssignableFrom(email))
			throw new IllegalArgumentException("invalid email contact class: " + email);

		if (!(emailControlChannelClass != null ? emailControlChannelClass
			: (emailControlChannelClass = classForName("com.cisco.email.EmailControlChannel"))).isAssignableFrom(channel))
			throw new IllegalArgumentException("invalid channel class: " + channel);
	}

	/**
	 * Gets the address of the from email field
	 * or null if none exists.
	 *
	 * @return the address of the from email field
	 *			or null if none exists.
	 */
	protected abstract InternetAddress getDefaultInternalFrom();

	/**
	 * Gets the mail server
	 * or null if none exists.
	 *
	 * @return the mail server
	 *			or null if none exists.
	 */
	public abstract String getMailServer();

	/**
	 * Gets a clone of the address of the from email field
	 * or null if none exists.
	 *
	 * @return the address of the from email field
	 *			or null if none exists.
	 */
	public final InternetAddress getDefaultFrom() {
		// A clone is returned so callers cannot alter the group's default address.
		return EmailContact.clone(this.getDefaultInternalFrom());
	}

	/**
	 * Gets a string representation of this
	 * email control group.
	 */
	public String toString() {
		return new StringBuffer().append("EmailControlGroup[")
			.append(this.paramString())
			.append("]")
			.toString();
    }

	/**
	 * Returns a parameter string identifying this email control group.
	 * This method is useful for event-logging.
	 *
	 * @return a string identifying this email control group.
	 */
    public String paramString() {
        return new StringBuffer().append(super.paramString())
			.append(",").append("mailServer=").append(this.getMailServer())
			.append(",").append("defaultFrom=").append(this.getDefaultInternalFrom())
			.toString();
    }

	/**
	 * Gets the class for the specified class name.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// A missing class is turned into an Error, since these names refer to classes in this
			// package and their absence means a broken deployment, not a case to handle.
			throw new NoClassDefFoundError(e.getMessage());
		}
    }
}
