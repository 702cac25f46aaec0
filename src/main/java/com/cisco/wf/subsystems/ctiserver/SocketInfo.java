package com.cisco.wf.subsystems.ctiserver;

import com.cisco.Ged188.io.CRACTIOutputStream;
import com.cisco.executor.QueuedExecutor;

import java.util.Date;

//This class contains client socket's Information like Executor info,servicesgranted info, LastMsg rcvd info etc.

public class SocketInfo {

	private int servicesGranted; 
	private long idleTimeout;
	private long timeLastMsgRcvd;
	private long timeBeforeLastMsgSent;
	private long timeAfterLastMsgSent; 
	private CRACTIOutputStream out;
	private QueuedExecutor executor;
	private LinkedQueue1 execQueue;
	private String clientID; // clientID generated for the client
	private boolean sessionValid; //Determines if client session is valid.


    public SocketInfo () {
	// Fill in default values
	idleTimeout = 360000;
	// The heartbeat interval from the server always replaces the 360000 default set just above, so
	// the literal never survives construction.
	idleTimeout = CRACTIServer.instance().getHeartbeatInterval();
	// -1 marks that no services have been granted yet.
	servicesGranted = -1;
	executor = null;
	timeBeforeLastMsgSent = 0 ;
	timeAfterLastMsgSent = 0 ;
	timeLastMsgRcvd = 0;
	out = null;
	clientID = null;
	// A new session starts valid; setSessionValid cannot change this until a client ID is set.
	sessionValid = true;

	// We create the processor object used to process the messages
	// from the CTIManager
	execQueue = new LinkedQueue1();
	// Each client gets its own executor and queue, so one slow client does not hold up message
	// processing for the others.
	executor = QueuedExecutor.create(CRACTIServer.instance().getTraceObject(),
					 5,
					 execQueue);
	}

    public void setOutputStream(CRACTIOutputStream out) {
	this.out = out;
    }

    public CRACTIOutputStream getOutputStream() {
	return out;
    }

    public QueuedExecutor getExecutor() {
	return executor;
    }

    public LinkedQueue1 getExecQueue() {
	return execQueue;
    }

    public int getServicesGranted() {
	return servicesGranted;
    }

    public void setServicesGranted(int services) {
	servicesGranted = services;
    }

    // -1 means no idle timeout; any other value is the number of millisecs
    // the watchdog thread lets this client stay idle before dropping it
    public long getIdleTimeout() {
	return idleTimeout;
    }

    // -1 means no idle timeout; any other value is in millisecs
    public void setIdleTimeout(long timeout) {
	idleTimeout = timeout;
    }

    public long getTimeLastMsgRcvd() {
	return timeLastMsgRcvd;
    }

	public long getTimeBeforeLastMsgSent() {
		return timeBeforeLastMsgSent;
	}

	public long getTimeAfterLastMsgSent() {
		return timeAfterLastMsgSent;
	}

    public void setTimeLastMsgRcvd(long timeRcvd) {
	timeLastMsgRcvd = timeRcvd;
	}

	public void setTimeBeforeLastMsgSent(long timeRcvd) {
		timeBeforeLastMsgSent = timeRcvd;
	}

	public void setTimeAfterLastMsgSent(long timeRcvd) {
		timeAfterLastMsgSent = timeRcvd;
	}
	
	
    public void setSessionValid(boolean state) {
    //The state only changes once a client ID has been assigned
    if(null != clientID && !clientID.equals("")) {
    sessionValid = state;
    }
    
    
    }

    public boolean getSessionValid() {
    return sessionValid;
    }

    public String getClientID() {
    return clientID;
    }
	
	public void setClientID(String id)
	{
	  this.clientID = id;	
	}
    
    public String toString(){
	// A timeLastMsgRcvd of 0 prints as the epoch date, which means no message has been received
	// yet.
	String ret = new StringBuffer()
	    .append("ServicesGranted:")
	    .append(servicesGranted)
	    .append(" idleTimeout:")
	    .append(idleTimeout)
	    .append(" timeLastMsgRcvd:")
	    .append((new java.util.Date(timeLastMsgRcvd)).toString())
	    .append(" executor:")
	    .append(executor)
	    .append(" outputstream:")
	    .append(out)
	    .append(" sessionValid:")
	    .append(sessionValid)
	    .append(" Client ID:")
	    .append(clientID).toString();
	return ret;
    }    
}
