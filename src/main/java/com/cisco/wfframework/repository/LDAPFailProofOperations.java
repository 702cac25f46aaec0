package com.cisco.wfframework.repository;

import com.cisco.wfframework.repository.configuration.ldap.INILDAPConfiguration;
import com.cisco.wfframework.repository.configuration.ldap.INILDAPConfigurationReader;
import com.cisco.wfframework.repository.utils.trace._Trace_;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Hashtable;

import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.ldap.Control;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

/**
 * Wraps LDAP directory operations so that, on a communication failure, a connection is made
 * to another configured LDAP server and the operation is retried.
 */
public class LDAPFailProofOperations
{
   private static final String INIFILE = "/usr/wfavvid/ccndir.ini";
   private INILDAPConfiguration iniLDAPCfg = null;

   /**
    * This method is call to retrieve an instance of this class
    * @param iniCfg The LDAP configuration to use; if null, it is loaded from the default ini file
    * @return com.cisco.wfframework.repository.LDAPFailProofOperations use this when talking to the LDAP
    */
   public static LDAPFailProofOperations getLDAPFailProofOperations(INILDAPConfiguration iniCfg)
   {
      // Every call builds a new instance; nothing is cached between calls. Callers that want
      // failover state kept across operations must keep the returned object.
      _Trace_.println("getLDAPFailProofOperations has been called");
      INILDAPConfiguration iniLDAPCfg = iniCfg;
      LDAPFailProofOperations ldapFailProofOperations = null;

      if (iniLDAPCfg == null)
      {
         _Trace_.println("the iniLDAPCfg passed to getLDAPFailProofOperations was null");
         String systemRoot = " ";  
         String iniFilename = INIFILE;

         if (INILDAPConfigurationReader.getFilename() != null)
         {
            INILDAPConfigurationReader r = new INILDAPConfigurationReader();
            iniFilename = r.getFilename();
            _Trace_.println("This is the file name which is read from the java property " + iniFilename);
         }
         _Trace_.println("This is the file name which is used to create INILDAPConfiguration " + iniFilename);
         // The configuration is built from the default ini path unless the branch above supplied a
         // file name from the reader.
         iniLDAPCfg = new INILDAPConfiguration(iniFilename);
         try
         {
            // If load throws, the stack trace is printed and no instance exists yet, so the check
            // below builds one from this configuration even though it was never loaded.
            iniLDAPCfg.load();
            ldapFailProofOperations = new LDAPFailProofOperations(iniLDAPCfg);
         }
         catch (java.io.IOException e)
         {
            e.printStackTrace();
         }
      }
      else
      {
         _Trace_.println("iniLDAPCfg in LDAPFailProofOoperations was diferent from the stored one OR static " +
            "instance of LDAPFailProofOperations is null");
         // A configuration passed in by the caller is used as given and is not loaded here.
         ldapFailProofOperations = new LDAPFailProofOperations(iniLDAPCfg);
      }
      if (ldapFailProofOperations == null)
      {
         ldapFailProofOperations = new LDAPFailProofOperations(iniLDAPCfg);
      }
      return ldapFailProofOperations;
   }

   /**
    * This method is called to initialize an instance of this class.
    *
    * @param iniLDAPCfg The LDAP configuration holding the list of LDAP server URLs
    */
   protected LDAPFailProofOperations(INILDAPConfiguration iniLDAPCfg)
   {
      _Trace_.println("Constructor for LDAPFailProofOperations called");
      // The configuration is shared, not copied. Failover marks servers up or down and moves its
      // current pointer, so every holder of it sees those changes.
      this.iniLDAPCfg = iniLDAPCfg;
   }

   /*
    * The context used by the last search, or the last context connected to
    */
   private DirContext lastSearchContext = null;

   /**
    * The maximum number of time we will try to reconnect before throwing an exception.
    */
   private final int MAX_TRIES = 1;

