package com.cisco.wf.libraries.directory;

import com.cisco.wfframework.repository.LDAPConstants;

/**
 * DirConstants - This class provides all the constants used by the CCN
 * directory classes.
 */
public interface DirConstants extends LDAPConstants
{

        
	/** Constant: The facility name */
	public static final String FACILITYNAME = "MIVR";
	
	/**
	 * Together with FACILITYNAME, names this library for logging.
	 */
	public static final String SUBFACILITYNAME = "LIB_DIRECTORY";

	/** Constant: The name of the directory entries deemed to have binary information. */
	public static final String BINARY_DIR_ENTRIES = "java.naming.ldap.attributes.binary";


	/********************************************************************** 
	 * Object Class Names
	 **********************************************************************/
	
	public static final String OU_OC = "OrganizationalUnit";

	/**
	 * The object class names are used inside LDAP filters, and LDAP matches object class names
	 * without regard to case.
	 */
	public static final String SYSTEM_OC = "ciscoCCNocSystemProfile";

	public static final String USERPROFILE_OC ="ciscoocUserProfile";

	public static final String APPPROFILE_OC = "ciscoCCNocAppProfile";

	public static final String ENGINECONFIG_OC ="ciscoccnocengineconfig";

	public static final String HOTELLINGPROFILE_OC = "ciscoCCNocHotellingProfile";

	public static final String SPOKENNAME_OC = "ciscoCCNocSpokenName";

	/**
	 * Object class of PA user entries.
	 */
	public static final String PAUSER_OC = "ciscoccnocPAUser";

	/** Constant: Common name of the system profile entry. */
	public static final String SYSTEM_CN        = "System Profile";

	/** Constant: Name of the guid attribute */
	public static final String GUID_AT = "ciscoatGUID";
}
