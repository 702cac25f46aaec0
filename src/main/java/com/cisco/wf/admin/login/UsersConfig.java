package com.cisco.wf.admin.login;

import com.cisco.repository.ConfigObject;
import com.cisco.repository.Repository;
import com.cisco.repository.RepositoryException;
import com.cisco.repository.ldap.impl.LDAPConfigRepos;
import com.cisco.repository.ldap.object.ConfigObjectImpl;
import com.cisco.wf.admin.LDAPConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * UsersConfig is a wrapper for the users config info kept in the LDAP configuration
 * repository. This should be the only object that's used to reference users config info
 */
public class UsersConfig {
    private static final String USERS = "users";
    private static final String USER_GROUP_KEY = "usergroup";
    private Repository rp = null;
    
    public UsersConfig()  throws com.cisco.repository.RepositoryException {
        
        LDAPConfig lc = new LDAPConfig(); 
        rp = new LDAPConfigRepos(lc.getLDAP_URL(), lc.getCCNAPPS_BASE(), lc.getMGR_DN(), 
                                 lc.getMGR_PW(), lc.getSERVER_TYPE(), lc.getLDAPFailProofOps());
    }
    
    /**
     * The array is stored under the single "usergroup" object, replacing any previous list as a
     * whole.
     */
    public void saveUsers(String[] userArray) throws RepositoryException {
    	HashMap map = new HashMap();
    	map.put(USERS, userArray);
		// Creating an object that already exists, or modifying one that does not, is avoided by
		// checking presence first.
		if(rp.isObjectPresent(USER_GROUP_KEY)) {
			rp.modifyObject(new ConfigObjectImpl(USER_GROUP_KEY, map));
		} else {
			rp.createObject(new ConfigObjectImpl(USER_GROUP_KEY, map));
		}
	}
    
    /**
     * Retrieves the list of users from the repository
     * @return the stored users, or null if no user group exists
     * @throws RepositoryException
     */	
    public String[] getUsers() throws RepositoryException {
    	// A missing user group gives null rather than an empty array, so callers must check for
    	// null.
    	if(!rp.isObjectPresent(USER_GROUP_KEY)) {
			return null;
		} 
		ConfigObject userObj = rp.getObject(USER_GROUP_KEY);		
		// The stored object is read as a Map, and the "users" value must be the String array
		// written by saveUsers.
		return (String[]) ((Map)userObj).get(USERS);
	}	
    
    
}
