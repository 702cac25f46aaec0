/*
 * Holds a serializable record of a debug task: its name, source address, that address's host name
 * and a creation time string, the last two filled in when the record is built.
 */
package com.cisco.debug;

import java.io.Serializable;
import java.net.InetAddress;
import java.util.Calendar;

public class DebugTaskInfo implements Serializable{
    
    protected String taskName;
    
    protected InetAddress sourceIPAddr;	
		
    protected String sourceName;
    
    
    protected String task_createtime;
    
    public DebugTaskInfo(String nm, InetAddress srcIP){
        taskName = nm;
        sourceIPAddr = srcIP;
	
        // sourceIPAddr must be non-null here, since setSourceName calls getHostName on it, which
        // may do a reverse lookup.
        setSourceName();
        setTaskCreateTime();
    }

    public String getTaskName (){
	return taskName;
    }

    public InetAddress getSourceIPAddr (){
	return sourceIPAddr;
    } 

    public String getSourceName(){
	return sourceName;
    }
	
    public String getTaskCreateTime() {
	return task_createtime;	
    }
	
    public void setTaskName(String name){	
	taskName = name;
    }
	
    public void setSourceIPAddr(InetAddress addr){
	sourceIPAddr = addr;
	// Re-derives sourceName so it keeps matching the current address.
	setSourceName ();
    }
	
    private void setSourceName (){
	sourceName = sourceIPAddr.getHostName();
    } 
	
    private void setTaskCreateTime() {
	Calendar cal = Calendar.getInstance();
	task_createtime = cal.getTime().toString();
    }
}
