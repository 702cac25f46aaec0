/*
 * Stores and retrieves configuration objects in LDAP through one LDAPRepository. Objects are
 * grouped into named profiles, and each profile can hold nested subcontexts. The constructors
 * build an LDAP URL and insert an "ou=" component in front of the base context, then hand the URL
 * to the repository. setProfile and setSubcontexts rebuild the repository's subcontext path as the
 * profile followed by the subcontexts. Profile-level operations clear that path for the duration
 * of the call with a pause/resume pair that keeps it in subctxsBuf. Configuration reads and writes
 * throw IllegalStateException until a profile is set, and the NamingExceptions they catch are
 * translated by handleException into RepositoryException subtypes.
 */
package com.cisco.wfframework.repository.configuration;

import com.cisco.wfframework.repository.InvalidProviderException;
import com.cisco.wfframework.repository.LDAPFailProofOperations;
import com.cisco.wfframework.repository.LDAPObject;
import com.cisco.wfframework.repository.LDAPRepository;
import com.cisco.wfframework.repository.NameSyntaxUnsupportedException;
import com.cisco.wfframework.repository.NoSuchObjectException;
import com.cisco.wfframework.repository.ProviderUnavailableException;
import com.cisco.wfframework.repository.ReposFailProofOperations;
import com.cisco.wfframework.repository.RepositoryException;
import com.cisco.wfframework.repository.configuration.ldap.RepositoryLDAPConfiguration;
import com.cisco.wfframework.repository.utils.trace._Trace_;

import java.net.MalformedURLException;

import javax.naming.CannotProceedException;
import javax.naming.CommunicationException;
import javax.naming.ConfigurationException;
import javax.naming.ContextNotEmptyException;
import javax.naming.InsufficientResourcesException;
import javax.naming.InterruptedNamingException;
import javax.naming.InvalidNameException;
import javax.naming.LimitExceededException;
import javax.naming.LinkException;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.NamingSecurityException;
import javax.naming.NoInitialContextException;
import javax.naming.NotContextException;
import javax.naming.OperationNotSupportedException;
import javax.naming.PartialResultException;
import javax.naming.ReferralException;
import javax.naming.ServiceUnavailableException;
import javax.naming.directory.AttributeInUseException;
import javax.naming.directory.AttributeModificationException;
import javax.naming.directory.InvalidAttributeIdentifierException;
import javax.naming.directory.InvalidAttributeValueException;
import javax.naming.directory.InvalidAttributesException;
import javax.naming.directory.InvalidSearchControlsException;
import javax.naming.directory.InvalidSearchFilterException;
import javax.naming.directory.NoSuchAttributeException;
import javax.naming.directory.SchemaViolationException;

public class LDAPConfigurationRepository
{

    //*********************************************************************
    //                                                            Constants
    //*********************************************************************
    protected static final String CSCO_CFG_OU      = "configurations";
    /**
     * OU inserted by the three-argument changeRepository, in place of CSCO_CFG_OU.
     */
    protected static final String CSCO_WF_OU       = "workflows";
    /**
     * One shared instance is passed to every LDAPRepository that this class creates, in all
     * constructors and in changeRepository.
     */
    protected static final ConfigurationObject dummyCfgObj = new ConfigurationObject();

    //*********************************************************************
    //                                                   Instance Variables
    //*********************************************************************
    protected LDAPRepository     repos = null;
    /**
     * First element of the repository's subcontext path. While it is null, reposSubctxRefresh
     * leaves the repository path as it is.
     */
    protected String             profile = null;
    /**
     * Extra path levels below the profile. They are applied only when a profile is set, so
     * subcontexts given before setProfile take effect on the later setProfile call.
     */
    protected String[]           subctxs = null;
    /**
     * Repository path saved by reposSubctxPause; non-null means paused. Pauses do not nest: a
     * second pause does nothing, and the first resume restores the path and clears this field.
     */
    protected String[]           subctxsBuf = null;

