package com.cisco.fax;

import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationTask;
import com.cisco.contact.ContactControlChannel;
import com.cisco.doc.Document;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/**
 * Channel for composing and sending a fax. The header setters and attachment setter are expected
 * to run before send().
 */
public abstract class FaxControlChannel extends ContactControlChannel
{
    /**
     * The constructors only pass the timeout and time-container settings up to
     * ContactControlChannel.
     */
    protected FaxControlChannel()
    {
        super();
    }

    protected FaxControlChannel(int timeout)
    {
        super(timeout);
    }

    protected FaxControlChannel(String sTimeContainer, int timeout)
    {
        super(sTimeContainer, timeout);
    }

    /**
     * Set fax recipient.
     *
     * @param format format of the recipient string.
     * @throws AddressException string format can cause that exception
     * @throws ApplicationException possible exceptions in the sending process
     */
    public abstract void setRecipient(String format)
        throws AddressException, ApplicationException;

    /**
     * Set fax recipient.
     *
     * @param format format of the recipient string.
     * @param task an executing application task
     * @throws AddressException string format can cause that exception
     * @throws ApplicationException possible exceptions in the sending process
     */
    public abstract void setRecipient(String format, ApplicationTask task)
        throws AddressException, ApplicationException;

    /**
     * Set the fax originator.
     * Set the sender INTERNET address of the fax.
     *
     * @param adr sender address
     * @throws ApplicationException possible exceptions in the sending process
     */
    public final void setFrom(String adr)
        throws AddressException, ApplicationException
    {
        // The string is parsed into one InternetAddress first, so syntax errors are raised before
        // the abstract setter runs. A null string sets a null originator.
        setFrom(FaxContact.parse(adr));
    }

    /**
     * Set the fax originator.
     * Set the sender INTERNET address of the fax.
     *
     * @param adr sender address
     * @param task an executing application task
     * @throws ApplicationException possible exceptions in the sending process
     */
    public final void setFrom(String adr, ApplicationTask task)
        throws AddressException, ApplicationException
    {
        // Same parsing as setFrom(String), but the request is carried out on behalf of the given
        // task.
        setFrom(FaxContact.parse(adr), task);
    }

    /**
     * Set the fax originator.
     *
     * @param adr sender address
     * @throws ApplicationException possible exceptions in the sending process
     */
    public abstract void setFrom(InternetAddress adr)
        throws AddressException, ApplicationException;

    /**
     * Set the fax originator.
     * Set the sender INTERNET address of the fax.
     *
     * @param adr sender address
     * @param task an executing application task
     * @throws ApplicationException possible exceptions in the sending process
     */
    public abstract void setFrom(InternetAddress adr, ApplicationTask task)
        throws AddressException, ApplicationException;

    /**
     * Set the fax subject.
     *
     * @param subject fax subject
     * @throws ApplicationException possible exceptions in the sending process
     */
    public abstract void setSubject(String subject) throws ApplicationException;

    /**
     * Set the fax subject.
     *
     * @param subject fax subject
     * @param task an executing application task
     * @throws ApplicationException possible exceptions in the sending process
     */
    public abstract void setSubject(String subject, ApplicationTask task)
        throws ApplicationException;

    /**
     * Set the success notification flag.
     *
     * @param success success flag
     * @throws ApplicationException possible exceptions in the sending process
     */
    public abstract void setSuccessNotify(boolean success)
        throws ApplicationException;

    /**
     * Set the success notification flag.
     *
     * @param success success flag
     * @param task an executing application task
     * @throws ApplicationException possible exceptions in the sending process
     */
    public abstract void setSuccessNotify(boolean success, ApplicationTask task)
        throws ApplicationException;

    /**
     * Set the sysdb notification node.
     *
     * @param node destination
     * @throws ApplicationException possible exceptions in the sending process
     */
    public abstract void setNotifySysdbNode(String node)
        throws ApplicationException;

    /**
     * Set the sysdb notification node.
     *
     * @param node destination
     * @param task an executing application task
     * @throws ApplicationException possible exceptions in the sending process
     */
    public abstract void setNotifySysdbNode(String node, ApplicationTask task)
        throws ApplicationException;

    /**
     * Set the fax body.
     *
     * @param body fax text
     * @throws ApplicationException possible exceptions in the sending process
     */
    public abstract void setBody(Document body) throws ApplicationException;

    /**
     * Set the fax body.
     *
     * @param body fax text
     * @param task an executing application task
     * @throws ApplicationException possible exceptions in the sending process
     */
    public abstract void setBody(Document body, ApplicationTask task)
        throws ApplicationException;

    /**
     * Set the fax attachement.
     *
     * @param attchnt fax attachment
     * @throws ApplicationException possible exceptions in the sending process
     */
    public abstract void setAttachement(FaxAttachement attchnt)
        throws ApplicationException;

    /**
     * Set the fax attachement.
     *
     * @param attchnt fax attachment
     * @param task an executing application task
     * @throws ApplicationException possible exceptions in the sending process
     */
    public abstract void setAttachement(FaxAttachement attchnt,
        ApplicationTask task) throws ApplicationException;

    /**
     * Send the fax.
     * The fax is sent with above header fields and some actual pages/documents.
     *
     * @throws ApplicationException possible exceptions in the sending process
     */
    public abstract void send() throws ApplicationException;

    /**
     * Send the fax.
     * The fax is sent with above header fields and some actual pages/documents.
     *
     * @param task an executing application task
     * @throws ApplicationException possible exceptions in the sending process
     */
    public abstract void send(ApplicationTask task)
        throws ApplicationException;

    /**
     * Wraps paramString from the parent channel, giving output such as "FaxControlChannel[...]".
     */
    public String toString()
    {
        return new StringBuffer().append("FaxControlChannel[").append(
            paramString()).append("]").toString();
    }
}
