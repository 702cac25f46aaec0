/*
 * Reads agent profile entries from an LDAP directory over JNDI and returns agent IDs, IAQ
 * extensions, owner full names and order values. Every constructor copies the connection settings
 * and then calls initLDAPSettings, which builds the shared environment, opens the shared context
 * and prepares the search controls that all later lookups depend on. The bulk searches walk the
 * profile subtree. getAllAgents and getFreeAgents then pass the resulting array to
 * retrieveADParameters, which fans the work out to paramRetriever threads that each use their own
 * connection. Order-pair entries under the IAQ context mark an agent as ordered: getFreeAgents
 * keeps only agents without one, and the order lookups read the order value from them.
 */
package com.cisco.wf.admin.iaq;

import com.cisco.repository.RepositoryException;
import com.cisco.repository.ldap.NoSuchObjectException;
import com.cisco.wf.admin.LDAPConfig;
import com.cisco.wf.admin.LDAPConfigLite;
import com.cisco.wfframework.repository.LDAPFailProofOperations;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * This class retrieves agent information from LDAP.
 */
class AgentIAQConfiguration {
	// JNDI variables
	protected static final String JNDI_CONTEXT_FACTORY = "com.netscape.jndi.ldap.LdapContextFactory";
	/**
	 * Set once by the constructors; initLDAPSettings reads them, so they must be assigned before
	 * it runs.
	 */
	private String LDAP_URL, MGR_DN, MGR_PW, PROFILE_BASE, USER_BASE;
	/**
	 * Kept after initialization so doLDAPSearch and each worker thread can open connections with
	 * the same URL and credentials.
	 */
	private Hashtable env;
	public static final String CN_AT = "cn";
	public static final String CCNAPPS_EXT = "-CCNProfile";
	public static final String IAQ_EXTN_AT = "ciscoCCNatIAQExtension";
	public static final String PROFILE_OWNER_AT = "ciscoatProfileOwner";
	/**
	 * Serves both as the search's returned attributes and as the getAttributes list, so every
	 * extension or owner read depends on these two names being present here.
	 */
	public static final String ATTRS_TO_RETURN[] = { "ciscoCCNatIAQExtension", "ciscoatProfileOwner" };
	public static final String CCNAPP_PROFILE_OBJ = "ciscoCCNocAppProfile";
	/**
	 * The order-pair entry DN is built as "cn=" + agentID + this suffix + OP_CONTEXT.
	 */
	private static final String AGENT_ORDER_EXT = "-orderPair";
	private static final String AGENT_ORDER_AT = "ciscoccnatordervalue";

	public static final String FIRSTNAME_AT = "givenName";
	public static final String LASTNAME_AT = "sn";
	
	//DistinguishedName
	private String profileDN;

	/**
	 * The single connection used by the calling thread; worker threads open their own instead of
	 * using it.
	 */
	private DirContext ctx;

	/**
	 * Subtree scope with ATTRS_TO_RETURN, so each search result already carries the extension and
	 * owner.
	 */
	private SearchControls constraints;

	// Constant for splitting number of agents among threads for
	// parallel retrieval of attributes
	private static final int THROTTLE = 8;

	// DN suffix appended to the order pair entries
	private String OP_CONTEXT;

	/**
	 * Supplies both the connections and the searches, so the per-config instance chosen by each
	 * constructor decides how they are opened.
	 */
	LDAPFailProofOperations ldapOps = null;

	/*------------------------------------------------------------------------
	 	Constructors and initialization
	 ------------------------------------------------------------------------*/

	/** 
	 * Class contructor.
	 * 
	 * Use default values from LDAPConfig.
	 *  
	 **/
	public AgentIAQConfiguration(String iaqContext) throws RepositoryException {
		// Delegates with a default LDAPConfig, so settings come from whatever that class loads by
		// default.
		this(new LDAPConfig(), iaqContext);
	}

