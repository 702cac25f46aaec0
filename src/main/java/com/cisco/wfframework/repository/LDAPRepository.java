package com.cisco.wfframework.repository;

import com.cisco.wfframework.repository.utils.trace._Trace_;

import java.net.MalformedURLException;
import java.util.Hashtable;
import java.util.Vector;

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
import javax.naming.NameClassPair;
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
import javax.naming.directory.SearchResult;

/**
* This class adds attributes to a BasicAttributes type to provide an object
* oriented abstraction of LDAP commands. For a getter/setter model,
* configuration information is
* stored in an instance of LDAPObject. For convenience create/delete
* methods are provided; the ldap/jndi connections are obtained through
* the fail proof operations handle given at construction.
*
**/
public class LDAPRepository implements LDAPConstants {

    /** classname to access LDAP **/
    public static final String JNDI_CONTEXT_FACTORY =
        "com.netscape.jndi.ldap.LdapContextFactory";

    /**
     * JNDI environment used for the LDAP connections
     **/
    protected Hashtable jndiEnv = new Hashtable(11);

    /** static reference to jndiEnv used by all instances **/
    protected static Hashtable jndiEnvStatic;

    /**
     * LDAP URL for the base context
     **/
    protected String baseCtx = null;

    /**
     * LDAP name for
     * the subcontext portion of a full naming specification.
     **/
    protected String subCtx = "";

    /** array of names of subcontexts for ease in manipulating **/
    protected String[] subCtxArray = null;

    /**
     * Attributes are used by JNDI methods for performing operations like
     * search, read, and modify. The objClassAttrs attribute is used in
     * searching for all the objects like a configuration profile.
     * It holds the "objectclass" attribute with the object classes of
     * the objects to be searched for.
     **/
    protected Attributes objClassAttrs = new BasicAttributes();

    /**
     * name of the attribute that names the objects
     */
    protected String objClassNameAttr = null;

    /** array of string used in search lists, optimizes dev, and storage **/
    protected String[] objClassNameAttrArray = new String[1];

    /** aux object classes of data objects stored in the repository **/
    protected String[] auxObjClasses = null;

    /** structure object class of data objects stored in the repository
**/
    protected String structObjClass = null;

    /**
     * Attributes are used by JNDI methods for performing operations like
     * search, read, and modify. This attribute is used in
     * creating the objects like a org unit subcontext. It is
     * similar to objClassAttrs except for the naming.
     **/
    protected Attributes supClassAttrs = new BasicAttributes();

    /**
     * Attributes are used by JNDI methods for performing operations like
     * search, read, and modify. This attribute is used in
     * searching for all the objects like a org unit subcontext.
     * It is similar to supClassAttrs but without the "top" object class.
     **/
    protected Attributes supClassAttrsCompat = new BasicAttributes();

    /**
     * name of the attribute that names the superior (subcontext) objects
     **/
    protected String supClassNameAttr = null;

    /** array of string used in search lists, optimizes dev, and storage **/
    protected String[] supClassNameAttrArray = new String[1];

    /** attribute to help provide extended filtering of data
     **/
    protected Attribute objectFilterAttr = null;

    /** load attribute for load config because its different than save **/
     protected String[] loadAttrArray = null;

    /** save attribute for save config because its different than load **/
     protected String[] saveAttrArray = null;

    /**
     *  number of polls checkSubCtx makes before giving up
     **/
    private static final int NO_RETRY = 100;

    /**
     * ONELEVEL_SEARCH object to allow searches looking just one level depth
     **/
    private static SearchControls ONELEVEL_SEARCH = new SearchControls();

    /** 
     * interface to fail proof LDAP operations
     **/
    private LDAPFailProofOperations ldapOps = null;
    
    /**
     * constructor for attaching to an LDAP server
     * @param ccnDirContext base Directory Context Name part of DN
     * @param hostname LDAP server host name
     * @param portNum   LDAP server port
     * @param schema the ruleset which to provide this implementation
     * @param ldapFPO a fail proof handle to the ldap connections
     * @exception IllegalArgumentException when the schema lacks a required value
     * @see       LDAPObjectSchemaSource
     * @see       LDAPFailProofOperations
     */
    public LDAPRepository(String ccnDirContext, String hostname,
                             int portNum, LDAPObjectSchemaSource schema,
                             LDAPFailProofOperations ldapFPO)
                             throws IllegalArgumentException {
        this("ldap://" + hostname + ":" + portNum + "/" +
                ccnDirContext, schema, ldapFPO);
    }
    
    /**
     * constructor for attaching to an LDAP server
     * @param ccnDirURL base Directory URL which to set as jndiEnv
     * @param schema the ruleset which to provide this implementation
     * @param ldapFPO a fail proof handle to the ldap connections
     * @exception IllegalArgumentException when the schema lacks a required value
     * @see       LDAPObjectSchemaSource
     * @see       LDAPFailProofOperations
     */
    public LDAPRepository(String ccnDirURL, LDAPObjectSchemaSource schema, LDAPFailProofOperations ldapFPO)
                          throws IllegalArgumentException {
        // Null identity and credentials leave the connection anonymous.
        this(ccnDirURL, null, null, schema, ldapFPO);
    }

