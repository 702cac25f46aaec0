package com.cisco.wf.libraries.directory;

import com.cisco.log.Log;
import com.cisco.wf.libraries.directory.ccn.CCNDirConnectionEnv;
import com.cisco.wf.libraries.directory.ccn.objectclass.CCNDirSystem;
import com.cisco.wf.libraries.directory.ccn.objectclass.CCNDirUser;
import com.cisco.wf.libraries.directory.generic.DirConnectionEnv;
import com.cisco.wf.libraries.directory.generic.objectclass.DirObjectClass;
import com.cisco.wfapi.WFException;
import com.cisco.wfframework.repository.LDAPFailProofOperations;
import com.cisco.wfframework.repository.RepositoryException;

import java.util.Hashtable;
import java.util.NoSuchElementException;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapContext;

/**
 * Wraps one LDAP context together with the JNDI environment used to open it. Open and close may be
 * called repeatedly and log when they have nothing to do.
 */
public class DirConnection implements DirConstants
{

	/**
	 * Log Object used for logging. Stores settings and
	 * preferences for tracing
	 */
	Log tLog;

	private Hashtable initialContextEnv;

	/**
	 * A DirContext object to save the information from the hierarchy.
	 * And contains basic LDAP operations for adding and retrieving
	 * objects from a directory.
	 */
	LdapContext ctx;

	/**
	 * DirConnectionEnv object that contains connection information. 
	 */	
	DirConnectionEnv env;

	/**
	 * LDAPFailProofOperations object for maintaining the LDAP connection
	 */
	LDAPFailProofOperations ldapOps;

	/**
	 * Constructor
	 * @param DirConnectionEnv
	 * @exception WFException
	 */
	public DirConnection(DirConnectionEnv env)
 		throws WFException
    {
		DirPropertiesManager dpm = DirPropertiesManager.getInstance();
		tLog = dpm.getLog();
 
		// The table is shared through getJNDIEnv; authenticate changes it only while it opens and
		// then restores the service principal and credentials.
		initialContextEnv = new Hashtable(7, 0.75f); 
		
		this.env = env;

        // Set up the environment for creating the initial context
        initialContextEnv.put(Context.INITIAL_CONTEXT_FACTORY, env.getInitialContextFactory());
		initialContextEnv.put(Context.REFERRAL, env.getReferral());
        initialContextEnv.put(Context.SECURITY_AUTHENTICATION, env.getSecurityAuthentication());
        initialContextEnv.put(Context.PROVIDER_URL, env.getProviderURL());

		initialContextEnv.put(Context.SECURITY_PRINCIPAL, env.getSecurityPrincipal());
		initialContextEnv.put(Context.SECURITY_CREDENTIALS, env.getSecurityCredentials());
        
        // Names the attributes that JNDI returns as byte arrays instead of strings.
        initialContextEnv.put(BINARY_DIR_ENTRIES, 
							  dpm.getProperty(BINARY_DIR_ENTRIES));
		
		ctx = null;

		// Set up fail proof ops :
		ldapOps = LDAPFailProofOperations.getLDAPFailProofOperations (
                 CCNDirConnectionEnv.getLDAPConfig() );
	}

	/**
	 * Open the initial context to directory - connection
	 * @exception WFException
	 */
	public DirConnection open()
		throws WFException
	{
		try
		{
			if (ctx == null)
			{
				// Connects through the fail-proof layer with the current environment; a null
				// result is turned into an exception.
				ctx = ldapOps.getLDAPConnection(initialContextEnv);
				if ( null == ctx )
				{
					throw new WFException(	Thread.currentThread().getName() + " is unable to retrieve an InitialContext.");
				}
			}
			else
			{
				tLog.debug(Thread.currentThread().getName() + " attempts to open an already open connection.");
			}
			return this;
		}
		catch (NamingException e)
		{
			throw new WFException(Thread.currentThread().getName() +
									" throws naming exception during dc.open().", e);
		}
		catch ( RepositoryException re )
		{
			throw new WFException(Thread.currentThread().getName() +
									" throws repository exception during dc.open().", re);
		}		
	}	