	/** 
	 * Class contructor.
	 * 
	 * Use values given in an LDAPConfig instance 
	 *  
	 **/
	public AgentIAQConfiguration(LDAPConfig ldapcfg, String iaqContext) throws RepositoryException {
		// Appended directly after the order-pair RDN with no separator, so it must begin with one,
		// e.g. ", OU=wfIAQ, ...".
		OP_CONTEXT = iaqContext;
		LDAP_URL = ldapcfg.getLDAP_URL();
		MGR_DN = ldapcfg.getMGR_DN();
		MGR_PW = ldapcfg.getMGR_PW();
		PROFILE_BASE = ldapcfg.getPROFILE_BASE();
		USER_BASE = ldapcfg.getUSERBASE();
		ldapOps = ldapcfg.getLDAPFailProofOps();

		// Runs last because it reads every field assigned above.
		initLDAPSettings();
	}

	public AgentIAQConfiguration(LDAPConfigLite lclite, String iaqContext) throws RepositoryException {
		OP_CONTEXT = iaqContext;
		LDAP_URL = lclite.getLDAP_URL();
		MGR_DN = lclite.getMGR_DN();
		MGR_PW = lclite.getMGR_PW();
		PROFILE_BASE = lclite.getPROFILE_BASE();
		USER_BASE = lclite.getUSERBASE();
		ldapOps = lclite.getLDAPFailProofOps();

		initLDAPSettings();
	}

	/** 
	 * Class contructor.
	 * 
	 * Use explicitly given values.
	 *  
	 **/
	public AgentIAQConfiguration(String ldapServer, String login, String password, String profileBase, String userBase,
			String iaqContext) throws RepositoryException {

		OP_CONTEXT = iaqContext;
		LDAP_URL = ldapServer;
		MGR_DN = login;
		MGR_PW = password;
		PROFILE_BASE = profileBase;
		USER_BASE = userBase;
		ldapOps = LDAPFailProofOperations.getLDAPFailProofOperations(null);

		initLDAPSettings();
	}

	/**
	 * Set up for LDAP retrieval.
	 */
	private void initLDAPSettings() throws RepositoryException {
		// Initialize LDAP connection
		// Create the initial context

		env = new Hashtable(5, 0.75f);
		env.put(Context.INITIAL_CONTEXT_FACTORY, JNDI_CONTEXT_FACTORY);
		env.put(Context.PROVIDER_URL, LDAP_URL);
		// Simple bind as the manager DN with its password.
		env.put(Context.SECURITY_AUTHENTICATION, "simple");
		env.put(Context.SECURITY_PRINCIPAL, MGR_DN);
		env.put(Context.SECURITY_CREDENTIALS, MGR_PW);
		profileDN = null;
		try {
			// Connection failures of either exception type are rethrown as this package's
			// RepositoryException, so callers handle a single type.
			ctx = ldapOps.getLDAPConnection(env);

			constraints = new SearchControls();
			constraints.setReturningAttributes(ATTRS_TO_RETURN);
			constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
		} catch (NamingException e) {
			throw new RepositoryException("AgentIAQConfiguration init error.", e);
		} catch (com.cisco.wfframework.repository.RepositoryException re) {
			throw new RepositoryException("AgentIAQConfiguration init error.", re);
		}

	}

