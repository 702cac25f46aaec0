/*
 * Stores a user's recorded spoken name, made of an encoding type and wave bytes, as an entry whose
 * DN is linked from the user's application profile. formatDN first uses the DN stored in that
 * profile. When that value is empty or cannot be read, newDN probes candidate DNs under the user
 * profile context, built from the search value and GUID. create writes the entry and then records
 * its DN in the application profile, so later lookups find it through the profile without probing.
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

public class CCNDirSpokenName extends DirObjectClass implements DirConstants {
	/**
	 * Supplies the stored DN, search value and GUID, and receives the new DN from create.
	 */
	CCNDirApplicationProfile appProfile = null;

	public CCNDirSpokenName(DirConnection dc, String userID) throws WFException {
		this(dc, new CCNDirApplicationProfile(dc, userID));
	}
	
	public CCNDirSpokenName(DirConnection dc, CCNDirApplicationProfile appProfile)
			throws WFException {
		super(dc, "ciscoCCNocSpokenName");
		
		this.appProfile = appProfile;
	}
	
	public CCNDirSpokenName create(String encoding, byte[] bytes) throws WFException {
		Hashtable attrs = new Hashtable();
		// Hashtable rejects null values, so a null encoding or byte array fails here with a
		// NullPointerException before anything is written.
		attrs.put("ciscoCCNatEncodingType", encoding);
		attrs.put("ciscoCCNatWaveFile", bytes);
	    
		setDN(super.getDN());
	    
		super.create(new String [] {"objectclass", "top", "ciscoCCNocSpokenName"}, attrs, false);
		
		// This runs only after the create call returns, so the profile is not pointed at an entry
		// whose creation threw.
		appProfile.setSpokenName(((CompoundName) super.getDN()).toString());
		
		return this;
	}

	public String getCN() throws WFException {
		// Return the common name to the app.
		return super.getStringAttribute("cn");
	}

	public void setCN(String commonName) throws WFException {
		// Set the common name.
		super.setStringAttribute("cn", commonName);
	}

	public String getEncoding() throws WFException {
		// Return the encoding type of the recording to the app.
		return super.getStringAttribute("ciscoCCNatEncodingType");
	}
	
	public void setEncoding(String encoding) throws WFException {
		// Set the encoding type of the recording.
		super.setStringAttribute("ciscoCCNatEncodingType", encoding);
	}
		
	public byte[] getRecordedName() throws WFException {
		// Return the user's recorded name to the app.
		return super.getByteAttribute("ciscoCCNatWaveFile");
	}
	
	public void setRecordedName(byte[] recordedName) throws WFException {
		// Set the user's recorded name.
		super.setByteAttribute("ciscoCCNatWaveFile", recordedName);
	}
	
	protected Name formatDN() throws WFException {
		// Use the spoken name DN stored in the application profile, if any.
		String dn = null;
		try {
			dn = appProfile.getSpokenName();

			// An empty stored DN, like a WFException from reading it, means no link exists yet, so
			// the DN is derived instead.
			if (dn.equals("")) {
				return newDN();
			}
		} catch (WFException ex) {
			return newDN();
		}

		try {
			// A stored DN that does not parse under the directory properties is reported as a
			// WFException rather than replaced by a derived one.
			return new CompoundName(dn, getProps());
		} catch (NamingException ex) {
			throw new WFException("Exception thrown in formatDN: ", ex);
		}
	}

	private Name checkDN(String searchAttrValue, String guid, Name base) throws WFException {
		Name tempDN = buildDN(searchAttrValue, guid, base);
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

	private Name buildDN(String searchAttrValue, String guid, Name base) throws WFException {
		Name tempDN;
		try {
			tempDN = new CompoundName("", getProps());

			// Build DN using the arguments to this function.
			tempDN.addAll(base);
			// For example, value u1 with GUID G1 gives cn=u1-spokenNameG1, and an empty GUID gives
			// cn=u1-spokenName.
			tempDN.add("cn=" + searchAttrValue + "-spokenName" + guid);
		} catch (NamingException ex) {
			throw new WFException("Exception thrown in buildDN: ", ex);
		}
		return tempDN;
	}

	private Name newDN() throws WFException {
		// Create name object to return.
		Name tempDN = null;
		// Get other needed parameters from the user profile object.
		String searchAttrValue = appProfile.getSearchAttributeValue();
		Name base = CCNDirConnectionEnv.getUserProfileDirContext(); 
		String guid = appProfile.getGUID();
		
		// With a GUID, the suffixed name is tried before the plain one. If neither exists, a DN
		// with the GUID suffix is built for a new entry.
		if (guid.equals("")) {
			if ((tempDN = checkDN(searchAttrValue, "", base)) != null) {
				return tempDN;
			}
		} else {
			if ((tempDN = checkDN(searchAttrValue, guid, base)) != null) {
				return tempDN;
			}
			else if ((tempDN = checkDN(searchAttrValue, "", base)) != null) {
				return tempDN;
			}
		}
		
		return buildDN(searchAttrValue, guid, base);
	}
}
