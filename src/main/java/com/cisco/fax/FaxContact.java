/*
 * Base for fax contacts: a Contact that exposes the recipient, sender address, subject,
 * success-notify flag, body document and attachment that a subclass supplies. Its constructors
 * forward every argument combination straight to Contact, and terminate and abort only delegate
 * upward. The static parse and clone helpers turn a sender string into a single InternetAddress
 * and copy addresses; FaxControlChannel.setFrom calls parse before handing the result to its
 * abstract setter.
 */
package com.cisco.fax;

import com.cisco.app.Application;
import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationTask;
import com.cisco.contact.Contact;
import com.cisco.doc.Document;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/**
 * Fax contact.
 *
 */
public abstract class FaxContact extends Contact
{
    /**
     * Returns a copy made by InternetAddress.clone, or null for null, so a caller changing the
     * result leaves the argument untouched.
     */
    protected static final InternetAddress clone(InternetAddress adr)
    {
        return (adr == null) ? null : (InternetAddress) adr.clone();
    }

    /**
     * Parses a string that must hold exactly one address; null input yields null rather than an
     * exception.
     */
    protected static final InternetAddress parse(String adr)
        throws AddressException
    {
        // If null, return
        if (adr == null)
        {
            return null;
        }

        InternetAddress [] list = InternetAddress.parse(adr);

        // If nothing, return
        if (list == null)
        {
            return null;
        }

        // If bad number, exception
        if (list.length != 1)
        {
            // Any count other than one ends here, for example the two-entry list above.
            throw new AddressException("too many addresses defined: " + adr);
        }

        return list[0];
    }

    protected FaxContact()
    {
        super();
    }

    protected FaxContact(String session)
    {
        super(session);
    }

    protected FaxContact(String session, Object userdata)
    {
        super(session, userdata);
    }

    protected FaxContact(String session, Application app)
    {
        super(session, app);
    }

    protected FaxContact(String session, Object userdata, Application app)
    {
        super(session, userdata, app);
    }

    protected FaxContact(String session, Object userdata, Application app,
        long conId)
    {
        super(session, userdata, app, conId);
    }

    protected FaxContact(String session, ApplicationTask task)
    {
        super(session, task);
    }

    protected FaxContact(String session, Object userdata, ApplicationTask task)
    {
        super(session, userdata, task);
    }

    protected FaxContact(String session, Object userdata, ApplicationTask task,
        long conId)
    {
        super(session, userdata, task, conId);
    }

    //////////////////////////////////////////////////////////////
    //
    // TERMINATION AND ABORT (only for subclasses)

    protected void terminate(ApplicationTask task)
    {
        super.terminate(task);
    }

    protected void abort(ApplicationTask task, ApplicationException error)
    {
        super.abort(task, error);
    }

    //////////////////////////////////////////////////////////////

    /**
     * Receive Fax recipient.
     *
     * @return recipient
     */
    public abstract String getRecipient();

    /**
     * Receive Fax originator.
     *
     * @return originator
     */
    public abstract InternetAddress getFrom();

    /**
     * Receive subject.
     *
     * @return object
     */
    public abstract String getSubject();

    /**
     * Get fax notification.
     *
     * @return successfull fax notification
     */
    public abstract boolean getSuccessNotify();

    /**
     * Receiver fax body.
     *
     * @return body
     */
    public abstract Document getBody();

    /**
     * Receive fax attachment.
     *
     * @return attachment
     */
    public abstract FaxAttachement getAttachement();

    public String toString()
    {
        // Output is the Contact paramString() text wrapped as FaxContact[...].
        return new StringBuffer().append("FaxContact[").append(paramString())
            .append("]").toString();
    }
}