   /**
    * This method is used to connect to the LDAP server
    * @param env The JNDI environment; its provider URL is rebased on the current LDAP server URL
    * @return LdapContext 
    * @throws NamingException
    */
   public LdapContext getLDAPConnection(Hashtable env)
      throws RepositoryException, NamingException
   {
      LdapContext ctx = null;

      // The caller's Hashtable is changed in place. After this call its provider URL names the
      // current server, and after a failover it names whichever server connected.
      String origURLinEnv = (String) env.get(Context.PROVIDER_URL);
      String newURL = this.massageURL(origURLinEnv, iniLDAPCfg.getURLBase());
      env.put(Context.PROVIDER_URL, newURL);
      // The index is read before connecting so that a failure is recorded against the server
      // actually tried. The failover then skips it.
      int currURLIndex = iniLDAPCfg.getCurrentURLIndex();

      try
      {               
         ctx = new InitialLdapContext(env, null);
      }
      catch (CommunicationException e)
      {
         // Only a CommunicationException triggers failover. Other NamingExceptions, such as bad
         // credentials, reach the caller unchanged.
         iniLDAPCfg.setDirectoryState(currURLIndex, false);
         ctx = makeConnectionNew(env, currURLIndex);

      }
      return ctx;
   }

   /**
    * This method is used to perform an LDAP search.
    *
    * @param ctx The DirContext which to perform the search with
    * @param env The JNDI environment used to reconnect
    * @param name The name of the context to search
    * @param matchingAttrs The attributes to be searched on
    * @return A NamingEnumeration which contains data retrieved from the search
    * @exception com.cisco.wfframework.repository.RepositoryException
    */
   public NamingEnumeration doLDAPSearch(DirContext ctx, Hashtable env, Name name, Attributes matchingAttrs)
      throws RepositoryException, NamingException
   {
      NamingEnumeration resultsEnum = null;
      javax.naming.ldap.Control[] controls = null;

      // This is the caller's context. A successful reconnect in makeConnectionNew replaces it with
      // the new context.
      lastSearchContext = ctx;
      try
      {
         // Request controls are captured before the search so they can be put on the replacement
         // context. A new InitialLdapContext is created with no controls.
         if (ctx instanceof LdapContext)
            controls = ((LdapContext) ctx).getRequestControls();

         resultsEnum = ctx.search(name, matchingAttrs);
      }
      catch (CommunicationException e)
      {
         // The search is retried once on a new connection. A second CommunicationException thrown
         // from this block is not caught by the NamingException handler below and reaches the
         // caller untraced.
         trace("Exception in doLDAPSearch():", e);

         //If we have a communication exception, re-try server connection before throwing the exception
         ctx = makeConnection(env);
         if (ctx == null)
            throw new RepositoryException("Did not get a new valid connection to any LDAP Server");

         // The cast holds because the replacement always comes from makeConnectionNew, which
         // returns an LdapContext.
         if (controls != null)
         {
            ((LdapContext) ctx).setRequestControls(controls);
         }
         resultsEnum = ctx.search(name, matchingAttrs);
      }
      catch (NamingException e)
      {
         trace("Exception in doLDAPSearch():", e);
         throw e;
      }
      return resultsEnum;
   }