    /**
     * constructor for attaching to an LDAP server
     * @param ccnDirURL base Directory URL which to set as jndiEnv
     * @param ident security principal to insert into jndiEnv
     * @param credent credentials to insert into jndiEnv
     * @param schema the ruleset which to provide this implementation
     * @param ldapFPO a fail proof handle to the ldap connections
     * @exception IllegalArgumentException when the schema lacks a required value
     * @see       LDAPObjectSchemaSource
     * @see       LDAPFailProofOperations
     */
    public LDAPRepository(String ccnDirURL, String ident, String credent,
                             LDAPObjectSchemaSource schema, LDAPFailProofOperations ldapFPO)
                             throws IllegalArgumentException {

        // initial the JNDI stuff
        baseCtx = ccnDirURL;

        // setup defaults
        jndiEnv.put(Context.INITIAL_CONTEXT_FACTORY, JNDI_CONTEXT_FACTORY);
        // The provider URL is the base context. Subcontext names in this class are relative to it.
        jndiEnv.put(Context.PROVIDER_URL, ccnDirURL);

        // Referrals returned by the server are followed and not reported.
        jndiEnv.put(Context.REFERRAL, "follow");

        setIdentity(ident);
        setCredentials(credent);

        // set the object schema source
        setObjectSchemaSource(schema);

        // setup one level search controls
        ONELEVEL_SEARCH.setSearchScope(SearchControls.ONELEVEL_SCOPE);

        // The trace shows the structural class, which setObjectSchemaSource has already set by
        // this point.
        if (_Trace_.isEnabled()) {
            // The credentials are masked in the trace, so they never reach the log.
            _Trace_.println("LDAPRepository.init(" + ccnDirURL + ", " +
                            ident + ", " + (credent != null ? "****" : null) + ") for " +
                            structObjClass);
        }

        // Every constructor and credential setter overwrites this one static table, so all
        // instances share whichever environment was set last. checkSubCtx searches with this
        // table, not with the instance's own jndiEnv.
        jndiEnvStatic = jndiEnv;

        // set the fail proof connections
        ldapOps = ldapFPO;
    }

    /**
     * set identity for connecting to the remote LDAP server
     **/
    public void setIdentity (String ident) {

        if (_Trace_.isEnabled()) {
            _Trace_.println("ENTER: setIdentity(" + ident + ")");
        }

        // set base the identity
        if (ident != null) {
            jndiEnv.put (Context.SECURITY_PRINCIPAL, ident);
        } else {
            // A null identity removes the principal. The connection then carries no bind name.
            jndiEnv.remove(Context.SECURITY_PRINCIPAL);
        }

        if (_Trace_.isEnabled()) {
            _Trace_.println(" EXIT: setIdentity()");
        }
        // Every setter refreshes the shared static table to this instance's environment.
        jndiEnvStatic = jndiEnv;
    }

    /**
     * set credentials for connecting to the remote LDAP server
     **/
    public void setCredentials (String credent) {

        if (_Trace_.isEnabled()) {
            _Trace_.println("ENTER: setCredentials(" + (credent != null ? "****" : null) + ")");
        }

        // set base the security credentials
        if (credent != null) {
            jndiEnv.put(Context.SECURITY_CREDENTIALS, credent);
            // Simple authentication is set only when credentials are given. A null removes both
            // keys, so the connection binds anonymously.
            jndiEnv.put(Context.SECURITY_AUTHENTICATION, "simple");
        } else {
            jndiEnv.remove(Context.SECURITY_CREDENTIALS);
            jndiEnv.remove(Context.SECURITY_AUTHENTICATION);
        }

        if (_Trace_.isEnabled()) {
            _Trace_.println(" EXIT: setCredentials()");
        }
        jndiEnvStatic = jndiEnv;
    }
    
    /**
     * method to allow filtering when creating an instance of the implementation
     * @param attr filter attr to search on for this type
     * @param value value for the attribute of this filter
     * @exception IllegalArgumentException when attr is given without a value
     * @see       LDAPObjectSchemaSource
     */
    public void setObjectFilter(String attr, String value)
                             throws IllegalArgumentException {

        if (_Trace_.isEnabled()) {
            _Trace_.println("     : Classes filtered to " + attr +
                            "=" + value);
        }
        // check attr to see if filter off or on
        if (attr != null) {
            // An attribute without a value throws and leaves the previous filter as it was. A null
            // attribute turns filtering off.
            if (value != null) {
                // create a attribute for the filter
                objectFilterAttr = new BasicAttribute (attr, value);

                // enable the filter now
                setObjectFilterEnabled(true);
            } else {
                throw new IllegalArgumentException("value cannot be null");
            }
        } else {
            // The filter must be disabled before it is nulled, because disabling needs the
            // attribute's ID to remove it.
            setObjectFilterEnabled(false);
            objectFilterAttr = null;
        }
    }

   /**
     * set data source for provide helper methods.
     **/
    public void setObjectSchemaSource (LDAPObjectSchemaSource schema) {
        if (_Trace_.isEnabled()) {
            _Trace_.println("ENTER: setObjectSchemaSource()");
        }

        // parse the schema elements by type
        setObjectNameAttribute(schema.getObjectNameAttribute());
        setObjectClass(schema.getAuxiliaryObjectClasses(),
                       schema.getStructuralObjectClass());
        setSuperiorNameAttribute(schema.getSuperiorClassNameAttribute());
        // The superior naming attribute is set before the superior class. setObjectAttributes runs
        // after setObjectNameAttribute because it copies objClassNameAttr into the load list. A
        // missing required value throws IllegalArgumentException partway through, leaving the
        // earlier settings in place.
        setSuperiorClass(schema.getSuperiorClass());
        setObjectAttributes(schema.getDataAttributes(),
                            schema.getOperationalAttributes());

        if (_Trace_.isEnabled()) {
            _Trace_.println(" EXIT: setObjectSchemaSource()");
        }
    }

    /**
     * set object class name for identifying config profiles
     **/
    private void setObjectClass (String[] auxClasses, String structClass)
                                 throws IllegalArgumentException {

        Attribute objClassAttr = null;
        // check for id
        if (structClass != null) {

            // remember for DN creation
            auxObjClasses = auxClasses;
            // The structural and auxiliary classes are kept as given, and the searches above build
            // on them.
            structObjClass = structClass;

            // create attribute for object comparisons
            objClassAttr = new BasicAttribute ("objectclass");
            objClassAttr.add("top");
            objClassAttr.add(structObjClass);

            if (auxClasses != null) {
                int len = auxObjClasses.length;
                for (int i = 0; i < len;i++) {
                    objClassAttr.add(auxObjClasses[i]);
                }
            }
            // The object class attribute is stored for searches whether or not auxiliary
            // classes are given.
            objClassAttrs.put(objClassAttr);
        } else {
            String msg = "object class cannot be null";
            throw new IllegalArgumentException(msg);
        }
    }

