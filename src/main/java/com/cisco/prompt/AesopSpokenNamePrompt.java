/*
 * Fetches a spoken-name recording once at construction and holds it in memory. The name after
 * "spokenname=" has '+' turned into spaces and is looked up one of three ways: "entity:" names go
 * to the entity helpers by type, "location:" names go to the location helper, and any other name
 * is read as a binary attribute from a directory entry under profileBase. The first construction
 * reads the directory URL, profile base and base context from sysdb and fills the shared JNDI
 * environment. openInputStream wraps the stored bytes and fails when nothing was found.
 */
package com.cisco.prompt;

import com.cisco.aesop.CollectionManager.AesopCollectionHelper;
import com.cisco.aesop.entity.AesopEntity;
import com.cisco.aesop.entity.AesopEntityException;
import com.cisco.aesop.entity.location.AesopLocationHelper;
import com.cisco.aesop.entity.user.UserHelper;
import com.cisco.aesop.sysdb.attrType;
import com.cisco.aesop.sysdb.sysdbAttr;
import com.cisco.aesop.sysdb.sysdbDir;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.naming.Context;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

public class AesopSpokenNamePrompt extends AesopPrompt {
    private static Boolean firstTime = Boolean.TRUE;
    
    private DirContext ctx = null;

    private byte [] audio = null;

    //    defaults
    private static String context = "ou=branch123,o=cisco.com";
    private static String ldapProvider = "ldap://localhost:389/";
    private static String binaryAttrs = "ciscoCCNatWaveFile";
    private static String profileBase = null;

    private static Hashtable env = new Hashtable(5, 0.75F);

    /**
     * Each sysdb attribute is released after its value is read, before the next one is created.
     */
    private void setupLdap() throws Exception {
	try {
	    sysdbDir dir = new sysdbDir("/sw/local");
	    sysdbAttr attr = new sysdbAttr(dir, "SystemProfile", "URL");
	    ldapProvider = attr.get(attrType.STR).str();
	    attr.relse();
	    attr = new sysdbAttr(dir, "SystemProfile", "profilesBase");
	    profileBase = attr.get(attrType.STR).str();
	    attr.relse();
	    attr = new sysdbAttr(dir, "SystemProfile", "Base");
	    context = attr.get(attrType.STR).str();
	    attr.relse();
	} catch (Exception e) {
	    throw new Exception("Sysdb/LDAP setup error:" + e);
	}
	try {
	    env.put(Context.INITIAL_CONTEXT_FACTORY, "com.netscape.jndi.ldap.LdapContextFactory");
	    env.put(Context.PROVIDER_URL, ldapProvider);
	    // Declaring the wave-file attribute binary makes JNDI return its value as a byte array,
	    // which getSpokenName casts to byte[].
	    env.put("java.naming.ldap.attributes.binary", binaryAttrs);
	} catch (Exception ex) {
	    throw new Exception("LDAP setup error:" + ex);
	}
    }

    /**
     * Returns the attribute's first value, or null when the entry has no attributes or lacks this
     * one; ctx must already be open.
     */
    protected Object getAttributeValue(String dn, String attribute) throws Exception {
	try {
	    Attributes result = ctx.getAttributes(dn);
	    if (result != null) {
		Attribute attr = result.get(attribute); 
		if (attr != null) {
		    return attr.get();
		}
	    }
	    return null;
	} catch (Exception ex) {
	    throw new Exception("Error getting attribute: " + attribute +  " for dn: " + dn + ": " + ex);
	}
    }

    public AesopSpokenNamePrompt(String url) throws Exception {
	super(url);
	synchronized (firstTime) {
	    // If setupLdap throws, the flag stays TRUE, so the next construction tries the setup
	    // again.
	    if (firstTime == Boolean.TRUE) {
		setupLdap();
		firstTime = Boolean.FALSE;
	    }
	}
	String name = null;
	int pos = -1;
	if ((pos = url.toLowerCase().indexOf("spokenname=")) != -1) {
	    name = url.substring(pos + "spokenname=".length());
	} 
        if (name == null) {
	    throw new Exception("Invalid AesopSpokenNamePrompt URL");
	}
	// For example, "spokenname=John+Smith" is looked up as "John Smith".
	audio = getSpokenName(name.replace('+',' '));
    }

    private byte [] getSpokenName(String name) throws Exception {
	byte [] sn = null;
	StringTokenizer st = new StringTokenizer(name, ":");
	// The expected form is "entity:<type>:<id>", or "entity:<type>:<owner>:<id>" for type 32; a
	// missing token makes nextToken throw out of the constructor.
	if (name.startsWith("entity:")) {
	    String token = st.nextToken();
	    token = st.nextToken();
	    int eType = AesopEntity.getTypeInt(token);
	    AesopEntity entity = null;
	    String owner = null;
            ArrayList arr = null;
	    String id = null;
	    switch (eType) {
	    case 2: 
            case 4:
		// user entities
		entity = UserHelper.getUser(st.nextToken());
		break;
	    case 32:
		// owner token precedes the id, then falls through to the collection lookup
		owner = st.nextToken();
            case 16: 
		id = st.nextToken();
		arr = AesopCollectionHelper.getCollectionById(id, eType, owner, null, 4);
		// The first match is used; an empty result or an unknown type leaves entity null, so audio
		// stays null and openInputStream fails later.
		if (arr.size() > 0) entity = (AesopEntity)arr.get(0);
		break;
	    default: break;
	    }
	    if (entity != null) {
		sn = entity.getSpokenName();
	    }
	} else if (name.startsWith("location:")) {
	    // Skips the "location" token; the next token is the location id.
	    st.nextToken();
	    try {
		sn = AesopLocationHelper.getLocationSpokenName(st.nextToken());
	    } catch (AesopEntityException ex) {
		throw new Exception("Error retrieving Spoken Name: " + name + " : " + ex);
	    }
	} else {
	    try {
		// For "John Smith" the entry is "cn=John Smith," followed by profileBase.
		String dn = "cn=" + name + "," + profileBase;
		ctx = new InitialDirContext(env);
		sn = (byte [])getAttributeValue(dn, "ciscoCCNatWaveFile");
	    } catch (Exception ex) {
		throw new Exception("Error retrieving Spoken Name: " + name + " : " + ex);
	    } finally {
		// The context is created for each lookup and closed here whether or not the lookup worked.
		if (ctx != null) {	
		    ctx.close();
		    ctx = null;
		}
	    }
	}
	return sn;
    }

    public InputStream openInputStream() throws IOException {
	// Each call returns a new stream over the same held bytes.
	if (audio == null) throw new IOException("Not a valid Input Stream");
	return new ByteArrayInputStream(audio);
    }
}