   /**
    * This method is used to perform an LDAP search.
    *
    * @param ctx The DirContext which to perform the search with
    * @param env The JNDI environment used to reconnect
    * @param name The name of the context to search
    * @param matchingAttrs The attributes to be searched on
    * @param attrsToRet An String array of the attributes whose values are to be returned by the search
    * @return A NamingEnumeration which contains data retrieved from the search
    * @exception com.cisco.wfframework.repository.RepositoryException
    */
   public NamingEnumeration doLDAPSearch(DirContext ctx, Hashtable env, Name name, Attributes matchingAttrs, String[] attrsToRet)
      throws RepositoryException, NamingException
   {
      NamingEnumeration resultsEnum = null;
      javax.naming.ldap.Control[] controls = null;

      // This overload works like the other searches: controls are saved, and one retry is made on
      // a new connection.
      lastSearchContext = ctx;
      try
      {
         if (ctx instanceof LdapContext)
            controls = ((LdapContext) ctx).getRequestControls();

         resultsEnum = ctx.search(name, matchingAttrs, attrsToRet);
      }
      catch (CommunicationException e)
      {
         trace("Exception in doLDAPSearch():", e);

         //If we have a communication exception, re-try server connection before throwing the exception
         ctx = makeConnection(env);
         if (ctx == null)
            throw new RepositoryException("Did not get a new valid connection to any LDAP Server");

         if (controls != null)
         {
            ((LdapContext) ctx).setRequestControls(controls);
         }

         resultsEnum = ctx.search(name, matchingAttrs, attrsToRet);
      }
      catch (NamingException e)
      {
         trace("Exception in doLDAPSearch():", e);
         throw e;
      }
      return resultsEnum;
   }

   /**
    * This method is used to perform an LDAP search.
    *
    * @param ctx The DirContext which to perform the search with
    * @param env The JNDI environment used to reconnect
    * @param name The name of the context to search
    * @param filterExpr The filter expression, possibly with argument placeholders
    * @param filterArgs The arguments substituted into the filter expression
    * @param cons The search controls
    * @return A NamingEnumeration which contains data retrieved from the search
    * @exception com.cisco.wfframework.repository.RepositoryException
    */
   public NamingEnumeration doLDAPSearch(DirContext ctx, Hashtable env, Name name, String filterExpr, Object[] filterArgs, SearchControls cons)
      throws RepositoryException, NamingException
   {
      NamingEnumeration resultsEnum = null;
      javax.naming.ldap.Control[] controls = null;

      // This overload works like the other searches: controls are saved, and one retry is made on
      // a new connection.
      lastSearchContext = ctx;
      try
      {
         if (ctx instanceof LdapContext)
            controls = ((LdapContext) ctx).getRequestControls();

         resultsEnum = ctx.search(name, filterExpr, filterArgs, cons);
      }
      catch (CommunicationException e)
      {
         trace("Exception in doLDAPSearch():", e);

         //If we have a communication exception, re-try server connection before throwing the exception
         ctx = makeConnection(env);
         if (ctx == null)
            throw new RepositoryException("Did not get a new valid connection to any LDAP Server");

         if (controls != null)
         {
            ((LdapContext) ctx).setRequestControls(controls);
         }

         resultsEnum = ctx.search(name, filterExpr, filterArgs, cons);
      }
      catch (NamingException e)
      {
         trace("Exception in doLDAPSearch():", e);
         throw e;
      }
      return resultsEnum;
   }

   /**
    * This method is used to perform an LDAP search.
    *
    * @param ctx The DirContext which to perform the search with
    * @param env The JNDI environment used to reconnect
    * @param name The name of the context to search
    * @param filter The filter expression
    * @param cons The search controls
    * @return A NamingEnumeration which contains data retrieved from the search
    * @exception com.cisco.wfframework.repository.RepositoryException
    */
   public NamingEnumeration doLDAPSearch(DirContext ctx, Hashtable env, Name name, String filter, SearchControls cons)
      throws RepositoryException, NamingException
   {
      NamingEnumeration resultsEnum = null;
      javax.naming.ldap.Control[] controls = null;

      // This overload works like the other searches: controls are saved, and one retry is made on
      // a new connection.
      lastSearchContext = ctx;
      try
      {
         if (ctx instanceof LdapContext)
            controls = ((LdapContext) ctx).getRequestControls();

         resultsEnum = ctx.search(name, filter, cons);
      }
      catch (CommunicationException e)
      {
         trace("Exception in doLDAPSearch():", e);

         //If we have a communication exception, re-try server connection before throwing the exception
         ctx = makeConnection(env);
         if (ctx == null)
            throw new RepositoryException("Did not get a new valid connection to any LDAP Server");

         if (controls != null)
         {
            ((LdapContext) ctx).setRequestControls(controls);
         }

         resultsEnum = ctx.search(name, filter, cons);
      }
      catch (NamingException e)
      {
         trace("Exception in doLDAPSearch():", e);
         throw e;
      }
      return resultsEnum;
   }

