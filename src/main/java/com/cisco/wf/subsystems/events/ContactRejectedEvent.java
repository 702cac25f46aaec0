package com.cisco.wf.subsystems.events;

import com.cisco.call.CallContact;
import com.cisco.wf.subsystems.rmcm.Contact;
import com.cisco.wf.subsystems.rmcm.RIMgr;
import com.cisco.wf.subsystems.rmcm.Resource;
import com.cisco.wf.subsystems.rmcm.RsrcMgr;

import java.util.Date;

/** ContactRejectedEvent indicates that a Contact was rejected.
  The originator of the rejected contact is derived from the calling number
  of the underlying call contact.
*/

public class ContactRejectedEvent extends ContactEvent
{
	protected int rejectingType;
	protected int originatorType;
	protected String originatorId = null;  // ID of the originating agent, if any

	/**
	 * @param src object originating this event
	 * @param type contact type
	 */
	public ContactRejectedEvent(Contact src, int type)
	{
		this(src, type, new Date());
	}

	/** Creates a ContactRejectedEvent instance which represents the specified source,
	    contact type and the date the event occurred.
	    Originator types: 0 - a logged-in agent, 1 - a known resource that is not
	    logged in or a CTI route point or port, 2 - anything else.
	    @param src object originating this event
	    @param type contact type
	    @param timestamp date of event creation
	 */
	public ContactRejectedEvent(Contact src, int type, Date timestamp)
	{
		super(src, 22, type, timestamp);
		// Every instance created here gets rejecting type 1; no constructor takes another value.
		this.rejectingType = 1;
		com.cisco.contact.Contact appc = src.getAppContact();
		// Contacts that are not calls have no calling number, so the originator is always type 2.
		if (appc instanceof CallContact)
		{
			CallContact appcall = (CallContact) appc;
			String cliID = appcall.getCallingNumber();
			// The calling number is looked up before the null check, so a null calling number
			// reaches getResID; the result is ignored in that case.
			String phoneAgent = RIMgr.instance().getResID(cliID);
			if (cliID != null)
			{
				if (phoneAgent != null)
				{
					// Only a logged-in agent sets originatorId; every other branch leaves it null.
					if (Resource.isLoggedIn(phoneAgent))
					{
						originatorType = 0;
						originatorId = phoneAgent;
					}
					else
					{
						originatorType = 1;
					}
				}
				// ok, so we have a caller id. Lets see if it was from a
				// route point or anything:
				else if ( !(RsrcMgr.instance().isCTIRoutePoint(cliID))
						&& !(RsrcMgr.instance().isCTIPort(cliID)))
				{
					// well, unknown number then
					originatorType = 2;
				}
				else
				{
					originatorType = 1;
				}
			}
			else
				originatorType = 2;
		}
		else
			originatorType = 2;
	}


	/**
	 * @return the rejecting type
	 */
	public int getRejectingType()
	{
		return rejectingType;
	}

	/** If the <code>originatorType</code> is 0 (agent), return
	    the agent's ID which originated this Contact; else, return null. */

	public String getOriginatorId()
	{
		return originatorId;
	}


	/** Returns the type of source originator who originated this Contact. */

	public int getOriginatorType()
	{
		return originatorType;
	}

}
