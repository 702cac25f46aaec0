/*
 * Manages e-mail settings (a sender address and a mail server) stored as LDAP entries, through a
 * repository built from an LDAPConfig. The constructor roots the repository at the provider URL
 * plus base context, filters on the e-mail object class and scopes it to two subcontexts.
 * setActiveConfigObj must run before getFromAddr or getMailServ, which read the object it loads.
 * setAttributes updates or creates an entry, then asks the remote e-mail subsystem to refresh.
 * Failures are printed rather than thrown, so callers see defaults such as false or "".
 */
package com.cisco.wf.admin.email;

import com.cisco.wf.admin.LDAPConfig;
import com.cisco.wf.subsystems.email.RemoteSubsystemEMail;
import com.cisco.wfframework.repository.configuration.ConfigurationObject;
import com.cisco.wfframework.repository.configuration.LDAPConfigurationRepository;

import java.rmi.RemoteException;

public class LDAPeMailConfiguration {
    /**
     * Caps refresh attempts in setAttributes; after five RemoteExceptions in a row the loop ends
     * and the method returns with no further action.
     */
    private static final int MAX_REFRESH_RETRIES = 5;
    private String providerURL = "ldap://<IP addr>:8404";
    private String dirContext  = "ou=CCN Apps, o=corp.example";

    private String profile = "";

    private static final String topContext  = "ccnwfapp";
    private static final String eMailOU     = "wfEMail";
    private static final String eMailClassName     = "ciscoccnocemail";
    private static final String eMailFromAddr    = "ciscoccnatfromaddr";
    private static final String eMailServer    = "ciscoccnatmailserver";
    /**
     * The attribute names passed to every ConfigurationObject built here, so loads and saves cover
     * both values.
     */
    private static final String[] attribList = {
  	  eMailFromAddr, eMailServer
    };
      
    protected LDAPConfig myLDAPConfig;
    protected LDAPConfigurationRepository myRepo;
    protected ConfigurationObject myConfigObj;
    
    public static final String DEFAULT = "DEFAULT";

    
    public LDAPeMailConfiguration() {
    	this(new LDAPConfig());
    }
    