   /**
    * This method is used to perform an LDAP search.
    *
    * @param ctx The DirContext which to perform the search with
    * @param env The JNDI environment used to reconnect
    * @param name The name of the context to search
    * @param matchingAttrs The attributes to be searched on
    * @return A NamingEnumeration which contains data retrieved from the search
    * @exception com.cisco.wfframework.repository.RepositoryException
    */
   public NamingEnumeration doLDAPSearch(DirContext ctx, Hashtable env, String name, Attributes matchingAttrs)
      throws RepositoryException, NamingException
   {
      NamingEnumeration resultsEnum = null;
      javax.naming.ldap.Control[] controls = null;

      // This overload takes a String name and otherwise works like the Name overload above.
      lastSearchContext = ctx;
      try
      {
         if (ctx instanceof LdapContext)
            controls = ((LdapContext) ctx).getRequestControls();

         resultsEnum = ctx.search(name, matchingAttrs);
      }
      catch (CommunicationException e)
      {
         trace("Exception in doLDAPSearch():", e);

         //If we have a communication exception, re-try server connection before throwing the exception
         ctx = makeConnection(env);
         if (ctx == null)
            throw new RepositoryException("Did not get a new valid connection to any LDAP Server");

         if (controls != null)
         {
            ((LdapContext) ctx).setRequestControls(controls);
         }
         resultsEnum = ctx.search(name, matchingAttrs);
      }
      catch (NamingException e)
      {
         trace("Exception in doLDAPSearch():", e);
         throw e;
      }
      return resultsEnum;
   }

   /**
    * This method is used to perform an LDAP search.
    *
    * @param ctx The DirContext which to perform the search with
    * @param env The JNDI environment used to reconnect
    * @param name The name of the context to search
    * @param matchingAttrs The attributes to be searched on
    * @param attrsToRet An String array of the attributes whose values are to be returned by the search
    * @return A NamingEnumeration which contains data retrieved from the search
    * @exception com.cisco.wfframework.repository.RepositoryException
    */
   public NamingEnumeration doLDAPSearch(DirContext ctx, Hashtable env, String name, Attributes matchingAttrs, String[] attrsToRet)
      throws RepositoryException, NamingException
   {
      NamingEnumeration resultsEnum = null;
      javax.naming.ldap.Control[] controls = null;

      // This overload takes a String name and otherwise works like the Name overload above.
      lastSearchContext = ctx;
      try
      {
         if (ctx instanceof LdapContext)
            controls = ((LdapContext) ctx).getRequestControls();

         resultsEnum = ctx.search(name, matchingAttrs, attrsToRet);
      }
      catch (CommunicationException e)
      {
         trace("Exception in doLDAPSearch():", e);

         //If we have a communication exception, re-try server connection before throwing the exception
         ctx = makeConnection(env);
         if (ctx == null)
            throw new RepositoryException("Did not get a new valid connection to any LDAP Server");

         if (controls != null)
         {
            ((LdapContext) ctx).setRequestControls(controls);
         }

         resultsEnum = ctx.search(name, matchingAttrs, attrsToRet);
      }
      catch (NamingException e)
      {
         trace("Exception in doLDAPSearch():", e);
         throw e;
      }
      return resultsEnum;
   }

