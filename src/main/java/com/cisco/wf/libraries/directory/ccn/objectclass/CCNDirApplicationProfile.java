package com.cisco.wf.libraries.directory.ccn.objectclass;

import com.cisco.wf.libraries.directory.DirConnection;
import com.cisco.wf.libraries.directory.DirConstants;
import com.cisco.wf.libraries.directory.generic.objectclass.DirObjectClass;
import com.cisco.wfapi.WFException;

import javax.naming.CompoundName;
import javax.naming.Name;
import javax.naming.NamingException;

/**
 * Application profile entry of one user; its DN is taken from the DN the user profile stores.
 */
public class CCNDirApplicationProfile extends DirObjectClass implements DirConstants {
	private CCNDirUserProfile userProfile = null;
	
	public CCNDirApplicationProfile(DirConnection dc, String userID) 
	throws WFException {
		// Builds the user profile first, which needs a directory lookup through the same
		// connection.
		this(dc, new CCNDirUserProfile(dc,userID));
	}
	
	public CCNDirApplicationProfile(DirConnection dc, CCNDirUserProfile userProfile) 
	throws WFException {
		super(dc, "ciscoCCNocAppProfile");
	
		this.userProfile = userProfile;
	}
	 
	public String getDeviceProfile() throws WFException {
		// Return the device profile information to the app.
		return super.getStringAttribute("ciscoCCNatDeviceProfile");

	}

	public void setDeviceProfile(String deviceProfile) throws WFException {
		// Set the device profile information.
		super.setStringAttribute("ciscoCCNatDeviceProfile", deviceProfile);
	}
	
	public String getSpokenName() throws WFException {
		// Return the user's spoken name to the app.
		return super.getStringAttribute("ciscoCCNatSpokenName");
	}

	/**
	 * Uses setModAttribute, unlike the other setters, to update the spoken name DN held by this
	 * entry.
	 */
	public void setSpokenName(String spokenName) throws WFException {
		// Set the user's spoken name.
		super.setModAttribute("ciscoCCNatSpokenName", spokenName);
	}

	public String getUserPIN() throws WFException {
		// Return the user's PIN to the app.
		return super.getStringAttribute("ciscoCCNatPIN");
	}
	
	/**
	 * The parameter carries the PIN value even though it is named userProfile.
	 */
	public void setUserPIN(String userProfile) throws WFException {
		// Set the user's PIN.
		super.setStringAttribute("ciscoCCNatPIN", userProfile);
	}

	public String getExtensionNumber() throws WFException {
		// Return the user's extension number to the app.
		return super.getStringAttribute("ciscoCCNatExtensions");
	}

	public void setExtensionNumber(String exten) throws WFException {
		// Set the user's extension number.
		super.setStringAttribute("ciscoCCNatExtensions", exten);
	}
	
	public String getGUID() throws WFException {
		// Return the user's GUID to the app.
		return super.getStringAttribute("ciscoatGUID");
	}
	
	public void setGUID(String guid) throws WFException {
		// Set the user's GUID.
		super.setStringAttribute("ciscoatGUID", guid);
	}
	
	public String getSearchAttributeValue() throws WFException {
	    // Delegates to the user profile, so this value and the DN come from the same lookup.
	    return userProfile.getSearchAttributeValue();
	}
	
	protected Name formatDN() throws WFException {
		// Format the DN for this object based on the user profile DN, which will contain this one.
		try {
		    // The user profile attribute holds a full DN string, which is parsed here with the
		    // shared name syntax.
		    return new CompoundName(userProfile.getApplicationProfile(), getProps());
		}
		catch (NamingException ex) {
			throw new WFException("Exception thrown in formatDN: ", ex);
		}
	}		
}
