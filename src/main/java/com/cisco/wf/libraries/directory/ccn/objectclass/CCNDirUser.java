package com.cisco.wf.libraries.directory.ccn.objectclass;

import com.cisco.user.User;
import com.cisco.wf.libraries.directory.DirConnection;
import com.cisco.wf.libraries.directory.DirConstants;
import com.cisco.wf.libraries.directory.ccn.CCNDirConnectionEnv;
import com.cisco.wf.libraries.directory.generic.objectclass.DirObjectClass;
import com.cisco.wfapi.WFException;

import javax.naming.CompoundName;
import javax.naming.Name;
import javax.naming.NamingException;

/**
 * The CCNDirUser object class represents a User account for Unified CCN
 */
public class CCNDirUser extends DirObjectClass implements DirConstants {

	/** Value for the "user" RDN key. */
	private String user; // full DN || uid || user-search-attribute

        /**
         * Reference to the CCNDirSystem for this connection; supplies the
         * search attribute used to resolve the user.
         */
    private CCNDirSystem system = null;

    /**
	 * Creates the CCNDirUser
	 * @param dc
	 * @param user
	 * @throws WFException
	 */
	public CCNDirUser(DirConnection dc, String user) throws WFException {
        // Each call builds its own CCNDirSystem from the connection; pass a shared one through the
        // three-argument constructor to avoid that.
        this(dc, user, new CCNDirSystem(dc));
    }

    /**
     * Creates the CCNDirUser
     * <p>
     * @param dc - connection to the directory from which this user will be found
     * @param user - CommonName, UID, or other user specifier
     * @param system - CCNDirSystem containing the search attribute for this user
     * @throws WFException
     */
    public CCNDirUser(DirConnection dc, String user, CCNDirSystem system) throws WFException {
		// The empty string is passed up because the object class depends on the server type, which
		// is only read below and set through setObjectClass.
		super(dc, "");
		// A null user is rejected here, before trim() would throw a NullPointerException.
		if(user == null) {
			throw new WFException("Null pointer in user argument");
		}
		// Surrounding spaces are stripped, so " jdoe " and "jdoe" resolve to the same entry in
		// formatDN.
		this.user = user.trim();
        // The system's search attribute decides how a user value without '=' is looked up, and it
        // names the attribute used by the search-attribute accessors.
        this.system = system; // to find the semantics of "user" and optional prefixing directory-context.
		String objClass;
		// server type 3 uses the "user" object class, all others "InetOrgPerson"
		if (dc.getDirConnectionEnv().getDirServerType() == 3) {
			objClass = "user";
		} else {
			objClass = "InetOrgPerson";
		}
		super.setObjectClass(objClass);
	}

	/**
	 * Returns the userUID attribute of the object
	 * @return  userUID attribute of the object
	 * @throws WFException
	 */ 
	public String getUserUID() throws WFException {
		return super.getStringAttribute("uid");
	}
        

	/**
	 * Returns the common name i.e. UserCN attribute of the object.
	 * @return UserCN attribute of the object
	 * @throws WFException
	 */ 
	public String getUserCN() throws WFException {
		return super.getStringAttribute("cn");
	}

        /**
         * Sets the supplied name as the CN attribute.
         * @param commonName is the name to set on the CN attribute
         * @throws WFException
         */
        public void setUserCN(String commonName) throws WFException {
		super.setStringAttribute("cn", commonName);
        }



	/**
	 * Gets the telephoneNumber attribute of the object.
	 * @return the telephoneNumber attribute of this directory object.
	 * @throws WFException
	 */ 
	public String getTelephoneNumber() throws WFException {
		return super.getStringAttribute("telephoneNumber");
	}


	/**
	 * Gets the password attribute associated with this CCN user.
	 * @return the password associated with the CCN user
	 * @throws WFException
	 */
	public String getPassword() throws WFException {
		// The password is stored as a byte attribute, so it is read through the byte-to-string
		// conversion rather than as a plain string.
		return super.getByteAttributeToString("userPassword");
	}

	/**
	 * Sets the password attribute associated with this CCN user.
	 * @param password the password to associate with the CCN user
	 * @throws WFException
	 */
	public void setPassword(String password) throws WFException {
		super.setByteAttribute("userPassword", password);
	}

        /**
         * Gets the personalTitle attribute of the object
         * @return the attribute value as a String
         * @throws WFException
         */
        public String getPersonalTitle() throws WFException {
		return super.getStringAttribute("personalTitle");
        }
        
        /**
         * Sets the personalTitle attribute of the object
         * @param personalTitle value of personal title
         * @throws WFException
         */
        public void setPersonalTitle(String personalTitle) throws WFException {
		super.setStringAttribute("personalTitle", personalTitle);
        }
         
        /**
         * Gets the givenName attribute of the object
         * @return the attribute value as a String
         * @throws WFException
         */
        public String getGivenName() throws WFException {
		return super.getStringAttribute("givenName");
        }
        
        /**
         * Sets the givenName attribute of the object
         * @param givenName String value of givenName
         * @throws WFException
         */
        public void setGivenName(String givenName) throws WFException {
		super.setStringAttribute("givenName", givenName);
        }
        
        /**
         * Gets the initials attribute of the object
         * @return String value of initials. 
         * @throws WFException
         */
        public String getInitials() throws WFException {
		return super.getStringAttribute("initials");
	}
        
