package com.cisco.repository.ldap;

import com.cisco.repository.ConfigObject;
import com.cisco.repository.Repository;
import com.cisco.repository.RepositoryException;
import com.cisco.repository.ldap.object.ConfigObjectImpl;
import com.cisco.wfframework.repository.LDAPFailProofOperations;
import com.cisco.wfframework.repository.utils.trace._Trace_;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Rdn;

/**
 * Repository of configuration objects kept in an LDAP directory. Contexts are organizational
 * units below the base context given at construction; an object is an entry "cn=name" in the
 * current context, whose attributes are the object's map.
 * <p>
 * Attribute values are written in their string form, an array as one value per element. They
 * are read back as Strings, an attribute holding several values as an array of them.
 * <p>
 * Connections are opened through the fail proof operations given at construction, so another
 * directory server of the ini file's list is used when the current one cannot be reached.
 */
public class LDAPRepository implements Repository {

    /** attribute that names the objects **/
    protected static final String AT_CN = "cn";

    /** attribute that names the contexts **/
    protected static final String AT_OU = "ou";

    /**
     * The object class and cn attributes are left out of an object's map when read, and are never
     * replaced by modifyObject.
     */
    protected static final String AT_OC = "objectclass";

    /** object class of the stored objects **/
    protected static final String OC_CONFIG = "ciscoccnocconfiguration";

    /** JNDI environment of the connections, provider URL on the base context **/
    protected Hashtable jndiEnv = new Hashtable(11);

    /** name of the current context relative to the base context, "" at the base **/
    protected String curCtx = "";

    /** interface to fail proof LDAP operations **/
    protected LDAPFailProofOperations ldapOps = null;

    /**
     * One-level scope returns only the direct children of the current context, not the objects of
     * its sub-contexts. The instance is shared by all repositories and must not be reconfigured.
     */
    private static final SearchControls ONELEVEL_SEARCH = new SearchControls();

    static {
        ONELEVEL_SEARCH.setSearchScope(SearchControls.ONELEVEL_SCOPE);
    }

    /**
     * @param url LDAP URL of the server, "ldap://host:port"
     * @param dirContext distinguished name of the base context
     * @param ident identity to bind with, may be null or empty
     * @param credent password of the identity
     * @param dirType directory server type (see DirTypeUtils); all types are handled alike
     * @param ldapOps handle to the fail proof LDAP connections
     */
    public LDAPRepository(String url, String dirContext, String ident,
                          String credent, int dirType,
                          LDAPFailProofOperations ldapOps) {

        jndiEnv.put(Context.INITIAL_CONTEXT_FACTORY,
                    com.cisco.wfframework.repository.LDAPRepository.JNDI_CONTEXT_FACTORY);
        // The base DN is part of the provider URL, so every name used below is relative to it, and
        // "" is the base itself.
        jndiEnv.put(Context.PROVIDER_URL, url + "/" + dirContext);
        // Referrals are followed by the provider rather than reported as ReferralException.
        jndiEnv.put(Context.REFERRAL, "follow");
        // A null identity or password is left out of the environment.
        if (ident != null) {
            jndiEnv.put(Context.SECURITY_PRINCIPAL, ident);
        }
        if (credent != null) {
            jndiEnv.put(Context.SECURITY_CREDENTIALS, credent);
        }
        this.ldapOps = ldapOps;

        if (_Trace_.isEnabled()) {
            _Trace_.println("LDAPRepository.init(" + url + "/" + dirContext + ", " + ident + ")");
        }
    }

    /**
     * Moves back to the base context.
     */
    public void reinitialize() {
        curCtx = "";
    }

    /**
     * Moves the current context down through the given organizational units, in order.
     * @exception NoSuchObjectException if one of them does not exist; the current context
     * is then left unchanged
     */
    public void traverseDown(String[] subContexts) throws RepositoryException {
        // The target is worked out on a copy. curCtx is changed only after the read succeeds,
        // because handleException always throws.
        String target = curCtx;
        for (int i = 0; i < subContexts.length; i++) {
            // LDAP names go leaf first. From "ou=a" with {"b", "c"}, the target is "ou=c, ou=b,
            // ou=a".
            target = childName(AT_OU, subContexts[i], target);
        }

        DirContext ctx = null;
        try {
            ctx = getConnection();
            // Only checks that the entry exists. Reading the ou attribute alone keeps the reply
            // small.
            ctx.getAttributes(target, new String[] { AT_OU });
        } catch (NamingException excpt) {
            handleException(excpt, target);
        } finally {
            close(ctx);
        }
        curCtx = target;

        if (_Trace_.isEnabled()) {
            _Trace_.println("LDAPRepository.traverseDown() now at " + curCtx);
        }
    }

