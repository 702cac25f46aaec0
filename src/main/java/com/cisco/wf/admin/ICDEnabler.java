/*
 * Reads and updates attributes on the single "cn=System Profile" entry under the system-profile
 * base in LDAP. Either constructor copies the URL, manager DN, password and base from a config
 * object, and then init builds the lookup name and a JNDI environment that uses simple
 * authentication. Each getter and setter opens a connection through ldapOps with that environment,
 * keeps it in the shared ctx field, reads or replaces one attribute, and closes ctx in its finally
 * block. Read failures are printed and give null or false. enableICD and setNamingAttrib rethrow
 * failures as IllegalStateException, while enableAA only prints them.
 */
package com.cisco.wf.admin;

import com.cisco.wfframework.repository.LDAPFailProofOperations;
import com.cisco.wfframework.repository.RepositoryException;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;

public class ICDEnabler {

  /**
   * Class name placed in env as the initial context factory for every connection this class opens.
   */
  protected static final String JNDI_CONTEXT_FACTORY =
      "com.netscape.jndi.ldap.LdapContextFactory";
// look-up information on LDAP server
  private  String LDAP_URL;
  private  String MGR_DN;
  private  String MGR_PW ;
  private  String SYSTEMPROFILE_BASE;
  private String lookupName;
  /**
   * Built once by init and then handed to every getLDAPConnection and modifyLDAPAttributes call,
   * so the credentials are fixed at construction.
   */
  private Hashtable env;

 // attribute constants
  public static final String CN_AT ="cn=System Profile";
  public static final String FLAG_AT="ciscoCCNatIAQFlag";
  public static final String AA_FLAG_AT="ciscoCCNatAAInstalled";
  public static final String NAMING_ATTRIB_AT="ciscoCCNatUserSearchAttr"; 
  public static final String USER_OBJECT_CLASS="ciscoCCNatUserObjectClass";
// LDAP context variable
  private DirContext ctx;
// results from attribute queries 
  private Attributes results;

  /**
   * Set only by the LDAPConfig constructor and left null by the LDAPConfigLite one.
   */
  LDAPConfig myLDAPConfig;
  LDAPFailProofOperations ldapOps = null;

	/**
	 * Normal constructor
	 */
	public ICDEnabler(LDAPConfig lc) throws Exception {
		
		myLDAPConfig = lc;
		LDAP_URL =lc.getLDAP_URL();
		MGR_DN=lc.getMGR_DN();
		MGR_PW=lc.getMGR_PW();
		SYSTEMPROFILE_BASE=lc.getSYSTEMPROFILE_BASE();

		ldapOps = myLDAPConfig.getLDAPFailProofOps();
		init();
		
	}

	/** 
	 * Constructor taking the smaller LDAPConfigLite class instead of LDAPConfig
	 */
	public ICDEnabler(LDAPConfigLite lc) throws Exception {
		// Does not assign myLDAPConfig; the connection details and ldapOps come straight from the
		// lite config.
		LDAP_URL =lc.getLDAP_URL();
		MGR_DN=lc.getMGR_DN();
		MGR_PW=lc.getMGR_PW();
		SYSTEMPROFILE_BASE=lc.getSYSTEMPROFILE_BASE();
		ldapOps = lc.getLDAPFailProofOps();
		init();                 	
	}

    private void init() throws Exception
	{
		// With a base of "o=x", for example, this gives "cn=System Profile, o=x". The modify calls
		// use this field, while the read methods build the same string inline.
		lookupName = CN_AT+", "+SYSTEMPROFILE_BASE;
		// only a few entries, so a small table with the usual 0.75 load factor
		env = new Hashtable(5,0.75f);
		env.put(Context.INITIAL_CONTEXT_FACTORY,
					JNDI_CONTEXT_FACTORY);
			env.put(Context.PROVIDER_URL, LDAP_URL);
			env.put(Context.SECURITY_AUTHENTICATION, "simple");
			env.put(Context.SECURITY_PRINCIPAL, MGR_DN);
			env.put(Context.SECURITY_CREDENTIALS, MGR_PW);
	}

	public String getUserObjectClass()
	{	  
		Attributes results=null;
		String[] attrsToReturn = {USER_OBJECT_CLASS};
		String retval=null;
		try 
		{
			// The connection is kept in the ctx field so that the finally block can close it;
			// every method overwrites this same field.
			ctx = ldapOps.getLDAPConnection(env);
			results = ctx.getAttributes(CN_AT +", "+ SYSTEMPROFILE_BASE, attrsToReturn);
			if ( results != null ) {
				Attribute tempHolder = results.get(USER_OBJECT_CLASS);
				if ( tempHolder != null ) {
					// Only the attribute's first value is read; if it is not a String, the
					// ClassCastException lands in the generic catch and null is returned.
					retval = (String)tempHolder.get();
                }
            }
        }
        catch ( Exception e ) {
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (ctx != null)
					ctx.close();
			}
			catch (NamingException ne)
			{
				// can't do anything about this
				}
			}

