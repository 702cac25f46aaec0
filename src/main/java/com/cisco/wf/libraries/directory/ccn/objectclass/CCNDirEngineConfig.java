/*
 * Reads the engine host name attribute from the ciscoccnocengineconfig entry, whose DN is derived
 * from the engine configuration context that CCNDirConnectionEnv sets up.
 */
package com.cisco.wf.libraries.directory.ccn.objectclass;

import com.cisco.wf.libraries.directory.DirConnection;
import com.cisco.wf.libraries.directory.DirConstants;
import com.cisco.wf.libraries.directory.ccn.CCNDirConnectionEnv;
import com.cisco.wf.libraries.directory.generic.objectclass.DirObjectClass;
import com.cisco.wfapi.WFException;

import javax.naming.CompoundName;
import javax.naming.Name;
import javax.naming.NamingException;

public class CCNDirEngineConfig extends DirObjectClass implements DirConstants {	
	
	public CCNDirEngineConfig(DirConnection dc) throws WFException {
		// Class constructor.
		super(dc, "ciscoccnocengineconfig");
	}
	
	public String getHostName() throws WFException {
		// Return the host name to the app.
		return super.getStringAttribute("ciscoccnatenginehostname");
	}
	
	private void setHostName(String hostName) throws WFException {
		// Set the host name.
		super.setStringAttribute("ciscoccnatenginehostname", hostName);
	}
	
	public Name formatDN() throws WFException {
		// Create name object to return.
		Name tempDN;
		try {
			// Starting from an empty name means the shared context is copied in and left
			// unchanged. That context is null until CCNDirConnectionEnv has been constructed.
			tempDN = new CompoundName("", getProps());

			// Copy in the prefix of the tree.
			tempDN.addAll(CCNDirConnectionEnv.getEngineConfigDirContext());
			// These two components are appended after the context, in this order.
			tempDN.add("ou=engine");
			tempDN.add("cn=engineconfig");
		}
		catch (NamingException ex) {
			throw new WFException("Exception thrown in formatDN: ", ex);
		}
		return tempDN;
	}		
}
