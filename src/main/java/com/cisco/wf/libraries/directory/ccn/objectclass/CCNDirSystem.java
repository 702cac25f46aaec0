package com.cisco.wf.libraries.directory.ccn.objectclass;

import com.cisco.wf.libraries.directory.DirConnection;
import com.cisco.wf.libraries.directory.DirConstants;
import com.cisco.wf.libraries.directory.ccn.CCNDirConnectionEnv;
import com.cisco.wf.libraries.directory.generic.objectclass.DirObjectClass;
import com.cisco.wfapi.WFException;

import javax.naming.CompoundName;
import javax.naming.Name;
import javax.naming.NamingException;

/**
 * System profile entry under the system profile context.
 */
public class CCNDirSystem extends DirObjectClass implements DirConstants {	
	public CCNDirSystem(DirConnection dc) throws WFException {
		// Class constructor.
		super(dc, "ciscoCCNocSystemProfile");
	}
	
	public String getSearchAttribute() throws WFException {
			// Return the search attribute.
			String searchAttribute;

            // Because the value is the constant "uid", the default branch and the catch below are
            // never reached.
            try {
				// The search attribute is fixed to "uid".
				searchAttribute = "uid";
				
				if (searchAttribute.equals("")) {
					// If the search attribute was not set, return a default value.
					searchAttribute = getDefaultSearchAttribute();					
				}
			} catch (RuntimeException ex) {
				// If the search attribute cannot be found, return a default value.
				searchAttribute = getDefaultSearchAttribute();
			}
			// Return the search attribute.
			return searchAttribute;
	}
	
	/**
	 * Type 3 uses "samAccountName"; every other server type uses "mail".
	 */
	private String getDefaultSearchAttribute() {
		// Return the default search attribute; server type 3 is Active Directory.
		return getDC().getDirConnectionEnv().getDirServerType() == 3 ? "samAccountName" : "mail";
	}
	
	/**
	 * Despite its name, this method writes the user search attribute.
	 */
	public void setLoginServiceURL(String searchAttr) throws WFException {
		// Set the user search attribute.
		super.setStringAttribute("ciscoCCNatUserSearchAttr", searchAttr);
	}
	
	protected Name formatDN() throws WFException {
		// Create name object to return.
		Name tempDN;
		// Format the DN for this object.
		try {
			tempDN = new CompoundName("", getProps());
			tempDN.addAll(CCNDirConnectionEnv.getSysProfileDirContext());
			// The system profile has one fixed name, so all instances address the same entry.
			tempDN.add("cn=System Profile");
		}
		catch (NamingException ex) {
			throw new WFException("Exception thrown in formatDN: ", ex);
		}
		return tempDN;
	}
}