    /**
     * @return the names of the objects in the current context
     */
    public String[] listObjectNames() throws RepositoryException {
        Vector names = new Vector();
        DirContext ctx = null;
        try {
            ctx = getConnection();
            NamingEnumeration results = ldapOps.doLDAPSearch(ctx, jndiEnv, curCtx,
                    "(" + AT_CN + "=*)", ONELEVEL_SEARCH);
            while (results.hasMore()) {
                SearchResult result = (SearchResult) results.next();
                Attribute cn = result.getAttributes().get(AT_CN);
                // Entries without a cn attribute are skipped rather than listed.
                if (cn != null) {
                    names.addElement(cn.get().toString());
                }
            }
        } catch (NamingException excpt) {
            handleException(excpt, curCtx);
        } catch (com.cisco.wfframework.repository.RepositoryException excpt) {
            throw new RepositoryException("listObjectNames failed", excpt);
        } finally {
            close(ctx);
        }

        String[] retVal = new String[names.size()];
        names.copyInto(retVal);
        return retVal;
    }

    public boolean isObjectPresent(String name) throws RepositoryException {
        try {
            // Reads the whole entry. Failures other than a missing object propagate instead of
            // returning false.
            getObject(name);
            return true;
        } catch (NoSuchObjectException excpt) {
            return false;
        }
    }

    /**
     * @exception NoSuchObjectException if the current context holds no such object
     */
    public ConfigObject getObject(String name) throws RepositoryException {
        DirContext ctx = null;
        ConfigObject retVal = null;
        try {
            ctx = getConnection();
            Attributes attrs = ctx.getAttributes(objectName(name));
            retVal = toConfigObject(name, attrs);
        } catch (NamingException excpt) {
            handleException(excpt, name);
        } finally {
            close(ctx);
        }
        // Never null here, since every failure above throws.
        return retVal;
    }

    /**
     * @return all the objects of the current context
     */
    public ConfigObject[] getAllObjects() throws RepositoryException {
        Vector objects = new Vector();
        DirContext ctx = null;
        try {
            ctx = getConnection();
            NamingEnumeration results = ldapOps.doLDAPSearch(ctx, jndiEnv, curCtx,
                    "(" + AT_CN + "=*)", ONELEVEL_SEARCH);
            while (results.hasMore()) {
                SearchResult result = (SearchResult) results.next();
                Attributes attrs = result.getAttributes();
                Attribute cn = attrs.get(AT_CN);
                if (cn != null) {
                    objects.addElement(toConfigObject(cn.get().toString(), attrs));
                }
            }
        } catch (NamingException excpt) {
            handleException(excpt, curCtx);
        } catch (com.cisco.wfframework.repository.RepositoryException excpt) {
            throw new RepositoryException("getAllObjects failed", excpt);
        } finally {
            close(ctx);
        }

        ConfigObject[] retVal = new ConfigObject[objects.size()];
        objects.copyInto(retVal);
        return retVal;
    }

    /**
     * @exception ObjectAlreadyExistException if the current context already holds an
     * object of that name
     */
    public void createObject(ConfigObject obj) throws RepositoryException {
        DirContext ctx = null;
        try {
            ctx = getConnection();
            // Built before the write. An exception from the conversion is unchecked and passes
            // through unchanged.
            Attributes attrs = toAttributes(obj);
            ldapOps.createLDAPSubContext(ctx, jndiEnv, objectName(obj.getName()), attrs);
        } catch (NamingException excpt) {
            handleException(excpt, obj.getName());
        } catch (com.cisco.wfframework.repository.RepositoryException excpt) {
            throw new RepositoryException("createObject failed", excpt);
        } finally {
            close(ctx);
        }
    }

    /**
     * Replaces the values of the attributes the object holds; attributes it does not hold
     * keep their stored values.
     */
    public void modifyObject(ConfigObject obj) throws RepositoryException {
        Attributes attrs = toAttributes(obj);
        // The object class and the naming attribute are not replaced. The cn is the entry's RDN.
        attrs.remove(AT_OC);
        attrs.remove(AT_CN);

        Vector mods = new Vector();
        try {
            NamingEnumeration all = attrs.getAll();
            while (all.hasMore()) {
                // One REPLACE per attribute held. Null map values were dropped by toAttributes, so
                // they leave the stored value as it is.
                mods.addElement(new ModificationItem(DirContext.REPLACE_ATTRIBUTE,
                                                     (Attribute) all.next()));
            }
        } catch (NamingException excpt) {
            // handleException throws, so nothing is written when the attributes cannot be
            // enumerated.
            handleException(excpt, obj.getName());
        }
        ModificationItem[] modArray = new ModificationItem[mods.size()];
        mods.copyInto(modArray);

        DirContext ctx = null;
        try {
            ctx = getConnection();
            ldapOps.modifyLDAPAttributes(ctx, jndiEnv, objectName(obj.getName()), modArray);
        } catch (NamingException excpt) {
            handleException(excpt, obj.getName());
        } catch (com.cisco.wfframework.repository.RepositoryException excpt) {
            throw new RepositoryException("modifyObject failed", excpt);
        } finally {
            close(ctx);
        }
    }