	/** 
	 *  Close the initial context to directory 
	 *  return  DirConnection 
	 */
	public DirConnection close()
	{
		try
		{
			if (null != ctx)
			{
				ctx.close();
				// Cleared only after a successful close; if close throws, ctx keeps the old
				// context and the error is only logged.
				ctx = null;
				tLog.debug(Thread.currentThread().getName() + " closed dc");
			}
			else
			{
				tLog.debug(Thread.currentThread().getName() + " attempts to close an already closed connection");
			}
		}
		catch (NamingException e)
		{
			tLog.debug(Thread.currentThread().getName() + " throws naming exception during dc.close(): " + e.toString());
		}
		
		return this;
	}

	/** 
	 *  returns true if authentication was successful, false otherwise. 
	 *  @param   String securityPrincipal - Security principal to be used to authenticate as
	 *  @param   String securityCredentials -Credentials to be used.
	 *  @return boolean
	 */
	public boolean authenticate(String securityPrincipal, String securityCredentials)
	{
		boolean bResult = false;

		// An empty password is rejected before any bind, because an LDAP simple bind with empty
		// credentials can succeed as an anonymous bind. A null password throws
		// NullPointerException.
		if (securityCredentials.equals(""))
		{
			tLog.debug(Thread.currentThread().getName() + " directory authentication failure (null password): " + securityPrincipal);
			return false;
		}

		// Stores the principal and credentials in the shared environment before opening, and the
		// previous ones are restored afterwards.
		Object savedPrincipal = initialContextEnv.get(Context.SECURITY_PRINCIPAL);
		Object savedCredentials = initialContextEnv.get(Context.SECURITY_CREDENTIALS);
		initialContextEnv.put(Context.SECURITY_PRINCIPAL, securityPrincipal);
		initialContextEnv.put(Context.SECURITY_CREDENTIALS, securityCredentials);
						
		try
		{
			if (null != ctx)
			{
				close();
			}
			// Success means only that the context opened with these credentials.
			open();
			bResult = true;
		}
		catch (WFException e)
		{
			//bResult is already false
		}
		finally
		{
			restoreEnv(Context.SECURITY_PRINCIPAL, savedPrincipal);
			restoreEnv(Context.SECURITY_CREDENTIALS, savedCredentials);
		}

		if (bResult)
		{
			tLog.debug(Thread.currentThread().getName() + " directory authentication success: " + securityPrincipal);
		}
		else
		{
			tLog.debug(Thread.currentThread().getName() + " directory authentication failure: " + securityPrincipal);
		}

		return bResult;
    }

	private void restoreEnv(String key, Object value)
	{
		if (value != null)
		{
			initialContextEnv.put(key, value);
		}
		else
		{
			initialContextEnv.remove(key);
		}
	}

	/** 
	 *  Search directory for all users from the user base context.
	 *  behaves the same way as listUsers("*")
	 *  @return  NamingEnumeration
	 *  @exception NamingException, WFException
	 */
	public NamingEnumeration listUsers()
		throws WFException, NamingException	
	{
		return listUsers("*");
	}