    //*********************************************************************
    //                                                         Constructors
    //*********************************************************************
    public LDAPConfigurationRepository(String ccnDirContext, String hostname, int portNum)
    {
        this(  (new StringBuffer("ldap://"))
                .append(hostname    )
                .append(":"         )
                .append(portNum     )
                .append("/"         )
                .append(ccnDirContext)
                .toString(           ), null, null);
    }

    public LDAPConfigurationRepository(String ccnDirURL)
    {
        // Null identity and credentials are passed through unchanged to the repository.
        this(ccnDirURL, null, null);
    }

    public LDAPConfigurationRepository(String ccnDirURL, String ident, String credent)
    {
        String updatedURL = insertSubcontextURL(ccnDirURL, CSCO_CFG_OU);
        // This repository uses the operations returned by getLDAPFailProofOperations(null), while
        // changeRepository wraps a RepositoryLDAPConfiguration built from the updated URL instead.
        repos = new LDAPRepository(updatedURL, ident, credent, dummyCfgObj,
                LDAPFailProofOperations.getLDAPFailProofOperations(null));
    }

    /**
     * Lets subclasses place the repository under their own OU rather than CSCO_CFG_OU.
     */
    protected LDAPConfigurationRepository(String ccnDirURL, String ident, String credent, String app_ou)
    {
        String updatedURL = insertSubcontextURL(ccnDirURL, app_ou);
        repos = new LDAPRepository(updatedURL, ident, credent, dummyCfgObj,
                LDAPFailProofOperations.getLDAPFailProofOperations(null));
    }

    /***
     *  create Configuration repository below "ou=CCN Apps" and CSCO_CFG_OU of the given
     *  base context, specifying hostname, port number, and authentication
     */
    public LDAPConfigurationRepository(String ldapHostnames, String ldapPortnum,
            String ldapBaseCtx, String ldapIdent, String ldapCredent)
    {
        String updatedURL = (new StringBuffer("ldap://"))
                .append(ldapHostnames)
                .append(":")
                .append(ldapPortnum)
                .append("/ou=CCN Apps, ")
                .append(ldapBaseCtx).toString();
        updatedURL = insertSubcontextURL(updatedURL, CSCO_CFG_OU);
        repos = new LDAPRepository(updatedURL, ldapIdent, ldapCredent, dummyCfgObj,
                LDAPFailProofOperations.getLDAPFailProofOperations(null));
    }

    /***
    *  replaces the current repository with one at the given URL
    *  and connects to workflow specific OU
    */
    public void changeRepository(String ccnDirURL, String ident, String credent)
    {
        String updatedURL = insertSubcontextURL(ccnDirURL, CSCO_WF_OU);
        ReposFailProofOperations ldapOps = new ReposFailProofOperations
                (new RepositoryLDAPConfiguration(updatedURL));
        // The old repository is replaced, but profile and subctxs are not reapplied to the new
        // one. Its subcontext path stays unset until setProfile or setSubcontexts is called again.
        repos = new LDAPRepository(updatedURL, ident, credent, dummyCfgObj,
                ldapOps);
    }
    
    /***
    *  replaces the current repository with one at the given URL
    *  and connects to specified OU
    */
    public void changeRepository(String ccnDirURL, String ident, String credent,String app_ou)
    {
        String updatedURL = insertSubcontextURL(ccnDirURL, app_ou);
        ReposFailProofOperations ldapOps = new ReposFailProofOperations
                (new RepositoryLDAPConfiguration(updatedURL));
        // Same as the workflow overload, except that the caller chooses the OU.
        repos = new LDAPRepository(updatedURL, ident, credent, dummyCfgObj,
                ldapOps);
    }

