/*
 * Represents a user profile entry that is located through a CCNDirUser rather than its own name.
 * formatDN parses the user's profile attribute value as this entry's DN, and the search attribute
 * value is also delegated to that user object. The entry is created with object class
 * "ciscoocUserProfile". Reading the application profile scans the values of the multi-valued
 * ciscoatAppProfile attribute.
 */
package com.cisco.wf.libraries.directory.ccn.objectclass;

import com.cisco.wf.libraries.directory.DirConnection;
import com.cisco.wf.libraries.directory.DirConstants;
import com.cisco.wf.libraries.directory.generic.objectclass.DirObjectClass;
import com.cisco.wfapi.WFException;

import javax.naming.CompoundName;
import javax.naming.Name;
import javax.naming.NamingException;

/**
 * The CCNDirUserProfile object class represents a Unified CCN user profile.
 */
public class CCNDirUserProfile extends DirObjectClass
    implements DirConstants
{
	private CCNDirUser userObject = null;

	/**
	 * Builds a CCNDirUser for the given name, which in turn creates its own CCNDirSystem to
	 * resolve the search attribute.
	 */
	public CCNDirUserProfile(DirConnection dc, String user) throws WFException {
		this(dc, new CCNDirUser(dc,user));
	}

	public CCNDirUserProfile(DirConnection dc, CCNDirUser userObject) throws WFException {
		super(dc, "ciscoocUserProfile"); 
		this.userObject = userObject;
	}

	/**
	 * Gets the application profile for the object attribute
	 * @return the application profile for the object
	 * @throws WFException
	 */ 
	public String getApplicationProfile() throws WFException {
            // Picks the first value whose component at index size()-1 contains "-ccnprofile",
            // ignoring case. For example, a value ending in "App1-CCNProfile" matches. If no value
            // matches, the empty string is returned.
            String[] dns = super.getStringArrayAttribute("ciscoatAppProfile");
            String dn = "";
            int limit = dns.length;
            for (int i=0; i<limit; i++) {
                Name tempName = null;
                try {
                    // Each value is parsed with the same syntax properties the entry uses for its
                    // own names, so component order follows that syntax.
                    tempName = new CompoundName(dns[i], getProps());
                } catch (NamingException ex) {
                    throw new WFException("Exception thrown in getApplicationProfile: ", ex);
                }

                // A value that parses to zero components is skipped, because calling get(size()-1)
                // on it would fail.
                if (tempName.size() != 0) {
                    if (tempName.get(tempName.size()-1).toLowerCase().indexOf("-ccnprofile") != -1) {
                        dn = dns[i];
                        break;
                    }
                }
            }
            return dn;
	}

	/**
	 * Sets the application profile for the object attribute
	 * @param appProfile the new application profile for the object
	 * @throws WFException
	 */ 
	public void setApplicationProfile(String appProfile) throws WFException {
            super.setStringAttribute("ciscoatAppProfile", appProfile);
	}

        public String getSearchAttributeValue() throws WFException {
            return userObject.getSearchAttributeValue();
        }

        /**
         * The DN comes from the user's profile attribute, so the user entry must resolve and hold
         * that attribute before this profile can be addressed.
         */
        public Name formatDN() throws WFException {
                try {
                   return new CompoundName(userObject.getUserProfile(), getProps());
                } catch (NamingException ex) {
                    throw new WFException("Exception thrown in formatDN: ", ex);
                }
	}
}
