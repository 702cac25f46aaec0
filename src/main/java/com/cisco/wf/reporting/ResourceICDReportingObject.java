/*
 * Supplies live per-resource values for a report. The constructor registers nine field names and
 * uses reflection to map each one to a method of this class. Each mapped method takes a resource
 * id string and a Contact, looks up that resource's ResourceIAQStats in the IAQRealTimeDataManager
 * singleton, and turns one statistic into a display value. The shared stats map is only read here,
 * never written. When no stats entry exists, the state column yields "Invalid" and every numeric
 * column yields -1.
 */
package com.cisco.wf.reporting;

import com.cisco.contact.Contact;
import com.cisco.wf.subsystems.rmcm.Resource;
import com.cisco.wfframework.obj.ReportingObject;

public class ResourceICDReportingObject extends ReportingObject
{
	/**
	 * Each constant is both appended to fieldNames and used as its key in fieldToMethodMapping, so
	 * changing one string changes both in step.
	 */
	public static final String STATE 		= "State";
	public static final String DURATION_IN_SAME_STATE = "Duration in Same State";
	public static final String CONTACTS_PRESENTED = "Contacts Presented";
	public static final String CONTACTS_HANDLED = "Contacts Handled";
	public static final String AVG_TALK_DURATION = "Avg Talk Duration";
	public static final String AVG_HOLD_DURATION = "Avg Hold Duration";
	public static final String LONGEST_TALK_DURATION = "Longest Talk Duration";
	public static final String LONGEST_HOLD_DURATION = "Longest Hold Duration";
	public static final String AVG_HANDLE_DURATION = "Avg Handle Duration";
	
	public ResourceICDReportingObject()
	{
		super();
		// These additions run in this order, which sets the order of entries in fieldNames.
		fieldNames.addElement(STATE);
		fieldNames.addElement(DURATION_IN_SAME_STATE);
		fieldNames.addElement(CONTACTS_PRESENTED);
		fieldNames.addElement(CONTACTS_HANDLED);
		fieldNames.addElement(AVG_TALK_DURATION);
		fieldNames.addElement(AVG_HOLD_DURATION);
		fieldNames.addElement(LONGEST_TALK_DURATION);
		fieldNames.addElement(LONGEST_HOLD_DURATION);
		fieldNames.addElement(AVG_HANDLE_DURATION);		
		
		// Map each field name to the method that computes its value
		try
		{
			// The parameter types are the class named by getRowIdentifierType (java.lang.String)
			// plus Contact, so getDeclaredMethod finds only methods with exactly that signature.
			// If any lookup throws, the empty catch blocks swallow it. The put calls after the
			// failing one are skipped, and the constructor still finishes, leaving only the
			// earlier fields mapped.
			fieldToMethodMapping.put(STATE,
				this.getClass().getDeclaredMethod("state",
				new Class[]    {Class.forName(getRowIdentifierType()),
					Class.forName("com.cisco.contact.Contact")}));

			fieldToMethodMapping.put(DURATION_IN_SAME_STATE,
				this.getClass().getDeclaredMethod("durationInSameState",
				new Class[]    {Class.forName(getRowIdentifierType()),
					Class.forName("com.cisco.contact.Contact")}));
								
			fieldToMethodMapping.put(CONTACTS_PRESENTED,
				this.getClass().getDeclaredMethod("contactsPresented",
				new Class[]    {Class.forName(getRowIdentifierType()),
					Class.forName("com.cisco.contact.Contact")}));
								
			fieldToMethodMapping.put(CONTACTS_HANDLED,
				this.getClass().getDeclaredMethod("contactsHandled",
				new Class[]    {Class.forName(getRowIdentifierType()),
					Class.forName("com.cisco.contact.Contact")}));
			
			fieldToMethodMapping.put(AVG_TALK_DURATION,
				this.getClass().getDeclaredMethod("avgTalkDuration",
				new Class[]    {Class.forName(getRowIdentifierType()),
					Class.forName("com.cisco.contact.Contact")}));
			
			fieldToMethodMapping.put(AVG_HOLD_DURATION,
				this.getClass().getDeclaredMethod("avgHoldDuration",
				new Class[]    {Class.forName(getRowIdentifierType()),
					Class.forName("com.cisco.contact.Contact")}));
	
			fieldToMethodMapping.put(LONGEST_TALK_DURATION,
				this.getClass().getDeclaredMethod("longestTalkDuration",
				new Class[]	{Class.forName(getRowIdentifierType()),
					Class.forName("com.cisco.contact.Contact")}));

			fieldToMethodMapping.put(LONGEST_HOLD_DURATION,
				this.getClass().getDeclaredMethod("longestHoldDuration",
				new Class[]    {Class.forName(getRowIdentifierType()),
					Class.forName("com.cisco.contact.Contact")}));
								
			fieldToMethodMapping.put(AVG_HANDLE_DURATION,
				this.getClass().getDeclaredMethod("avgHandleDuration",
				new Class[]    {Class.forName(getRowIdentifierType()),
					Class.forName("com.cisco.contact.Contact")}));
								
		}
		catch ( ClassNotFoundException cnfe)
		{}
		catch ( NoSuchMethodException nsme)
		{}
						
	}
	
	/**
	 * Rows are keyed. getRowIdentifierType names the key's class, and the constructor also uses
	 * that name for its reflective lookups.
	 */
	public boolean hasRowIdentifier()
	{ return true; }

	public String getRowIdentifierType()
	{
		return "java.lang.String";
	}
	
