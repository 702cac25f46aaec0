/*
 * Sets up an LDAP-backed repository that keeps objects in two sibling organizational units,
 * ou=active and ou=backup, under a base entry given by URL. Every constructor leads into the
 * four-argument one. That constructor parses the URL and connects once through a static
 * ReposFailProofOperations helper to make sure both units exist, creating and then polling for any
 * that is missing. It then builds one LDAPObjectRepository per unit by splicing that unit's RDN
 * into the URL. Naming failures during setup are translated by handleException into the
 * repository's own exception types, and identity and credential changes are pushed to both child
 * repositories.
 */
package com.cisco.wfframework.repository.object;

import com.cisco.wfframework.repository.InvalidProviderException;
import com.cisco.wfframework.repository.LDAPConstants;
import com.cisco.wfframework.repository.NameSyntaxUnsupportedException;
import com.cisco.wfframework.repository.NoSuchObjectException;
import com.cisco.wfframework.repository.ProviderUnavailableException;
import com.cisco.wfframework.repository.ReposFailProofOperations;
import com.cisco.wfframework.repository.RepositoryException;
import com.cisco.wfframework.repository.configuration.ldap.RepositoryLDAPConfiguration;
import com.cisco.wfframework.repository.utils.trace._Trace_;

import java.net.MalformedURLException;
import java.util.Hashtable;

import javax.naming.CannotProceedException;
import javax.naming.CommunicationException;
import javax.naming.ConfigurationException;
import javax.naming.Context;
import javax.naming.ContextNotEmptyException;
import javax.naming.InsufficientResourcesException;
import javax.naming.InterruptedNamingException;
import javax.naming.InvalidNameException;
import javax.naming.LimitExceededException;
import javax.naming.LinkException;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.NamingSecurityException;
import javax.naming.NoInitialContextException;
import javax.naming.NotContextException;
import javax.naming.OperationNotSupportedException;
import javax.naming.PartialResultException;
import javax.naming.ReferralException;
import javax.naming.ServiceUnavailableException;
import javax.naming.directory.Attribute;
import javax.naming.directory.AttributeInUseException;
import javax.naming.directory.AttributeModificationException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InvalidAttributeIdentifierException;
import javax.naming.directory.InvalidAttributeValueException;
import javax.naming.directory.InvalidAttributesException;
import javax.naming.directory.InvalidSearchControlsException;
import javax.naming.directory.InvalidSearchFilterException;
import javax.naming.directory.NoSuchAttributeException;
import javax.naming.directory.SchemaViolationException;
import javax.naming.directory.SearchControls;

