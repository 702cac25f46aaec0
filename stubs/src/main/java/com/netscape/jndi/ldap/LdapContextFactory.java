/*
 * Stands in for the Netscape LDAP service provider for JNDI (ldapsp.jar), which the code names as
 * its initial context factory: hands every context on to the JDK's own LDAP provider.
 */
package com.netscape.jndi.ldap;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.spi.InitialContextFactory;

/**
 * Initial context factory the repository, setup and admin classes put in their environment.
 * The context it returns is the JDK provider's (<code>com.sun.jndi.ldap.LdapCtxFactory</code>)
 * for the same environment.
 * <p>
 * The callers write the distinguished name of their provider URL as it reads, with spaces
 * ("ldap://host:port/ou=CCN Apps, o=..."), which this provider took. The JDK provider reads a
 * space as the separator of a list of URLs, so the spaces of the name are handed on encoded
 * (%20).
 * <p>
 * An empty or missing password makes the bind anonymous, the JNDI rule for empty credentials;
 * the JDK provider would send the name with an empty password (an unauthenticated bind), which
 * the directory refuses.
 */
public class LdapContextFactory implements InitialContextFactory {

    /** The provider every context is handed on to. */
    public static final String JDK_LDAP_FACTORY = "com.sun.jndi.ldap.LdapCtxFactory";

    public Context getInitialContext(Hashtable environment) throws NamingException {
        Hashtable env = (Hashtable) environment.clone();
        env.put(Context.INITIAL_CONTEXT_FACTORY, JDK_LDAP_FACTORY);
        Object url = env.get(Context.PROVIDER_URL);
        if (url instanceof String) {
            env.put(Context.PROVIDER_URL, encodeName((String) url));
        }
        Object credentials = env.get(Context.SECURITY_CREDENTIALS);
        if (credentials == null || credentials.toString().length() == 0) {
            env.remove(Context.SECURITY_PRINCIPAL);
            env.remove(Context.SECURITY_CREDENTIALS);
            env.put(Context.SECURITY_AUTHENTICATION, "none");
        }
        return new InitialLdapContext(env, null);
    }

    /**
     * "ldap://h:389/ou=CCN Apps, o=x" gives "ldap://h:389/ou=CCN%20Apps,%20o=x".
     */
    static String encodeName(String url) {
        int scheme = url.indexOf("://");
        int slash = url.indexOf('/', scheme < 0 ? 0 : scheme + 3);
        if (slash < 0) {
            return url.trim();
        }
        StringBuffer buf = new StringBuffer(url.substring(0, slash).trim());
        String name = url.substring(slash);
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c == ' ') {
                buf.append("%20");
            } else {
                buf.append(c);
            }
        }
        return buf.toString();
    }
}
