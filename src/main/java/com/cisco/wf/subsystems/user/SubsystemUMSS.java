package com.cisco.wf.subsystems.user;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.user.User;
import com.cisco.wf.libraries.directory.DirConnection;
import com.cisco.wf.libraries.directory.DirConnectionManager;
import com.cisco.wf.libraries.directory.ccn.CCNDirConnectionEnv;
import com.cisco.wf.libraries.directory.ccn.objectclass.CCNDirUser;
import com.cisco.wfapi.WFException;

import java.util.Hashtable;

/**
 * The user management of the user steps: it authenticates users of the directory, by user ID or
 * extension, against their password or PIN, and keeps the users logged in by a task until they
 * log out. It is made the first time it is asked for.
 */
public class SubsystemUMSS implements LogLevels {

    /** userParamType of a user given by extension (0: by user ID) **/
    static final int EXTENSION = 1;

    /** pwdParamType of a password credential (1: a PIN) **/
    static final int PASSWORD = 0;

    private static SubsystemUMSS instance = null;

    private final Log log = Log.getLog("SS_UMSS");

    /** user ID -> Long id of the task that logged the user in **/
    private final Hashtable loggedIn = new Hashtable();

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized SubsystemUMSS instance() {
        if (instance == null) {
            instance = new SubsystemUMSS();
        }
        return instance;
    }

    private SubsystemUMSS() {
    }

    /**
     * Authenticates a user of the directory and logs the user in for the task.
     *
     * @param user the user ID (userParamType 0) or the extension (1) of the user
     * @param credential the password (pwdParamType 0) or the PIN (1) of the user
     * @return The user, or null when the user is not found or the credential is refused.
     */
    public User authenticateUser(String user, String credential, int userParamType, int pwdParamType,
            long taskId) {
        try {
            DirConnectionManager dcm = DirConnectionManager.getInstance();
            // A user ID is used as given. Only an extension is looked up, so only that path can
            // yield null.
            String spec = (userParamType == EXTENSION) ? findByExtension(dcm, user) : user;
            if (spec == null) {
                log.debug("Task: " + taskId + " no user of extension " + user);
                return null;
            }
            // PASSWORD checks the password, and any other pwdParamType checks the PIN.
            boolean authenticated = (pwdParamType == PASSWORD)
                ? dcm.ccnDirAuthentication.authenticateAgainstPassword(spec, credential)
                : dcm.ccnDirAuthentication.authenticateAgainstPIN(spec, credential);
            if (!authenticated) {
                return null;
            }
            User result = readUser(dcm, spec);
            // The map is keyed by user ID, so a second login of the same user replaces the task id
            // of the first.
            loggedIn.put(result.getId(), new Long(taskId));
            // The guard keeps the message from being built when debug logging is off.
            if (log.isEnabled(DEBUG)) {
                log.debug("Task: " + taskId + " logged in user " + result.getId());
            }
            return result;
        } catch (WFException e) {
            log.debug("Task: " + taskId + " unable to authenticate user " + user, e);
            return null;
        }
    }

    /**
     * Logs out a user logged in by authenticateUser.
     *
     * @throws IllegalStateException if the user is not logged in.
     */
    public void logoutUser(User user, long taskId) {
        // Only the user ID is looked up, and the task id serves the log only.
        if (loggedIn.remove(user.getId()) == null) {
            throw new IllegalStateException("user " + user.getId() + " is not logged in");
        }
        if (log.isEnabled(DEBUG)) {
            log.debug("Task: " + taskId + " logged out user " + user.getId());
        }
    }

    /**
     * @return The relative DN ("cn=...") of the user whose telephone number is the extension,
     *         or null.
     */
    private static String findByExtension(DirConnectionManager dcm, String extension) throws WFException {
        DirConnection dc = null;
        try {
            dc = dcm.ccnDirAttrPool.requestConnection();
            String cn = new CCNDirUser(dc, extension).getCommonNameByAttr("telephoneNumber", extension,
                CCNDirConnectionEnv.getUserDirContext());
            // An empty common name counts as no match.
            return (cn == null || cn.length() == 0) ? null : cn;
        } finally {
            // Runs on every path, so the pooled connection goes back even when the lookup throws.
            dcm.ccnDirAttrPool.returnConnection(dc);
        }
    }

    private static User readUser(DirConnectionManager dcm, String spec) throws WFException {
        DirConnection dc = null;
        try {
            dc = dcm.ccnDirAttrPool.requestConnection();
            return new CCNDirUser(dc, spec).getUser();
        } finally {
            dcm.ccnDirAttrPool.returnConnection(dc);
        }
    }
}
