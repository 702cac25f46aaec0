package com.cisco.repository.ldap.impl;

import com.cisco.repository.ConfigObject;
import com.cisco.repository.ldap.LDAPRepository;
import com.cisco.repository.ldap.object.ConfigObjectImpl;
import com.cisco.wfframework.repository.LDAPFailProofOperations;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;

/**
 * The configuration repository of the applications: contexts below "ou=configurations" of the
 * CCN Apps base, one entry per object holding the object's map as a serialized Java object
 * (javaSerializedData, RFC 2713), so the values come back with their Java types (an Integer as
 * an Integer, a String[] as a String[]).
 */
public class LDAPConfigRepos extends LDAPRepository {

    protected static final String CFG_OU = "configurations";

    protected static final String LJ_CLASSNAME = "javaClassName";
    protected static final String LJ_SERIALDATA = "javaSerializedData";

    /**
     * @param url LDAP URL of the server, "ldap://host:port"
     * @param ccnAppsBase distinguished name of the CCN Apps base context
     * @param ident identity to bind with, may be null or empty
     * @param credent password of the identity
     * @param dirType directory server type (see DirTypeUtils)
     * @param ldapOps handle to the fail proof LDAP connections
     */
    public LDAPConfigRepos(String url, String ccnAppsBase, String ident, String credent,
                           int dirType, LDAPFailProofOperations ldapOps) {
        // Every context and object of this repository lies below "ou=configurations" of the given
        // base.
        super(url, "ou=" + CFG_OU + ", " + ccnAppsBase, ident, credent, dirType, ldapOps);
        // Names javaSerializedData as binary, so JNDI returns it as byte[]. The cast in
        // toConfigObject depends on this.
        jndiEnv.put("java.naming.ldap.attributes.binary", LJ_SERIALDATA);
    }

    /**
     * The whole map is one attribute here. modifyObject therefore replaces all of an object's
     * values, not just those it holds.
     */
    protected Attributes toAttributes(ConfigObject obj) {
        Attributes attrs = new BasicAttributes(true);
        Attribute oc = new BasicAttribute(AT_OC);
        oc.add("top");
        oc.add("javaContainer");
        oc.add("javaObject");
        oc.add("javaSerializedObject");
        attrs.put(oc);
        attrs.put(AT_CN, obj.getName());

        // Copied into a plain HashMap, so the stored class is java.util.HashMap whatever the
        // object's class. The name is kept only in cn.
        HashMap values = new HashMap((Map) obj);
        attrs.put(LJ_CLASSNAME, values.getClass().getName());
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(values);
            oos.close();
            attrs.put(LJ_SERIALDATA, baos.toByteArray());
        } catch (IOException excpt) {
            // Unchecked, so it is not mapped by handleException and reaches the caller of
            // createObject or modifyObject as is.
            throw new IllegalArgumentException("values of " + obj.getName()
                                               + " cannot be serialized: " + excpt);
        }
        return attrs;
    }

    protected ConfigObject toConfigObject(String name, Attributes attrs) throws NamingException {
        Attribute data = attrs.get(LJ_SERIALDATA);
        // An entry without serialized data reads back as an empty object.
        if (data == null) {
            return new ConfigObjectImpl(name);
        }
        try {
            ObjectInputStream ois = new ObjectInputStream(
                    new ByteArrayInputStream((byte[]) data.get()));
            return new ConfigObjectImpl(name, (Map) ois.readObject());
        } catch (IOException excpt) {
            // Wrapped as NamingException so that handleException reports it as a
            // RepositoryException.
            NamingException ne = new NamingException("Serialization problem in " + name);
            ne.setRootCause(excpt);
            throw ne;
        } catch (ClassNotFoundException excpt) {
            NamingException ne = new NamingException("Original class not found for " + name);
            ne.setRootCause(excpt);
            throw ne;
        }
    }
}