    /**
     * set the superior object class used for subcontext searches and creation
     * @param objClass superior object class name
     **/
    private void setSuperiorClass (String objClass)
                                   throws IllegalArgumentException {
        // check for id
        if (objClass != null) {
            Attribute supClassAttrCompat = new BasicAttribute
                        ("objectclass");

            // create attribute for object comparisons
            supClassAttrCompat.add (objClass);
            supClassAttrsCompat.put (supClassAttrCompat);
            Attribute supClassAttr = new BasicAttribute
                        ("objectclass");

            // create attribute for object comparisons
            supClassAttr.add (objClass);
            // The creation set carries "top" as well as the superior class. The compat set, which
            // lacks "top", is the one used for searching.
            supClassAttr.add ("top");
            supClassAttrs.put (supClassAttr);
        } else {
            String msg = "superior object class cannot be null";
            throw new IllegalArgumentException(msg);
        }
    }

    /**
     * set a specific object class name attribute name (i.e. subscriber-class)
     * @param attrName name of the naming attribute
     **/
    private void setObjectNameAttribute (String attrName) {
        // check for id
        if (attrName != null) {
            // set class atribute name
            objClassNameAttr = attrName;

            // This one-element array is passed as the list of attributes to return, so list
            // searches fetch only the naming attribute.
            objClassNameAttrArray[0] = objClassNameAttr;
        } else {
            String msg = "object name attribute cannot be null";
            throw new IllegalArgumentException(msg);
        }
    }

    /**
     * set the naming attribute of the superior (subcontext) objects
     * @param attrName name of the naming attribute
     **/
    private void setSuperiorNameAttribute (String attrName) {
        // check for id
        if (attrName != null) {
            // set class atribute name
            supClassNameAttr = attrName;

            // this helps with readibility and optimization
            supClassNameAttrArray[0] = supClassNameAttr;
        } else {
            String msg = "superior name attribute cannot be null";
            throw new IllegalArgumentException(msg);
        }
    }

    /**
     * set data attribure names for identifying config profiles
     **/
    private void setObjectAttributes (String [] dataAttrs,
                                      String [] operAttrs)
    {
        // check for id
        if ((dataAttrs != null) && (dataAttrs.length > 0)) {

            // meta data look up
            saveAttrArray = dataAttrs;
            // The load list holds the operational attributes first, then the naming attribute,
            // then "objectclass", then the data attributes. The 2 counts the naming attribute and
            // "objectclass". Example: 2 operational and 3 data attributes give 2 + 2 + 3 = 7
            // slots. The naming attribute sits at index 2, "objectclass" at index 3, and the data
            // attributes at indexes 4 to 6.
            int loadLen = 2;
            int dataLen = saveAttrArray.length;
            loadLen += dataLen;

            // now deal with the optional operational attributes
            int operLen = 0;
            if (operAttrs != null) {
                operLen = operAttrs.length;
                loadLen += operLen;
                loadAttrArray = new String[loadLen];

                // copy operational attrs to the load array
                for (int i = 0;i < operLen;i++) {
                    loadAttrArray[i] = operAttrs[i];
                }
            } else {
                // Without operational attributes, the naming attribute starts at index 0.
                loadAttrArray = new String[loadLen];
            }

            // copy the 'last' left mandatory loads and data
            loadAttrArray[operLen] = objClassNameAttr;
            loadAttrArray[operLen + 1] = "objectclass";

            // The data names are offset by operLen + 2, past the operational attributes and the
            // two fixed entries.
            for (int i = 0; i < dataLen;i++) {
                loadAttrArray[i + operLen + 2] = dataAttrs[i];
            }
        }
    }

    /**
     * set the subcontext from a array of strings. Subcontexts that
     * do not exist yet are created.
     *
     * @param subcontexts string of the subcontext name, outermost
     *                     first
     **/
    public void setSubcontexts (String[] subcontexts)  throws RepositoryException {
        if (_Trace_.isEnabled()) {
            _Trace_.println("ENTER: setSubcontext()");
        }

        // eliminate special null string
        subCtx = "";

        // this is a string array
        subCtxArray = subcontexts;

        String subCtxImpl = "";

        // walk they array of subcontexts and create the implementation
        if (subCtxArray != null) {
            int len = subCtxArray.length;
            for (int i = 0;i < len;i++) {
                if (_Trace_.isEnabled()) {
                    _Trace_.println("       context: subcontexts[i]");
                }

                // concatenate the from right to left, because of LDAP
                subCtxImpl = subCtxCat(subCtxArray[i], subCtxImpl);
            }

            // create the sub contexts (if necessary)
            createSubcontext (subCtxArray);
        }

        // set the new subcontext.
        subCtx = subCtxImpl;


        if (_Trace_.isEnabled()) {
            _Trace_.println(" EXIT: setSubcontext()");
        }
    }

    /**
     * convenience method for getting data stored in a array
     **/
    public String[] getSubcontexts () {
        // The caller's array is returned itself, so changes to it show up here.
        return subCtxArray;
    }

    /**
     * convenience method for printing the current
     * context string
     **/
    public String getCurrentLDAPURL () {
        // the subcontext and full string
        return insertSubctxURL(subCtx, (String)jndiEnv.get
                               (Context.PROVIDER_URL));
    }

    /**
     * return a list of subcontexts found at the current context scope.
     * only one level under the current object search.
     * 
     * @exception NamingException one of the general naming exceptions
     * @return an array of string names
     **/
    public String[] listSubcontexts ()
                  throws NamingException, RepositoryException {

        if (_Trace_.isEnabled()) {
            _Trace_.println("ENTER: listSubcontexts()");
        }

        // feed the search subcontext attributes into the listImpl() method
        LDAPObject[] result = listImpl
                   (supClassAttrsCompat, supClassNameAttrArray);

        if (_Trace_.isEnabled()) {
            _Trace_.println(" EXIT: listSubcontexts()");
        }

        // Each search result is reduced to its naming attribute value, one string per entry in
        // search order.
        return convertLDAPObjectToString (result, supClassNameAttr);
    }

    /**
     * return a list of objects in the current context scope.
     * 
     * @exception NamingException one of the general naming exceptions
     * @return an array of string names
     **/
    public String[] listObjects ()
                  throws NamingException, RepositoryException {

        if (_Trace_.isEnabled()) {
            _Trace_.println("ENTER: listObjects()");
        }

        // feed the search subcontext attributes into the listImpl() method
        LDAPObject[] result = listImpl
                   (objClassAttrs, objClassNameAttrArray);

        if (_Trace_.isEnabled()) {
            _Trace_.println(" EXIT: listObjects()");
        }

        return convertLDAPObjectToString (result, objClassNameAttr);
    }


