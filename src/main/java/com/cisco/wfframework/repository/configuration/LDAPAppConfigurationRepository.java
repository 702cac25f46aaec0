/*
 * LDAP configuration repository that always passes the fixed name "applications" to its parent,
 * along with the given URL and credentials.
 */
package com.cisco.wfframework.repository.configuration;

public class LDAPAppConfigurationRepository extends LDAPConfigurationRepository {
  private static final String CFG_OU = "applications";
  
  public LDAPAppConfigurationRepository(String ccnDirURL, String ident, String credent) {
    super(ccnDirURL, ident, credent, CFG_OU);
  }
}
