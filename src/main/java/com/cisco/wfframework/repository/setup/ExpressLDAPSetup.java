package com.cisco.wfframework.repository.setup;

import com.cisco.wfframework.repository.LDAPConstants;
import com.cisco.wfframework.repository.LDAPFailProofOperations;
import com.cisco.wfframework.repository.ReposFailProofOperations;
import com.cisco.wfframework.repository.RepositoryException;
import com.cisco.wfframework.repository.configuration.engine.LDAPEngineConfiguration;
import com.cisco.wfframework.repository.configuration.ldap.INILDAPConfiguration;
import com.cisco.wfframework.repository.configuration.ldap.RepositoryLDAPConfiguration;
import com.cisco.wfframework.repository.object.LDAPBackedupObjectRepository;

import java.io.IOException;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.PartialResultException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;

/**
 * Implementing LDAPConstants lets the code use the server-type constants DS_DCL and DS_MSAD_2000
 * without qualification.
 */
public class ExpressLDAPSetup implements LDAPConstants {
	/**
	 * Stored under Context.INITIAL_CONTEXT_FACTORY in every JNDI environment this class builds, so
	 * all connections are made through this provider class.
	 */
	protected static final String JNDI_CONTEXT_FACTORY = "com.netscape.jndi.ldap.LdapContextFactory";

	/**
	 * Created by the constructor and read by most steps for the URL base, directory context,
	 * identity, credentials and profile; writeConfiguration overwrites its values from the fields
	 * before saving.
	 */
	protected INILDAPConfiguration ilc = null;
	/**
	 * Set by createProfile, createEngineProfile (when a repository URL is stored),
	 * createReposProfile and createReposLDAPBaseStruct; createWFRepository reads its URL base, so
	 * one of these must run first.
	 */
	protected RepositoryLDAPConfiguration reposlc = null;
	/**
	 * Holds the engine configuration most recently loaded; createWFRepository takes the workflow
	 * repository URL, identity and credentials from it.
	 */
	protected LDAPEngineConfiguration lec = null;

	protected String ldapHostname = null;
	protected String reposHostname = null;
	protected String ldapPortnum = null;
	protected String reposPortnum = null;
	protected String ldapBaseCtx = null;
	protected String reposBaseCtx = null;
	protected String engineHostname = null;
	protected String engineProfile = null;
	protected String reposProfile = null;
	protected String ldapIdent = null;
	protected String ldapCredent = null;
	/**
	 * Stays DS_DCL until a setter, customizeFromINI or a copy from the other side changes it.
	 */
	protected int ldapServerType = DS_DCL;
	protected String reposIdent = null;
	protected String reposCredent = null;
	protected int reposServerType = DS_DCL;

	/**
	 * Written to the INI as the JTAPI user directory context; nothing here reads it back except
	 * customizeFromINI.
	 */
	protected String ldapUserBase = null;

	/**
	 * Static, so every instance shares one SearchControls; each constructor sets it to one-level
	 * scope again, and checkSubCtx uses it for its polling search.
	 */
	private static SearchControls ONELEVEL_SEARCH = new SearchControls();
	/**
	 * With the 100 ms sleep in checkSubCtx, 100 tries bound the wait for a new entry to about 10
	 * seconds.
	 */
	private static final int NO_RETRY = 100; // number of times to retry to find the dir entry.
	/**
	 * Static and assigned only in writeConfiguration, so writeConfiguration must run before
	 * createLDAPBaseStruct or createEngineLDAPBaseStruct, which call through it.
	 */
	private static LDAPFailProofOperations ldapOps = null;
	/**
	 * Static and replaced whenever a repository configuration is built, so instances share the
	 * last one created; createAppProfile and createWFRepository connect through it.
	 */
	private static ReposFailProofOperations reposOps = null;

	/**
	 * Rebuilt by each structure or repository method; verifyOrCreateOUImpl passes this field, not
	 * its caller's local map, to the search and create calls.
	 */
	protected Hashtable jndiEnv;
	/**
	 * Each connect method stores its current environment here before connecting.
	 */
	protected static Hashtable jndiEnvStatic;


	/**
	 * Tried in this order, and the first delimiter that splits a string into more than one token
	 * wins, so "a;b c" splits into "a" and "b c".
	 */
	private String[] delimiters = { ";", ",", " " };
	private static char END_URLLIST = '>';
	private static char BEGIN_URLLIST = '<';
	private static String LDAP_PROTOCOL = "ldap://";


	/**
	 * Only builds the INI configuration object; no values are read until customizeFromINI calls
	 * load.
	 */
	public ExpressLDAPSetup(String filename) {
		ilc = new INILDAPConfiguration(filename);
		ONELEVEL_SEARCH.setSearchScope(SearchControls.ONELEVEL_SCOPE);
	}

	/**
	 * Set the Directory hostname parameter.
	 */
	public void setLDAPHostname(String hostname) {
		// The hostname may hold several hosts separated by ";", "," or a space; appendLDAPHosts
		// expands them into one URL per host.
		this.ldapHostname = hostname;
	}

	/**
	 * Get the Directory hostname parameter.
	 */
	public String getLDAPHostname() {
		return this.ldapHostname;
	}

	/**
	 * Set the Repository hostname parameter.
	 */
	public void setReposHostname(String hostname) {
		this.reposHostname = hostname;
	}

	/**
	 * Get the Repository hostname parameter.
	 */
	public String getReposHostname() {
		return this.reposHostname;
	}

	/**
	 * Set the Directory port number parameter.
	 */
	public void setLDAPPortNumber(String portNum) {
		// One port string is used for every host in the hostname list, and it is stored without
		// checking.
		this.ldapPortnum = portNum;
	}

	/**
	 * Get the Directory port number parameter.
	 */
	public String getLDAPPortNumber() {
		return this.ldapPortnum;
	}

	/**
	 * Set the Repository port number parameter.
	 */
	public void setReposPortNumber(String portNum) {
		this.reposPortnum = portNum;
	}

	/**
	 * Get the Repository port number parameter.
	 */
	public String getReposPortNumber() {
		return this.reposPortnum;
	}

