/*
 * Holds an ICD contact and its call controller, and toggles that contact's connecting flag around
 * resource-unavailable handling. The resource-unavailable methods cast the held contact to
 * CallContact, so it must be one.
 */
package com.cisco.wf.subsystems.rmcm;

import com.cisco.app.ApplicationInterruption;
import com.cisco.app.WFWorkflowAppTask;
import com.cisco.channel.Channel;
import com.cisco.channel.DynamicChannel;
import com.cisco.wfapi.WFRuntimeException;

public class ICDChannel extends Channel implements DynamicChannel {
    private Contact icdContact;
    private com.cisco.call.CallContact.Controller controller;


    public ICDChannel(Contact contact) {
    	super("Cisco ICD Channel", 100);
    	setState(IDLE);
    	icdContact = contact;
    }
    public Contact getICDContact() {
        return icdContact;
    }
    public void setICDContact(Contact contact) {
    	icdContact = contact;
    }

    public com.cisco.call.CallContact.Controller getController() {
        return controller;
    }
    public void setController(com.cisco.call.CallContact.Controller controller) {
        this.controller = controller;
    }
    
    public void handleResourceUnAvailable(Resource rs, long taskID, 
	    							  ApplicationInterruption e, boolean mustCancelSession) {
	    	
	    RsrcMgr rm = RsrcMgr.instance();
	    // Clears the interruption first, then cancels the contact's session on the resource only
	    // if asked. The CallContact wait call after that runs in both cases.
	    e.clear();
	    
	    if(mustCancelSession) {
	    	rm.cancelSession(rs, icdContact, 5);
	    }
	         	
	    ((CallContact)icdContact).waitUntilProcessSessionCancelledHasExecuted();
    }

    public synchronized void enableResourceUnAvailable() {
    	((CallContact) icdContact).setConnectingFlag();
    }
    	
    public synchronized void disableResourceUnAvailable(WFWorkflowAppTask appTask,
											            ApplicationInterruption interrupt) {		    	
		((CallContact) icdContact).resetConnectingFlag();
		    	
		try{
		    appTask.clearHandler(interrupt);					
		}
		catch (WFRuntimeException e) {
		    	
		}
    }
	    
    public synchronized boolean isResourceUnAvailableEnabled() {
    	return ((CallContact)icdContact).isConnecting();
    }
}
