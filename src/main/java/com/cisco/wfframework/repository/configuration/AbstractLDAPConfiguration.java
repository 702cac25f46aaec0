/*
 * Wraps an LDAPConfigurationRepository behind an error policy chosen at construction: the URL
 * constructors rethrow failures, while the no-argument constructor records them for
 * getLastErrorMsg and getLastException. Filter, subcontexts and profile are cached in fields, so
 * they can be set before or after initialize. initialize creates the repository and pushes all
 * cached settings into it. Subclasses load through loadInternal, which keeps the returned object
 * in cObj, and later write that same object back with saveInternal; both need an initialized
 * repository and a profile.
 */
package com.cisco.wfframework.repository.configuration;

public abstract class AbstractLDAPConfiguration {
  protected LDAPConfigurationRepository repos = null;
  protected ConfigurationObject cObj = null;
  protected String profile = null;
  protected String filter = null;
  protected String[] subcontexts = null;
  protected boolean throwExceptions = false;
  protected String lastErrorMsg = null;
  protected Exception lastException = null;
  private static final String nullProfileMsg
    = "Profile has not been set.";
  
  public AbstractLDAPConfiguration() {
    throwExceptions = false;
  }
  
  public AbstractLDAPConfiguration(String url) throws Exception {
    throwExceptions = true;
    initialize(url, null, null);
  }
  
  public AbstractLDAPConfiguration(String url, String ident, String credent) 
  throws Exception {
    throwExceptions = true;
    initialize(url, ident, credent);
  }
  
  /**
   * Replaces any previous repository; ident and credent may be null, as the URL-only constructor
   * passes them.
   */
  public void initialize(String url, String ident, String credent) 
  throws Exception {
    repos = new LDAPConfigurationRepository(url);
    repos.setFilter(filter);
    repos.setSubcontexts(subcontexts);
    repos.setProfile(profile);
    repos.setIdentity(ident);
    repos.setCredentials(credent);
  }
  
  public String[] listProfiles() throws Exception {
    String[] retVal = null;
    // Returns null when initialize has not run, or when listing fails while errors are being
    // recorded.
    if (repos != null) {
      try {
        retVal = repos.listProfiles();
      } catch (Exception excpt) {
        handleException(excpt);
      }
    }
    return retVal;
  }
  
  public void createProfile(String profileName) throws Exception {
    try {
      repos.createProfile(profileName);      
    } catch (Exception excpt) {
      handleException(excpt);
    }
  }
  
  protected void setFilter(String className) {
    filter = className;
    if (repos != null)
      repos.setFilter(filter);
  }
  
  protected void setSubcontexts(String[] ctxs) throws Exception {
    try {
      subcontexts = ctxs;
      if (repos != null)
        repos.setSubcontexts(subcontexts);
    } catch (Exception excpt) {
      handleException(excpt);
    }
  }
  
  public void setProfile(String profName) throws Exception {
    try {
      profile = profName;
      if (repos != null)
        repos.setProfile(profile);
    } catch (Exception excpt) {
      handleException(excpt);
    }
  }
  
  public String getProfile() {
    return profile;
  }
  
  protected boolean loadInternal(ConfigurationObject cObj) throws Exception {
    boolean retVal = false;
    // A missing repository or profile never throws, even in throwing mode: it reports the profile
    // message and returns false.
    if ((repos != null) && (profile != null)) {
      this.cObj = repos.loadConfiguration(cObj);
      retVal = true;
    } else {
      retVal = internalError(nullProfileMsg);
    }
    return retVal;
  }
  
  protected boolean saveInternal() throws Exception {
    boolean retVal = false;
    if ((repos != null) && (profile != null)) {
      repos.saveConfiguration(cObj);
      retVal = true;
    } else {
      retVal = internalError(nullProfileMsg);
    }
    return retVal;
  }
  
  public String getLastErrorMsg() {
    return lastErrorMsg;
  }
  
  public Exception getLastException() {
    return lastException;
  }
  
  protected boolean internalError(String message) {
    lastErrorMsg = message;
    // Cleared so that a state error from internalError can be told apart from a caught exception.
    lastException = null;
    return false;
  }
  
  protected boolean handleException(Exception excpt) throws Exception {
    if (throwExceptions) {
      throw excpt;
    } else {
      lastErrorMsg = excpt.getMessage();
      lastException = excpt;
      return false;
    }
  }
}