	/**
	 * Set the Directory base context parameter.
	 */
	public void setLDAPBaseContext(String baseCtx) {
		this.ldapBaseCtx = baseCtx;
	}

	/**
	 * Get the Directory base context parameter.
	 */
	public String getLDAPBaseContext() {
		return this.ldapBaseCtx;
	}

	/**
	 * Set the Repository base context parameter.
	 */
	public void setReposBaseContext(String baseCtx) {
		this.reposBaseCtx = baseCtx;
	}

	/**
	 * Get the Repository base context parameter.
	 */
	public String getReposBaseContext() {
		return this.reposBaseCtx;
	}

	/**
	 * Set the Engine host name parameter.
	 */
	public void setEngineHostname(String hostname) {
		this.engineHostname = hostname;
	}

	/**
	 * Get the Engine host name parameter.
	 */
	public String getEngineHostname() {
		return this.engineHostname;
	}


	/**
	 * Set the Engine profile parameter.
	 */
	public void setEngineProfile(String profile) {
		this.engineProfile = profile;
	}

	/**
	 * Get the Engine profile parameter.
	 */
	public String getEngineProfile() {
		return this.engineProfile;
	}

	/**
	 * Set the Repository profile parameter.
	 */
	public void setReposProfile(String profile) {
		this.reposProfile = profile;
	}

	/**
	 * Get the Repository profile parameter.
	 */
	public String getReposProfile() {
		return this.reposProfile;
	}

	/**
	 * Set the LDAP principal parameter.
	 */
	public void setLDAPIdentity(String ident) {
		this.ldapIdent = ident;
	}

	/**
	 * Get the LDAP principal parameter.
	 */
	public String getLDAPIdentity() {
		return this.ldapIdent;
	}

	/**
	 * Set the LDAP credentials parameter.
	 */
	public void setLDAPCredentials(String credent) {
		this.ldapCredent = credent;
	}

	/**
	 * Get the LDAP credentials parameter.
	 */
	public String getLDAPCredentials() {
		return this.ldapCredent;
	}

	/**
	 * Set the LDAP server parameter.
	 */
	public void setLDAPServerType(int serverType) {
		this.ldapServerType = serverType;
	}

	/**
	 * Get the LDAP server parameter.
	 */
	public int getLDAPServerType() {
		return this.ldapServerType;
	}

	/**
	 * Set the Repository principal parameter.
	 */
	public void setReposIdentity(String ident) {
		this.reposIdent = ident;
	}

	/**
	 * Get the Repository principal parameter.
	 */
	public String getReposIdentity() {
		return this.reposIdent;
	}

	/**
	 * Set the Repository credentials parameter.
	 */
	public void setReposCredentials(String credent) {
		this.reposCredent = credent;
	}

	/**
	 * Get the Repository credentials parameter.
	 */
	public String getReposCredentials() {
		return this.reposCredent;
	}

	/**
	 * Set the Repository server parameter.
	 */
	public void setReposServerType(int serverType) {
		this.reposServerType = serverType;
	}

	/**
	 * Get the Reposository server parameter.
	 */
	public int getReposServerType() {
		return this.reposServerType;
	}

	/**
	 * Set the LDAP User Base parameter.
	 */
	public void setLDAPUserBase(String userBase) {
		this.ldapUserBase = userBase;
	}

	/**
	 * Get the LDAP User Base parameter.
	 */
	public String getLDAPUserBase() {
		return this.ldapUserBase;
	}

	/**
	 * Flushes the ExpressLDAP configuration using the current settings.
	 * Creates the appropriate directory structure, and profile.
	 */
	public void commit() throws Exception {
		// writeConfiguration must come first because it saves the INI that later steps read and
		// sets ldapOps. setDefaultReposValues runs after createProfile, which has already stored a
		// repository URL built from the directory host, so createWFRepository connects to the same
		// server with the same credentials.
		this.writeConfiguration();
		this.createLDAPBaseStruct();
		this.createProfile();
		this.setDefaultReposValues();
		this.createWFRepository();
	}

	/**
	 * Flushes the ExpressLDAP configuration using the current settings.
	 * Creates the appropriate directory structure, and profile.
	 */
	public void commitEngineProfile() throws Exception {
		// Unlike commit, this does not create the workflow repository; createEngineProfile may
		// reload repository values from the stored profile.
		this.writeConfiguration();
		this.createEngineLDAPBaseStruct();
		this.createEngineProfile();
	}

	/**
	 * Flushes the ExpressLDAP configuration using the current settings.
	 * Creates the appropriate directory structure, and profile.
	 */
	public void commitWorkflowProfile() throws Exception {
		// Uses the repos* fields as the caller or getRepositoryValues left them;
		// createReposProfile must run before createWFRepository because it sets reposlc.
		this.writeConfiguration();
		this.createReposLDAPBaseStruct();
		this.createReposProfile();
		this.createWFRepository();
	}

	/**
	 * Makes the repository side a copy of the directory side, with the repository profile taken
	 * from the engine profile.
	 */
	public void setDefaultReposValues() {
		this.reposProfile = this.engineProfile;
		this.reposHostname = this.ldapHostname;
		this.reposPortnum = this.ldapPortnum;
		this.reposBaseCtx = this.ldapBaseCtx;
		this.reposIdent = this.ldapIdent;
		this.reposCredent = this.ldapCredent;
		this.reposServerType = this.ldapServerType;
	}

	/**
	 * Returns true at the first differing pair and false only when all seven match. String fields
	 * are compared with equals on the engine and repos side, so engineProfile and the
	 * reposHostname, reposPortnum, reposBaseCtx, reposIdent and reposCredent fields must be
	 * non-null.
	 */
	public boolean differentReposProfile() {

		if (!this.engineProfile.equals(this.reposProfile)) {
			return true;
		}
		if (!this.reposHostname.equals(this.ldapHostname)) {
			return true;
		}
		if (!this.reposPortnum.equals(this.ldapPortnum)) {
			return true;
		}
		if (!this.reposBaseCtx.equals(this.ldapBaseCtx)) {
			return true;
		}
		if (!this.reposIdent.equals(this.ldapIdent)) {
			return true;
		}
		if (!this.reposCredent.equals(this.ldapCredent)) {
			return true;
		}
		if (this.reposServerType != this.ldapServerType) {
			return true;
		}

		return false;
	}

