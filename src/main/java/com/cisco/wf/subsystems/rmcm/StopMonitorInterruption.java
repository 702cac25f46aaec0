/*
 * Describes an application interruption that asks for monitoring to stop. It carries the same
 * resource id, extension and initial monitored party as the start form, plus a cause code. The
 * one-argument constructor leaves the resource id and extension null and defaults the cause to
 * CONTACT_ENDED.
 */
package com.cisco.wf.subsystems.rmcm;

import com.cisco.app.ApplicationInterruption;

public class StopMonitorInterruption extends ApplicationInterruption
{
	/**
	 * Cause codes stored in cause and returned by getMyCause.
	 */
	public static int CONTACT_ENDED = 0 ;
	public static int CONTACT_NOT_ANSWERED = 1 ;
	public static int MONITOR_FAILED = 2 ;
   
	private String rsrcId = null ;
	private String extn = null ;
	private String initialMonitoredParty = null ;
	/**
	 * Expected to hold one of the codes above; the four-argument constructor stores any int
	 * without checking.
	 */
	private int cause ;

	public StopMonitorInterruption( String rsrcId, String extn, String initialMonitoredParty, int cause )
	{
		super() ;
		this.rsrcId = rsrcId ;
		this.extn = extn ;
		this.initialMonitoredParty = initialMonitoredParty ;
		this.cause = cause ;
	}

	public StopMonitorInterruption( String initialMonitoredParty )
	{
		super() ;

		rsrcId = null ;
		extn = null ;
		this.initialMonitoredParty = initialMonitoredParty ;
		// Without an explicit cause, the stop is recorded as a normal end of contact.
		this.cause = CONTACT_ENDED ;
	}


	public String getRsrcId()
	{
		return rsrcId ;
	}


	public String getRsrcExtn()
	{
		return extn ;
	}


	public String getInitialMonitoredParty()
	{
		return initialMonitoredParty ;
	}


	public int getMyCause()
	{
		return cause ;
	}


	/**
	 * Matches only another StopMonitorInterruption with an equal initial monitored party; cause,
	 * rsrcId and extn are ignored, and a StartMonitorInterruption never matches.
	 */
	public boolean matches( ApplicationInterruption interruption )
	{
		if ( interruption instanceof StopMonitorInterruption )
		{
			StopMonitorInterruption smi = (StopMonitorInterruption)interruption ;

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
		// The cause code is not part of this text.
		StringBuffer sb = new StringBuffer( "StopMonitor Interruption, rsrc: " ) ;
		sb.append( rsrcId );
		sb.append( ", extn: " ).append( extn ) ;
		sb.append( ", InitialMonitoredParty: " ).append( initialMonitoredParty ) ;
		return sb.toString() ;
	}
   
}
