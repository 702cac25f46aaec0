package com.cisco.wf.admin.iaq;

import com.cisco.repository.RepositoryException;

/**
 * Reads the agents (application profiles with an IAQ extension) from LDAP for the database
 * based ICD configuration (DBIAQConfiguration). It is the agent reader AgentIAQConfiguration
 * under the name the database configuration uses; the order of the agents is kept in the
 * database, so no order-pair context in LDAP is named.
 */
class AgentICDConfig extends AgentIAQConfiguration {

	/**
	 * @param ldapServer LDAP URL
	 * @param login LDAP user DN
	 * @param password credentials of the user
	 * @param profileBase search base of the agents' application profiles
	 * @param userBase search base of the users (for the agents' names)
	 */
	public AgentICDConfig(String ldapServer, String login, String password, String profileBase,
			String userBase) throws RepositoryException {
		// The empty last argument names no order-pair context. The agents' order is kept in the
		// database.
		super(ldapServer, login, password, profileBase, userBase, "");
	}
}