	/**
	 * Gets the repository values for the express setup, given the
	 * configuration.
	 */
	public void getRepositoryValues() {
		String targetURL = new StringBuffer().append(this.validateURLBase(this.ilc.getURLBase())).append(this.ilc.getDirContext()).toString();
		String targetIdent = this.ilc.getLDAPIdentity();
		String targetCredent = this.ilc.getLDAPCredentials();
		String targetProfile = this.ilc.getProfile();
		String pattern, url;

		try {
			this.lec = new LDAPEngineConfiguration(targetURL, targetIdent,
					targetCredent);
			this.lec.setProfile(targetProfile);
			this.lec.load(true);
			url = this.lec.getWFRepositoryURL();
			if ((url != null) && (url.length() > 0)) {
				// Lowercasing makes the search for the "ccn apps" pattern case-insensitive, but
				// the host, port, base context and profile taken from it also come out in lower
				// case.
				url = url.toLowerCase();
				this.reposCredent = this.lec.getWFRepositoryCredentials();
				this.reposIdent = this.lec.getWFRepositoryIdentity();
				this.reposServerType = this.lec.getWFRepositoryServerType();

				// There could be multiple hosts in paranthesis <>
				int paranthesisStart = url.indexOf("<");
				// The single-host branch runs only when neither bracket is present; if just one
				// bracket is found, the list branch is taken.
				int paranthesisEnd = url.indexOf(">");

				// There are no multiple hosts only single host
				if ((paranthesisStart == -1) && (paranthesisEnd == -1)) {
					int ipBeginPos = url.indexOf("//") + 2;
					int ipEndPos = url.lastIndexOf(":");
					int portBeginPos = ipEndPos + 1;
					int portEndPos = url.indexOf("/", portBeginPos);

					pattern = new String("CCN Apps").toLowerCase();
					// The base context starts after the comma that follows "ccn apps" and runs to
					// the end, so " o=x" trims to "o=x". The spaced form "ou = ccn apps , o=x"
					// that the create methods write gives the same result.
					int baseCtxBeginPos = url.indexOf(pattern)
							+ pattern.length();
					baseCtxBeginPos = url.indexOf(',', baseCtxBeginPos) + 1;
					int baseCtxEndPos = url.length();

					// The profile is the value of the first attribute after the port, ending at
					// its comma: "p1" in the example.
					int profileBeginPos = url.indexOf("=", portBeginPos) + 1;
					int profileEndPos = url.indexOf(",", profileBeginPos);
					try {
						this.reposHostname = url.substring(ipBeginPos, ipEndPos);
						this.reposPortnum = url.substring(portBeginPos, portEndPos);
						this.reposBaseCtx = url
								.substring(baseCtxBeginPos, baseCtxEndPos)
								.trim();
						this.reposProfile = url.substring(profileBeginPos,
								profileEndPos);
					}
					catch (StringIndexOutOfBoundsException excpt) {
						// If there was an exception default back to initial config.
						this.reposHostname = "localhost";
						this.reposPortnum = "8404";
					}
				} else {

					// There are multiple hosts listed, extract into paranthesis
					String ldapURLList = url.substring(paranthesisStart + 1,
							paranthesisEnd);
					String[] values = this.parseLDAPHosts(ldapURLList);
					this.reposHostname = values[0];
					this.reposPortnum = values[1];
					pattern = new String("CCN Apps").toLowerCase();
					int baseCtxBeginPos = url.indexOf(pattern)
							+ pattern.length();
					baseCtxBeginPos = url.indexOf(',', baseCtxBeginPos) + 1;
					int baseCtxEndPos = url.length();

					// to locate the profile, after the parenthesis the next
					// string will be: /ou= ...
					int profileBeginPos = url
							.indexOf("=", paranthesisEnd) + 1;
					int profileEndPos = url.indexOf(",", profileBeginPos);
					// This branch has no local catch, so a bad index or a null host parse lands in
					// the outer catch, and fields assigned before the failure keep their new
					// values.
					this.reposBaseCtx = url
							.substring(baseCtxBeginPos, baseCtxEndPos).trim();
					this.reposProfile = url.substring(profileBeginPos,
							profileEndPos);
				}
			} else { // The url is not configured at all which is the default
				// story
				this.reposProfile = this.engineProfile;
				this.reposHostname = this.ldapHostname;
				this.reposPortnum = this.ldapPortnum;
				this.reposBaseCtx = this.ldapBaseCtx;
				this.reposIdent = this.ldapIdent;
				this.reposCredent = this.ldapCredent;
				this.reposServerType = this.ldapServerType;
			}
		} catch (Exception e) {
			// The engine profile could not be read; keep the current values
		}
	}

