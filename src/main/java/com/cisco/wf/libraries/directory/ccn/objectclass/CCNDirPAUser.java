/*
 * Represents a user's PA entry under the user info context, holding a common name and lists of
 * first and last name pronunciations. Its DN is found by probing candidate DNs built from the
 * user's search attribute value and GUID, taking the first that exists and otherwise falling back
 * to a new DN. create then writes an entry at that DN. The linked CCNDirUser supplies the search
 * value and GUID, so each DN resolution reads from it.
 */
package com.cisco.wf.libraries.directory.ccn.objectclass;

import com.cisco.wf.libraries.directory.DirConnection;
import com.cisco.wf.libraries.directory.DirConstants;
import com.cisco.wf.libraries.directory.ccn.CCNDirConnectionEnv;
import com.cisco.wf.libraries.directory.generic.FoundCompoundName;
import com.cisco.wf.libraries.directory.generic.objectclass.DirObjectClass;
import com.cisco.wfapi.WFException;

import java.util.Hashtable;

import javax.naming.CompoundName;
import javax.naming.Name;
import javax.naming.NamingException;

public class CCNDirPAUser extends DirObjectClass implements DirConstants {
	/**
	 * Source of the search attribute value and GUID used by formatDN; it is set once by the
	 * constructors.
	 */
	CCNDirUser userObject = null;

	public CCNDirPAUser(DirConnection dc, String userID) throws WFException {
		this(dc, new CCNDirUser(dc, userID));
	}
	
	public CCNDirPAUser(DirConnection dc, CCNDirUser userObject)
			throws WFException {
		super(dc, "ciscoccnocPAUser");
		
		this.userObject = userObject;
	}
	
	public CCNDirPAUser create() throws WFException {
		Hashtable attrs = new Hashtable();

	    // Fixes the DN resolved by getDN as this object's DN before the entry is written.
	    setDN(super.getDN());
	    
		// Only object class values are passed here, because the attribute table is empty.
		super.create(new String [] {"objectclass", "top", "ciscoccnocPAUser"}, attrs, true);
		return this;
	}
	
	public String getPAUserCN() throws WFException {
		// Return the user's common name to the app.
		return super.getStringAttribute("CommonName");
	}
	
	public void setUserCN(String commonName) throws WFException {
		// Set the user's common name.
		super.setStringAttribute("CommonName", commonName);		
	}
	
	public String[] getUserFNPron() throws WFException {
		// Return the user's first name pronunciations to the app.
		return super.getStringArrayAttribute("ciscoccnatPAUsrFNpron");
	}
	
	public void setUserFNPron(String [] fnPron) throws WFException {
		// Set the user's first name pronunciations.
		super.setStringArrayAttribute("ciscoccnatPAUsrFNpron", fnPron);
	}
	
	public String[] getUserLNPron() throws WFException {
		// Return the user's last name pronunciations to the app.
		return super.getStringArrayAttribute("ciscoccnatPAUsrLNpron");
	}
	
	public void setUserLNPron(String[] lnPron) throws WFException {
		// Set the user's last name pronunciations.
		super.setStringArrayAttribute("ciscoccnatPAUsrLNpron", lnPron);
	}
	
	/**
	 * Returns the candidate wrapped as a FoundCompoundName when exists reports it. Otherwise it
	 * returns null, so the caller moves on to its next candidate.
	 */
	private Name checkDN(String cn, String searchAttrValue, String guid, Name base) throws WFException {
		Name tempDN = buildDN(cn, searchAttrValue, guid, base);
		tLog.debug("Trying: " + ((CompoundName) tempDN).toString());
		if (exists(tempDN)) {
			try {
				return new FoundCompoundName(tempDN, getProps());
			} catch (NamingException ex) {
				throw new WFException("Exception in checkDN(): ", ex);
			}
		} else {
			return null;
		}
	}

	private Name buildDN(String cn, String searchAttrValue, String guid, Name base) throws WFException {
		Name tempDN;
		try {
			tempDN = new CompoundName("", getProps());

			// Build DN using the arguments to this function.
			tempDN.addAll(base);
			// The GUID is appended directly to the text, so an empty GUID gives "ou=<value>_info".
			tempDN.add("ou=" + searchAttrValue + "_info" + guid);
			tempDN.add("cn=" + cn);
		} catch (NamingException ex) {
			throw new WFException("Exception thrown in buildDN: ", ex);
		}
		return tempDN;
	}
	
	public Name formatDN() throws WFException {
		// Create name object to return.
		Name tempDN;
		// Get other needed parameters from the user object.
		String searchAttrValue = userObject.getSearchAttributeValue();
		Name base = CCNDirConnectionEnv.getUserInfoDirContext(); 
		String profileCN = "PAProfile";	
		String guid = userObject.getGUID();
		
		// An empty GUID skips the GUID-suffixed candidates. In both branches a cn equal to the
		// search value is tried before cn=PAProfile.
		if (guid.equals("")) {
			if ((tempDN = checkDN(searchAttrValue, searchAttrValue, "", base)) != null) {
				return tempDN;
			}
			else if ((tempDN = checkDN(profileCN, searchAttrValue, "", base)) != null) {
				return tempDN;
			}
		} else {
			if ((tempDN = checkDN(searchAttrValue, searchAttrValue, guid, base)) != null) {
				return tempDN;
			}
			else if ((tempDN = checkDN(profileCN, searchAttrValue, guid, base)) != null) {
				return tempDN;
			}
			else if ((tempDN = checkDN(searchAttrValue, searchAttrValue, "", base)) != null) {
				return tempDN;
			}
			else if ((tempDN = checkDN(profileCN, searchAttrValue, "", base)) != null) {
				return tempDN;
			}
		}
				
		// No candidate exists, so a DN for a new entry is built. For example, value u1 with GUID
		// G1 tries ou=u1_infoG1 with cn=u1, then with cn=PAProfile, then ou=u1_info with cn=u1 and
		// then with cn=PAProfile. If none of these exists it returns ou=u1_infoG1 with
		// cn=PAProfile.
		return buildDN(profileCN, searchAttrValue, guid, base);
	}
}