    public void setIdentity(String ident)
    {
        if (_Trace_.isEnabled()) _Trace_.println("ENTER: setIdentity("+ident+")");

        // Changes only the identity of the current repository. A later changeRepository discards
        // it.
        repos.setIdentity(ident);

        if (_Trace_.isEnabled()) _Trace_.println(" EXIT: setIdentity()");
    }

    public void setCredentials(String credent)
    {
        // the credentials themselves are kept out of the trace
        if (_Trace_.isEnabled()) _Trace_.println("ENTER: setCredentials(****)");

        repos.setCredentials(credent);

        if (_Trace_.isEnabled()) _Trace_.println(" EXIT: setCredentials()");
    }
    //*********************************************************************
    //                                                   Public Interfaces
    //*********************************************************************
    public String[] listProfiles() throws RepositoryException
    {
        if (_Trace_.isEnabled()) _Trace_.println("ENTER: listProfiles()");

        // handleException throws in every branch, so the return below is reached only after a
        // successful listing.
        String[] retVal = null;

        try {
            // Profiles are the top-level subcontexts under the OU, so listing must run with the
            // subcontext path cleared. The path is restored even if listSubcontexts throws.
            reposSubctxPause();
            try {
                // A NamingException from this call is translated by the catch below, after the
                // finally has restored the path.
                retVal = repos.listSubcontexts();
            } finally {
                reposSubctxResume();
            }
        }
        catch (NamingException excpt) { handleException(excpt); }

        if (_Trace_.isEnabled()) _Trace_.println(" EXIT: listProfiles()");

        return retVal;
    }

    public void setProfile(String profile) throws RepositoryException
    {
        if (_Trace_.isEnabled()) _Trace_.println("ENTER: setProfile("+profile+")");

        // The field is assigned before the refresh, so if the refresh throws, the new profile is
        // still stored.
        this.profile = profile;
        // Rebuilds the path from the new profile and the current subctxs. A null profile leaves
        // the repository path unchanged.
        reposSubctxRefresh();

        if (_Trace_.isEnabled()) _Trace_.println(" EXIT: setProfile()");
    }

    public String getProfile()
    {
        if (_Trace_.isEnabled())
        {
           _Trace_.println("ENTER: getProfiles()");
           _Trace_.println(" EXIT: getProfiles()");
        }

        // Returns the stored field only; the repository is not queried.
        return profile;
    }

    public void createProfile(String profile) throws RepositoryException
    {
        if (_Trace_.isEnabled()) _Trace_.println("ENTER: createprofile("+profile+")");

        // Profiles are created at the OU root, not under the current profile. The subcontext path
        // is restored even if createSubcontext throws.
        reposSubctxPause();
        try {
            // createSubcontext takes a path of names. With the path cleared, a one-element path
            // creates the profile directly under the OU.
            String [] strArray = new String[1];
            strArray[0] = profile;
            repos.createSubcontext(strArray);
        } finally {
            reposSubctxResume();
        }

        if (_Trace_.isEnabled()) _Trace_.println(" EXIT: createprofile()");
    }

    public void deleteProfile(String profile) throws RepositoryException
    {
        if (_Trace_.isEnabled()) _Trace_.println("ENTER: deleteprofile("+profile+")");

        // This deletes at the OU root, the same as createProfile. The path is restored even if
        // the deletion throws.
        reposSubctxPause();
        try {
            // Any exception from the deletion propagates unchanged; it is not routed through
            // handleException.
            repos.deleteSubcontext(profile);
        } finally {
            reposSubctxResume();
        }

        if (_Trace_.isEnabled()) _Trace_.println("EXIT: deleteprofile()");
    }
    /**
     * Behaves exactly like deleteProfile; only the trace text differs.
     */
    public void deleteReposProfile(String profile) throws RepositoryException
    {
        if (_Trace_.isEnabled()) _Trace_.println("ENTER: delete application profile("+profile+")");

        reposSubctxPause();
        try {
            repos.deleteSubcontext(profile);
        } finally {
            reposSubctxResume();
        }

        if (_Trace_.isEnabled()) _Trace_.println("EXIT: deleteprofile()");
    }
    public void createSubcontexts(String[] subctxs) 
            throws RepositoryException
    {
        if (_Trace_.isEnabled()) _Trace_.println("ENTER: createSubcontexts()");

        // Throws before touching the repository. The parameter shadows the field, so the stored
        // subctxs do not change here.
        if (profile == null) throw new IllegalStateException("Profile has not been set.");

        // The names are passed to the repository as given, which works on its current path of
        // profile plus subcontexts.
        repos.createSubcontext(subctxs);

        if (_Trace_.isEnabled()) _Trace_.println(" EXIT: createSubcontexts()");
    }

