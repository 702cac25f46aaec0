/*
 * Sends mail through the remote email subsystem over Java RMI. sendEmail looks up the remote
 * object by name on every call and passes all arguments on unchanged. Any failure in the lookup or
 * the send is logged and rethrown as vxmlUtilsException. It returns true only when both steps
 * finish, so false is never returned. The shorter overload makes the same call with a null
 * attachment list.
 */
package com.cisco.cuce.ivrjsp.utils;

import com.cisco.cuce.ivrjsp.helpers.Body;
import com.cisco.cuce.log.Log;
import com.cisco.wf.subsystems.email.RemoteSubsystemEMail;

import java.rmi.Naming;
import java.rmi.UnmarshalException;
import java.util.List;

/**
 * Class: Email
 */
public class Email {
    
    /**
     * The registry named by the system property com.cisco.cuce.ivrjsp.utils.RMI_HOST, else the
     * local registry on the default RMI port.
     */
    static final String RMI_HOST = System.getProperty("com.cisco.cuce.ivrjsp.utils.RMI_HOST", "rmi://127.0.0.1:1099/");
    /**
     * Joined to RMI_HOST, whose default ends with a slash, to form the registry lookup name.
     */
    static final String RMI_SERVICE_NAME = "com.cisco.wf.subsystems.email.RemoteSubsystemEmail";

    /**
     * Constructor doesn't do anything.  This class is just a container for
     * static calls
     */ 
    public Email () {
    }

    /**
     * Send an Email
     */
    public static boolean sendEmail (String to, String cc,
                                     String bcc, String subject,
                                     Body body,
                                     List attachments,
                                     boolean sendPreferred)
    throws vxmlUtilsException {

        RemoteSubsystemEMail rEmail = null;
        // A new Log is created on each call instead of being kept in a static field.
        Log log = new Log();
        
	String connectName = RMI_HOST + RMI_SERVICE_NAME;
        log.debug("Looking up the remote subsystem with connectName " + connectName);	
        try {
            rEmail = (RemoteSubsystemEMail) Naming.lookup(connectName);
            log.debug("Found the remote Email subsystem");
        } catch (UnmarshalException ue) {
            String err = "Unmarshal Exception while trying to lookup RemoteEmail Subsystem";
            log.error(err, ue);
            throw new vxmlUtilsException(err, ue);
        } catch (Exception e) {
            String err = "Unknown while trying to lookup RemoteEmail Subsystem";
            log.error(err, e);
            throw new vxmlUtilsException(err, e);
        }
            
        try {
            log.debug("Invoking sendEmail");
            // RMI serializes body and attachments to send them. Body and Attachment implement
            // Serializable, and every object placed in the attachments list must be serializable
            // too.
            rEmail.sendEmail(to, cc, bcc, subject, body, attachments, sendPreferred);
        } catch (Exception e) {
            String err = "rEmail.sendEmail resulted in an exception:";
            log.error(err,e);
            throw new vxmlUtilsException(err, e);
        }
        log.debug("All processing was successful for sending e-mail");
        return true;
    }

    /**
     * Send an Email
     */
    public static boolean sendEmail (String to, String cc,
                                     String bcc, String subject,
                                     Body body,
                                     boolean sendPreferred)
    throws vxmlUtilsException {

        // Null means no attachments, and it is passed to the remote call as null.
        List atts = null;
        return sendEmail(to,cc,bcc,subject,body,atts,sendPreferred);
    }


}