    /**
     * return a list of objects (LDAPObject) in the current context scope.
     * 
     * @param returnAttrs  which to return
     * @exception NamingException one of the general naming exceptions
     * @exception RepositoryException internal repository exception
     * @return an array of LDAPObject instances
     **/
    public LDAPObject[] listObjects (String[] returnAttrs) throws NamingException, RepositoryException {

        if (_Trace_.isEnabled()) {
            _Trace_.println("ENTER: listObjects(attributes)");
        }

        // pass it along to the listImpl
        LDAPObject[] retVal = null;
        // The caller picks the returned attributes. null or unknown names go straight to the
        // search.
        retVal = listImpl(objClassAttrs, returnAttrs);

        if (_Trace_.isEnabled()) {
            _Trace_.println(" EXIT: listObjects()");
        }

        return retVal;
    }

    /**
     * convenience method convert the LDAPObject to an array of string of
     * the ldap type.
     **/
    private String[] convertLDAPObjectToString (LDAPObject[] objects,
                                                String attribute)
                                                throws NamingException {
        // convert the LDAPObject into a more readable form
        int len = objects.length;
        // An empty search gives an empty array, not null.
        String[] retVal = new String[len];

        // through each LDAP object extract the name attr
        for (int i = 0;i < len;i++) {

            // the result is cast to a string
            retVal[i] = (String)objects[i].getAttribute
                        (attribute, 3);
        }

        return retVal;
    }

    /**
     * this method is for implementing all children listing. It uses the
     * the current subcontext
     **/
    private LDAPObject[] listImpl(Attributes searchAttrs,
                                  String[] returnAttrs)
                                  throws NamingException, RepositoryException {

        if (_Trace_.isEnabled()) {
            _Trace_.println("ENTER: listImpl()");
        }

        DirContext ctx = null;
        LDAPObject[] retVal = null;

        try {
            // get LDAP connection
            ctx = ldapOps.getLDAPConnection(jndiEnv);

            if (_Trace_.isEnabled()) {
                _Trace_.println("       Context Created");
            }
            
            // do the search for subcontexts
            NamingEnumeration resultEnum = ldapOps.
                    doLDAPSearch(ctx, jndiEnv, subCtx, searchAttrs, returnAttrs);

            if (_Trace_.isEnabled()) {
                _Trace_.println("       Search Completed");
            }

            // store results in a placeholder
            Vector placeholder = new Vector();
            // All results are drained before the connection is closed in finally. Results are
            // never read after closing.
            while (resultEnum.hasMore()) {
                // print results
                if (_Trace_.isEnabled()) {
                    _Trace_.println("       has more");
                }

                // stack the LDAPObject onto the vector
                SearchResult result = (SearchResult) resultEnum.next();
                Attributes resultAttrs = result.getAttributes();

                // push out new LDAPObject
                placeholder.addElement(new LDAPObject(resultAttrs));            
            }

            // allocate up array to store.
            retVal = new LDAPObject[placeholder.size()];

            // copy into array
            placeholder.copyInto(retVal);
        } catch (NamingException excpt) {
            // The NamingException goes back to the caller unmapped. The finally block still closes
            // the connection.
            throw excpt;
        } finally {
            try {
                // A failure on close is only traced, so it never hides the original outcome.
                if (ctx != null)
                    ctx.close();
            } catch (NamingException excpt) {
                if (_Trace_.isEnabled()) {
                    _Trace_.println("Exception thrown on close()");
                    _Trace_.println(excpt);
                }
            }
        }

        if (_Trace_.isEnabled()) {
            _Trace_.println(" EXIT: listImpl()");
        }

        // Every result becomes an LDAPObject holding the attributes returned by the search.
        return retVal;
    }

    /**
     * delete a sub context for org units, together with everything
     * below it.
     *
     * @param name name of the subcontext
     **/
    public void deleteSubcontext (String name) throws RepositoryException {

        if (_Trace_.isEnabled()) {
            _Trace_.println("ENTER: deleteSubcontext(" + name + ")");
        }

        DirContext ctx = null;

        try {
            // get LDAP connection
            ctx = ldapOps.getLDAPConnection(jndiEnv);

            // create name descriptor often used
            String topSubctx = subCtx;
            // concatenate the from right to left, because of LDAP
            topSubctx = subCtxCat(name, topSubctx);

            // cascade delete mechanism
            deleteSubctxImpl(topSubctx);

            if (_Trace_.isEnabled()) {
                _Trace_.println("     : Recursion done deleting profile");
            }

            // delete lowest level
            ctx.destroySubcontext(topSubctx);
        } catch (NamingException excpt) {
            handleException(excpt);
        } finally {
            try {
                if (ctx != null)
                    ctx.close();
            } catch (NamingException excpt) {
                // A close failure is only traced, so it does not replace the mapped exception.
                if (_Trace_.isEnabled()) {
                    _Trace_.println("Exception thrown on close()");
                    _Trace_.println(excpt);
                }
            }
        }

        if (_Trace_.isEnabled()) {
            _Trace_.println("EXIT: deleteprofile()");
        }
    }