    public void setSubcontexts(String[] subcontexts) throws RepositoryException
    {
        if (_Trace_.isEnabled()) _Trace_.println("ENTER: setSubcontext()");
    
        // The caller's array is stored by reference, but the refresh copies it into a new array.
        // Later changes to the caller's array reach the repository only on the next refresh.
        subctxs = subcontexts;
        reposSubctxRefresh();
    
        if (_Trace_.isEnabled()) _Trace_.println(" EXIT: setSubcontext()");
    }

    public String[] getSubcontexts()
    {
        // Returns the stored array itself, not the repository's effective path, which also begins
        // with the profile.
        return subctxs;
    }

    public String[] listConfigurations() throws RepositoryException
    {
        if (_Trace_.isEnabled()) _Trace_.println("ENTER: listConfigurations()");

        String[] retVal = null;
    
        // The profile check follows the entry trace, so an ENTER line can appear without a
        // matching EXIT.
        if (profile == null) throw new IllegalStateException("Profile has not been set.");
    
        try {
            // Lists objects at the current path of profile plus subcontexts, limited by any filter
            // set through setFilter.
            retVal = repos.listObjects();
        }
        catch (NamingException excpt) { handleException(excpt); }

        if (_Trace_.isEnabled()) _Trace_.println(" EXIT: listConfigurations()");

        return retVal;
    }

    /**
     * Save the ConfigurationObject to LDAP.
     * The object's environment is set using .setObjectSchemaSource() before storing.
     */
    public void saveConfiguration(ConfigurationObject cObj) throws RepositoryException
    {
        if (_Trace_.isEnabled()) _Trace_.println("ENTER: saveConfiguration()");

        if (profile == null) throw new IllegalStateException("Profile has not been set.");

        // The schema source must be set before the save so that the repository uses this object's
        // environment for the write.
        repos.setObjectSchemaSource(cObj);

        // Any exception from the save propagates directly rather than through handleException.
        repos.saveObject(cObj.getLDAPObject());

        if (_Trace_.isEnabled()) _Trace_.println(" EXIT: saveConfiguration()");
    }

    /**
     * Create the ConfigurationObject in the repository.
     * The object's environment is set using .setObjectSchemaSource() before storing.
     * Returns the result reported by the repository.
     */
    public boolean createConfiguration(ConfigurationObject cObj) throws RepositoryException
    {
        boolean retval = false;
        if (_Trace_.isEnabled()) _Trace_.println("ENTER: createConfiguration()");

        if (profile == null) throw new IllegalStateException("Profile has not been set.");

        repos.setObjectSchemaSource(cObj);

        // The repository's boolean result is returned unchanged.
        retval = repos.createObject(cObj.getLDAPObject());

        if (_Trace_.isEnabled()) _Trace_.println(" EXIT: createConfiguration()");

        return retval;
    }

    public boolean isConfigurationPresent(String name) throws RepositoryException
    {
        if (_Trace_.isEnabled()) _Trace_.println("ENTER: isConfigurationPresent("+name+")");

        boolean retVal = false;

        if (profile == null) throw new IllegalStateException("Profile has not been set.");

        // Checks the name relative to the current profile path.
        retVal = repos.containsObject(name);

        if (_Trace_.isEnabled()) _Trace_.println(" EXIT: isConfigurationPresent() returned "+retVal);

        return retVal;
    }

