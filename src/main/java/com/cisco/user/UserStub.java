package com.cisco.user;

import com.cisco.doc.Document;

import java.net.InetAddress;
import java.util.Map;

/**
 * An object holding user manager specific descriptions of a user.
 *
 * @see User
 * @see UserManager#defineStub
 */
public interface UserStub {
    /**
     * Everything here is supplied by the user manager; User adds only the id and source id.
     */
    String getName();
    String getLastName();
    String getFirstName();
    String getExtension();
    String getEmail();
    String getManager();
    InetAddress getInetAddress();
    Document getSpokenName();
    Object getOptionalProperty(String key);
    
    Map getOptionalProperties();
}
