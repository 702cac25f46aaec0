/*
 * Holds user data for UserStub in final fields, and each getter returns the value given to the
 * constructor. Every constructor chains to the nine-argument one. The three that take a single
 * name reuse it as name, last name and first name and set other fields to null. Only constructors
 * that take a Map set the property map, which is stored as given.
 */
package com.cisco.user;

import com.cisco.doc.Document;

import java.net.InetAddress;
import java.util.Map;

public class UserStubImpl implements UserStub {
    private final String name;
    private final String lastName;
    private final String firstName;
    private final String extension;
    private final String email;
    private final String manager;
    private final InetAddress ip;
    private final Document spokenName;
    private final Map props;
    
    /**
     * Example: new UserStubImpl("Pat", "1234") gives name, last name and first name "Pat",
     * extension "1234", and null for everything else.
     */
    public UserStubImpl(String name, String extension) {
        this(name, name, name, extension, null, null, null, null);
    }

    /**
     * Has no extension; besides the three name fields, only the spoken name is set.
     */
    public UserStubImpl(String name, Document spokenName) {
        this(name, name, name, null, null, null,
                null, spokenName);
    }

    public UserStubImpl(String name, String extension, String email,
            InetAddress ip, Document spokenName)
    {
        this(name, name, name, extension, email, null, ip, spokenName);
    }
    
    /**
     * Leaves manager and spoken name null. It and the full constructor are the only ones that set
     * the property map.
     */
    public UserStubImpl(String name, String lastName, String firstName,
            String extension, String email, InetAddress ip, Map properties) {
        this(name, lastName, firstName, extension, email, null, ip, null, properties);
    }

    public UserStubImpl(String name, String lastName, String firstName,
            String extension, String email, String manager,
            InetAddress ip, Document spokenName) {
        this(name, lastName, firstName, extension, email, manager,
                ip, spokenName, null);
    }

    /**
     * Assigns each field exactly as given, with no null checks and no copying of the map.
     */
    public UserStubImpl(String name, String lastName, String firstName,
            String extension, String email, String manager,
            InetAddress ip, Document spokenName, Map properties)
    {
        this.name = name;
        this.lastName = lastName;
        this.firstName = firstName;
        this.extension = extension;
        this.email = email;
        this.manager = manager;
        this.ip = ip;
        this.spokenName = spokenName;
        this.props = properties;
    }

    
    public String getName() {
        return name;
    }
    
    public String getLastName() {
        return lastName;
    }

    public String getFirstName() {
        return firstName;
    }
    
    public String getExtension() {
        return extension;
    }

    public String getEmail() {
        return email;
    }

    public String getManager() {
        return manager;
    }

    public InetAddress getInetAddress() {
        return ip;
    }
    
    public Document getSpokenName() {
        return spokenName;
    }

    public Object getOptionalProperty(String key) {
        // most constructors leave the property map unset
        return (props == null) ? null : props.get(key);
    }
    
    /**
     * Returns null when no map was given, so callers must check before iterating.
     */
    public Map getOptionalProperties() {
        return props;
    }
}
