package com.cisco.wf.libraries.directory.ccn;

import com.cisco.log.Log;
import com.cisco.wf.libraries.directory.AttrDirConnectionPool;
import com.cisco.wf.libraries.directory.AuthDirConnectionPool;
import com.cisco.wf.libraries.directory.DirConnection;
import com.cisco.wf.libraries.directory.DirConstants;
import com.cisco.wf.libraries.directory.DirPropertiesManager;
import com.cisco.wf.libraries.directory.ccn.objectclass.CCNDirApplicationProfile;
import com.cisco.wf.libraries.directory.ccn.objectclass.CCNDirUser;
import com.cisco.wf.libraries.directory.ccn.objectclass.CCNDirUserProfile;
import com.cisco.wf.libraries.directory.generic.objectclass.DirObjectClass;
import com.cisco.wfapi.WFException;

/**
 * Authenticates users in two steps: the attribute pool looks up the directory entry, then the
 * authentication pool checks the credential against that entry's DN.
 */
public class CCNDirAuthentication implements DirConstants {
	AttrDirConnectionPool ccnDirAttrPool;
	AuthDirConnectionPool ccnDirAuthPool;
	Log tLog;
	
	public CCNDirAuthentication(AttrDirConnectionPool ccnDirAttrPool, AuthDirConnectionPool ccnDirAuthPool) throws WFException {
		this.ccnDirAttrPool = ccnDirAttrPool;
		this.ccnDirAuthPool = ccnDirAuthPool;
		tLog = DirPropertiesManager.getInstance().getLog();
	}
	
	/**
	 * Authenticates a user against the directory with the user's password.
	 * 
	 * @return boolean Flag indicating authentication success
	 */
	public boolean authenticateAgainstPassword(String userID, String userPwd) {
		// Authenticate a user against directory with userID and user password.
		boolean bResult = false;
		// Kept null until the request succeeds; the finally block returns whatever is held, null
		// included.
		DirConnection dc = null;
		
		try {			 
			dc = ccnDirAttrPool.requestConnection();
			// Need to get the user's DN from the UID
			String userIDDN = ((DirObjectClass)new CCNDirUser(dc, userID)).getDN().toString(); 
			// The password is checked against the user's full DN, not the plain user ID.
			bResult = ccnDirAuthPool.authenticate(userIDDN, userPwd);
		} catch (WFException e) {
			// A lookup or bind failure is only logged, and the method reports false instead of
			// throwing.
			tLog.debug(e.toString()); 
		} finally {
			// Return the connection to the pool
			ccnDirAttrPool.returnConnection(dc);			
		}
		
		// The user ID is logged, but never the password.
		if (bResult == true) {
			tLog.debug("Password directory authentication success: " + userID);
		}
		else {
			tLog.debug("Password directory authentication falure: " + userID);
		}
		
		return bResult;
	}		
	
	/**
	 * Authenticates a user against the directory with the user's PIN.
	 * 
	 * @return boolean Flag indicating authentication success
	 */
	public boolean authenticateAgainstPIN(String userID, String userPIN) {
		// Authenticate a user against directory with passphrase.
		boolean bResult = false;
		DirConnection dc = null;
		
		try {			 
			// One connection is used for both the profile lookup and the PIN read, and it goes
			// back to the pool in finally.
			dc = ccnDirAttrPool.requestConnection();
			// Create the user profile that will be used with both the OpenLDAP and Active Directory authentication.
			CCNDirUserProfile userProfile = new CCNDirUserProfile(dc, userID);
			String appProfileDN = userProfile.getApplicationProfile();			
			
			// Directory servers has different authentication mechanisms for User Info. Hence the code follows.			
			if (dc.getDirConnectionEnv().getDirServerType() == 3) {
				// Active Directory: compare against the PIN stored in the application profile
				// instead of binding through the authentication pool.
				String dirPIN = new CCNDirApplicationProfile(dc, userProfile).getUserPIN();
				// The stored PIN is read over the attribute connection, so the authentication pool
				// is not used for this server type.
				if (pinMatches(userPIN, dirPIN)) {
					bResult = true;
				}
			}
			else {
				// OpenLDAP has authentication against userpassword and this is pooled.
				bResult = ccnDirAuthPool.authenticate(appProfileDN, userPIN);
			}
		} catch (WFException e) {
			tLog.debug(e.toString()); 
		} finally {
			// Return the connection to the pool
			ccnDirAttrPool.returnConnection(dc);					
		}	
		
		if (bResult == true) {
			tLog.debug("PIN directory authentication success: " + userID);
		}
		else {
			tLog.debug("PIN directory authentication failure: " + userID);
		}
		return bResult;
	}		

	/**
	 * Returns true for an empty stored PIN only when the given PIN is also empty, and false when
	 * the stored PIN is null.
	 */
	private static boolean pinMatches(String given, String stored) {
		// Compare every character so the time taken does not depend on where the PINs differ.
		int givenLength = given.length();
		if (stored == null || stored.length() == 0) {
			return stored != null && givenLength == 0;
		}
		int storedLength = stored.length();
		// A length mismatch is folded into diff, so PINs of different lengths never match even
		// when one is a prefix of the other.
		int diff = givenLength ^ storedLength;
		for (int i = 0; i < givenLength; i++) {
			// The modulo keeps the index inside the stored PIN when the given PIN is longer, so
			// the loop length depends only on the given PIN.
			diff |= given.charAt(i) ^ stored.charAt(i % storedLength);
		}
		return diff == 0;
	}
}
