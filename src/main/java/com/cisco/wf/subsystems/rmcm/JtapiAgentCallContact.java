/*
 * Agent call contact backed by a JTAPI CiscoCall. setCiscoCall attaches the call and copies its
 * call id and calling number onto the contact. The number getters then read addresses from that
 * call, returning null when no call is attached or an address is missing. Setting the calling
 * number goes the other way, through the controller held by the contact's ICDChannel. Several
 * other network fields always return null here.
 */
package com.cisco.wf.subsystems.rmcm;

import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationTask;
import com.cisco.contact.ContactInactiveException;
import com.cisco.jtapi.extensions.CiscoCall;
import com.cisco.log.Log;

import javax.telephony.Address;
import javax.telephony.callcontrol.CallControlCall;

public class JtapiAgentCallContact extends AgentCallContact {

    public static final String TYPE = "Cisco Agent Call (JTAPI)";

    /**
     * Construct a JtapiAgentCallContact.
     */
    public JtapiAgentCallContact() {
        super( TYPE );
    }

    /**
     * Construct a JtapiAgentCallContact.
     */
    public JtapiAgentCallContact(Object implId) {
	super( TYPE, implId );
    }

    /**
     * Abort does nothing here; terminate only delegates to the superclass.
     */
    public void abort(ApplicationTask task, ApplicationException cause) {
    }

    public void terminate(ApplicationTask task) {
	super.terminate(task);
    }

    private CiscoCall ciscoCall = null;

    public void setCiscoCall(CiscoCall cc) {
        ciscoCall = cc;
        // A null call only clears the field; the impl id and calling number already set are left
        // as they were.
        if (ciscoCall != null) {
            Address addr = ((CallControlCall)ciscoCall).getCallingAddress();
            setImplId(ciscoCall.getCallID() );
            if (addr != null)
                super.setCallingNumber(addr.getName());
        }
    }
    
    public String getANIIIDigits() {
        return null;
    }
    
    public String getCalledNumber() {
        if (ciscoCall == null)
            return null;
        
        Address addr = ciscoCall.getCurrentCalledAddress();
        if (addr == null)
            return null;
        
        String num = addr.getName();
        
        // Returning null for "Unknown" 
        if (num.equalsIgnoreCase("Unknown"))
            return null;
        return num;
    }

    public void setTheCallingNumber(String number) {
    	ICDChannel icdChannel = null;
    	
    	try {
    		icdChannel = (ICDChannel) getChannel(ICDChannel.class);
    	} catch (ContactInactiveException e) {
		    final Log log = ContactMgr.instance().getLogObject();
		    log.log(Mnemonics.CONTACT_INACTIVE_EXCEPTION, new Object[] {ContactMgr.getModuleInfo(), e, this});
    	}
    	// If the lookup failed with ContactInactiveException, the error was logged above and
    	// icdChannel is still null, so the number is dropped.
    	if (icdChannel == null)
    		return;
    	
        com.cisco.call.CallContact.Controller controller = icdChannel.getController();
        controller.setCallingNumber( number );
    }

    public Object getNetworkInfo(String name) {
        return null;
    }

    public String getOriginalCalledNumber() {
        if (ciscoCall == null)
            return null;
        // Unlike getCalledNumber, which reads the current called address, this reads the call's
        // called address and does no "Unknown" filtering.
        Address addr = ((CallControlCall)ciscoCall).getCalledAddress();
        if (addr != null)
            return addr.getName();
        return null;
    }

    /**
     * Starts at 1 and changes only through setArrivalType.
     */
    private int arrivalType=1;
    public int getArrivalType()
    {
        return arrivalType;
    }
    public void setArrivalType(int type)
    {
        arrivalType = type;
    }
    public String getLastRedirectedNumber() {
        if (ciscoCall == null)
            return null;
        Address addr = ((CallControlCall)ciscoCall).getLastRedirectedAddress();
        if (addr == null)
            return null;
        return addr.getName();
    }

    public String getDNIS() {
        return null;
    }

    public String getUserToUserInfo() {
        return null;
    }

    public String getRDNIS() {
        return null;
    }
    public String getCLID() {
        return null;
    }
    public String getDialedNumber() {
	return null;
    }
    public String getOriginalDialedNumber() {
	return null;
    }
    

	public String getLrdVoiceMailboxNumber() {
		return null;
	}
	public String getOcnVoiceMailboxNumber() {
		return null;
	}
}