    /**
     * used to implement a cascade delete of everything below a subcontext.
     *           **** this method is recursive ****
     * should only be called by {@link #deleteSubcontext deleteSubcontext}
     **/
    private void deleteSubctxImpl (String subctxURL)
                                   throws NamingException, RepositoryException {
        if (_Trace_.isEnabled()) {
            _Trace_.println("ENTER: deleteSubctxImpl(" + subctxURL + ")");
        }

        DirContext ctx = null;
        try {
            // get LDAP connection
            ctx = ldapOps.getLDAPConnection(jndiEnv);

            // search for things under the current context
            NamingEnumeration supEnum = ldapOps.doLDAPSearch(ctx, jndiEnv, subctxURL,
                                            supClassAttrsCompat, supClassNameAttrArray);

            while (supEnum.hasMore()) {
                // name of the object
                SearchResult ouResult = (SearchResult) supEnum.next();
                // The result name is relative to subctxURL, so it is joined to it to form the
                // child's full name.
                String supName = ouResult.getName();

                if (_Trace_.isEnabled()) {
                    _Trace_.println("     : has result " + supName);
                }
                 // cruise down the lower levels
                deleteSubctxImpl(supName + ", " + subctxURL);

                 // now delete this object
                ctx.destroySubcontext(supName + ", " + subctxURL);

                // This waits until the deleted child no longer shows up in a one-level search, so
                // the next search or delete does not see stale data. Polling gives up silently
                // after NO_RETRY tries of 100 ms each, about 10 seconds. No error is raised.
                checkSubCtx(ctx, subctxURL, supName, false);
           }

            // remove the remaining entries of this context
            NamingEnumeration contentsEnum = ctx.list(subctxURL);
            while (contentsEnum.hasMore()) {
                NameClassPair contentsPair = (NameClassPair) contentsEnum.next();
                String contentName = contentsPair.getName();
                if (_Trace_.isEnabled()) {
                    _Trace_.println("     : has a item named " + contentName);                          
                }
                ctx.destroySubcontext (contentName + ", " + subctxURL);
                checkSubCtx(ctx, subctxURL, contentName, false);
            }
        } catch (NamingException excpt) {
            throw excpt;
        } finally {
            try {
                if (ctx != null)
                    ctx.close();
            } catch (NamingException excpt) {
                // A close failure during recursion is only traced, so the delete carries on.
                if (_Trace_.isEnabled()) {
                    _Trace_.println("Exception thrown on close()");
                    _Trace_.println(excpt);
                }
            }
        }

        if (_Trace_.isEnabled()) {
            _Trace_.println(" EXIT: deleteOrgUnitImpl()");
        }
    }


    /**
     * create the given org unit subcontexts under the current
     * subcontext, where they don't exist yet.
     **/
    public void createSubcontext (String[] subctxs)
                                  throws RepositoryException {
        if (_Trace_.isEnabled()) {
            _Trace_.println("ENTER: createSubcontext()");
        }

        // All work and error mapping happen in createSupImpl.
        createSupImpl(subctxs);

        if (_Trace_.isEnabled()) {
            _Trace_.println(" EXIT: createSubcontext()");
        }
    }

    /**
     * checkSubCtx routine mimics the actions of using notification
     * listeners because they may be harder to keep in sync on close
     **/
    private void checkSubCtx (DirContext ctx, String baseCtx,
                              String filter, boolean existent) 
                              throws NamingException, RepositoryException
    {

            // do a couple of checks to make sure thing are finished
            // example stale data is unacceptable for a quick delete
            // after listing, or creating it
       
       for (int ii=0; ii < NO_RETRY; ii++) {

               try {

                   // do the search for subcontexts
                   NamingEnumeration testResults = ldapOps.
                   doLDAPSearch(ctx, jndiEnvStatic, baseCtx, filter,
                   ONELEVEL_SEARCH);

                   // stop once the presence of the entry matches the
                   // expected state
                   if (testResults.hasMore() != existent) {
                       // sleep and loop
                       Thread.sleep(100); 
                   } else {
                       break;
                   }

               } catch (InterruptedException ignore) {}       
       }
    }

    /**
     * creation of the nested org unit subcontexts
     **/
    private void createSupImpl(String[] subCtxs) throws RepositoryException {

        if (_Trace_.isEnabled()) {
            _Trace_.println("ENTER: createSupImpl()");
        }

        DirContext ctx = null;
        try {
            // get LDAP connection
            ctx = ldapOps.getLDAPConnection(jndiEnv);

            String implSubCtx = subCtx;

            // A level that already exists is kept. The walk still goes down into it, so only the
            // missing tail of the path is created.
            for (int i = 0;i < subCtxs.length;i++) {

                // This adds the child's name to both superior attribute sets, so the search below
                // matches only this one child. The name is removed again at the end of each pass
                // and in finally. Otherwise a stale key would narrow later searches.
                searchSupSet(subCtxs[i]);

                // do the search for subcontexts
                NamingEnumeration testResults = ldapOps.doLDAPSearch
                  (ctx, jndiEnv, implSubCtx, supClassAttrsCompat);

                // save off for watch completion loop
                String oldSubCtx = implSubCtx;

                // here is a context ***** this sorts out the unique name
                // concatenate the from right to left, because of LDAP
                implSubCtx = subCtxCat(subCtxs[i], implSubCtx);

                // something to work with ?
                if (!testResults.hasMore()) {
                    if (_Trace_.isEnabled()) {
                        _Trace_.println
                            ("     : creating new ou " + subCtxs[i]);
                    }

                    // Creation uses supClassAttrs, which includes "top". The existence search
                    // above uses the compat set without "top".
                    ldapOps.createLDAPSubContext
                        (ctx, jndiEnv, implSubCtx,
                         supClassAttrs);

                    // The watch filter always uses the literal "ou=" prefix, whatever the superior
                    // naming attribute is.
                    checkSubCtx(ctx, oldSubCtx, "ou=" +
                                subCtxs[i], true);

                } else {
                     if (_Trace_.isEnabled()) {
                         _Trace_.println
                             ("     : no create, ou found " + subCtxs[i]);
                     }
                }

                // make sure the scratch variables get cleaned up
                searchSupClear();
            }
        } catch (NamingException excpt) {
            handleException(excpt);
        } finally {
            // clean up the change fast
            searchSupClear();

            // close the context
            try {
                if (ctx != null)
                    ctx.close();
            } catch (NamingException excpt) {
                if (_Trace_.isEnabled()) {
                    // A close failure is only traced, so it does not replace the creation result.
                    _Trace_.println("Exception thrown on close()");
                    _Trace_.println(excpt);
                }
            }
        }

        if (_Trace_.isEnabled()) {
            _Trace_.println(" EXIT: createSupImpl()");
        }
    }


