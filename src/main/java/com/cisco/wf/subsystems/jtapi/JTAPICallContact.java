/*
 * Abstract base for call contacts that fixes the contact type to TYPE and passes every other
 * argument unchanged to CallContact.
 */
package com.cisco.wf.subsystems.jtapi;

import com.cisco.app.Application;
import com.cisco.app.ApplicationTask;
import com.cisco.call.CallContact;

/**
 * Each constructor mirrors a CallContact constructor with TYPE prepended, so all subclasses report
 * the same type string.
 */
public abstract class JTAPICallContact
    extends CallContact
{
    /** Call contact type. */
    public static final String TYPE = "Cisco JTAPI Call";

    /** Contact session timeout. */
    public static final long CONTACT_SESSION_TIMEOUT =   3 * 60 * 1000L;

    protected JTAPICallContact()
    {
        super(TYPE);
    }

    protected JTAPICallContact(Object implId)
    {
        super(TYPE, implId);
    }

    protected JTAPICallContact(Application application)
    {
        super(TYPE, application);
    }

    protected JTAPICallContact(Object implId,
                               Application application)
    {
        super(TYPE, implId, application);
    }

    protected JTAPICallContact(ApplicationTask libTask)
    {
        super(TYPE, libTask);
    }

    protected JTAPICallContact(Object implId,
                               ApplicationTask libTask)
    {
        super(TYPE, implId, libTask);
    }
}
