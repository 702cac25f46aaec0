/*
 * Describes an application interruption that asks for monitoring to start. It carries a resource
 * id, an extension and the initial monitored party. The one-argument constructor leaves the
 * resource id and extension null. matches compares only the initial monitored party, so both forms
 * can match each other.
 */
package com.cisco.wf.subsystems.rmcm;

import com.cisco.app.ApplicationInterruption;

public class StartMonitorInterruption extends ApplicationInterruption
{
	private String rsrcId = null ;
	private String extn = null ;
	private String initialMonitoredParty = null ;
   
	public StartMonitorInterruption( String rsrcId, String extn, String initialMonitoredParty )
	{
		super() ;
		this.rsrcId = rsrcId ;
		this.extn = extn ;
		this.initialMonitoredParty = initialMonitoredParty ;
	}

	public StartMonitorInterruption( String initialMonitoredParty )
	{
		super() ;
      
		rsrcId = null ;
		extn = null ;
		// Only the party is needed for matching, so this form is enough to look up a pending
		// interruption.
		this.initialMonitoredParty = initialMonitoredParty ;
	}


	public String getRsrcId()
	{
		return rsrcId ;
	}


	public String getInitialMonitoredParty()
	{
		return initialMonitoredParty ;
	}


	public String getRsrcExtn()
	{
		return extn ;
	}


	/**
	 * Returns true only for another StartMonitorInterruption with an equal initial monitored
	 * party; rsrcId and extn are not compared, and equals is called on the other object's party.
	 */
	public boolean matches( ApplicationInterruption interruption )
	{
		if ( interruption instanceof StartMonitorInterruption )
		{
			StartMonitorInterruption smi = (StartMonitorInterruption)interruption ;
	
			if ( smi.getInitialMonitoredParty().equals( initialMonitoredParty ) )
			{
            return true ;            
			}
         else
         {
            return false ;
         }
      }
      else
      {
         return false ;
      }                 
	}


	/**
	 * see method in class Object
	 */
	public String toString()
	{
		// Null fields are appended as the text "null".
		StringBuffer sb = new StringBuffer( "StartMonitor Interruption, rsrc: " ) ;
		sb.append( rsrcId ) ;
		sb.append( ", extn: " ).append( extn ) ;
		sb.append( ", InitialMonitoredParty: " ).append( initialMonitoredParty ) ;
		return sb.toString() ;
	}
   
}