   /**
    * This method is used to perform an LDAP search.
    *
    * @param ctx The DirContext which to perform the search with
    * @param env The JNDI environment used to reconnect
    * @param name The name of the context to search
    * @param filterExpr The filter expression, possibly with argument placeholders
    * @param filterArgs The arguments substituted into the filter expression
    * @param cons The search controls
    * @return A NamingEnumeration which contains data retrieved from the search
    * @exception com.cisco.wfframework.repository.RepositoryException
    */
   public NamingEnumeration doLDAPSearch(DirContext ctx, Hashtable env, String name, String filterExpr, Object[] filterArgs, SearchControls cons)
      throws RepositoryException, NamingException
   {
      NamingEnumeration resultsEnum = null;
      javax.naming.ldap.Control[] controls = null;

      // This overload takes a String name and otherwise works like the Name overload above.
      lastSearchContext = ctx;
      try
      {
         if (ctx instanceof LdapContext)
            controls = ((LdapContext) ctx).getRequestControls();

         resultsEnum = ctx.search(name, filterExpr, filterArgs, cons);
      }
      catch (CommunicationException e)
      {
         trace("Exception in doLDAPSearch():", e);

         //If we have a communication exception, re-try server connection before throwing the exception
         ctx = makeConnection(env);
         if (ctx == null)
            throw new RepositoryException("Did not get a new valid connection to any LDAP Server");

         if (controls != null)
         {
            ((LdapContext) ctx).setRequestControls(controls);
         }

         resultsEnum = ctx.search(name, filterExpr, filterArgs, cons);
      }
      catch (NamingException e)
      {
         trace("Exception in doLDAPSearch():", e);
         throw e;
      }
      return resultsEnum;
   }

   /**
    * This method is used to perform an LDAP search.
    *
    * @param ctx The DirContext which to perform the search with
    * @param env The JNDI environment used to reconnect
    * @param name The name of the context to search
    * @param filter The filter expression
    * @param cons The search controls
    * @return A NamingEnumeration which contains data retrieved from the search
    * @exception com.cisco.wfframework.repository.RepositoryException
    */
   public NamingEnumeration doLDAPSearch(DirContext ctx, Hashtable env, String name, String filter, SearchControls cons)
      throws RepositoryException, NamingException
   {
      NamingEnumeration resultsEnum = null;
      javax.naming.ldap.Control[] controls = null;

      // This overload takes a String name and otherwise works like the Name overload above.
      lastSearchContext = ctx;
      try
      {
         if (ctx instanceof LdapContext)
            controls = ((LdapContext) ctx).getRequestControls();

         resultsEnum = ctx.search(name, filter, cons);
      }
      catch (CommunicationException e)
      {
         trace("Exception in doLDAPSearch():", e);

         //If we have a communication exception, re-try server connection before throwing the exception
         ctx = makeConnection(env);
         if (ctx == null)
            throw new RepositoryException("Did not get a new valid connection to any LDAP Server");

         if (controls != null)
         {
            ((LdapContext) ctx).setRequestControls(controls);
         }

         resultsEnum = ctx.search(name, filter, cons);
      }
      catch (NamingException e)
      {
         trace("Exception in doLDAPSearch():", e);
         throw e;
      }
      return resultsEnum;
   }

   /**
    * This method is used to get the DirContext which was used in the last search.
    *
    * @return The DirContext which was used in the las LDAP search
    */
   public DirContext getLastSearchContext()
   {
      // After a failover this returns the newly connected context, not the one the caller passed
      // in. Callers should use it for later operations.
      return lastSearchContext;
   }

   /**
    * This method is used to perform an LDAP rename().
    * @param oldName
    * @param newName
    * @throws RepositoryException if no LDAP server can be reconnected to
    */
   public void doLDAPRename(DirContext ctx, Hashtable env, String oldName, String newName)
      throws RepositoryException, NamingException
   {
      try
      {
         // The rename is attempted at most twice, once on the given context and once on a new
         // connection. A failure on the second attempt propagates.
         ctx.rename(oldName, newName);
      }
      catch (CommunicationException e)
      {
         //If we have a communication exception, re-try server connection before throwing the exception
         ctx = makeConnection(env);
         if (ctx == null)
            throw new RepositoryException("Did not get a new valid connection to any LDAP Server");

         ctx.rename(oldName, newName);
      }
   }