	/** 
	 *  Search directory for users starting at the user base context.
	 *  Returns a NamingEnumeration of search results for regular users only.
	 *  @param searchContains Search String.  A string value to filter the search
	 *  @return NamingEnumeration
	 *  @exception NamingException, WFException
	 */
	public NamingEnumeration listUsers(String searchContains)
		throws WFException, NamingException
	{		
tLog.debug(Thread.currentThread().getName() +" DirConnection.listUsers() - Start.");

        String commonName = "";
		String searchBase = CCNDirConnectionEnv.getUserDirContext().toString();
		String filter = "";
		// A server type of 3 searches the "user" object class; every other type searches
		// "InetOrgPerson".
		final String objectClass =
                getDirConnectionEnv().getDirServerType() == 3
		        ? "user"
		        : "InetOrgPerson";

tLog.debug( Thread.currentThread().getName() +" DirConnection.listUsers() - objectClass:"+ objectClass);

		NamingEnumeration ne = null;
				
		// users with search attribute value ctifw or description CiscoPrivateUser/CiscoPABUser
		// are skipped by the returned enumeration
		
		if ( null == ctx )
		{
tLog.debug( Thread.currentThread().getName() + " DirConnection.listUsers() - Ctx is NULL.");
			tLog.debug( "Exception in listUsers(): null ctx");
			throw new WFException( "Exception in listUsers(): null ctx");
		} 

System.out.println("listing user for " + searchContains);

		CCNDirSystem system = new CCNDirSystem(this);
		
		String userSearchAttr = system.getSearchAttribute();
		if (searchContains.equals("*"))
		{
			// For "*", the filter is built without the search attribute. For example:
			// (objectclass=user).
			filter = "(objectclass=" + objectClass + ")";
		}
		else
		{
			// For "smith", the filter contains (attr=*smith*). The value is escaped so that
			// parentheses and backslashes cannot change the filter.
			filter = "(&(objectclass=" + objectClass + ")"
					+ "(" + userSearchAttr + "=*" + escapeFilterValue(searchContains) + "*))";
		}
System.out.println("searching for user by attribute " + userSearchAttr + " with filter: " + filter);
		
		
		SearchControls controls = new SearchControls();
		controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
        boolean sizeLimitExceeded = false;
		LdapContext lastSearchCtx = ctx;
		int pageSize = 500;
		try
		{
			tLog.debug( Thread.currentThread().getName() + " DirConnection.listUsers() - doLDAPSearch - searchBase:"+
						searchBase + ", filter:" + filter + ", constraints:" + controls);
			tLog.debug( "DirConnection.listUsers()(): Ctx BEFORE first search: " + ctx);
			ne =  ldapOps.doLDAPSearch(ctx, initialContextEnv, searchBase, filter, controls);
			// The fail-proof layer may reconnect during the search; the context it last used is
			// logged here but is not stored back into ctx.
			lastSearchCtx = (LdapContext) ldapOps.getLastSearchContext();
			tLog.debug( "DirConnection.listUsers(): Ctx AFTER first search: " + lastSearchCtx);

			if ( ne != null )
				tLog.debug( Thread.currentThread().getName() + " DirConnection.listUsers() - doLDAPSearch - NamingEnumeration exists.");
			else
				tLog.debug( Thread.currentThread().getName() + " DirConnection.listUsers() - doLDAPSearch - NamingEnumeration is NULL.");
		} 	
		catch ( RepositoryException re )
		{
			tLog.debug( Thread.currentThread().getName() + " DirConnection.listUsers() - RepositoryException - ", re );
			throw new WFException (Thread.currentThread().getName() +
									" throws repository exception during listUsers().", re);
		}

		// pause before handing back the results
		try {
			// Two one-second pauses delay every call by about two seconds; an interruption is
			// swallowed, so the interrupt flag is lost.
			Thread.sleep(1000);
		} catch (InterruptedException e2) {
		}

		try {
			Thread.sleep(1000);
		} catch (InterruptedException e2) {
		}

		// wrap the results so that only regular users are enumerated
		return new UserNamingEnumeration(ne);
	}
  