	/**
	 * Customizes the ExpressLDAP instance based on the INI configuration.
	 */
	public void customizeFromINI() throws IOException {
		this.ilc.load();
		String[] arrayURLList = this.ilc.getAllURLs();
		String urlList = "";

		if (arrayURLList.length > 0) {
			urlList = arrayURLList[0];
			if (arrayURLList.length > 1) {
				for (int i=1; i<arrayURLList.length; i++) {
					urlList = new StringBuffer().append(urlList).append(",").append(arrayURLList[i]).toString();
				}
			}
		}

		String[] values = this.parseLDAPHosts(urlList);
		// For a list, the hostname becomes the hosts joined by the splitting delimiter ("h1,h2"),
		// and the port comes from the last URL parsed.
		this.ldapHostname = values[0];
		this.ldapPortnum = values[1];

		this.ldapIdent = this.ilc.getLDAPIdentity();
		this.ldapCredent = this.ilc.getLDAPCredentials();

		// Strip the default base from the DirContext
		// since it will be reinstated in writeConfiguration
		String defaultBase = "ou=CCN Apps,";
		String dirCtx = this.ilc.getDirContext();
		// Only the exact, case-sensitive prefix is removed: "ou=CCN Apps, o=x" becomes " o=x" and
		// then "o=x" after trimming.
		if (dirCtx.startsWith(defaultBase)) {
			dirCtx = dirCtx.substring(defaultBase.length());
			dirCtx = dirCtx.trim();
		}
		this.ldapBaseCtx = dirCtx;
		this.ldapUserBase = this.ilc.getJTAPIUserDirContext();
		this.engineProfile = this.ilc.getProfile();
		this.ldapServerType = this.ilc.getLDAPServerType();
		// The engine hostname is read from the stored engine profile only when a URL base is
		// configured; a local configuration object is used, so the lec field is left as it was.
		if (this.ilc.getURLBase().length() > 0) {
			try {
				String targetURL = new StringBuffer().append(this.validateURLBase(this.ilc.getURLBase())).append(this.ilc.getDirContext()).toString();
				String targetProfile = this.ilc.getProfile();
				String targetIdent = this.ilc.getLDAPIdentity();
				String targetCredent = this.ilc.getLDAPCredentials();

				LDAPEngineConfiguration lec = new LDAPEngineConfiguration(
						targetURL, targetIdent, targetCredent);
				lec.setProfile(targetProfile);
				lec.load(true);
				this.engineHostname = lec.getHostname();
			} catch (Exception e) {
				// the profile cannot be read, engineHostname stays unchanged
			}
		}
	}

	/**
	 * Writes the ExpressLDAP Configuration out to the .INI file
	 */
	protected void writeConfiguration() throws Exception {
		System.out.println("ExpressLDAPSetup.writeConfiguration() - ldapHostname:"+this.ldapHostname);
		this.ilc.setURLBase(appendLDAPHosts(this.ldapHostname, this.ldapPortnum));
		// Puts back the CCN Apps level that customizeFromINI removed, so the saved directory
		// context is always "ou=CCN Apps, " followed by the base.
		this.ilc.setDirContext(new StringBuffer().append("ou=CCN Apps, ").append(this.ldapBaseCtx).toString());
		this.ilc.setProfile(this.engineProfile);
		this.ilc.setLDAPIdentity(this.ldapIdent);
		this.ilc.setLDAPCredentials(this.ldapCredent);
		this.ilc.setLDAPServerType(this.ldapServerType);
		this.ilc.setJTAPIUserDirContext(this.ldapUserBase);

		// The profile, system profile and user info contexts all derive from the same base, so
		// changing ldapBaseCtx moves all of them together.
		this.ilc.setJTAPIProfileDirContext(new StringBuffer().append("ou=profiles, ").append(this.ldapBaseCtx).toString());
		this.ilc.setSYSTEMProfileDirContext(new StringBuffer().append("ou=systemProfile, ou=CCN, ").append(this.ldapBaseCtx).toString());
		this.ilc.setUserInfoDirContext(new StringBuffer().append("ou=user_info, ou=CCN, ").append(this.ldapBaseCtx).toString());

		// Saving happens before the operations object is fetched, so later steps that read the INI
		// see the new values.
		this.ilc.save();

		// Fills the static ldapOps that createLDAPBaseStruct and createEngineLDAPBaseStruct
		// connect through.
		ldapOps = LDAPFailProofOperations.getLDAPFailProofOperations(null);
	}

	/**
	 * Create the appropriate directory structure, up till the profile level.
	 */
	protected void createLDAPBaseStruct() throws Exception {
		// Create the JNDI environment.
		this.jndiEnv = new Hashtable(11);
		// The provider URL points at the base above CCN Apps, so the OU names below are relative
		// to it, such as "ou=CCN Apps" and "ou=configurations, ou=CCN Apps".
		String targetURL = new StringBuffer().append(validateURLBase(this.ilc.getURLBase())).append(this.ldapBaseCtx).toString();

		this.jndiEnv.put(Context.INITIAL_CONTEXT_FACTORY, JNDI_CONTEXT_FACTORY);
		this.jndiEnv.put(Context.PROVIDER_URL, targetURL);
		// Principal and credentials are added only when the INI has them, because a Hashtable
		// rejects null values.
		if (this.ilc.getLDAPIdentity() != null)
			this.jndiEnv.put(Context.SECURITY_PRINCIPAL, this.ilc
					.getLDAPIdentity());
		if (this.ilc.getLDAPCredentials() != null) {
			String temp = this.ilc.getLDAPCredentials();
			this.jndiEnv.put(Context.SECURITY_CREDENTIALS, this.ilc
					.getLDAPCredentials());
		}

		// Search and add the necessary ou if needed
		DirContext ctx = null;
		ExpressLDAPSetup.jndiEnvStatic = jndiEnv;

		try {
			ctx = ldapOps.getLDAPConnection(jndiEnv);
			// CCN Apps must be created first, because each child is created as "ou=<name>, ou=CCN
			// Apps" beneath it.
			this.verifyOrCreateOUImpl(ldapOps, ctx, "CCN Apps", null);
			this.verifyOrCreateOUImpl(ldapOps, ctx, "configurations", "CCN Apps");
			this.verifyOrCreateOUImpl(ldapOps, ctx, "applications", "CCN Apps");
			this.verifyOrCreateOUImpl(ldapOps, ctx, "workflows", "CCN Apps");
		} catch (NamingException excpt) {
			// Rethrowing NamingException keeps it unchanged for the caller, and the finally block
			// still closes the connection.
			throw excpt;
		} finally {
			// Close failures are ignored so they cannot replace an exception already thrown from
			// the try block.
			try {
				if (ctx != null)
					ctx.close();
			} catch (NamingException excpt) {

			}

		}
	}

