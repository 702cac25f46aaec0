/*
 * Loads one user's profile in the constructor and serves it through getters that never return
 * null. The user id is first checked to be a single path segment. A sysdb access object is then
 * opened on that user's node under the local users tree, and six string attributes are read from
 * its Name, TelephoneNumbers and Language nodes. Finally an LdapAgent is asked whether the user's
 * spoken-name entry has a wave file, and only then is the spoken-name reference set. Failures
 * surface as UserException.
 */
package com.cisco.cuce.ivrjsp.utils;

import com.cisco.aesop.sysdb.attrType;
import com.cisco.aesop.sysdb.nativeSysdbException;
import com.cisco.aesop.sysdb.sysdbAccess;
import com.cisco.aesop.sysdb.sysdbException;
import com.cisco.cuce.log.Log;

import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

class UserImpl extends User {
    // Private members

    private Log log = new Log();
    
    // User attributes
    private String userid = null;
    private String displayName = null;
    private String firstName = null;
    private String lastName = null;
    private String extension = null;
    private String E164Number = null;
    private String preferredLang = null;
    private String spokenNameURL = null;


    /**
     * Private, so no instance is created without a lookup.
     */
    private UserImpl() {
    }
    public UserImpl(final String userid_f) throws UserException {
    	/**
	 * Function to get information about the user specified in "userid"
	 */

	log.debug("UserImpl:" + " userid="+userid_f);

        userid = userid_f;

        // Rejecting empty ids, ids containing '/', and the names "." and ".." keeps the sysdb path
        // exactly one level under the users directory; for example, "u1" passes, while "../x" and
        // "a/b" fail.
        if (!isPathSegment(userid_f)) {
                log.warn("UserImpl: User " + userid_f + " does not exist");
                throw new UserException("user " + userid_f + " does not exist");
        }

        sysdbAccess acc = null;
        try {
	// run the sysdb access with this code's privileges
	 acc = (sysdbAccess )
		AccessController.doPrivileged(
		new PrivilegedExceptionAction() {
		    // Opened under doPrivileged so the access uses this class's permissions; a failure
		    // lands in one of the catches below and becomes UserException.
		    public Object run() throws sysdbException {
			     return new sysdbAccess("/sw/local/users/"+userid_f); 
		    }
		});

        } catch (nativeSysdbException e) {
                log.warn("UserImpl: User " + userid_f + " does not exist", e);
                throw new UserException("user " + userid_f + " does not exist");
        } catch (sysdbException e) {
                log.warn("UserImpl: User " + userid_f + " - error getting user object", e);
                throw new UserException("user " + userid_f + " - error getting user object");
        } catch (PrivilegedActionException ex) {
                log.warn("UserImpl: User " + userid_f + " - error getting user object", ex);
                throw new UserException("user " + userid_f + " - error getting user object");
	}
        
            // When no access object was returned, the attribute reads are skipped and the fields
            // stay null, but the spoken-name check below still runs.
            if (acc!=null) {
            try {
		
	        // Each read takes a node name, an attribute name and a type; the first read that fails
	        // aborts the constructor, so the values read before it are lost along with the object.
	        displayName = acc.get("Name", "displayName", attrType.STR).str();
	        firstName = acc.get("Name", "givenName", attrType.STR).str();
        	lastName = acc.get("Name", "surname", attrType.STR).str();
	 	extension = acc.get("TelephoneNumbers", "primaryExtension", attrType.STR).str();
	 	E164Number = acc.get("TelephoneNumbers", "primaryE164Number", attrType.STR).str();
		preferredLang = acc.get("Language", "preferredLanguage", attrType.STR).str();

	    	log.debug("UserImpl: userid="+userid_f+" displayName="+displayName+" first="+firstName
			+" last="+lastName+" ext="+extension+" E164="+E164Number + "preferredLang="+preferredLang
			+" spoken="+spokenNameURL);

            } catch (sysdbException e) {
                log.error("UserImpl: User " + userid_f + " - error getting user info", e);
                throw new UserException("user " + userid_f + " - error getting user info");
            }
            }

        try {
             // The spoken-name entry is keyed by the user id plus "-spokenName", the short name
             // that LdapAgent turns into a full DN.
             final String userid_spoken_f = userid_f + "-spokenName";

	     // UserException is checked, so doPrivileged wraps any UserException thrown inside run in
	     // a PrivilegedActionException, which is caught below and rethrown as UserException.
	     boolean exist = ((Boolean)AccessController.doPrivileged(
		new PrivilegedExceptionAction() {
		    public Object run() throws UserException {
			     LdapAgent ldapAgent = new LdapAgent();
			     boolean exist = ldapAgent.checkSpokenNameByDN(userid_spoken_f);
			 return new Boolean(exist);
		    }
	          })).booleanValue();

	        // Left null when the attribute is missing, so getSpokenNameURL then returns an empty
	        // string.
	        if (exist) { 
			spokenNameURL ="SpokenName="+userid_spoken_f;
		} 

        } catch (PrivilegedActionException ex) {
                log.error("UserImpl: User " + userid_f + " - error checking user spoken name object", ex);
                throw new UserException("user " + userid_f + " - error checking user spoken name object");
        }

    }

    private static boolean isPathSegment(String name) {
        return name != null && name.length() > 0 && name.indexOf('/') == -1
                && !name.equals(".") && !name.equals("..");
    }

    /**
     * Each getter maps a null field, such as one left by a missing access object, to an empty
     * string, so callers need no null checks.
     */
    public String getDisplayName() {
        if (displayName == null)
            return "";
        return displayName;
    }

    public String getFirstName() {
        if (firstName == null)
            return "";
        return firstName;
    }

    public String getLastName() {
        if (lastName == null)
            return "";
        return lastName;
    }

    public String getExtension() {
        if (extension == null)
            return "";
        return extension;
    }

    public String getE164Number() {
        if (E164Number == null)
            return "";
        return E164Number;
    }

    public String getPreferredLanguage() {
        if (preferredLang == null)
            return "";
        return preferredLang;
    }

    public String getSpokenNameURL() {
        if (spokenNameURL == null)
            return "";
        return spokenNameURL;
    }


    /**
     * Command-line check that looks up the given user id and prints every getter's value; failures
     * print a stack trace.
     */
    public static void main(String args[]) {

	if (args.length < 1) {
	    System.out.println("Usage: javac -classpath ./userInfo.jar:/usr/lib/java/sysdb.jar com.cisco.cuce.userinfo.userInfoImpl <userid>");
	    return;
	}

	String userid = args[0];
	
	try{
	 User u = User.getUser(userid);

	 System.out.println("getDisplayName() = "+u.getDisplayName());
	 System.out.println("getFirstName() = "+u.getFirstName());
     System.out.println("getLastName() = "+u.getLastName());
	 System.out.println("getExtension() = "+u.getExtension());
	 System.out.println("getE164Number() = "+u.getE164Number());
	 System.out.println("getPreferredLang() = "+u.getPreferredLanguage());
	 System.out.println("getSpokenNameURL() = "+u.getSpokenNameURL());
	 
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }
}