    public LDAPeMailConfiguration(LDAPConfig myLDAPConfig) {
    	
    	this.myLDAPConfig = myLDAPConfig;

    	providerURL = myLDAPConfig.getLDAP_URL();
        dirContext = myLDAPConfig.getCCNAPPS_BASE();
        profile = myLDAPConfig.getCCNAPPS_PROFILE();
        String[] subcontexts =
            { topContext, eMailOU};
        
        myRepo = 
            new LDAPConfigurationRepository(
                new StringBuffer().append(providerURL).append("/").
                	append(dirContext).toString());
        myRepo.setFilter(eMailClassName);
        myRepo.setIdentity(myLDAPConfig.getMGR_DN());
        myRepo.setCredentials(myLDAPConfig.getMGR_PW());


        // A failure in setProfile or setSubcontexts is only printed, so the object is still built
        // and later calls run against whatever scope the repository ended up with.
        try {
            myRepo.setProfile(profile);
            myRepo.setSubcontexts(subcontexts);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setActiveConfigObj(String objName) {
        // The loaded object replaces this one; if loading throws, this unloaded object stays
        // active and the getters read from it.
        myConfigObj = new ConfigurationObject(objName, eMailClassName, attribList);
        try {
            myConfigObj = myRepo.loadConfiguration(myConfigObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean checkExists(String objName){
        boolean retval = false;
        try {
            retval = myRepo.isConfigurationPresent(objName);
        } catch (Exception e) {
            System.out.println("LDAP lookup error");
            // Any lookup error reads as "absent", so deleteEMailObject does nothing and
            // setAttributes falls through to creating a new entry.
            return false;
        }
        if (retval)     
            System.out.println(new StringBuffer().append(objName).append(" exists.").toString());
        else
            System.out.println(new StringBuffer().append(objName).append(" does not exist.").toString());
        return retval;
    }

    //==============================================
    // Deletes eMail objects from LDAP repository.
    //==============================================
    public void deleteEMailObject(String objName) {
        if (checkExists(objName)) {
            try {
                myRepo.deleteConfiguration(objName);
            } catch (Exception e) {
                System.out.println(new StringBuffer().append("Error deleting: ").append(e).toString());
            }
        }
    }

    //==============================================
    // Create an new eMail object in LDAP repository.
    //==============================================
    public void createEMailObject(String objName, String fromAddr, String mailServ) {
    	ConfigurationObject objNew = new ConfigurationObject(objName, eMailClassName, attribList);
        objNew.setAttribute(eMailFromAddr, fromAddr);
        objNew.setAttribute(eMailServer, mailServ);
        try {
            myRepo.saveConfiguration(objNew);
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("Error creating: ").append(e).toString());
        }
    }

    //==============================================
    // To set the eMail object attributes.
    //==============================================    
    public void setAttributes(String objName, String fromAddr, String mailServ) { 
        // An existing entry is loaded first and saved back with both attributes replaced; an
        // absent one is created. Either way the refresh below runs, even if the save failed.
        if (checkExists(objName)) {
            try {
                ConfigurationObject cObj = new ConfigurationObject(objName, eMailClassName, attribList);
                cObj = myRepo.loadConfiguration(cObj);
                cObj.setAttribute(eMailFromAddr, fromAddr);
                cObj.setAttribute(eMailServer, mailServ);
                myRepo.saveConfiguration(cObj);
            } catch (Exception e) {
                System.out.println(new StringBuffer().append("Error in setAttributes: ").append(e).toString());
            }            
        } else { // The object has not been created yet.
            createEMailObject(objName, fromAddr, mailServ);
        }

        //invoke the remote method on the eMail subsytem
        RemoteSubsystemEMail eMailSubsysRemote = myLDAPConfig.getRemoteSubsystemEMail();
        // Success breaks out at once; a RemoteException retries immediately with no delay. A null
        // remote reference makes refresh throw NullPointerException, which returns on the first
        // attempt without retrying.
        for (int i=0; i<MAX_REFRESH_RETRIES; i++) {
        try {
            eMailSubsysRemote.refresh();
            break;
        } catch (RemoteException e) {
            System.err.println(new StringBuffer().append("eMail Subystem Refresh Error: ").append(e.getMessage()).toString());
            System.err.println(new StringBuffer().append("eMail Subystem Refresh Retry Number: ").append(i+1).toString());
        }
        catch (NullPointerException e) {
            System.err.println(new StringBuffer().append("eMail Subystem is shutdown.  Refresh Error: ").append(e.getMessage()).toString());
            return;
        }

        }

    }

    /**
     * Returns "" when no object is active (the NullPointerException is caught) or the attribute
     * cannot be read as a string.
     */
    public String getFromAddr() {
        String retVal = "";
        try {
            retVal = (String) myConfigObj.getAttribute(eMailFromAddr, ConfigurationObject.TYPE_STRING);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retVal;
    }
    
    public String getMailServ() {
        String retVal = "";
        try {
            retVal = (String) myConfigObj.getAttribute(eMailServer, ConfigurationObject.TYPE_STRING);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retVal;
    }
    
    //==============================================
    // Testing this class
    //==============================================    
    public static void main(String[] argv) {
    	// Loads the DEFAULT entry and reads its values, then replaces them with fixed test values
    	// and saves, which also triggers the subsystem refresh.
    	LDAPeMailConfiguration test = new LDAPeMailConfiguration();
        test.setActiveConfigObj(DEFAULT);
        String fromAddr = test.getFromAddr();
        String mailServ = test.getMailServ();
        
//      For testing purposes
        fromAddr = "user@corp.example";
        mailServ = "mailhost.corp.example";
        test.setAttributes(DEFAULT, fromAddr, mailServ);
    }
}