   /**
    * This method is used to perform an LDAP CreateSubcontext().
    * @param dn
    * @throws RepositoryException if no LDAP server can be reconnected to
    */
   public DirContext createLDAPSubContext(DirContext ctx, Hashtable env, Name dn, Attributes attrs)
      throws RepositoryException, NamingException
   {
      DirContext result = null;
      try
      {
         // The replacement context is not returned to the caller. It can be read through
         // getLastSearchContext.
         result = ctx.createSubcontext(dn, attrs);
      }
      catch (CommunicationException e)
      {
         //If we have a communication exception, re-try server connection before throwing the exception
         ctx = makeConnection(env);
         if (ctx == null)
            throw new RepositoryException("Did not get a new valid connection to any LDAP Server");

         result = ctx.createSubcontext(dn, attrs);
      }
      return result;
   }

   /**
    * This method is used to perform an LDAP CreateSubcontext().
    * @param dn
    * @throws RepositoryException if no LDAP server can be reconnected to
    */
   public Context createLDAPSubContext(DirContext ctx, Hashtable env, Name dn)
      throws RepositoryException, NamingException
   {
      Context result = null;
      try
      {
         result = ctx.createSubcontext(dn);
      }
      catch (CommunicationException e)
      {
         //If we have a communication exception, re-try server connection before throwing the exception
         ctx = makeConnection(env);
         if (ctx == null)
            throw new RepositoryException("Did not get a new valid connection to any LDAP Server");

         result = ctx.createSubcontext(dn);
      }
      return result;
   }

   /**
    * This method is used to perform an LDAP CreateSubcontext().
    * @param dn
    * @throws RepositoryException if no LDAP server can be reconnected to
    */
   public DirContext createLDAPSubContext(DirContext ctx, Hashtable env, String dn, Attributes attrs)
      throws RepositoryException, NamingException
   {
      DirContext result = null;
      try
      {
         result = ctx.createSubcontext(dn, attrs);
      }
      catch (CommunicationException e)
      {
         //If we have a communication exception, re-try server connection before throwing the exception
         ctx = makeConnection(env);
         if (ctx == null)
            throw new RepositoryException("Did not get a new valid connection to any LDAP Server");

         result = ctx.createSubcontext(dn, attrs);
      }
      return result;
   }

   /**
    * This method is used to perform an LDAP CreateSubcontext().
    * @param dn
    * @throws RepositoryException if no LDAP server can be reconnected to
    */
   public Context createLDAPSubContext(DirContext ctx, Hashtable env, String dn)
      throws RepositoryException, NamingException
   {
      Context result = null;
      try
      {
         result = ctx.createSubcontext(dn);
      }
      catch (CommunicationException e)
      {
         //If we have a communication exception, re-try server connection before throwing the exception
         ctx = makeConnection(env);
         if (ctx == null)
            throw new RepositoryException("Did not get a new valid connection to any LDAP Server");

         result = ctx.createSubcontext(dn);
      }
      return result;
   }

   /**
    * This method is used to perform an LDAP destroySubcontext().
    * @param dn
    * @throws RepositoryException if no LDAP server can be reconnected to
    */
   public void destroyLDAPSubcontext(DirContext ctx, Hashtable env, String dn)
      throws RepositoryException, NamingException
   {
      try
      {
         // The env must hold the settings needed to reconnect. Its provider URL is rewritten
         // during failover.
         ctx.destroySubcontext(dn);
      }
      catch (CommunicationException e)
      {
         //If we have a communication exception, re-try server connection before throwing the exception
         ctx = makeConnection(env);
         if (ctx == null)
            throw new RepositoryException("Did not get a new valid connection to any LDAP Server");

         ctx.destroySubcontext(dn);
      }
   }

