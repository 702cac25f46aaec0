/*
 * Carries a system event under type code 31, made of an event ID, three integer arguments and a
 * text. The constructor passes null for both of the base class's other arguments.
 * convertToCRACTIMsg copies the five stored values into a CRACTISystemEvent, and getDescription
 * prints them after the base description.
 */
package com.cisco.wf.subsystems.ctiserver.msgs;

import com.cisco.Ged188.io.CRACTIMessage;
import com.cisco.Ged188.io.CRACTISystemEvent;

import java.io.IOException;

public class CTISystemEventMsg extends CTIMgrEventMsg{
	
	public int systemEventID;
	public int systemEventArg1;
	public int systemEventArg2;
	public int systemEventArg3;
	public String text;
	
	public CTISystemEventMsg(int messageType,int systemEventID,
			int systemEventArg1,int systemEventArg2,
			int systemEventArg3,String text){
		super(31,
				null,
				null);
		this.systemEventID = systemEventID;
		this.systemEventArg1 = systemEventArg1;
		this.systemEventArg2 = systemEventArg2;
		this.systemEventArg3 = systemEventArg3;
		this.text = text;
	}	
	
	
	/**
	 * Passes the values in the same order the constructor takes them; a null text reference is
	 * handed on unchanged.
	 */
	public CRACTIMessage convertToCRACTIMsg() throws IOException{
		
		return new CRACTISystemEvent(systemEventID,systemEventArg1,
				systemEventArg2,systemEventArg3,text);
		
	}
		
	public String getDescription()
	{
		String description = (new StringBuffer()) .append("SYSTEM_EVENT ")
							.append (super.getDescription() )
							.append ("systemEventID = ").append(systemEventID)
							.append("systemEventArg1 = ").append(systemEventArg1)
							.append("systemEventArg2 = ").append(systemEventArg2)
							.append("systemEventArg3 = ").append(systemEventArg3)
							.append("text =").append(text)
							.toString();
		return description;
	}
	
}