	/**
	 * Escapes the characters that delimit an LDAP filter (RFC 4515) so that
	 * the value is matched as text; '*' keeps its wildcard meaning.
	 * @param value the search string
	 * @return String
	 */
	private static String escapeFilterValue(String value)
	{
		// For "a(b)*", the output is "a\28b\29*". The '*' is not escaped, so a caller's wildcards
		// still work.
		StringBuffer sb = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			switch (c)
			{
				case '\\': sb.append("\\5c"); break;
				case '(':  sb.append("\\28"); break;
				case ')':  sb.append("\\29"); break;
				case '\0': sb.append("\\00"); break;
				default:   sb.append(c);
			}
		}
		return sb.toString();
	}

	public LdapContext getInitialContext()
	{
		return ctx;
	}

	public DirConnectionEnv getDirConnectionEnv()
	{
		return env;
	}

	public Log getLog()
	{
		return tLog;
	}

	public LDAPFailProofOperations getLDAPFailProofOperations()
	{
		return ldapOps;
	}

	public Hashtable getJNDIEnv()
	{
		return initialContextEnv;
	}

	/**
	 * A search result whose getName returns the DN with its escapes removed.
	 */
	private static class UserSearchResult
		extends SearchResult
	{
        private final DirConnection owner;

		public UserSearchResult(DirConnection owner, String name, String className, Object obj, Attributes attrs, boolean isRelative)
		{
			super(name, className, obj, attrs, isRelative);

			this.owner = owner;
		}

		/**
		 * retrieves the user's cn portion of the distinguishedName attribute.
		 * Required to unescape special dn characters..
		 * @return String
		 */
		public String getName()
		{
			return DirObjectClass.unEscapeName(super.getName());
		}
	}

	/**
	 * Filters the raw search lazily and keeps one result read ahead. Results are skipped when the
	 * CN is empty, when the search attribute is "ctifw", or when the description is
	 * CiscoPrivateUser or CiscoPABUser.
	 */
	private class UserNamingEnumeration
		implements NamingEnumeration
	{
		private NamingEnumeration ne;
        /** next matching result, null until hasMore() finds one */
		private UserSearchResult nextResult = null;

        public UserNamingEnumeration(NamingEnumeration ne)
        {
            this.ne = ne;
        }

        public void close() throws NamingException
        {
            ne.close();
        }

        public boolean hasMore() throws NamingException
        {
            if (nextResult == null)
            {
                while (ne.hasMore())
                {
                    Object obj = ne.next();

                    if (obj instanceof SearchResult)
                    {
                        SearchResult sr = (SearchResult)obj;
                        UserSearchResult usr = null;

                		usr = new UserSearchResult(DirConnection.this, sr.getName(), sr.getClassName(), sr.getObject(), sr.getAttributes(), sr.isRelative());
                		
                		String userCN = usr.getName();
                		try {
                			// Loads each candidate by CN through this same connection, so every
                			// result costs extra directory reads.
                			CCNDirUser user = new CCNDirUser(DirConnection.this, userCN);
                			String desc = null;
                			// The assignment to desc happens inside the condition; a null
                			// description or search attribute would throw NullPointerException.
                			if (user != null && !user.getUserCN().equals("") &&
										!user.getSearchAttributeValue().equalsIgnoreCase("ctifw") &&
										!(desc =  user.getDescription()).equalsIgnoreCase("CiscoPrivateUser")  &&
										!desc.equalsIgnoreCase("CiscoPABUser")) 
							{
 						// Found a result 
 						nextResult = usr;
 						return true;
 					}
                		}
							catch (WFException ex)
							{
							// Only the message of the WFException is kept; the cause is dropped.
							throw new NamingException("hasMore(): WFException thrown: " + ex.getMessage());
                		}
                    } // (obj instanceof SearchResult)
                } //while

                return false; // no more matching results
            }
            else
            {
                return true; // nextResult exists
            }
		}

        public Object next() throws NamingException, NoSuchElementException
        {
            // next() only hands back what hasMore() read ahead, so calling next() without
            // hasMore() throws NoSuchElementException even when matches remain.
            Object obj = nextResult;
            nextResult = null;

            if (obj == null)
            {
                throw new NoSuchElementException();
            }
            
            return obj;
        }

        public boolean hasMoreElements()
        {
            try
            {
                return hasMore();
            }
            catch (NamingException ex)
            {
                // A directory error here looks the same as the end of the results.
                return false;
            }
        }

        public Object nextElement() throws NoSuchElementException
        {
            try
            {
                return next();
            }
            catch (NamingException ex)
            {
                throw new NoSuchElementException(ex.toString());
            }
        }
    }
}
