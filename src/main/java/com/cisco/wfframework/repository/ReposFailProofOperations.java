/*
 * Repository-specific LDAPFailProofOperations whose constructor only passes its configuration to
 * the superclass.
 */
package com.cisco.wfframework.repository;

import com.cisco.wfframework.repository.configuration.ldap.RepositoryLDAPConfiguration;

public class ReposFailProofOperations extends LDAPFailProofOperations
{
  public ReposFailProofOperations(RepositoryLDAPConfiguration reposLDAPCfg)
  {
    super(reposLDAPCfg);
  }
}