    /**
     * This is saves state to LDAP. The Object is determined if the Object
     * is already present in LDAP. If the Object is not found, then it
     * will be created. If the Object is found then its data attributes
     * are replaced.
     *
     * @param obj LDAPObject to persist to LDAP
     **/
    public void saveObject(LDAPObject obj) throws RepositoryException {

        if (_Trace_.isEnabled()) {
            _Trace_.println("ENTER: saveObject()");
        }

        DirContext ctx = null;
        try {
            // get LDAP connection
            ctx = ldapOps.getLDAPConnection(jndiEnv);

            String cfgName = (String)obj.getAttribute
                (objClassNameAttr, 3);

            // set search key objectclass
            searchObjSet (cfgName);

            // turn filtering off
            setObjectFilterEnabled(false);

            // search for existing
            NamingEnumeration objectEnum = ldapOps.doLDAPSearch
                (ctx, jndiEnv, subCtx, objClassAttrs);

            if (_Trace_.isEnabled()) {
                _Trace_.println("     : search complete");
            }

            if (objectEnum.hasMore()) {
                // if it is present then we go into 'modify' mode
                if (_Trace_.isEnabled()) {
                    _Trace_.println("modifying");
                    // The attribute dump runs only when tracing is on.
                    obj._dbg_printAttrs();
                }

                // extract attributes and parse up for selective
                // loading and storing of config attributes only
                Attributes bufAttrs = new BasicAttributes();
                Attributes srcAttrs = obj.getAttributes();
                Attribute bufAttr = null;
                // This requires that the schema supplied data attributes. saveAttrArray is null
                // otherwise.
                int saveLen = saveAttrArray.length;
                for (int i = 0; i < saveLen; i++) {
                    if ((bufAttr = srcAttrs.get(saveAttrArray[i])) != null) {
                        bufAttrs.put(bufAttr);
                    }
                }

                // replace the data attributes within the existing entry
                int opCode = DirContext.REPLACE_ATTRIBUTE;
                // Only the data attributes present on obj replace values in the entry. Save
                // attributes that obj lacks are left unchanged in the entry. Naming and object
                // class attributes are never modified here.
                ldapOps.modifyLDAPAttributes (ctx, jndiEnv, subCtxObjName(cfgName), opCode, bufAttrs);
            } else {

                // if it isn't present then we go into 'create' mode
                if (_Trace_.isEnabled()) {
                    _Trace_.println("creating");
                }

                // extract attributes and parse up for selective
                // storing of config attributes only
                Attributes bufAttrs = new BasicAttributes();
                Attributes srcAttrs = obj.getAttributes();
                // The naming attribute and "objectclass" are read from obj. Both must be present
                // for the create to describe the entry.
                bufAttrs.put(srcAttrs.get(objClassNameAttr));
                // "objectclass" must come from obj. No default is added here.
                bufAttrs.put(srcAttrs.get("objectclass"));
                Attribute bufAttr = null;

                int saveLen = saveAttrArray.length;
                for (int i = 0; i < saveLen; i++) {
                    if ((bufAttr = srcAttrs.get(saveAttrArray[i])) != null) {
                        
                        // Only save attributes that obj actually has are copied.
                        bufAttrs.put(bufAttr);
                    }
                }

                // create a subcontext with attributes, basically
                // saving the data to LDAP
                ldapOps.createLDAPSubContext (ctx, jndiEnv, subCtxObjName(cfgName), bufAttrs);
            }
        } catch (NamingException excpt) {
            handleException(excpt);
        } finally {
            // cleanup all the scratchpad stuff
            searchObjClear();

            // turn back on the filtering
            setObjectFilterEnabled(true);

            // close the context
            try {
                if (ctx != null)
                    ctx.close();
            } catch (NamingException excpt) {
                // A close failure is only traced, so it does not replace the save result.
                if (_Trace_.isEnabled()) {
                    _Trace_.println("Exception thrown on close()");
                    _Trace_.println(excpt);
                }
            }
        }

        if (_Trace_.isEnabled()) {
            _Trace_.println(" EXIT: saveObject()");
        }
    }
    /**
     * This is creates to LDAP. If the Object is already present in LDAP,
     * nothing is changed and false is returned.
     *
     * @param obj LDAPObject to persist to LDAP
     * @return boolean true if successfully created, false if is present
     **/
    public boolean createObject(LDAPObject obj) throws RepositoryException {

        if (_Trace_.isEnabled()) {
            _Trace_.println("ENTER: createObject()");
        }

        DirContext ctx = null;
        try {
            // get LDAP connection
            ctx = ldapOps.getLDAPConnection(jndiEnv);

            String cfgName = (String)obj.getAttribute
                (objClassNameAttr, 3);

            // set search key objectclass
            searchObjSet (cfgName);

            // turn filtering off
            setObjectFilterEnabled(false);

            // search for existing
            NamingEnumeration objectEnum = ldapOps.doLDAPSearch
                (ctx, jndiEnv, subCtx, objClassAttrs);

            if (_Trace_.isEnabled()) {
                _Trace_.println("     : search complete");
            }

            if (objectEnum.hasMore()){
                // if it is present then we go notify caller
                if (_Trace_.isEnabled()) {
                    _Trace_.println("object exists so don't create");
                    obj._dbg_printAttrs();
                }
                // When an entry already exists, false is returned and nothing is written. finally
                // still clears the key and restores the filter.
                return false;
            } else {

                // if it isn't present then we go into 'create' mode
                if (_Trace_.isEnabled()) {
                    _Trace_.println("creating");
                }

                // extract attributes and parse up for selective
                // storing of config attributes only
                Attributes bufAttrs = new BasicAttributes();
                Attributes srcAttrs = obj.getAttributes();
                // Same rule as saveObject: the naming attribute and "objectclass" must be present
                // on obj.
                bufAttrs.put(srcAttrs.get(objClassNameAttr));
                bufAttrs.put(srcAttrs.get("objectclass"));
                Attribute bufAttr = null;

                int saveLen = saveAttrArray.length;
                for (int i = 0; i < saveLen; i++) {
                    if ((bufAttr = srcAttrs.get(saveAttrArray[i])) != null) {
                        
                        bufAttrs.put(bufAttr);
                    }
                }

                // create a subcontext with attributes, basically
                // saving the data to LDAP
                    ldapOps.createLDAPSubContext (ctx, jndiEnv, 
                                              subCtxObjName(cfgName), 
                                              bufAttrs);
                // true means the create call has returned without an exception.
                return true;
            }

        } catch (NamingException excpt) {
            handleException(excpt);
            if (_Trace_.isEnabled()) {
                _Trace_.println(" EXIT: createdObject()");
            }
            // handleException always throws, so this return is never reached.
            return true;
        } finally {
            // cleanup all the scratchpad stuff
            searchObjClear();

            // turn back on the filtering
            setObjectFilterEnabled(true);

            // close the context
            try {
                if (ctx != null)
                    ctx.close();
            } catch (NamingException excpt) {
                // A close failure is only traced, so it does not change the returned boolean.
                if (_Trace_.isEnabled()) {
                    _Trace_.println("Exception thrown on close()");
                    _Trace_.println(excpt);
                }
            }
        }
    }