public class LDAPBackedupObjectRepository
    extends AbstractBackedupObjectRepository
    implements LDAPConstants {
  /**
   * Maximum number of search attempts in checkSubCtx; with a 100 ms sleep after each miss, this
   * bounds the wait to roughly ten seconds plus search time.
   */
  private static final int NO_RETRY = 100;
  protected static final String activeOu = "active";
  protected static final String backupOu = "backup";
  /**
   * The trailing comma and space let this string be inserted in front of the existing DN so that
   * it becomes the leftmost RDN.
   */
  protected static final String activeSubURL = "ou=active, ";
  protected static final String backupSubURL = "ou=backup, ";
  protected static final String JNDI_CONTEXT_FACTORY = "com.netscape.jndi.ldap.LdapContextFactory";
  /**
   * Static, so each new instance replaces the helper that earlier instances also use.
   */
  private static ReposFailProofOperations reposOps = null;
  private final RepositoryLDAPConfiguration reposLDAP;
  /**
   * Filled by validateSubctx and reused by checkSubCtx and createOrgUnitImpl for every search and
   * create during setup.
   */
  protected Hashtable jndiEnv;
  /**
   * Holds the environment of the most recently constructed instance whose unit check passed.
   */
  protected static Hashtable jndiEnvStatic;

  public LDAPBackedupObjectRepository(final String hostname,
                                      final int portNum,
                                      final String initialContext) throws
      RepositoryException {
    this("ldap://" + hostname + ":" + portNum + "/" + initialContext, LDAPConstants.DS_DCL, null, null);
  }

  public LDAPBackedupObjectRepository(final String url) throws
      RepositoryException {
    this(url, LDAPConstants.DS_DCL);
  }

  public LDAPBackedupObjectRepository(final String url, int dirType) throws
      RepositoryException {
    this(url, dirType, null, null);
  }

  public LDAPBackedupObjectRepository(final String url,
                                      final String ident,
                                      final String credent) throws
      RepositoryException {
    this(url, LDAPConstants.DS_DCL, ident, credent);
  }

  public LDAPBackedupObjectRepository(final String iurl,
                                      int dirType,
                                      final String ident,
                                      final String credent) throws
      RepositoryException {
    _Trace_.println("rawURL in BackedupObjectrepos"+iurl);
    reposLDAP = new RepositoryLDAPConfiguration(iurl);
    // reposOps must be assigned here, before validateSubctx, because validateSubctx connects
    // through it.
    reposOps = new ReposFailProofOperations(reposLDAP);
    final String url = reposLDAP.getURLBase() + reposLDAP.getRelativeURL();
    _Trace_.println("url in BackedupObjectrepos"+url);

    // Runs before the child repositories are built, so that ou=active and ou=backup already exist
    // when those repositories point at them.
    validateSubctx(url, ident, credent);
    final StringBuffer activeURL = new StringBuffer(iurl);
    final StringBuffer backupURL = new StringBuffer(iurl);
    final int insertPos = iurl.lastIndexOf("/") + 1;
    activeURL.insert(insertPos, activeSubURL);
    backupURL.insert(insertPos, backupSubURL);
    if (_Trace_.isEnabled()) {
      _Trace_.println("active url in BackedupObjectrepos"+activeURL);
      _Trace_.println("backup url in BackedupObjectrepos"+backupURL);
    }
    // Assigns the activeRepos and backupRepos fields declared outside this class. The setters
    // below cast them back to LDAPObjectRepository.
    activeRepos = new LDAPObjectRepository(activeURL.toString(), dirType, ident,
                                           credent);
    backupRepos = new LDAPObjectRepository(backupURL.toString(), dirType, ident,
                                           credent);
  }

  private void validateSubctx(final String url, final String ident,
                              final String credent) throws RepositoryException {
    jndiEnv = new Hashtable();
    jndiEnv.put(Context.INITIAL_CONTEXT_FACTORY, JNDI_CONTEXT_FACTORY);
    jndiEnv.put(Context.PROVIDER_URL, url);
    // A principal without credentials leaves SECURITY_AUTHENTICATION unset. Simple authentication
    // is requested only when credentials are supplied.
    if (ident != null) {
      jndiEnv.put(Context.SECURITY_PRINCIPAL, ident);
    }
    if (credent != null) {
      jndiEnv.put(Context.SECURITY_CREDENTIALS, credent);
      jndiEnv.put(Context.SECURITY_AUTHENTICATION, "simple");
    }
    DirContext ctx = null;

    try {
      ctx = reposOps.getLDAPConnection(jndiEnv);
      // Check for subcontexts active and backup
      createOrgUnitImpl(ctx, activeOu);
      createOrgUnitImpl(ctx, backupOu);
    }
    catch (final NamingException excpt) {
      // handleException throws on every branch, so a NamingException here ends construction and
      // the assignment of jndiEnvStatic below is skipped.
      handleException(excpt);
    }
    finally {
      if (ctx != null) {
        try {
          // The connection is closed on success and on failure. A failure to close is only traced,
          // so it never hides the original exception.
          ctx.close();
        }
        catch (final NamingException excpt) {
          if (_Trace_.isEnabled()) {
            _Trace_.println("Exception thrown on close()");
            _Trace_.println(excpt);
          }
        }
      }
    }
    jndiEnvStatic = jndiEnv;
  }

  /**
   * Applies the same identity to both children so that active and backup keep authenticating
   * alike. jndiEnv is not changed.
   */
  public void setIdentity(final String ident) {
    ( (LDAPObjectRepository) activeRepos).setIdentity(ident);
    ( (LDAPObjectRepository) backupRepos).setIdentity(ident);
  }

  public void setCredentials(final String credent) {
    ( (LDAPObjectRepository) activeRepos).setCredentials(credent);
    ( (LDAPObjectRepository) backupRepos).setCredentials(credent);
  }

  // Polls until the given ou becomes visible below baseCtx, giving up after NO_RETRY attempts
  private void checkSubCtx(final DirContext ctx, final String baseCtx,
                           final String dirName) throws NamingException,
      RepositoryException {
    // The search is one level below baseCtx, so only a direct child unit named dirName matches.
    final String searchFilter = "ou=" + dirName;
    final SearchControls ONELEVEL_SEARCH = new SearchControls();
    ONELEVEL_SEARCH.setSearchScope(SearchControls.ONELEVEL_SCOPE);

    for (int ii = 0; ii < NO_RETRY; ii++) {
      try {
        final NamingEnumeration testResults = reposOps.doLDAPSearch(ctx, jndiEnv,
            baseCtx, searchFilter, ONELEVEL_SEARCH);

        // The first non-empty result ends the wait. After all attempts fail, the method returns
        // normally without raising an error.
        if (testResults.hasMore()) {
          return;
        }
        // An interrupted sleep is caught below, and the loop moves on to its next attempt.
        Thread.sleep(100);
      }
      catch (InterruptedException e) {
      }
    }
  }

  private void createOrgUnitImpl(final DirContext ctx, final String orgUnit) throws
      NamingException, RepositoryException {
    final Attributes ouTest = new BasicAttributes();
    ouTest.put("ou", orgUnit);

    // Matches on the ou attribute below the provider URL's base (empty name), so an existing unit
    // with that name is left untouched.
    final NamingEnumeration testResults = reposOps.doLDAPSearch(ctx, jndiEnv, "", ouTest);

    if (!testResults.hasMore()) {
      // Not found so create it
      if (_Trace_.isEnabled()) {
        _Trace_.println("     : creating new ou " + orgUnit);
      }
      // The new entry carries objectclass top and organizationalunit plus its ou value, and it is
      // bound as ou=<orgUnit> directly under the base.
      final Attribute ouOc = new BasicAttribute("objectclass");
      ouOc.add("organizationalunit");
      ouOc.add("top");
      final Attribute ouName = new BasicAttribute("ou");
      ouName.add(orgUnit);
      final Attributes ouAttrs = new BasicAttributes();
      ouAttrs.put(ouOc);
      ouAttrs.put(ouName);
      reposOps.createLDAPSubContext(ctx, jndiEnv, "ou=" + orgUnit, ouAttrs);
      // Polls until the new unit is visible in searches before returning.
      checkSubCtx(ctx, "", orgUnit);
    }
  }

  /**
   * Maps each JNDI failure to a repository exception and never returns normally. The branches are
   * tested in order and the first match wins.
   */
  protected void handleException(final NamingException excpt) throws RepositoryException {
    if (_Trace_.isEnabled()) {
      _Trace_.println(excpt);
    }
    // Failures that point at malformed requests built by this code are reported as internal
    // errors.
    if (excpt instanceof ContextNotEmptyException ||
        excpt instanceof InterruptedNamingException ||
        excpt instanceof InvalidAttributeIdentifierException ||
        excpt instanceof InvalidAttributesException ||
        excpt instanceof InvalidAttributeValueException ||
        excpt instanceof InvalidSearchControlsException ||
        excpt instanceof InvalidSearchFilterException) {
      throw new RepositoryException("Internal Error", excpt);
    }
    else if (excpt instanceof AttributeInUseException ||
             excpt instanceof AttributeModificationException ||
             excpt instanceof NameAlreadyBoundException ||
             excpt instanceof NoSuchAttributeException ||
             excpt instanceof SchemaViolationException) {
      throw new RepositoryException("Schema Problem - input incorrect?", excpt);
    }
    else if (excpt instanceof LimitExceededException ||
             excpt instanceof LinkException ||
             excpt instanceof NotContextException ||
             excpt instanceof OperationNotSupportedException ||
             excpt instanceof PartialResultException ||
             excpt instanceof ReferralException) {
      throw new RepositoryException("Internal Error - Unimplemented", excpt);
    }
    else if (excpt instanceof CannotProceedException ||
             excpt instanceof ConfigurationException ||
             excpt instanceof NoInitialContextException ||
             (excpt instanceof NamingException &&
             (excpt.getRootCause() instanceof MalformedURLException))) {
      throw new InvalidProviderException("", excpt);
    }
    else if (excpt instanceof CommunicationException ||
             excpt instanceof InsufficientResourcesException ||
             excpt instanceof ServiceUnavailableException) {
      throw new ProviderUnavailableException("", excpt);
    }
    else if (excpt instanceof InvalidNameException) {
      throw new NameSyntaxUnsupportedException("", excpt);
    }
    else if (excpt instanceof NameNotFoundException) {
      throw new NoSuchObjectException("", excpt);
    }
    else if (excpt instanceof NamingSecurityException) {
      throw new com.cisco.wfframework.repository.SecurityException("", excpt);
    }
    else {
      throw new RepositoryException("Unhandled exception", excpt);
    }
  }
}