	/**
	 * Create the appropriate directory structure, up till the profile level.
	 */
	protected void createEngineLDAPBaseStruct() throws Exception {
		// Create the JNDI environment.
		this.jndiEnv = new Hashtable(11);
		// Same connection as createLDAPBaseStruct; the literal keys are the string values of the
		// Context constants used there. Only CCN Apps and configurations are ensured.
		String targetURL = new StringBuffer().append(validateURLBase(this.ilc.getURLBase())).append(this.ldapBaseCtx).toString();

		this.jndiEnv.put("java.naming.factory.initial", JNDI_CONTEXT_FACTORY);
		this.jndiEnv.put("java.naming.provider.url", targetURL);
		if (this.ilc.getLDAPIdentity() != null)
			this.jndiEnv.put("java.naming.security.principal", this.ilc.getLDAPIdentity());
		if (this.ilc.getLDAPCredentials() != null) {
			String temp = this.ilc.getLDAPCredentials();
			this.jndiEnv.put("java.naming.security.credentials", this.ilc.getLDAPCredentials());
		}

		// Search and add the necessary ou if needed
		DirContext ctx = null;
		ExpressLDAPSetup.jndiEnvStatic = this.jndiEnv;

		try {
			ctx = ldapOps.getLDAPConnection(this.jndiEnv);
			this.verifyOrCreateOUImpl(ldapOps, ctx, "CCN Apps", null);
			this.verifyOrCreateOUImpl(ldapOps, ctx, "configurations", "CCN Apps");
		}
		catch (NamingException excpt) {
			throw excpt;
		}
		finally {
			try {
				if (ctx != null)
					ctx.close();
			} catch (NamingException excpt) {

			}

		}
	}


	/**
	 * Create the appropriate directory structure, up till the profile level.
	 */
	protected void createReposLDAPBaseStruct() throws Exception {
		// Create the JNDI environment.
		this.jndiEnv = new Hashtable(11);
		// The string comprises of a series of hosts in paranthesis
		// <ldap://host1:port, ldap://host2:port>/...

		String urlBase = new StringBuffer().append(String
				.valueOf(this.BEGIN_URLLIST)).append(
				appendLDAPHosts(this.reposHostname, this.reposPortnum))
				.append(String.valueOf(this.END_URLLIST)).append("/")
				.append("ou=").append(this.reposProfile).append(", ou=workflows, ")
				.append("ou = CCN Apps , ").append(
						this.reposBaseCtx).toString();
		this.reposlc = new RepositoryLDAPConfiguration(urlBase);
		// Replaces the shared reposOps, which createAppProfile and createWFRepository then use.
		this.reposOps = new ReposFailProofOperations(this.reposlc);

		urlBase = this.reposlc.getURLBase();
		String targetURL = new StringBuffer().append(
				validateURLBase(urlBase)).append(this.reposBaseCtx).toString();
		this.jndiEnv
				.put(Context.INITIAL_CONTEXT_FACTORY, JNDI_CONTEXT_FACTORY);
		this.jndiEnv.put(Context.PROVIDER_URL, targetURL);
		// Connects with the repository identity and credentials, not the INI ones, each added only
		// when non-null.
		if (this.reposIdent != null)
			this.jndiEnv.put(Context.SECURITY_PRINCIPAL, this.reposIdent);
		if (this.reposCredent != null) {
			this.jndiEnv.put(Context.SECURITY_CREDENTIALS, this.reposCredent);
		}

		// Search and add the necessary ou if needed
		DirContext ctx = null;
		this.jndiEnvStatic = this.jndiEnv;

		try {
			ctx = this.reposOps.getLDAPConnection(this.jndiEnv);
			// CCN Apps comes first so that workflows and applications can be created beneath it.
			this.verifyOrCreateOUImpl(this.reposOps, ctx, "CCN Apps",
					null);
			this.verifyOrCreateOUImpl(this.reposOps, ctx, "workflows",
					"CCN Apps");
			this.verifyOrCreateOUImpl(this.reposOps, ctx, "applications",
					"CCN Apps");

		} catch (NamingException excpt) {
			throw excpt;
		} finally {
			try {
				if (ctx != null)
					ctx.close();
			} catch (NamingException excpt) {

			}

		}
	}

	/**
	 * Ensures that ou=<ouName> exists either at the provider URL's root (null parent) or directly
	 * under ou=<parentCtxOu>; the parent is a single OU name, so only one level of nesting can be
	 * expressed.
	 */
	private void verifyOrCreateOUImpl(LDAPFailProofOperations ops,
			DirContext ctx, String ouName, String parentCtxOu)
			throws NamingException, RepositoryException {
		// Search and add the necessary ou if needed
		Attributes ouTest = new BasicAttributes();
		ouTest.put("ou", ouName);
		NamingEnumeration testResults = null;
		String baseCtx = "";
		if (parentCtxOu != null)
			baseCtx = new StringBuffer().append("ou=").append(parentCtxOu).toString();

		// The base is "" for the root or "ou=<parent>", and matching uses the ou attribute.
		testResults = ops.doLDAPSearch(ctx, this.jndiEnv, baseCtx, ouTest);
		try {
			// A new entry gets objectclass organizationalunit plus its ou value, named relative to
			// the connection, as in "ou=p1, ou=applications".
			if (!(testResults.hasMore())) // Then we have to create the OU
			{
				Attribute OU_AT = new BasicAttribute("objectclass",
						"organizationalunit");
				Attributes newProfileAttrs = new BasicAttributes();
				newProfileAttrs.put(OU_AT);
				newProfileAttrs.put("ou", ouName);
				if (parentCtxOu == null) {
					ops.createLDAPSubContext(ctx, this.jndiEnv, new StringBuffer().append("ou=").append(ouName).toString(), newProfileAttrs);
				} else
					ops.createLDAPSubContext(ctx, this.jndiEnv, new StringBuffer().append("ou=").append(ouName).append(", ").append("ou").append("=").append(parentCtxOu).toString(), newProfileAttrs);

				// Waits until the new entry shows up in a search, so a following call that creates
				// a child under it finds its parent.
				this.checkSubCtx(ops, jndiEnv, ctx, baseCtx, ouName);
			}
		}
		catch (PartialResultException excpt) {
			// Enumerating can throw PartialResultException; only when the INI server type is
			// DS_MSAD_2000 is the OU created anyway, and for other types the exception is dropped
			// and nothing is created.
			if (this.ilc.getLDAPServerType() == DS_MSAD_2000) {
				Attribute OU_AT = new BasicAttribute("objectclass",
						"organizationalunit");
				Attributes newProfileAttrs = new BasicAttributes();
				newProfileAttrs.put(OU_AT);
				newProfileAttrs.put("ou", ouName);
				if (parentCtxOu == null) {
					ops.createLDAPSubContext(ctx, this.jndiEnv, new StringBuffer().append("ou=").append(ouName).toString(), newProfileAttrs);
				} else
					ops.createLDAPSubContext(ctx, this.jndiEnv, new StringBuffer().append("ou=").append(ouName).append(", ").append("ou").append("=").append(parentCtxOu).toString(), newProfileAttrs);

				this.checkSubCtx(ops, jndiEnv, ctx, baseCtx, ouName);
			}
		}
	}

