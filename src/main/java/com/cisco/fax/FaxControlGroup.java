/*
 * Base for fax control groups: a ContactControlGroup whose constructors check that the contact
 * class extends FaxContact and the channel class extends FaxControlChannel, throwing
 * IllegalArgumentException otherwise. The Class objects for those two types are loaded by name on
 * first use and cached in static fields shared by both constructors and classForName.
 */
package com.cisco.fax;

import com.cisco.contact.ContactControlGroup;

public abstract class FaxControlGroup extends ContactControlGroup
{
    // Lazily initialized class references.
    static Class faxContactClass;
    static Class faxControlChannelClass;

    protected FaxControlGroup()
    {
        super();
    }

    protected FaxControlGroup(Class channelClass, String sTimeContainer, int timeout)
    {
        // Fixes the contact class to FaxContact itself; the channel check below runs only after
        // the base constructor returns, since Java requires the super call first.
        super((faxContactClass == null)
            ? (faxContactClass = classForName("com.cisco.fax.FaxContact"))
            : faxContactClass,
            channelClass, // must be FaxControlChannel subclass
            sTimeContainer, timeout);

        // Validate the parameters
        if (!((faxControlChannelClass == null)
                ? (faxControlChannelClass = classForName(
                    "com.cisco.fax.FaxControlChannel"))
                : faxControlChannelClass).isAssignableFrom(channelClass))
        {
            throw new IllegalArgumentException("invalid channel class: "
                + channelClass);
        }
    }

    protected FaxControlGroup(Class contactClass, Class channelClass,
        String sTimeContainer, int timeout)
    {
        super(contactClass, // must be FaxContact subclass
            channelClass, // must be FaxControlChannel subclass
            sTimeContainer, timeout);

        // Validate the parameters
        if (!((faxContactClass == null)
                ? (faxContactClass = classForName("com.cisco.fax.FaxContact"))
                : faxContactClass).isAssignableFrom(contactClass))
        {
            // isAssignableFrom accepts FaxContact itself or any subclass; an unrelated class such
            // as String reaches this throw.
            throw new IllegalArgumentException("invalid fax contact class: "
                + contactClass);
        }

        if (!((faxControlChannelClass == null)
                ? (faxControlChannelClass = classForName(
                    "com.cisco.fax.FaxControlChannel"))
                : faxControlChannelClass).isAssignableFrom(channelClass))
        {
            throw new IllegalArgumentException("invalid channel class: "
                + channelClass);
        }
    }

    ////////////////////////////////////////////////////////////////
    public String toString()
    {
        return new StringBuffer().append("FaxControlGroup[").append(
            paramString()).append("]").toString();
    }

    public String paramString()
    {
        return super.paramString();
    }

    static Class classForName(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e)
        {
            // Turns the checked ClassNotFoundException into a NoClassDefFoundError carrying the
            // same message, so the constructors need no throws clause.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