   /**
    * This method is used to perform an LDAP modifyAttributes().
    * @param dn
    * @param mods
    * @throws RepositoryException if no LDAP server can be reconnected to
    */
   public void modifyLDAPAttributes(DirContext ctx, Hashtable env, String dn, ModificationItem[] mods)
      throws RepositoryException, NamingException
   {
      try
      {
         // Only CommunicationException leads to a retry. Schema and permission errors from the
         // server propagate at once.
         ctx.modifyAttributes(dn, mods);
      }
      catch (CommunicationException e)
      {
         //If we have a communication exception, re-try server connection before throwing the exception
         ctx = makeConnection(env);
         if (ctx == null)
            throw new RepositoryException("Did not get a new valid connection to any LDAP Server");

         ctx.modifyAttributes(dn, mods);
      }
   }

   /**
    * This method is used to perform an LDAP modifyAttributes().
    * @param dn
    * @param i The modification operation
    * @param attrs
    * @throws RepositoryException if no LDAP server can be reconnected to
    */
   public void modifyLDAPAttributes(DirContext ctx, Hashtable env, String dn, int i, Attributes attrs)
      throws RepositoryException, NamingException
   {
      try
      {
         ctx.modifyAttributes(dn, i, attrs);
      }
      catch (CommunicationException e)
      {
         //If we have a communication exception, re-try server connection before throwing the exception
         ctx = makeConnection(env);
         if (ctx == null)
            throw new RepositoryException("Did not get a new valid connection to any LDAP Server");

         ctx.modifyAttributes(dn, i, attrs);
      }
   }

   /**
    * This method is used to perform an LDAP modifyAttributes().
    * @param dn
    * @param i The modification operation
    * @param attrs
    * @throws RepositoryException if no LDAP server can be reconnected to
    */
   public void modifyLDAPAttributes(DirContext ctx, Hashtable env, Name dn, int i, Attributes attrs)
      throws RepositoryException, NamingException
   {
      try
      {
         ctx.modifyAttributes(dn, i, attrs);
      }
      catch (CommunicationException e)
      {
         //If we have a communication exception, re-try server connection before throwing the exception
         ctx = makeConnection(env);
         if (ctx == null)
            throw new RepositoryException("Did not get a new valid connection to any LDAP Server");

         ctx.modifyAttributes(dn, i, attrs);
      }
   }

   /**
    * This method is used to perform an LDAP modifyAttributes().
    * @param dn
    * @param mods
    * @throws RepositoryException if no LDAP server can be reconnected to
    */
   public void modifyLDAPAttributes(DirContext ctx, Hashtable env, Name dn, ModificationItem[] mods)
      throws RepositoryException, NamingException
   {
      try
      {
         ctx.modifyAttributes(dn, mods);
      }
      catch (CommunicationException e)
      {
         //If we have a communication exception, re-try server connection before throwing the exception
         ctx = makeConnection(env);
         if (ctx == null)
            throw new RepositoryException("Did not get a new valid connection to any LDAP Server");

         ctx.modifyAttributes(dn, mods);
      }
   }

   /**
    * This is refreshed from the configuration on each reconnect, so servers added to the
    * configuration are included in the next failover.
    */
   private int NumOfURLs = 0;