	/**
	 * The engine configuration lives at the URL base plus the INI directory context, which
	 * includes the CCN Apps level; the profile is created, selected and then loaded in that order.
	 */
	protected void createProfile() throws Exception {
		String targetURL = new StringBuffer().append(
				validateURLBase(this.ilc.getURLBase())).append(
				this.ilc.getDirContext()).toString();
		String targetProfile = this.ilc.getProfile();
		String targetIdent = this.ilc.getLDAPIdentity();
		String targetCredent = this.ilc.getLDAPCredentials();
		this.lec = new LDAPEngineConfiguration(targetURL, targetIdent,
				targetCredent);
		this.lec.createProfile(targetProfile);
		this.lec.setProfile(targetProfile);
		this.lec.load(true);

		// Verify the hostname input, and fake this if needed.
		if ((this.engineHostname == null) || (this.engineHostname.length() == 0)) {
			// The chosen hostname is stored in the engine profile by setHostname below.
			this.engineHostname = "127.0.0.1";
		}

		String urlBase = new StringBuffer().append(String
				.valueOf(this.BEGIN_URLLIST)).append(
				appendLDAPHosts(this.ldapHostname, this.ldapPortnum)).append(
				String.valueOf(this.END_URLLIST)).append("/").append(
				"ou=").append(targetProfile).append(", ou=workflows, ")
				.append(this.ilc.getDirContext())
				.toString();
		this.lec.setWFRepositoryURL(urlBase);
		// reposlc and reposOps are built from the same URL that is stored in the profile, so
		// createWFRepository connects where the profile points.
		this.reposlc = new RepositoryLDAPConfiguration(urlBase);
		this.reposOps = new ReposFailProofOperations(this.reposlc);

		// The repository identity, credentials and server type are copied from the directory
		// settings.
		this.lec.setWFRepositoryIdentity(targetIdent);
		this.lec.setWFRepositoryCredentials(targetCredent);
		this.lec.setWFRepositoryServerType(new Integer(this.ldapServerType));
		this.lec.setHostname(this.engineHostname);
		this.lec.save();

		// Also create an application profile underneath the CCN Apps
		this.createAppProfile(targetProfile, false);
	}


	/**
	 * Like createProfile, but it keeps the repository location already stored in the profile
	 * instead of pointing it at the directory server.
	 */
	protected void createEngineProfile() throws Exception {
		String targetURL = new StringBuffer().append(
				validateURLBase(this.ilc.getURLBase())).append(
				this.ilc.getDirContext()).toString();
		String targetProfile = this.ilc.getProfile();
		String targetIdent = this.ilc.getLDAPIdentity();
		String targetCredent = this.ilc.getLDAPCredentials();
		this.lec = new LDAPEngineConfiguration(targetURL, targetIdent,
				targetCredent);
		this.lec.createProfile(targetProfile);
		this.lec.setProfile(targetProfile);
		this.lec.load(true);

		// Verify the hostname input, and fake this if needed.
		if ((this.engineHostname == null) || (this.engineHostname.length() == 0)) {
			this.engineHostname = "127.0.0.1";
		}

		String url = this.lec.getWFRepositoryURL();
		// With no stored repository URL, empty strings are written, and only the server type comes
		// from reposServerType.
		if ((url == null) || (url.length() == 0)) {
			this.lec.setWFRepositoryURL("");
			this.lec.setWFRepositoryIdentity("");
			this.lec.setWFRepositoryCredentials("");
			this.lec.setWFRepositoryServerType(new Integer(this.reposServerType));
		} else {
			// Reparses the stored URL into the repos* fields, overwriting any values a caller set.
			// It also replaces lec with a newly loaded instance of the same profile, so the
			// setters and save below act on that instance.
			this.getRepositoryValues();

			// The rebuilt URL writes "ou = CCN Apps , " with spaces; getRepositoryValues still
			// parses it because it searches for the lowercase pattern and then the next comma.
			String urlBase = new StringBuffer().append(String
					.valueOf(this.BEGIN_URLLIST)).append(
					appendLDAPHosts(this.reposHostname, this.reposPortnum))
					.append(String.valueOf(this.END_URLLIST)).append("/")
					.append("ou=").append(this.reposProfile).append(", ou=workflows, ")
					.append("ou = CCN Apps , ").append(
							this.reposBaseCtx).toString();
			this.lec.setWFRepositoryURL(urlBase);
			this.reposlc = new RepositoryLDAPConfiguration(urlBase);
			this.reposOps = new ReposFailProofOperations(this.reposlc);

			this.lec.setWFRepositoryIdentity(this.reposIdent);
			this.lec.setWFRepositoryCredentials(this.reposCredent);
			this.lec.setWFRepositoryServerType(new Integer(this.reposServerType));
		}
		// The hostname is saved in both branches.
		this.lec.setHostname(this.engineHostname);
		this.lec.save();
	}