	public String state(String resourceId, Contact contact)
	{
		// The stats are fetched by resource id on every call, so each value reflects the map's
		// contents at that moment. Every value method below repeats this same lookup.
		ResourceIAQStats riaqstat = (ResourceIAQStats) 
			  IAQRealTimeDataManager.instance().getAllResourceIAQStatsHelper().
			  		get(resourceId);
		
		// A resource with no stats entry gets "Invalid" rather than a state name.
		if ( riaqstat == null )
			return new String("Invalid");
		
		int rstate = riaqstat.getResourceState();
		// All four in-session codes (plain, pending unavailable, pending logoff, pending work)
		// collapse to "In session". Any code not listed falls through to "Invalid", the same text
		// used for a missing entry.
		if ( rstate == Resource.LOGOFF_STATE )
			return "Logoff";
		else if ( rstate == Resource.UNAVAILABLE_STATE )
			return "Unavailable";
		else if ( rstate == Resource.AVAILABLE_STATE )
			return "Available";
		else if ( rstate == Resource.IN_SESSION_STATE )
			return "In session";
		else if ( rstate == Resource.IN_SESSION_PENDING_UNAVAILABLE_STATE )
			return "In session";
		else if ( rstate == Resource.IN_SESSION_PENDING_LOGOFF_STATE )
			return "In session";
		else if ( rstate == Resource.IN_SESSION_PENDING_WORK_STATE )
			return "In session";
		else if ( rstate == Resource.WORK_STATE )
			return "Work";
		else if ( rstate == Resource.RESERVED_STATE )
			return "Reserved";
			
		return "Invalid";
			
	}
	
	public Integer durationInSameState(String resourceId, Contact contact)
	{
		ResourceIAQStats riaqstat = (ResourceIAQStats) 
				  IAQRealTimeDataManager.instance().getAllResourceIAQStatsHelper().
				  		get(resourceId);
				
		// -1 is returned when no stats exist for this id. The same sentinel is used by every
		// numeric column.
		if ( riaqstat == null )
			return new Integer(-1);				        
		
		int dinstate = (int)riaqstat.getDurationInState();
		// Integer division by 1000 truncates. For example, 2999 becomes 2, and anything under 1000
		// becomes 0.
		return new Integer(dinstate / 1000);		
	}
							 
	public Integer contactsPresented(String resourceId,
						 Contact contact)
	{
		ResourceIAQStats riaqstat = (ResourceIAQStats) 
				  IAQRealTimeDataManager.instance().getAllResourceIAQStatsHelper().
				  		get(resourceId);
				
		if ( riaqstat == null )
			return new Integer(-1);				        
		
		// Counts are returned as-is, without the division by 1000 applied to the duration columns.
		int nPresented = (int)riaqstat.getNumPresentedContacts();
		return new Integer(nPresented);		
	}
	 
	public Integer contactsHandled(String resourceId,
						 Contact contact)
	{
		ResourceIAQStats riaqstat = (ResourceIAQStats) 
				  IAQRealTimeDataManager.instance().getAllResourceIAQStatsHelper().
				  		get(resourceId);
				
		if ( riaqstat == null )
			return new Integer(-1);				        
		
		// Read from the same stats object as the presented count, so the two come from a single
		// lookup each.
		int nHandled = (int)riaqstat.getNumHandledContacts();
		return new Integer(nHandled);		
	}
    
   public Integer avgTalkDuration(String resourceId,
						 Contact contact)
	{
		ResourceIAQStats riaqstat = (ResourceIAQStats) 
				  IAQRealTimeDataManager.instance().getAllResourceIAQStatsHelper().
				  		get(resourceId);
				
		if ( riaqstat == null )
			return new Integer(-1);				        
		
		int avgTalk = (int)riaqstat.getAvgTalkDuration();
		// Same truncating division by 1000 as the other durations: 1500 becomes 1.
		return new Integer(avgTalk / 1000);	    
	}
	 
	 public Integer avgHoldDuration(String resourceId,
						 Contact contact)
	{
		ResourceIAQStats riaqstat = (ResourceIAQStats) 
				  IAQRealTimeDataManager.instance().getAllResourceIAQStatsHelper().
				  		get(resourceId);
				
		if ( riaqstat == null )
			return new Integer(-1);				        
		
		int avgHold = (int)riaqstat.getAvgHoldDuration();
		// Scaled by the same truncating division by 1000.
		return new Integer(avgHold / 1000);	
	} 			 		
	
	public Integer longestTalkDuration(String resourceId,
						 Contact contact)
	{
		ResourceIAQStats riaqstat = (ResourceIAQStats) 
				  IAQRealTimeDataManager.instance().getAllResourceIAQStatsHelper().
				  		get(resourceId);
				
		if ( riaqstat == null )
			return new Integer(-1);
				        
		int longestTalk = (int)riaqstat.getLongestTalkDuration();			
		// Truncated by 1000 like the averages.
		return new Integer(longestTalk / 1000);
	}
 	
   	public Integer longestHoldDuration(String resourceId,
						 Contact contact)
	{ 
		ResourceIAQStats riaqstat = (ResourceIAQStats) 
				  IAQRealTimeDataManager.instance().getAllResourceIAQStatsHelper().
				  		get(resourceId);
				
		if ( riaqstat == null )
			return new Integer(-1);				        
		
		int longestHold = (int)riaqstat.getLongestHoldDuration();
		// Truncated by 1000, consistent with longestTalkDuration.
		return new Integer(longestHold / 1000);	
	}		 

  	public Integer avgHandleDuration(String resourceId,
						 Contact contact)
	{
		ResourceIAQStats riaqstat = (ResourceIAQStats) 
				  IAQRealTimeDataManager.instance().getAllResourceIAQStatsHelper().
				  		get(resourceId);
				
		if ( riaqstat == null )
			return new Integer(-1);				        
		
		int avgHandle = (int)riaqstat.getAvgHandleDuration();
		// Truncating division by 1000, matching the other duration columns.
		return new Integer(avgHandle / 1000);	
	}	  
}