    /**
     * Check to see if the object exists in the repository.
     *
     * @param name string of the config profile (objname)
     * @return true if config profile was found
     **/
    public boolean containsObject(String name) throws RepositoryException {

        if (_Trace_.isEnabled()) {
            _Trace_.println("ENTER: isObjectPresent(" + name + ")");
        }

        DirContext ctx = null;
        // false stays as the default only on paths that do not throw.
        boolean retVal = false;

        try {
            // get LDAP connection
            ctx = ldapOps.getLDAPConnection(jndiEnv);

            // set search key objectclass
            searchObjSet (name);

            // search for existing
            NamingEnumeration objectEnum = ldapOps.doLDAPSearch
                    (ctx, jndiEnv, subCtx, objClassAttrs);

            if (_Trace_.isEnabled()) {
                _Trace_.println("     : search complete");
            }

            if (objectEnum.hasMore()) {
                // yep, return true
                retVal = true;
            } else {
                // nope
                retVal = false;
            }
        } catch (NamingException excpt) {
            // The mapped exception replaces the boolean result.
            handleException(excpt);
        } finally {
            // clean up scratch pad
            searchObjClear();

            // close the context
            try {
                if (ctx != null)
                    ctx.close();
            } catch (NamingException excpt) {
                // A close failure is only traced, so it does not change the result.
                if (_Trace_.isEnabled()) {
                    _Trace_.println("Exception thrown on close()");
                    _Trace_.println(excpt);
                }
            }
        }

        if (_Trace_.isEnabled()) {
            _Trace_.println(" EXIT: isObjectPresent() returned " + retVal);
        }

        return retVal;
    }

    /**
     * This is open the config profile and return the stateful LDAPObject.
     *
     * @param name string of the config profile (objname)
     * @return LDAPObject of a config profile
     * @exception NoSuchObjectException thrown when name can not be matched
     *            to a profile name
     **/
    public LDAPObject loadObject(String name)
                     throws RepositoryException {

        if (_Trace_.isEnabled()) {
            _Trace_.println("ENTER: loadObject(" + name + ")");
        }

        DirContext ctx = null;
        Attributes objAttrs = null;

        try {
            // get LDAP connection
            ctx = ldapOps.getLDAPConnection(jndiEnv);

            // set search key objectclass
            searchObjSet (name);

            // search for existing
            NamingEnumeration objectEnum = ldapOps.doLDAPSearch
                (ctx, jndiEnv, subCtx, objClassAttrs, loadAttrArray);

            if (_Trace_.isEnabled()) {
                _Trace_.println("     : search complete");
            }

            // No match raises an exception instead of returning null.
            if (objectEnum.hasMore()) {
                if (_Trace_.isEnabled()) {
                    _Trace_.println("     : has something");
                }

                // if it is present then we go into 'load' mode
                SearchResult results = (SearchResult) objectEnum.next();
                // Only the first match is used. The name key together with the object classes is
                // expected to match at most one entry.
                objAttrs = results.getAttributes();
                
            } else {
                // bang!
                if (_Trace_.isEnabled()) {
                    _Trace_.println("     : no such object");
                }
                // This is thrown inside the try. The finally block still clears the name key and
                // closes the connection.
                throw new NoSuchObjectException("Can't find " + name);
            }
        } catch (NamingException excpt) {
            handleException(excpt);
        } finally {
            // clean up scratchpad data
            searchObjClear();

            // close the context
            try {
                if (ctx != null)
                    ctx.close();
            } catch (NamingException excpt) {
                // A close failure is only traced, so it does not replace the loaded data.
                if (_Trace_.isEnabled()) {
                    _Trace_.println("Exception thrown on close()");
                    _Trace_.println(excpt);
                }
            }
        }

        if (_Trace_.isEnabled()) {
            _Trace_.println(" EXIT: loadObject()");
        }

        // This is reached only after a match, because handleException always throws.
        return new LDAPObject(objAttrs);
    }

    /**
     * This is delete a config profile.
     *
     * @param name string of the profile (objname)
     **/
    public void deleteObject(String name) throws RepositoryException {

        if (_Trace_.isEnabled()) {
            _Trace_.println("ENTER: deleteObject(" + name + ")");
        }

        DirContext ctx = null;

        try {
            // get LDAP connection
            ctx = ldapOps.getLDAPConnection(jndiEnv);

            // delete the item
            ctx.destroySubcontext(subCtxObjName(name));
        } catch (NamingException excpt) {
            handleException(excpt);
        } finally {
            try {
                if (ctx != null)
                    ctx.close();
            } catch (NamingException excpt) {
                // A close failure is only traced, so it does not replace the delete result.
                if (_Trace_.isEnabled()) {
                    _Trace_.println("Exception thrown on close()");
                    _Trace_.println(excpt);
                }
            }
        }

        if (_Trace_.isEnabled()) {
            _Trace_.println(" EXIT: deleteObject()");
        }
    }

    /* **********************************************************************
     *            Helper functions for the LDAPRepository                    *
     * ********************************************************************* */

    /***
     * sets the search key value
     * @param name of the search key
     **/
    private final void searchObjSet (String name) {
        // put replaces any previous name key, so at most one name key is ever present.
        objClassAttrs.put(new BasicAttribute(objClassNameAttr, name));
    }

    /***
     * clear the objClass attribute used in key searches
     **/
    private final void searchObjClear () {
        // The name key is removed by ID. Any filter attribute stays until setObjectFilterEnabled
        // changes it.
        objClassAttrs.remove(objClassNameAttr);
    }

