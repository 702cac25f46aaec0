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
 * Default VoIP server entry for one lcc; its object class and naming attribute depend on the
 * server type.
 */
public class CCNDirDefaultVoIPServer extends DirObjectClass implements DirConstants {
	private String lcc;
	
	public CCNDirDefaultVoIPServer(DirConnection dc, String lcc) throws WFException {
		// The object class depends on the directory server type and is set below.
		super(dc, "");		
		// Ensure the input argument is good.
		if (lcc == null) {
			// Checked before trim so a null lcc fails with a WFException instead of a
			// NullPointerException.
			throw new WFException("Null pointer in user argument");
		}
		
		// Keep a trimmed copy of the lcc string.
		this.lcc = lcc.trim();

		String objectClass = "";
		// Server type 3 is Active Directory.
		if(dc.getDirConnectionEnv().getDirServerType() == 3) {
			objectClass = "organizationalUnit";
		}
		else {
			objectClass = "applicationProcess";
		}
		
		super.setObjectClass(objectClass);
	}
	
	public String getDescription() throws WFException {
		// Return the description to the app.
		return super.getStringAttribute("description");

	}

	public void setDescription(String description) throws WFException {
		// Set the description.
		super.setStringAttribute("description", description);
	}
	
	public Name formatDN() throws WFException {
		// Create name object to return.
		Name tempDN;
		String defaultVoIPServerCn = "";

		try {
			tempDN = new CompoundName("", getProps());

			// Server type 3 names the entry with "ou" to match the organizationalUnit class; the
			// other types use "cn".
			if(getDC().getDirConnectionEnv().getDirServerType() == 3) {
				defaultVoIPServerCn = "ou=Default VoIP Server";
			}
			else {
				defaultVoIPServerCn = "cn=Default VoIP Server";
			}
			
			// Build search path.
			tempDN.addAll(CCNDirConnectionEnv.getCcnAppsBase());
			// Components are added in this order under the apps base, with the lcc unit first.
			tempDN.add("ou=" + lcc);
			tempDN.add("ou=Application Data");
			tempDN.add("ou=CTI Desktop");
			tempDN.add(defaultVoIPServerCn);
		}
		catch (NamingException ex) {
			throw new WFException("Exception thrown in formatDN: ", ex);
		}
		return tempDN;
	}		
}
