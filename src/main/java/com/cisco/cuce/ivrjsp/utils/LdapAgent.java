/*
 * Checks, by way of JNDI over LDAP, whether a directory entry carries the binary wave-file
 * attribute. The constructor first reads the server URL, the profiles base and the base context
 * from the SystemProfile node of the sysdb local tree, then opens a directory context with them.
 * checkSpokenNameByDN builds a full DN from a short name and hands it to checkLdapAttribute. The
 * settings and the context are static, so every new instance overwrites the values that other
 * instances see.
 */
package com.cisco.cuce.ivrjsp.utils;

import com.cisco.aesop.sysdb.attrType;
import com.cisco.aesop.sysdb.sysdbAttr;
import com.cisco.aesop.sysdb.sysdbDir;
import com.cisco.cuce.log.Log;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

class LdapAgent {

    private Log log = new Log();

    /**
     * Shared by all instances and replaced on each construction, so checkLdapAttribute uses
     * whichever context was set last.
     */
    private static DirContext ctx = null;
    private static String context = "ou=branch123,o=corp.example";
    private static String ldapProvider = "ldap://localhost:389/";
    private static String contextFactory = "com.netscape.jndi.ldap.LdapContextFactory";
    private static String ldapProfileBase = null;

    /**
     * Any failure while reading the sysdb settings or creating the context is logged and rethrown
     * as UserException carrying the cause's message.
     */
    protected LdapAgent() throws UserException { 

	 try { 
		sysdbDir sys = new sysdbDir("/sw/local");
		sysdbAttr ldap = new sysdbAttr(sys, "SystemProfile", "URL");
		ldapProvider = ldap.get(attrType.STR).str();
		ldap.relse();

		ldap = new sysdbAttr(sys, "SystemProfile", "profilesBase");
		ldapProfileBase = ldap.get(attrType.STR).str();
		ldap.relse();

		ldap = new sysdbAttr(sys, "SystemProfile", "Base");
		context = ldap.get(attrType.STR).str();
		ldap.relse();
		sys.relse();
	 } catch (Exception e) {
			log.error("LdapAgent: init error", e);
            		throw new UserException("LdapAgent init error Exception: "+e.getMessage());
	 }

	 log.debug("LdapAgent: ldapProvider="+ldapProvider);
         try {
	 
            int size = 5;
	    Hashtable env = new Hashtable(size, 0.75f);
	    env.put(Context.INITIAL_CONTEXT_FACTORY, contextFactory);
	    env.put(Context.PROVIDER_URL, ldapProvider);
            // Asks the provider to treat the wave-file attribute as binary, so its value comes
            // back as bytes rather than a string.
            env.put("java.naming.ldap.attributes.binary", "ciscoCCNatWaveFile");
	    ctx = new InitialDirContext(env);
	 } catch (Exception e) {
            log.error("LdapAgent: setup error", e);
            throw new UserException("LdapAgent setup error Exception: "+e.getMessage());
	 }

         log.debug("LdapAgent: ldapProfileBase= "+ldapProfileBase);
    }


    public boolean checkSpokenNameByDN(String attr_user_spokenName) throws UserException {
	String dn = attr_user_spokenName;
	// Keeps only the text after the last '/', or the whole string when there is none. For example,
	// "u1-spokenName" becomes "cn=u1-spokenName," followed by the profiles base, while a value
	// that already contains a comma is taken as a full DN and left as it is.
	String spokenName = dn.substring(dn.lastIndexOf("/") + 1, dn.length());
        if (!(spokenName.startsWith("cn=")))
	  spokenName = "cn="+spokenName;
        
	if (spokenName.indexOf(",") == -1) {
	    spokenName = spokenName + "," + ldapProfileBase;
        }
        log.info("LdapAgent: getSpokenNameByDN= "+spokenName);
	return checkLdapAttribute(spokenName,"ciscoCCNatWaveFile");
   }

    /**
     * Returns true only when the entry exists and has the attribute; a missing entry gives false,
     * and any other failure becomes UserException.
     */
    protected boolean checkLdapAttribute(String dn, String attribute) throws UserException {

         try {	
            Attributes attrSet = ctx.getAttributes(dn);
        
            if (attrSet != null && attrSet.get(attribute) != null) {
		return true;
            }
            return false;

	 } catch (NameNotFoundException e) {
 	    log.info("LdapAgent: NameNotFoundException return false", e);
	    return false;
	 } catch (Exception e){
		log.error("LdapAgent: error getting attribute="+attribute+" for dn: "+dn, e);
            	throw new UserException("LdapAgent error getting attribute="+attribute+" for dn: "+dn+" Exception: "+e.getMessage());
	 }

    }

    /**
     * Command-line check that constructs an agent and reports whether the given user id's
     * spoken-name entry has the wave-file attribute; errors are printed, not rethrown.
     */
    public static void main(String args[]) {

	if (args.length < 1) {
	    System.out.println("Usage: java -classpath /usr/lib/java/sysdb.jar:/usr/lib/java/mozilla_ldap.jar:/usr/lib/java/atracesysdb.jar:/usr/lib/java/err.jar:vxmlUtils.jar:Log.jar com.cisco.cuce.ivrjsp.utils.LdapAgent <userid>");
	    return;
	}

	String userid = args[0];

	System.out.println("LdapAgent test start: "+" userid="+userid);
	try{
	 LdapAgent ldapAgent = new LdapAgent();

	 boolean exist = ldapAgent.checkSpokenNameByDN(userid +"-"+ "spokenName");
	 System.out.println("spokenName exist = "+exist);

	} catch (Exception e) {
	    e.printStackTrace();
	}

	System.out.println("LdapAgent test end:");
    }

}