        /**
         * Sets the initials attribute of the object
         * @param initials
         * @throws WFException
         */
        public void setInitials(String initials) throws WFException {
		super.setStringAttribute("initials", initials);
	}
        
        /**
         * Returns the surname attribute of the object
         * @return surname attribute of the object
         * @throws WFException
         */
        public String getSurname() throws WFException {
		return super.getStringAttribute("sn");
	}
        

        /**
         * Sets the surname attribute of the object
         * @param surname
         * @throws WFException
         */
        public void setSurname(String surname) throws WFException {
		super.setStringAttribute("sn", surname);
	}
        
        /**
         * Gets the user profile for the object, from the attribute setUserProfile writes.
         * @return the user profile attribute as a String
         * @throws WFException
         */
	public String getUserProfile() throws WFException {
		return super.getStringAttribute(isValidAttribute("ciscoatUserProfileString") ? "ciscoatUserProfileString" : "ciscoatUserProfile");
	}

        /**
         * Sets the user profile for the object.
         * @param userProfile the new userProfile value
         * @throws WFException
         */
	public void setUserProfile(String userProfile) throws WFException {
            // The "ciscoatUserProfileString" attribute is written whenever it is valid for this
            // object; "ciscoatUserProfile" is the fallback otherwise.
            if (isValidAttribute("ciscoatUserProfileString")) {
                super.setStringAttribute("ciscoatUserProfileString", userProfile);
            }
            else {
		super.setStringAttribute("ciscoatUserProfile", userProfile);
            }
	}
	
        /**
         * Sets the email attribute of the object
         * @param email
         * @throws WFException
         */
        public void setEmailAddress(String email) throws WFException {
		super.setStringAttribute("mail", email);        
	}
        
        /**
         * Returns the email attribute of the object
         * @return the email attribute of the object
         * @throws WFException
         */
        public String getEmailAddress() throws WFException {
		return super.getStringAttribute("mail");        
	}
        
        /**
         * Sets the description attribute of the object
         * @param description
         * @throws WFException
         */
        public void setDescription(String description) throws WFException {
		super.setStringAttribute("description", description);
	}
        
        /**
         * Gets the description attribute of the object
         * @return description attribute of the object
         * @throws WFException
         */
        public String getDescription() throws WFException {
		return super.getStringAttribute("description");
	}

        /**
         * Sets the value in the configured search attribute of the object
         * @param searchAttrValue
         * @throws WFException
         */
        public void setSearchAttributeValue(String searchAttrValue) throws WFException {
		// The attribute name is taken from the system on every call, so a changed search attribute
		// is honoured without rebuilding this object.
		super.setStringAttribute(system.getSearchAttribute(), searchAttrValue);
	}
        
        /**
         * Gets the value in the configured search attribute of the object
         * @return value of the search attribute of the object
         * @throws WFException
         */
        public String getSearchAttributeValue() throws WFException {
		return super.getStringAttribute(system.getSearchAttribute());
	}
        
        /**
         * Gets the GUID for the object.
         * @return the GUID for the object
         * @throws WFException
         */
        public String getGUID() throws WFException {
            return super.getStringAttribute("ciscoatGUID");
        }
        
        /**
         * Sets the CCNDirUser uniqueID for the object
         * @param guid
         * @throws WFException
         */
        public void setGUID(String guid) throws WFException {
            super.setStringAttribute("ciscoatGUID", guid);
        }

        /**
         * Formats and returns the DN for this CCNDirUser, prefixed with the
         * user directory context.
         *
         * @return <code>Name</code> contains the DN for this CCNDirUser
         */
    protected Name formatDN() throws WFException {
        try {
            // The name starts empty and is parsed with the same syntax as its parts, so addAll
            // appends components without reparsing them.
            Name tempDN = new CompoundName("", getProps());

            // start constructing the DN for this user entry; prefix with the CCNDirContext
            tempDN.addAll(CCNDirConnectionEnv.getUserDirContext());
            
            // the user may have provided a DN, otherwise look up the entry by the search attribute
            if (user.indexOf("=") != -1) {
                Name prefixDN = new CompoundName(user, getProps());
                tempDN.addAll(prefixDN);
            }
            else {
                // The lookup is limited to the user directory context; its common name is then
                // appended under that context.
                String commonName = super.getCommonNameByAttr(system.getSearchAttribute(), user, 
                                                              CCNDirConnectionEnv.getUserDirContext());
            
                // A search that finds nothing, giving null or "", fails here rather than producing
                // a DN that is only the context.
                if (commonName == null || commonName.equals("")) {
                    throw new WFException("Missing Common Name for user: " + user);
                }          
                Name tempDN2 = new CompoundName(commonName, getProps());
                tempDN.addAll(tempDN2);

            }
            return tempDN;
        } catch (NamingException ex) {
            // NamingException is wrapped so callers only deal with WFException.
            throw new WFException("Exception thrown in formatDN: ", ex);
        }
    }

	/**
	 * Gets the CCN application-independent <code>User</code> view of this directory attribute data.
	 * @return the application-independent <code>User</code> view of this directory data.
	 * @throws WFException
	 */
    public User getUser() throws WFException {
        // The stub reads all its attributes at construction, so the User holds a snapshot and
        // later attribute changes are not reflected.
        User dirUser = new User(getUserUID(), "", new UserStubImpl(this));
        return dirUser;
    }
}
