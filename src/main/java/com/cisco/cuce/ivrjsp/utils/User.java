/*
 * Abstract view of a user's names, numbers, language and spoken-name reference; getUser returns
 * the sysdb- and LDAP-backed implementation, which loads everything when it is constructed.
 */
package com.cisco.cuce.ivrjsp.utils;

public abstract class User {

    // Methods
    public static User getUser(String userid) throws UserException {
        return new UserImpl(userid);  
    }

    public abstract String getDisplayName();
    public abstract String getFirstName();
    public abstract String getLastName();
    public abstract String getExtension();
    public abstract String getE164Number();
    public abstract String getPreferredLanguage();
    public abstract String getSpokenNameURL();
}