	/**
	 * The engine profile named in the INI is created or loaded, and its repository URL is pointed
	 * at reposProfile on the repository server, using the repos* fields.
	 */
	protected void createReposProfile() throws Exception {
		String targetURL = new StringBuffer().append(
				validateURLBase(this.ilc.getURLBase())).append(
				this.ilc.getDirContext()).toString();
		String targetProfile = this.ilc.getProfile();
		String targetIdent = this.ilc.getLDAPIdentity();
		String targetCredent = this.ilc.getLDAPCredentials();
		this.lec = new LDAPEngineConfiguration(targetURL, targetIdent,
				targetCredent);
		this.lec.createProfile(targetProfile);
		this.lec.setProfile(targetProfile);
		this.lec.load(true);

		String urlBase = new StringBuffer().append(String
				.valueOf(this.BEGIN_URLLIST)).append(
				appendLDAPHosts(this.reposHostname, this.reposPortnum)).append(
				String.valueOf(this.END_URLLIST)).append("/").append("ou=")
				.append(this.reposProfile).append(", ou=workflows, ")
				.append("ou = CCN Apps , ").append(
						this.reposBaseCtx).toString();
		this.lec.setWFRepositoryURL(urlBase);
		this.reposlc = new RepositoryLDAPConfiguration(urlBase);
		this.reposOps = new ReposFailProofOperations(this.reposlc);

		this.lec.setWFRepositoryIdentity(this.reposIdent);
		this.lec.setWFRepositoryCredentials(this.reposCredent);
		// The repository server type is stored as an Integer object.
		this.lec.setWFRepositoryServerType(new Integer(this.reposServerType));
		this.lec.save();

		// Also create an application profile underneath the CCN Apps
		this.createAppProfile(this.getReposProfile(), true);
	}

	/**
	 * reposlc and lec must be set by a profile method first, because the URL base and the
	 * repository settings come from them.
	 */
	protected void createWFRepository() throws Exception {
		// Create the JNDI environment.
		this.jndiEnv = new Hashtable(11);

		String targetProfile = this.reposProfile;
		String urlBase = this.reposlc.getURLBase();
		// Connects at the workflows level: URL base with slash, then "ou=workflows,ou=CCN Apps, "
		// and the repository base context.
		String targetURL = new StringBuffer().append(
				validateURLBase(urlBase)).append("ou=workflows,")
				.append("ou=CCN Apps, ").append(this.reposBaseCtx)
				.toString();
		this.jndiEnv
				.put(Context.INITIAL_CONTEXT_FACTORY, JNDI_CONTEXT_FACTORY);
		this.jndiEnv.put(Context.PROVIDER_URL, targetURL);
		if (this.reposIdent != null)
			this.jndiEnv.put(Context.SECURITY_PRINCIPAL, this.reposIdent);
		if (this.reposCredent != null) {
			this.jndiEnv.put(Context.SECURITY_CREDENTIALS, this.reposCredent);
		}

		// Search and add the necessary ou if needed
		DirContext ctx = null;
		this.jndiEnvStatic = this.jndiEnv;

		// Verify whether an OU that matchs targetProfile exists. If not create
		// it.
		Attribute OU_AT = new BasicAttribute("objectclass",
				"organizationalunit");
		Attributes ouObjClassAttrs = new BasicAttributes();
		ouObjClassAttrs.put(OU_AT);

		try {
			ctx = this.reposOps.getLDAPConnection(this.jndiEnv);
			Attributes ouTest = new BasicAttributes();
			ouTest.put("ou", targetProfile);
			// The search with an empty base looks directly under workflows for an ou equal to the
			// repository profile.
			NamingEnumeration testResults = this.reposOps.doLDAPSearch(ctx,
					this.jndiEnv, "", ouTest);
			if (!(testResults.hasMore())) // Then we have to create the OU
			{
				// Cloning keeps the objectclass template unchanged while the ou value is added.
				Attributes newProfileAttrs = (Attributes) ouObjClassAttrs
						.clone();
				newProfileAttrs.put("ou", targetProfile);
				this.reposOps.createLDAPSubContext(ctx, this.jndiEnv, new StringBuffer().append("ou=").append(targetProfile).toString(), newProfileAttrs);
				// Waits until the new profile OU is visible before the repository below lists its
				// objects.
				this.checkSubCtx(reposOps, jndiEnv, ctx, "", targetProfile);
			}
		} catch (NamingException excpt) {
			throw excpt;
		} finally {
			try {
				if (ctx != null)
					ctx.close();
			} catch (NamingException excpt) {

			}

		}

		// The repository is opened with the URL and credentials stored in lec, which can differ
		// from reposlc when lec was reloaded; boxing reposServerType and then unboxing it yields
		// the same int.
		LDAPBackedupObjectRepository lbor = new LDAPBackedupObjectRepository(
				this.lec.getWFRepositoryURL(), new Integer(this.reposServerType).intValue(),
				this.lec.getWFRepositoryIdentity(), this.lec
						.getWFRepositoryCredentials());

		// Listing the objects makes the repository initialize its structure.
		lbor.listObjects();
	}

	private String validateURLBase(String urlBase) {
		String retVal = null;

		if (!urlBase.endsWith("/"))
			retVal = new StringBuffer().append(urlBase).append("/").toString();
		else
			retVal = urlBase;

		return retVal;
	}

