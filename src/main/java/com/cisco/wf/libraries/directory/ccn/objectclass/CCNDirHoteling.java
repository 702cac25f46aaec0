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
 * Hoteling profile, a single fixed entry under the system profile context.
 */
public class CCNDirHoteling extends DirObjectClass implements DirConstants {	
	public CCNDirHoteling(DirConnection dc) throws WFException {
		// Class constructor.
		super(dc, "ciscoCCNocHotellingProfile");
	}
	
	public String getLoginServiceURL() throws WFException {
			// Return the login service URL to the app.
			return super.getStringAttribute("labeledURI");
	}
	
	public void setLoginServiceURL(String url) throws WFException {
		// Set the login service URL.
		super.setStringAttribute("labeledURI", url);
	}
	
	public Name formatDN() throws WFException {
		// Create name object to return.
		Name tempDN;
		try {
			// Create the name object to be returned.
			tempDN = new CompoundName("", getProps());

			// Copy in the prefix of the tree.
			tempDN.addAll(CCNDirConnectionEnv.getSysProfileDirContext());
			// The entry name is fixed, so every caller reads and writes the same entry.
			tempDN.add("cn=Hoteling Profile");
			
		}
		catch (NamingException ex) {
			throw new WFException("Exception thrown in formatDN: ", ex);
		}
		return tempDN;
	}
}