    /**
     * Load the configuration named by the given ConfigurationObject into it.
     * The object's environment is set using .setObjectSchemaSource() before loading.
     */
    public ConfigurationObject loadConfiguration(ConfigurationObject cObj)
            throws RepositoryException
    {
        if (_Trace_.isEnabled()) _Trace_.println("ENTER: loadConfiguration()");

        LDAPObject lObj = null;

        if (profile == null) throw new IllegalStateException("Profile has not been set.");

        // The object name is read from whichever attribute the object designates as its name
        // attribute. A non-String value causes a ClassCastException at this cast.
        String objName = (String) cObj.getAttribute(cObj.getObjectNameAttribute(),3);

if (_Trace_.isEnabled()) _Trace_.println("     : loading "+objName);

        // Set before loading so the repository reads with this object's environment.
        repos.setObjectSchemaSource(cObj);

        lObj = repos.loadObject(objName);

        // The caller's object is filled in place and returned, so the argument and the result are
        // the same instance.
        cObj.setLDAPObject(lObj);

        if (_Trace_.isEnabled()) _Trace_.println(" EXIT: loadConfiguration()");

        return cObj;
    }

    public void deleteConfiguration(String name) throws RepositoryException
    {
        if (_Trace_.isEnabled()) _Trace_.println("ENTER: deleteConfiguration("+name+")");

        if (profile == null) throw new IllegalStateException("Profile has not been set.");

        // Deletes relative to the current path of profile plus subcontexts.
        repos.deleteObject(name);
        if (_Trace_.isEnabled()) _Trace_.println(" EXIT: deleteConfiguration()");
    }


    /**
     * Set the filter to retrieve configuration objects only of this type.
     * Use null to remove filtering.
     */
    public void setFilter(String type)
    {
        if (_Trace_.isEnabled()) _Trace_.println("ENTER: setFilter("+type+")");

        if (type != null)
        {
            // Filters on the objectclass attribute, so only entries of the given object class are
            // listed.
            repos.setObjectFilter("objectclass",type);
        }
        else
        {
            // Passing nulls for both the attribute and the value clears the filter.
            repos.setObjectFilter(null,null);
        }

        if (_Trace_.isEnabled()) _Trace_.println(" EXIT: setFilter()");
    }

    //*********************************************************************
    //                                                    Protected Methods
    //*********************************************************************
    protected void reposSubctxRefresh() throws RepositoryException
    {
        if (_Trace_.isEnabled()) _Trace_.println("ENTER: updatedEnvURL()");

        if (profile != null)
        {
    	    // Example: profile "p1" with subctxs {"a","b"} produces {"p1","a","b"}, and a null
    	    // subctxs produces {"p1"}.
    	    int subCtxLen = 0;

    	    if (subctxs != null) subCtxLen = subctxs.length;

            String[] unifiedSubctxs = new String[subCtxLen + 1];

            // The profile always comes first, so the subcontexts nest beneath it.
            unifiedSubctxs[0] = profile;

            for (int i = 0; i < subCtxLen; i++)
            {
                unifiedSubctxs[i+1] = subctxs[i];
            }

            // The repository receives a fresh array, so later changes to subctxs do not reach it
            // without another refresh.
            repos.setSubcontexts(unifiedSubctxs);
        }
        if (_Trace_.isEnabled()) _Trace_.println(" EXIT: updatedEnvURL()");
    }

    protected void reposSubctxPause() throws RepositoryException
    {
       // The null check keeps a second pause from overwriting the saved path with the
       // already-cleared one.
       if (subctxsBuf == null)
       {
           subctxsBuf = repos.getSubcontexts();
           // A null path makes later operations act at the OU root.
           repos.setSubcontexts(null);
       }
    }