	/**
	 * Connects at the CCN Apps level of the directory base and uses reposOps, so a repository
	 * configuration must exist before this runs. It ensures "applications" and then the profile
	 * beneath it.
	 */
	private void createAppProfile(String profileName, boolean different)
			throws Exception {
		Hashtable jndiEnv = new Hashtable(11);
		String targetURL = new StringBuffer().append(
				validateURLBase(this.ilc.getURLBase())).append("ou=CCN Apps,")
				.append(this.ldapBaseCtx).toString();
		jndiEnv
				.put(Context.INITIAL_CONTEXT_FACTORY, JNDI_CONTEXT_FACTORY);
		jndiEnv.put(Context.PROVIDER_URL, targetURL);
		// When different is true, the repository identity and credentials are put unconditionally,
		// so both must be non-null because a Hashtable rejects null values.
		if (different) {
			jndiEnv.put(Context.SECURITY_PRINCIPAL, this.reposIdent);
			jndiEnv.put(Context.SECURITY_CREDENTIALS, this.reposCredent);
		} else {
			if (this.ilc.getLDAPIdentity() != null)
				jndiEnv.put(Context.SECURITY_PRINCIPAL, this.ilc
						.getLDAPIdentity());
			if (this.ilc.getLDAPCredentials() != null) {
				String temp = this.ilc.getLDAPCredentials();
				jndiEnv.put(Context.SECURITY_CREDENTIALS, this.ilc
						.getLDAPCredentials());
			}
		}

		// Search and add the necessary ou if needed
		DirContext ctx = null;
		this.jndiEnvStatic = jndiEnv;

		try {
			ctx = reposOps.getLDAPConnection(jndiEnv);
			this.verifyOrCreateOUImpl(reposOps, ctx, "applications", null);
			this.verifyOrCreateOUImpl(reposOps, ctx, profileName,
					"applications");
		} catch (NamingException excpt) {
			throw excpt;
		} finally {
			try {
				if (ctx != null)
					ctx.close();
			} catch (NamingException excpt) {

			}

		}
	}

	/**
	 * Polls a one-level search for "ou=<dirName>" under baseCtx, sleeping 100 ms between misses.
	 * Setting the counter to NO_RETRY ends the loop as soon as the entry is found. If the entry
	 * never appears, the method returns normally, and an interrupted sleep just moves on to the
	 * next try.
	 */
	private void checkSubCtx(LDAPFailProofOperations ops, Hashtable env,
			DirContext ctx, String baseCtx, String dirName)
			throws NamingException, RepositoryException {
		String searchFilter = new StringBuffer().append("ou=").append(dirName).toString();
		for (int ii = 0; ii < this.NO_RETRY; ii++) {
			try {
				NamingEnumeration testResults = ops.doLDAPSearch(ctx, env, baseCtx, searchFilter, this.ONELEVEL_SEARCH);
				if (testResults.hasMore()) {
					ii = this.NO_RETRY; // found it - exit from the loop
				} else {
					Thread.sleep(100); // wait for 100 ms before retrying
				}
			} catch (InterruptedException e) {

			}
		}
	}

	private String appendLDAPHosts(String ldapHostString, String portNumber) {
		if ((ldapHostString == null) || (ldapHostString.trim().length() < 1))
			return null;
		ldapHostString = ldapHostString.trim();
		StringTokenizer tokens = null;
		for (int i = 0; i < delimiters.length; i++) {
			tokens = new StringTokenizer(ldapHostString, delimiters[i]);
			if (tokens.countTokens() > 1) {
				return appendLDAPHostTokens(tokens, portNumber);
			}
		}

		StringBuffer sb = new StringBuffer();
		sb.append(LDAP_PROTOCOL).append(ldapHostString).append(":").append(
				portNumber);
		return sb.toString();
	}

	/**
	 * appends a String delmited list a LDAP hosts.
	 */
	private String appendLDAPHostTokens(StringTokenizer tokens,
			String portNumber) {

		StringBuffer sb = new StringBuffer();
		String token = tokens.nextToken();
		if (token != null) {
			// Tokens are trimmed, so "h1, h2" split on "," still yields clean host names.
			token = token.trim();
			sb.append(LDAP_PROTOCOL).append(token).append(":").append(
					portNumber);
		}
		while (tokens.hasMoreTokens()) {
			token = tokens.nextToken();
			if (token != null) {
				token = token.trim();
				sb.append(",").append(LDAP_PROTOCOL).append(token).append(
						":").append(portNumber);
			}
		}
		return sb.toString();
	}

	/**
	 * Returns {hosts, port}, with hosts joined by the delimiter that split the list; it returns
	 * null for blank input or for a single URL that parseLDAPHost cannot split.
	 */
	private String[] parseLDAPHosts(String ldapURLList) {
		if ((ldapURLList == null) || (ldapURLList.trim().length() < 1))
			return null;
		ldapURLList = ldapURLList.trim();
		StringTokenizer tokens = null;
		for (int i = 0; i < delimiters.length; i++) {
			tokens = new StringTokenizer(ldapURLList, delimiters[i]);
			if (tokens.countTokens() > 1) {
				return parseLDAPHostsTokens(tokens, delimiters[i]);
			}
		}
		return parseLDAPHost(ldapURLList);
	}

	/**
	 * Parses a String delmited list a LDAP URL's.
	 */
	private String[] parseLDAPHostsTokens(StringTokenizer tokens,
			String delimiter) {
		StringBuffer sb = new StringBuffer();

		String[] parseValues = { "", "" };
		String[] values = null;

		// If the first URL cannot be parsed, the host slot stays "", so a later host is appended
		// after a leading delimiter, for example ",h2".
		String token = tokens.nextToken();

		if (token != null) {
			token = token.trim();
			values = parseLDAPHost(token);
			if (values != null) {
				parseValues[0] = values[0];
				parseValues[1] = values[1];
			}
		}
		while (tokens.hasMoreTokens()) {
			token = tokens.nextToken();
			if (token != null) {
				token = token.trim();
				values = parseLDAPHost(token);
				if (values != null) {
					parseValues[0] = new StringBuffer().append(parseValues[0]).append(delimiter).append(values[0]).toString();
					// Each successfully parsed URL overwrites the port, so the result holds the
					// last one; skipped URLs do not change it.
					parseValues[1] = values[1];
				}
			}
		}

		return parseValues;
	}

	/**
	 * Splits an LDAP URL into host and port; null if it cannot be parsed.
	 */
	private String[] parseLDAPHost(String ldapURL) {
		String[] parseValues = { "", "" };

		int ipBeginPos = ldapURL.indexOf("//") + 2;
		int ipEndPos = ldapURL.lastIndexOf(":");
		int portBeginPos = ipEndPos + 1;

		try {
			parseValues[0] = ldapURL.substring(ipBeginPos, ipEndPos);
			parseValues[1] = ldapURL.substring(portBeginPos);
		} catch (StringIndexOutOfBoundsException excpt) {
			parseValues = null;
		}

		return parseValues;
	}
}