	/*------------------------------------------------------------------------
		Accessors
	 ------------------------------------------------------------------------*/
	public String getIAQExtension(String profileDN) throws RepositoryException {
		// Stays "" when the entry exists but has no extension attribute; lookup errors are
		// rethrown rather than returning "".
		String retval = "";
		try {
			Attributes results = ctx.getAttributes(profileDN, ATTRS_TO_RETURN);
			if (results != null) {
				Attribute tempHolder = results.get(IAQ_EXTN_AT);
				if (tempHolder != null)
					retval = (String) tempHolder.get();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RepositoryException("getIAQExtn fails", e);
		}
		return retval;
	}


	/**
	 * The agent ID is equal to CN of the directory path to the profile.
	 * Need to parse it out.
	 */
	public String getAgentID(String profileDN) {
		// Returns null for a null DN or when the upper-case "CN=" is absent, because indexOf is
		// case-sensitive.
		if (profileDN == null)
			return null;

		int start = profileDN.indexOf("CN=");
		if (start == -1)
			return null;

		// Expects the DN to end with "-CCNProfile": "CN=jdoe-CCNProfile" gives substring(3, 18 -
		// 11 = 7), which is "jdoe".
		return profileDN.substring(start + CN_AT.length() + 1, profileDN.length() - CCNAPPS_EXT.length());
	}

	public String getAgentFullName(String profileDN) throws RepositoryException {
		String retval = "";
		try {
			Attributes results = ctx.getAttributes(profileDN, ATTRS_TO_RETURN);
			if (results != null) {
				Attribute tempHolder = results.get(PROFILE_OWNER_AT);
				if (tempHolder != null) {
					String profileOwner = (String) tempHolder.get();
					// Resolves the owner's user ID to "givenName sn" through a second lookup under
					// USER_BASE.
					retval = getFullName(profileOwner);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RepositoryException("getAgentFullName fails", e);
		}
		return retval;
	}

	/*------------------------------------------------------------------------
		LDAP-related methods
	------------------------------------------------------------------------*/

	/**
	 * Searches for all agents from LDAP
	 */
	public AgentData[] getAllAgents() throws RepositoryException {
		// The complete variant also reads owners and fills in names and order values through the
		// worker threads.
		return getAllAgents(true);
	}

	public AgentData[] getAllSimpleAgentData() throws RepositoryException {
		// Returns only the IDs and extensions found by the search, with no owner or follow-up
		// lookups.
		return getAllAgents(false);
	}

	private AgentData[] getAllAgents(boolean getCompleteInfo) throws RepositoryException {
		ArrayList retval = new ArrayList();
		NamingEnumeration resultsEnum = null;
		// Matches profile objects whose extension starts with a digit from 0 to 9, so profiles
		// with no extension or a non-numeric one are left out.
		String filter = "(&(objectclass=" + CCNAPP_PROFILE_OBJ
				+ ")(|(ciscoCCNatIAQExtension=0*)(ciscoCCNatIAQExtension=1*)(ciscoCCNatIAQExtension=2*)(ciscoCCNatIAQExtension=3*)(ciscoCCNatIAQExtension=4*)(ciscoCCNatIAQExtension=5*)(ciscoCCNatIAQExtension=6*)(ciscoCCNatIAQExtension=7*)(ciscoCCNatIAQExtension=8*)(ciscoCCNatIAQExtension=9*)))";

		try {
			resultsEnum = ldapOps.doLDAPSearch(ctx, env, PROFILE_BASE, filter, constraints);

			// doLDAPSearch may hand back null, which is treated as an empty result.
			while (null != resultsEnum && resultsEnum.hasMore()) {
				SearchResult resultEntry = (SearchResult) resultsEnum.next();

				String profileName = resultEntry.getName();
				// Result names are relative to PROFILE_BASE: "cn=jdoe-CCNProfile" is cut from
				// index 3 up to 18 - 11 = 7, giving "jdoe".
				String agentID = profileName.substring(CN_AT.length() + 1, profileName.length() - CCNAPPS_EXT.length());
				AgentData ad = new AgentData(agentID);
				Attribute iaqExtnAttrib = resultEntry.getAttributes().get(IAQ_EXTN_AT);
				if (iaqExtnAttrib != null)
					ad.setIAQExtension((String) iaqExtnAttrib.get());
				// The owner is needed later because loadFullName builds the user DN from it.
				if (getCompleteInfo) {
					Attribute ownerExtnAttrib = resultEntry.getAttributes().get(PROFILE_OWNER_AT);
					if (ownerExtnAttrib != null)
						ad.setOwner((String) ownerExtnAttrib.get());
				}

				retval.add(ad);

			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RepositoryException("getIAQExtn fails", e);
		} finally {
			// Runs on success and on failure so the enumeration is always released; an error while
			// closing is ignored.
			try {
				if (null != resultsEnum)
					resultsEnum.close();
			} catch (NamingException e1) {
			}
		}

		int numAgents = retval.size();
		AgentData[] agentData = new AgentData[numAgents];
		for (int i = 0; i < numAgents; i++) {
			agentData[i] = (AgentData) retval.get(i);
		}

		// The agents are already complete except for names and order, so the workers fill in both
		// in place before the array is returned.
		if (getCompleteInfo)
			retrieveADParameters(agentData, true);
		return agentData;
	}

	/**
	 * Special function to return all agent IDs ONLY
	 */
	public String[] getAllAgentIDs() throws RepositoryException {
		// Runs the same search and ID parsing as getAllAgents but returns only the strings, with
		// no further directory calls.
		ArrayList retval = new ArrayList();
		NamingEnumeration resultsEnum = null;
		String filter = "(&(objectclass=" + CCNAPP_PROFILE_OBJ
				+ ")(|(ciscoCCNatIAQExtension=0*)(ciscoCCNatIAQExtension=1*)(ciscoCCNatIAQExtension=2*)(ciscoCCNatIAQExtension=3*)(ciscoCCNatIAQExtension=4*)(ciscoCCNatIAQExtension=5*)(ciscoCCNatIAQExtension=6*)(ciscoCCNatIAQExtension=7*)(ciscoCCNatIAQExtension=8*)(ciscoCCNatIAQExtension=9*)))";

		try {
			resultsEnum = ldapOps.doLDAPSearch(ctx, env, PROFILE_BASE, filter, constraints);

			while (null != resultsEnum && resultsEnum.hasMore()) {
				SearchResult resultEntry = (SearchResult) resultsEnum.next();

				String profileName = resultEntry.getName();
				String agentID = profileName.substring(CN_AT.length() + 1, profileName.length() - CCNAPPS_EXT.length());

				retval.add(agentID);

			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RepositoryException("getIAQExtn fails", e);
		} finally {
			try {
				if (null != resultsEnum)
					resultsEnum.close();
			} catch (NamingException e1) {
			}
		}

		int numAgents = retval.size();
		String[] agentList = new String[numAgents];
		for (int i = 0; i < numAgents; i++) {
			agentList[i] = (String) retval.get(i);
		}

		return agentList;
	}

	/**
	 * Special function to return free agents ONLY
	 */
	public AgentData[] getFreeAgents() throws RepositoryException {
		ArrayList retval = new ArrayList();
		NamingEnumeration resultsEnum = null;
		String filter = "(&(objectclass=" + CCNAPP_PROFILE_OBJ
				+ ")(|(ciscoCCNatIAQExtension=0*)(ciscoCCNatIAQExtension=1*)(ciscoCCNatIAQExtension=2*)(ciscoCCNatIAQExtension=3*)(ciscoCCNatIAQExtension=4*)(ciscoCCNatIAQExtension=5*)(ciscoCCNatIAQExtension=6*)(ciscoCCNatIAQExtension=7*)(ciscoCCNatIAQExtension=8*)(ciscoCCNatIAQExtension=9*)))";
		try {
			resultsEnum = ldapOps.doLDAPSearch(ctx, env, PROFILE_BASE, filter, constraints);

			long timeSearching = 0;

			while (null != resultsEnum && resultsEnum.hasMore()) {
				SearchResult resultEntry = (SearchResult) resultsEnum.next();

				String profileName = resultEntry.getName();
				String agentID = profileName.substring(CN_AT.length() + 1, profileName.length() - CCNAPPS_EXT.length());
				Attributes privateResults = null;
				// For agent "jdoe" this gives "cn=jdoe-orderPair" followed by OP_CONTEXT.
				String searchString = new StringBuffer().append(CN_AT).append("=").append(agentID).append(
						AGENT_ORDER_EXT).append(OP_CONTEXT).toString();

				// No attributes are requested because only the entry's existence matters.
				String[] attrsToReturn = {};
				try {
					// If this succeeds the agent has an order pair and is skipped; only
					// NameNotFoundException leads to the agent being added.
					privateResults = ctx.getAttributes(searchString, attrsToReturn);
					/**
					 * We know that if the order pair is there
					 * for an agentID, this agent is not a valid Free Agent
					 */
				} catch (NameNotFoundException e) {

					// Reuses the attributes already in the search result, and adds the agent only
					// if it has an extension.
					Attributes tempResults = resultEntry.getAttributes();
					if (tempResults != null) {
						Attribute tempHolder = tempResults.get(IAQ_EXTN_AT);
						if (tempHolder != null) {
							AgentData ad = new AgentData(agentID);
							ad.setIAQExtension((String) tempHolder.get());
							Attribute ownerAttrib = tempResults.get(PROFILE_OWNER_AT);
							if (ownerAttrib != null)
								ad.setOwner((String) ownerAttrib.get());
							retval.add(ad);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RepositoryException("getFreeAgents fails", e);
		} finally {
			try {
				if (null != resultsEnum)
					resultsEnum.close();
			} catch (NamingException e1) {
			}
		}

		int numAgents = retval.size();
		AgentData[] agentData = new AgentData[numAgents];
		for (int i = 0; i < numAgents; i++) {
			agentData[i] = (AgentData) retval.get(i);
		}

		//Retrieve detailed parameters for free agents only
		retrieveADParameters(agentData);
		// Free agents are returned with names filled in but without order values, since the
		// one-argument overload passes false.
		return agentData;
	}

	public void retrieveADParameters(AgentData[] list) {
		// Fills in extensions and names only; order values are not read.
		retrieveADParameters(list, false);
	}

	public void retrieveADParameters(AgentData[] list, boolean getOrder) {
		// A null array is a no-op; an empty array starts no workers and returns at once.
		if (list == null)
			return;

		/**
		 * Spawning a bunch of worker threads to retrieve attributes
		 * concurrently. Each retriever thread selects a group of agents
		 **/

		// Initialize workers
		int numWorkers = THROTTLE < list.length ? THROTTLE : list.length;
		// At most THROTTLE threads: 3 agents give 3 workers, and 20 agents give 8.
		paramRetriever workers[] = new paramRetriever[numWorkers];

		for (int i = 0; i < numWorkers; i++) {
			// Worker i handles indexes i, i+8, i+16, and so on, so with 20 agents worker 3 fills
			// 3, 11 and 19; no two workers touch the same element.
			workers[i] = new AgentIAQConfiguration.paramRetriever(this, list, i, THROTTLE, getOrder);
			workers[i].start();
		}

		// Wait for completion
		for (int i = 0; i < numWorkers; i++) {
			try {
				// Joining every worker means that when this returns, each worker has finished
				// writing its part of the array.
				workers[i].join();
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Searches directory for agent-specified parameter and returns data
	 */
	public void getIAQParameters(String agentID, boolean getCompleteInfo, AgentData ad) throws RepositoryException {
		// Builds "cn=<agentID>-CCNProfile, <PROFILE_BASE>", the same absolute form loadExtension
		// uses.
		String agentProfileDN = new StringBuffer().append(CN_AT).append("=").append(agentID).append(CCNAPPS_EXT).append(
				", ").append(PROFILE_BASE).toString();
		setIAQParameters(agentProfileDN, ad, getCompleteInfo);
	}

	/**
	 * Set the IAQ extension and full name in the AgentData object.
	 * Fail if the object specified doesn't exist in LDAP or has no IAQ extension.
	 */
	public void setIAQParameters(String profileDN, AgentData ad) throws RepositoryException {
		setIAQParameters(profileDN, ad, true);
	}

	/**
	 * Fails with NoSuchObjectException when the entry is missing or its extension is absent or
	 * empty, and reads the owner's name only when getFullName is true.
	 */
	private void setIAQParameters(String profileDN, AgentData ad, boolean getFullName) throws RepositoryException {
		try {
			Attributes results = ctx.getAttributes(profileDN, ATTRS_TO_RETURN);
			if (results != null) {
				Attribute tempHolder = results.get(IAQ_EXTN_AT);
				if (tempHolder != null)
					ad.setIAQExtension((String) tempHolder.get());

				// The null check comes first, so getIAQExtension is only read after it has just
				// been set from the attribute.
				if (tempHolder == null || ad.getIAQExtension().length() < 1)
					throw new NoSuchObjectException(profileDN + " is invalid agent.");

				if (getFullName) {
					tempHolder = results.get(PROFILE_OWNER_AT);
					if (tempHolder != null) {
						String profileOwner = (String) tempHolder.get();
						ad.setFullName(getFullName(profileOwner));
					}
				}
			}
		} catch (NameNotFoundException e) {
			// This catch sits before the generic one, so a missing entry stays a
			// NoSuchObjectException instead of becoming the generic RepositoryException.
			throw new NoSuchObjectException(profileDN + " is invalid agent.", e);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RepositoryException("setIAQParameters fails", e);
		}
	}

	/**
	 * Set the IAQ extension and full name in the AgentData object
	 * from an existing search result.
	 */
	private void setIAQParameters2(String profileDN, AgentData ad, SearchResult sr) throws RepositoryException {
		// Same fields as setIAQParameters, but taken from an existing search result without a new
		// extension lookup and without the empty-extension check.
		try {
			Attributes results = sr.getAttributes();
			if (results != null) {
				Attribute tempHolder = results.get(IAQ_EXTN_AT);
				if (tempHolder != null)
					ad.setIAQExtension((String) tempHolder.get());

				tempHolder = results.get(PROFILE_OWNER_AT);
				if (tempHolder != null) {
					String profileOwner = (String) tempHolder.get();
					ad.setFullName(getFullName(profileOwner));
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RepositoryException("setIAQParameters fails", e);
		}
	}

	/**
	 * Returns an AgentData holding only the ID and, if the order-pair entry exists, its order
	 * value; a missing entry leaves the order at its default.
	 */
	private AgentData getOrderPairData(String agentID) throws RepositoryException {
		AgentData retVal = new AgentData(agentID);
		Attributes privateResults = null;

		String searchString = new StringBuffer().append(CN_AT).append("=").append(agentID).append(AGENT_ORDER_EXT)
				.append(OP_CONTEXT).toString();
		String[] attrsToReturn = { AGENT_ORDER_AT };

		try {
			privateResults = ctx.getAttributes(searchString, attrsToReturn);

			if (privateResults != null) {
				Attribute tempHolder = privateResults.get(AGENT_ORDER_AT);
				if (tempHolder != null) {

					// A non-numeric value raises NumberFormatException, which the generic branch
					// rethrows with only its message.
					retVal.setOrder(Integer.parseInt((String) tempHolder.get()));

				}
			}
		} catch (NameNotFoundException e) {

			// A missing order pair is not an error.
		} catch (Exception e) {
			e.printStackTrace();
			throw new RepositoryException(e.getMessage());
		}
		return retVal;
	}

	/**
	 * Returns null for a null ID; any lookup failure is swallowed and yields whatever had been
	 * built, usually "".
	 */
	private String getFullName(String userID) throws RepositoryException {
		if (userID == null)
			return null;

		StringBuffer strBuf = new StringBuffer("");

		Attributes privateResults = null;

		String[] attrsToReturn = { FIRSTNAME_AT, LASTNAME_AT };

		try {
			// For user "jdoe" the DN is "cn=jdoe, " followed by USER_BASE.
			privateResults = ctx.getAttributes(new StringBuffer().append(CN_AT).append("=").append(userID).append(", ")
					.append(USER_BASE).toString(), attrsToReturn);
			if (privateResults != null) {
				Attribute tempHolder = privateResults.get(FIRSTNAME_AT);
				strBuf = new StringBuffer();
				if (tempHolder != null)
					strBuf.append((String) tempHolder.get());

				tempHolder = privateResults.get(LASTNAME_AT);
				if (tempHolder != null) {
					// The space is added only before a surname: "Jane" and "Doe" give "Jane Doe",
					// and a surname alone gives " Doe".
					strBuf.append(" ");
					strBuf.append((String) tempHolder.get());
				}

			}
		} catch (Exception e) {

		}
		return strBuf.toString();
	}

	protected void printAgentData(AgentData ad) {
		System.out.println(ad.getUserID() + ": " + ad.getFullName());
		System.out.println(ad.getIAQExtension() + " " + ad.getOrder());
	}

	/*------------------------------------------------------------------------
		Inner classes
	------------------------------------------------------------------------*/

	static class paramRetriever extends Thread {
		/**
		 * The array shared with the other workers; this worker writes only to the indexes on its
		 * stride.
		 */
		private AgentData[] list;
		private int start, increment;
		private DirContext ownCtx;
		private boolean getOrder;
		private final AgentIAQConfiguration outer;

		protected paramRetriever(AgentIAQConfiguration outer, AgentData list[], int start, int increment) {
			this.outer = outer;
			getOrder = false;
			this.list = list;
			this.start = start;
			this.increment = increment;
		}

		protected paramRetriever(AgentIAQConfiguration outer, AgentData list[], int start, int increment,
				boolean getOrder) {
			this(outer, list, start, increment);
			this.getOrder = getOrder;
		}

		/**
		 * Opens a private connection, fills each assigned agent, then closes it; a
		 * RepositoryException ends this worker's loop, leaving its remaining agents unfilled.
		 */
		public void run() {
			try {
				init();
				for (int i = start; i < list.length; i += increment) {
					// Agents from getAllAgents already carry their extension from the search, so
					// the extra lookup happens only when it is missing.
					if (list[i].getIAQExtension() == null || list[i].getIAQExtension().length() == 0)
						loadExtension(list[i]);
					// Always runs and overwrites the full name, even when the lookup fails.
					loadFullName(list[i]);
					if (getOrder)
						loadOrder(list[i]);
				}
			} catch (RepositoryException e) {
				System.out.println("repo exception");
				e.printStackTrace();
			}
			cleanup();
		}

		protected void init() throws RepositoryException {
			try {
				// Uses the outer env, so the worker binds with the same credentials as the shared
				// context.
				ownCtx = outer.ldapOps.getLDAPConnection(outer.env);

			} catch (NamingException e) {
				throw new RepositoryException("paramRetriever init error.", e);
			} catch (com.cisco.wfframework.repository.RepositoryException re) {
				throw new RepositoryException("paramRetriever init error.", re);
			}
		}

		protected void cleanup() {
			try {
				ownCtx.close();
			} catch (NamingException e) {
			}

		}

		protected void loadExtension(AgentData ad) throws RepositoryException {
			try {
				// Uses the same absolute profile DN form as getIAQParameters, read through this
				// worker's own connection.
				Attributes privateResults = ownCtx.getAttributes(new StringBuffer().append(CN_AT).append("=").append(
						ad.getUserID()).append(CCNAPPS_EXT).append(", ").append(outer.PROFILE_BASE).toString(),
						ATTRS_TO_RETURN);
				if (privateResults != null) {
					Attribute tempHolder = privateResults.get(IAQ_EXTN_AT);
					if (tempHolder != null)
						ad.setIAQExtension((String) tempHolder.get());

				}
			} catch (Exception e) {
				throw new RepositoryException("load extension fails", e);
			}
		}

		/**
		 * Builds the name the same way as getFullName but through this worker's connection; errors
		 * are swallowed and produce "".
		 */
		protected void loadFullName(AgentData ad) {
			Attributes privateResults = null;
			String[] attrsToReturn = { FIRSTNAME_AT, LASTNAME_AT };
			String owner = ad.getOwner();

			StringBuffer strBuf = new StringBuffer("");
			try {
				privateResults = ownCtx.getAttributes(new StringBuffer().append(CN_AT).append("=").append(owner).append(
						", ").append(outer.USER_BASE).toString(), attrsToReturn);
				if (privateResults != null) {
					Attribute tempHolder = privateResults.get(FIRSTNAME_AT);
					strBuf = new StringBuffer();
					if (tempHolder != null)
						strBuf.append((String) tempHolder.get());

					tempHolder = privateResults.get(LASTNAME_AT);
					if (tempHolder != null) {
						strBuf.append(" ");
						strBuf.append((String) tempHolder.get());
					}

				}
			} catch (Exception e) {
			}
			ad.setFullName(strBuf.toString());
		}

		protected void loadOrder(AgentData ad) throws RepositoryException {
			String agentID = ad.getUserID();
			Attributes privateResults = null;

			String[] attrsToReturn = { AGENT_ORDER_AT };

			try {
				// The DN has the same form as getFreeAgents' existence probe; a missing entry is
				// ignored and leaves the order unchanged.
				privateResults = ownCtx.getAttributes(new StringBuffer().append(CN_AT).append("=").append(agentID)
						.append(AGENT_ORDER_EXT).append(outer.OP_CONTEXT).toString(), attrsToReturn);
				if (privateResults != null) {
					Attribute tempHolder = privateResults.get(AGENT_ORDER_AT);
					if (tempHolder != null) {
						ad.setOrder(Integer.parseInt((String) tempHolder.get()));
					}
				}
			} catch (NameNotFoundException e) {
			} catch (Exception e) {
				// Other failures, including a non-numeric order, are rethrown and stop this
				// worker's loop in run.
				throw new RepositoryException(e.getMessage());
			}
		}

	}

	/*------------------------------------------------------------------------
		Main method for testing
	------------------------------------------------------------------------*/
	public static void main(String[] argv) {
		try {
			// Uses the default LDAPConfig with a fixed IAQ context string that starts with the
			// separator OP_CONTEXT needs.
			AgentIAQConfiguration aic = new AgentIAQConfiguration(
					", OU=wfIAQ, OU=ccnwfapp, OU=ADS, OU=configurations, OU=CCN Apps, dc=admin-pc1, dc=example, dc=com");
			aic.runTests(argv);
		} catch (RepositoryException e) {

			e.printStackTrace();
		}

	}

	public void runTests(String[] input) throws RepositoryException {

		// Runs the all-agents listing first and the free-agents listing second; the input array is
		// not used.
		listAllAgentTest();
		listFreeAgentTest();
	}

	private void listAllAgentTest() throws RepositoryException {
		long start = new Date().getTime();
		AgentData[] adList = getAllAgents();
		long end = new Date().getTime();
		for (int i = 0; i < adList.length; i++) {
			printAgentData(adList[i]);
		}

		// Elapsed milliseconds divided by 1000f give seconds, e.g. 2500 ms prints 2.5.
		System.out.println("Time spent retrieving all " + adList.length + " agents: " + (end - start) / 1000f);
	}

	private void listAllAgentIDTest() throws RepositoryException {
		// Prints one agent ID per line, as parsed from the profile names.
		String[] agents = getAllAgentIDs();
		for (int i = 0; i < agents.length; i++)
			System.out.println(agents[i]);
	}

	private void listFreeAgentTest() throws RepositoryException {
		long start = new Date().getTime();
		// Times getFreeAgents, including its existence probe for each agent and the worker
		// threads' name lookups.
		AgentData[] adList = getFreeAgents();
		long end = new Date().getTime();
		for (int i = 0; i < adList.length; i++) {
			printAgentData(adList[i]);
		}

		System.out.println("Time spent retrieving " + adList.length + " free agents: " + (end - start) / 1000f);
	}

}