    protected void reposSubctxResume() throws RepositoryException
    {
       // Resuming when nothing is paused does nothing.
       if (subctxsBuf != null)
       {
           repos.setSubcontexts(subctxsBuf);
           // Clearing the buffer allows the next pause to save the path again.
           subctxsBuf = null;
       }
    }

    //*********************************************************************
    //                                                     Private Methods
    //*********************************************************************
    private static String insertSubcontextURL(String baseURL, String insert)
    {
        int lastSlashPos = baseURL.lastIndexOf("/");
        // The trailing ", " joins the new OU to the existing distinguished name.
        String ouFramedInsert = new StringBuffer("ou=")
                                    .append(insert)
                                    .append(", ").toString();

        StringBuffer updatedURL = new StringBuffer(baseURL);

        updatedURL.insert(lastSlashPos + 1, ouFramedInsert);

        return updatedURL.toString();
    }

    protected void handleException(NamingException excpt)
            throws RepositoryException
    {
        // The first matching branch wins, so the order of the checks decides the mapping. A
        // subclass of an earlier type never reaches a later branch.
        if (excpt instanceof ContextNotEmptyException             ||
            excpt instanceof InterruptedNamingException           ||
            excpt instanceof InvalidAttributeIdentifierException  ||
            excpt instanceof InvalidAttributesException           ||
            excpt instanceof InvalidAttributeValueException       ||
            excpt instanceof InvalidSearchControlsException       ||
            excpt instanceof InvalidSearchFilterException)
        {
            throw new RepositoryException("Internal Error", excpt);
        }
        else if (excpt instanceof AttributeInUseException         ||
                 excpt instanceof AttributeModificationException  ||
                 excpt instanceof NameAlreadyBoundException       ||
                 excpt instanceof NoSuchAttributeException        ||
                 excpt instanceof SchemaViolationException)
        {
            // These cases usually come from the input's attributes or names clashing with the
            // directory schema or with existing entries.
            throw new RepositoryException("Schema Problem - input incorrect?", excpt);
        }
        else if (excpt instanceof LimitExceededException          ||
                 excpt instanceof LinkException                   ||
                 excpt instanceof NotContextException             ||
                 excpt instanceof OperationNotSupportedException  ||
                 excpt instanceof PartialResultException          ||
                 excpt instanceof ReferralException)
        {
            throw new RepositoryException("Internal Error - Unimplemented", excpt);
        }
        else if (excpt instanceof CannotProceedException          ||
                 excpt instanceof ConfigurationException          ||
                 excpt instanceof NoInitialContextException       ||
                 (excpt instanceof NamingException                &&
                  excpt.getRootCause() instanceof MalformedURLException))
         {
                 // Configuration or URL problems are reported as an invalid provider with an empty
                 // message. The original exception is kept as the cause.
                 throw new InvalidProviderException("", excpt);
         }
        else if (excpt instanceof CommunicationException          ||
                 excpt instanceof InsufficientResourcesException  ||
                 excpt instanceof ServiceUnavailableException)
        {
            // Connection and capacity failures map to an unavailable provider.
            throw new ProviderUnavailableException("", excpt);
        }
        else if (excpt instanceof InvalidNameException)
        {
            throw new NameSyntaxUnsupportedException("", excpt);
        }
        else if (excpt instanceof NameNotFoundException)
        {
            throw new NoSuchObjectException("", excpt);
        }
        else if (excpt instanceof NamingSecurityException)
        {
            // The fully qualified name avoids java.lang.SecurityException, which would otherwise
            // be resolved implicitly.
            throw new com.cisco.wfframework.repository.SecurityException("", excpt);
        }
        else
        {
            // Any NamingException not matched above still surfaces as a RepositoryException with
            // the original as its cause.
            throw new RepositoryException("Unhandled exception", excpt);
        }
    }
}