   /*
    * Tries the configured LDAP servers in turn, starting at the first working one and
    * skipping the one that just failed, and returns the first context that connects.
    */
   private synchronized LdapContext makeConnectionNew(Hashtable environment, int indexThatFailedJustNow) throws RepositoryException, NamingException
      {
         int connectionTryCount = 0;
         boolean operationFlag = false;
         LdapContext ctx = null;

         NumOfURLs = iniLDAPCfg.getNumURLS();
         // The scan starts at the first server the configuration considers working. The do/while
         // stops when ptr wraps back to that start.
         int startptr = iniLDAPCfg.getFirstWorkingDirectory();
         int ptr = startptr;

         // Worked example: 3 URLs, start 1, failed index 1. ptr 1 is skipped; ptr 2 tries index 2;
         // ptr 3 tries index 0; ptr 4 gives 4%3=1, which equals the start, so the scan ends.
         for (; connectionTryCount < MAX_TRIES; connectionTryCount++)
            {

               do
               {
                  // The raw ptr is compared, not ptr % NumOfURLs. From makeConnection the value
                  // 9999 is passed, so in practice no server is skipped there.
                  if (ptr != indexThatFailedJustNow)
                  {
                     String origURLinEnv = (String) environment.get(Context.PROVIDER_URL);
                     int ldapIndex = ptr % NumOfURLs;

                     // The exception is created only to log where the reconnect came from. It is
                     // never thrown.
                     Exception ex = new Exception("Exception for stack tracing only.");
                     trace("");
                     trace("makeConnectionNew(): Context changed. Stack trace follows:",ex);
                     trace("");
                     // Each candidate keeps the path of the caller's original URL and takes its
                     // scheme, host and port from that server's base.
                     String newURL = massageURL(origURLinEnv, iniLDAPCfg.getURLBase(ldapIndex));
                     environment.put(Context.PROVIDER_URL, newURL);

                     try
                        {
                           ctx = new InitialLdapContext(environment, null);
                           // Moving the current pointer makes later getLDAPConnection calls start
                           // from the server that just worked.
                           iniLDAPCfg.moveCurrentURLPointer(ldapIndex);
                           iniLDAPCfg.setDirectoryState(ldapIndex, true);
                           lastSearchContext = ctx;
                           return ctx;
                        }
                     catch (CommunicationException e)
                        {
                           // A server that fails is marked down, so a later
                           // getFirstWorkingDirectory may begin past it.
                           iniLDAPCfg.setDirectoryState(ldapIndex, false);
                           ptr++;
                        }
                  }
                  else
                  {
                     ptr++;
                  }
               }
               while (ptr % NumOfURLs != startptr);
            }

         // This is reached only after every candidate threw a CommunicationException. Other
         // NamingExceptions escape the loop at once.
         throw new RepositoryException("Could not establish connection to any LDAP server");
      }

   private synchronized LdapContext makeConnection(Hashtable environment) throws RepositoryException, NamingException
{
   // This is the entry point used by the operation wrappers, where no single failed index is
   // known.
   return makeConnectionNew(environment, 9999);   
}

   /*
    * Replaces the scheme/host/port part of the original URL with the new base URL,
    * keeping whatever path follows the port.
    */
   private String massageURL(String origURLinEnv, String newBase)
   {
      String oldURLLaterPart = null;

      if (origURLinEnv != null)
      {
         _Trace_.println("This is the old URL " + origURLinEnv + ". Will have to change the base part");
         int colon = origURLinEnv.lastIndexOf(':');
         if (colon > 0 && origURLinEnv.startsWith("://", colon))
            colon += 3;
         if (colon > 0)
         {
            String temp = origURLinEnv.substring(colon);
            int slash = temp.indexOf('/');
            // A '/' at position 0 or none at all leaves the later part null, so only the new base
            // is returned.
            if (slash > 0)
            {
               oldURLLaterPart = temp.substring(slash);
            }
         }
         _Trace_.println("The later part of the URL which will remain same is = " + oldURLLaterPart);
      }
      else
      {
         _Trace_.println("There is no URL provided originally. So we will use the base URL only. " +
            "No massaging required.");
      }

      _Trace_.println("New Base URL = " + newBase);
      String newURL = oldURLLaterPart == null ? newBase : newBase + oldURLLaterPart;
      return newURL;
   }

  private void trace(String msg) 
  {
 	_Trace_.println("LDAPFailProofOperations: "+msg);
  }

  private void trace(String msg, Exception ex) 
  {
 	_Trace_.println("LDAPFailProofOperations: "+msg);
	StringWriter sw = new StringWriter();
       	// The full stack trace is written into the trace output, not to stderr.
       	ex.printStackTrace(new PrintWriter(sw));
	_Trace_.println("LDAPFailProofOperations: Exception: "+sw);
  }


  private void Sleep()
  {

	try{
          Thread.sleep(5 * 1000);
        }
        catch(InterruptedException IE){}
  }


}