		return retval;      			
	}			
	
	public void enableICD()
	{
		// Only ever writes the literal string "true"; no method in this class passes any other
		// value to the private overload.
		enableICD("true");			
	}
	
	public void enableAA()
	{
		enableAA("true");			
	}
		
	public String getNamingAttribute()
	{
		Attributes results=null;
		String[] attrsToReturn = {NAMING_ATTRIB_AT};
		String retval=null;

		try 
		{
			ctx = ldapOps.getLDAPConnection(env);
			results = ctx.getAttributes(CN_AT +", "+ SYSTEMPROFILE_BASE, attrsToReturn);

			if ( results != null )
			{
				Attribute tempHolder = results.get(NAMING_ATTRIB_AT);
				if ( tempHolder != null )
				{
					retval = (String)tempHolder.get();
				}
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace();
      }
		finally
		{
			try
			{
				if (ctx != null)
					ctx.close() ;
			}
			catch (NamingException e)
			{
//				 can't do anything about this
			}
		}
		return retval;      			
	}		

	private void enableICD(String boolValue)
	{
		try
		{
			ModificationItem[] mods = new ModificationItem[1];
			// REPLACE_ATTRIBUTE drops any existing values of the flag and stores just the one
			// given.
			mods[0]= new ModificationItem(DirContext.REPLACE_ATTRIBUTE,
				new BasicAttribute(FLAG_AT, boolValue));
			
			ctx = ldapOps.getLDAPConnection(env);
			// Both the open ctx and env are passed, so ldapOps has the settings it needs to carry
			// out the modification itself.
			ldapOps.modifyLDAPAttributes(ctx, env, lookupName, mods);
		}
		catch (NamingException f)
		{
			// A checked naming or repository failure becomes an unchecked exception that keeps the
			// cause, so callers need no throws clause.
			throw new IllegalStateException("Could not update " + FLAG_AT, f);
		}
		catch (RepositoryException re)
		{
		  throw new IllegalStateException("Could not update " + FLAG_AT, re);
		}
		finally
		{
			try
			{
				if (ctx != null)
					ctx.close() ;
			}
			catch (NamingException e)
			{
				// can't do anything about this
			}
		}

	}
	
		private void enableAA(String boolValue)
	{
		try
		{
			ModificationItem[] mods = new ModificationItem[1];
			mods[0]= new ModificationItem(DirContext.REPLACE_ATTRIBUTE,
				new BasicAttribute(AA_FLAG_AT, boolValue));
			
			ctx = ldapOps.getLDAPConnection(env);
			ldapOps.modifyLDAPAttributes(ctx, env, lookupName, mods);
		}
		catch (NamingException f)
		{
			// Unlike enableICD, failures here are only printed, so the caller gets no sign that
			// the flag was not written.
			f.printStackTrace();
		}
		catch (RepositoryException re)
		{
			re.printStackTrace();
		}
		finally
		{
			try
			{
				if (ctx != null)
					ctx.close() ;
			}
			catch (NamingException e)
			{
				// can't do anything about this
			}
		}

	}
	
	public void setNamingAttrib(String na)
  {
    try
    {
		ModificationItem[] mods = new ModificationItem[1];
		mods[0]= new ModificationItem(DirContext.REPLACE_ATTRIBUTE,
			new BasicAttribute(NAMING_ATTRIB_AT, na));
		ctx = ldapOps.getLDAPConnection(env);
   	  ldapOps.modifyLDAPAttributes(ctx, env, lookupName, mods);
      }
	  catch (NamingException f)
	  {
		throw new IllegalStateException("Could not update " + NAMING_ATTRIB_AT, f);
	  }
	  catch (RepositoryException re)
	  {
		throw new IllegalStateException("Could not update " + NAMING_ATTRIB_AT, re);
	  }
	  finally
	  {
			try
			{
				if (ctx != null)
					ctx.close();
			}
			catch (NamingException e)
			{
				// can't do anything about this
			}
	  }

    }

	/**
	 * Builds an instance from a default LDAPConfigLite and prints the naming attribute twice,
	 * opening and closing a connection for each call.
	 */
	public static void main (String[] args)  
   {

	   ICDEnabler icde=null;

		try
		{
			icde =new ICDEnabler(new LDAPConfigLite());
		}
		catch (Exception e)
		{
				e.printStackTrace();
		}
	   
	   
      System.out.println(icde.getNamingAttribute());
      System.out.println(icde.getNamingAttribute());
		
   }
		

    private boolean getStatus()
    {
	
		Attributes results=null;
		String[] attrsToReturn = {FLAG_AT};
		boolean retval=false;
		
		try 
		{
			ctx = ldapOps.getLDAPConnection(env);
			results = ctx.getAttributes(CN_AT+", "+SYSTEMPROFILE_BASE, attrsToReturn);
			if ( results != null )
			{
				Attribute tempHolder = results.get(FLAG_AT);
				if ( tempHolder != null )
				{
					// Boolean.valueOf is true only for "true" in any letter case: "TRUE" gives
					// true, while "yes" or a missing attribute leaves false.
					retval = (Boolean.valueOf((String)tempHolder.get())).booleanValue();
				}
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (ctx != null)
					ctx.close();
			}
			catch (NamingException e)
			{
				// can't do anything about this
			}
		}
		return retval;
	
	}

	/**
	 * Closes whatever context the most recent call stored in ctx when the instance is collected.
	 */
	protected void finalize()
	{
		try
			{
				if (ctx != null)
					ctx.close();
			}
			catch (NamingException e)
			{
				// can't do anything about this
			}
	}

}
