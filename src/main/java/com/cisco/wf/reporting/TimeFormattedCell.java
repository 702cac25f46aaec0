/*
 * Holds a long time value together with its H:MM:SS text, built once in the constructor.
 */
package com.cisco.wf.reporting;

class TimeFormattedCell
{
	private long   		time;
	private String 		formattedTime;
	
	public TimeFormattedCell(long t)
	{
		time = 0;
		formattedTime = null;
		
		time = t;
		String nTime = "";
		long newtime = 0;
		
		// For example, 3723000 gives "1:" with 123000 left, then "02:" with 3000 left, then "03",
		// so "1:02:03". Any remainder under 1000 is dropped. Negative input yields "0:00:00".
		if ( t >= 3600000 )
		{
			newtime = t / 3600000;
			nTime += newtime;
			nTime += ":";
			
			t -= (t / 3600000)*3600000;
		}
		else
			nTime += "0:";
		
		if ( t >= 60000 )
		{
			newtime = t / 60000;
			
			if ( newtime < 10 )
				nTime += "0"+newtime+":";
			else
				nTime += newtime+":";
			
			t -= (t / 60000)*60000;
		}
		else
			nTime += "00:";
			
		if ( t >= 1000 )
		{
			newtime = t / 1000;
			
			if ( newtime < 10 )
				nTime += "0"+newtime;
			else
				nTime += ""+newtime;
			
		}
		else
			nTime += "00";
			
		formattedTime = nTime;		
	}
	
	public String toString()
	{
		return formattedTime;
	}
	
	/**
	 * Orders by the raw time value, not by the formatted text.
	 */
	public int compareTo(TimeFormattedCell o)
	{
		if ( time < o.time )
			return -1;
		else if ( time > o.time )
			return 1;
		else
			return 0;
	}
}