    /***
     * quick method for returning the full name of the object under the subctx
     * @param name of the search key
     **/
    private final String subCtxObjName (String name) {

        String retVal = objClassNameAttr + "=" + name;

        // With no subcontext, the name is the bare relative name under the provider URL. Example:
        // naming attribute "cn" and name "p" give "cn=p". With subCtx "ou=a" they give "cn=p,
        // ou=a".
        if (!subCtx.equalsIgnoreCase("")) {
            retVal += ", " + subCtx;
        }

        return retVal;
    }

    /***
     * sets to search key value for ou
     * @param name of the search key
     **/
    private final void searchSupSet (String name) {
        supClassAttrs.put(new BasicAttribute(supClassNameAttr, name));
        // Both superior sets get the key, so the compat search and the creation set name the same
        // child.
        supClassAttrsCompat.put(new BasicAttribute(supClassNameAttr, name));
    }

    /***
     * clear the objClass attribute of search key
     **/
    private final void searchSupClear () {
        // Removal is by attribute ID, so this is a no-op when no key is set.
        supClassAttrs.remove(supClassNameAttr);
        supClassAttrsCompat.remove(supClassNameAttr);
    }

    /***
     * quick method for returning the full name of the object under the subctx
     * @param name of the search key
     **/
    private final String subCtxSupName (String name) {

        // Same layout as subCtxObjName but with the superior naming attribute.
        String retVal = supClassNameAttr + "=" + name;

        // Empty subCtx leaves a bare relative name.
        if (!subCtx.equalsIgnoreCase("")) {
            retVal += ", " + subCtx;
        }

        return retVal;
    }

    /***
     * concatenates sub into the sub context base string
     * @param name of the object to concatenate
     * @param base base string to concatenate to
     **/
    private final String subCtxCat (String name, String base) {

        // This builds names innermost first, as LDAP distinguished names are written. Example:
        // with naming attribute "ou", name "b" and base "ou=a", the result is "ou=b, ou=a". An
        // empty base gives just "ou=b".
        String retVal = supClassNameAttr + "=" + name;

        // The comparison with "" ignores case, which makes no difference for an empty string.
        if (!base.equalsIgnoreCase("")) {
            retVal += ", " + base;
        }
        return retVal;
    }

    /***
     * Set the enable and disable method of the filter
     * @param enabled disables when false, enables when true
     **/
    private final void setObjectFilterEnabled (boolean enabled) {
        // turn filtering off
        if (objectFilterAttr != null) {
            if (enabled) {
                // Enabling puts the same attribute back, replacing any attribute with that ID.
                objClassAttrs.put (objectFilterAttr);
            } else {
                // The filter is removed by its attribute ID, so any value under that ID is dropped
                // from the search set.
                objClassAttrs.remove (objectFilterAttr.getID());
            }
        }
    }

    /***
     * accepts a basedn with a subcontext and inserts the sub context
     * into the base dn url to produce a subnode
     * @param insert the context string to insert
     * @param baseURL the base ldap url
     **/
    private static String insertSubctxURL (String insert, String baseURL) {

        // find the start of the DN part
        int lastSlashPos = baseURL.lastIndexOf ("/");

        // no subcontext leaves the base URL as it is
        if (insert == null || insert.equals("")) {
            return baseURL;
        }

        // create frame
        String ouFramedInsert = insert + ", ";

        // insert them
        StringBuffer updatedURL = new StringBuffer(baseURL);
        updatedURL.insert (lastSlashPos + 1, ouFramedInsert);


        return updatedURL.toString();
    }


    /**
     * maps a JNDI naming exception to the matching repository exception
     **/
    protected void handleException(NamingException excpt) throws RepositoryException {

        if (_Trace_.isEnabled()) {
            _Trace_.println(excpt);
            _Trace_.println(excpt.getMessage());
            _Trace_.println(excpt.getExplanation());
        }

        // The stack trace is printed whether or not tracing is on.
        excpt.printStackTrace();

        // The branches are checked in order, and the first match decides the exception type. This
        // method always throws, so callers never continue after it.
        if (excpt instanceof ContextNotEmptyException ||
            excpt instanceof InterruptedNamingException ||
            excpt instanceof InvalidAttributeIdentifierException ||
            excpt instanceof InvalidAttributesException ||
            excpt instanceof InvalidAttributeValueException ||
            excpt instanceof InvalidSearchControlsException ||
            excpt instanceof InvalidSearchFilterException) {
                throw new RepositoryException("Internal Error", excpt);
        } else if (excpt instanceof AttributeInUseException ||
                   excpt instanceof AttributeModificationException ||
                   excpt instanceof NameAlreadyBoundException ||
                   excpt instanceof NoSuchAttributeException ||
                   excpt instanceof SchemaViolationException) {
                throw new RepositoryException("Schema Problem - input incorrect?", excpt);
        } else if (excpt instanceof LimitExceededException ||
                   excpt instanceof LinkException ||
                   excpt instanceof NotContextException ||
                   excpt instanceof OperationNotSupportedException ||
                   excpt instanceof PartialResultException ||
                   excpt instanceof ReferralException) {
                throw new RepositoryException("Internal Error - Unimplemented", excpt);
        } else if (excpt instanceof CannotProceedException ||
                   excpt instanceof ConfigurationException ||
                   excpt instanceof NoInitialContextException ||
                   ((excpt instanceof NamingException) && (excpt.getRootCause() instanceof MalformedURLException))) {
                throw (new InvalidProviderException("", excpt));
        } else if (excpt instanceof CommunicationException ||
                   excpt instanceof InsufficientResourcesException ||
                   excpt instanceof ServiceUnavailableException) {
                throw (new ProviderUnavailableException("", excpt));
        } else if ((excpt instanceof InvalidNameException)) {
                throw (new NameSyntaxUnsupportedException("", excpt));
        } else if ((excpt instanceof NameNotFoundException)) {
                throw (new NoSuchObjectException("", excpt));
        } else if ((excpt instanceof NamingSecurityException)) {
                throw (new SecurityException("", excpt));
        } else {
                throw new RepositoryException("Unhandled exception", excpt);
        }
    }
}