    public void deleteObject(String name) throws RepositoryException {
        DirContext ctx = null;
        try {
            ctx = getConnection();
            ldapOps.destroyLDAPSubcontext(ctx, jndiEnv, objectName(name));
        } catch (NamingException excpt) {
            handleException(excpt, name);
        } catch (com.cisco.wfframework.repository.RepositoryException excpt) {
            throw new RepositoryException("deleteObject failed", excpt);
        } finally {
            close(ctx);
        }
    }

    /* **********************************************************************
     *            Conversion between objects and entries                     *
     * ********************************************************************* */

    /**
     * The entry of an object: its object classes, its name and one attribute per map entry.
     */
    protected Attributes toAttributes(ConfigObject obj) {
        // Attribute IDs ignore case, as in LDAP. Map keys differing only in case end as one
        // attribute, and the later one wins.
        Attributes attrs = new BasicAttributes(true);
        Attribute oc = new BasicAttribute(AT_OC);
        oc.add("top");
        oc.add(OC_CONFIG);
        attrs.put(oc);
        attrs.put(AT_CN, obj.getName());

        Iterator it = ((Map) obj).entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            Object value = entry.getValue();
            // A null value adds no attribute at all.
            if (value == null) {
                continue;
            }
            Attribute attr = new BasicAttribute((String) entry.getKey());
            // Only object arrays are split into values. An empty array gives an attribute with no
            // values, and a primitive array is stored as its toString().
            if (value instanceof Object[]) {
                Object[] values = (Object[]) value;
                for (int i = 0; i < values.length; i++) {
                    attr.add(values[i].toString());
                }
            } else {
                attr.add(value.toString());
            }
            attrs.put(attr);
        }
        return attrs;
    }

    /**
     * The object of an entry; the object classes and the name are not part of its map.
     */
    protected ConfigObject toConfigObject(String name, Attributes attrs) throws NamingException {
        ConfigObjectImpl obj = new ConfigObjectImpl(name);
        NamingEnumeration all = attrs.getAll();
        while (all.hasMore()) {
            Attribute attr = (Attribute) all.next();
            String id = attr.getID();
            // Compared ignoring case, since the server may return the IDs in another case than
            // they were written.
            if (id.equalsIgnoreCase(AT_OC) || id.equalsIgnoreCase(AT_CN)) {
                continue;
            }
            // Values are typed by their count. A one-element array reads back as a plain String,
            // and an Integer reads back as a String.
            if (attr.size() > 1) {
                String[] values = new String[attr.size()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = attr.get(i).toString();
                }
                obj.put(id, values);
            } else {
                obj.put(id, attr.get().toString());
            }
        }
        return obj;
    }

    /* **********************************************************************
     *            Helper functions                                           *
     * ********************************************************************* */

    protected DirContext getConnection() throws RepositoryException, NamingException {
        try {
            // The fail proof operations choose the server. Their own exception type is wrapped
            // here.
            return ldapOps.getLDAPConnection(jndiEnv);
        } catch (com.cisco.wfframework.repository.RepositoryException excpt) {
            throw new RepositoryException("no connection to the directory", excpt);
        }
    }

    /**
     * Name of an object of the current context, relative to the base context.
     */
    protected String objectName(String name) {
        return childName(AT_CN, name, curCtx);
    }

    private static String childName(String attr, String value, String parent) {
        // Escaping keeps a value holding ',' '+' or '=' as one RDN: "a,b" becomes "cn=a\,b".
        String rdn = attr + "=" + Rdn.escapeValue(value);
        return parent.length() == 0 ? rdn : rdn + ", " + parent;
    }

    /**
     * A failure to close is only traced, so it never replaces the result or the exception of the
     * operation.
     */
    private static void close(DirContext ctx) {
        try {
            if (ctx != null)
                ctx.close();
        } catch (NamingException excpt) {
            if (_Trace_.isEnabled()) {
                _Trace_.println("Exception thrown on close()");
                _Trace_.println(excpt);
            }
        }
    }

    /**
     * Maps a JNDI failure on the named entry to a repository exception; never returns.
     */
    protected void handleException(NamingException excpt, String name) throws RepositoryException {
        if (_Trace_.isEnabled()) {
            _Trace_.println(excpt);
        }
        // "name" is an object name or a context path, depending on the caller.
        if (excpt instanceof NameNotFoundException) {
            throw new NoSuchObjectException(name + " does not exist", excpt);
        } else if (excpt instanceof NameAlreadyBoundException) {
            throw new ObjectAlreadyExistException(name + " already exists", excpt);
        } else {
            throw new RepositoryException(excpt.toString(), excpt);
        }
    }
}
