/*
 * Represents a user resource whose descriptive data comes from a UserStub supplied by a pluggable
 * UserManager. setManager installs the manager once. It also registers a resource loader, so
 * Resource lookups for the User class are delegated to that manager's loadUser. Lookups by id go
 * through Resource. Lookups by extension or device go straight to the manager and throw
 * IllegalStateException until setManager has run. Equality depends on the resource id alone, so
 * two User objects with different stubs but equal ids are equal.
 */
package com.cisco.user;

import com.cisco.doc.Document;
import com.cisco.resource.Resource;
import com.cisco.resource.ResourceLoader;
import com.cisco.resource.ResourceLoadingException;
import com.cisco.util.Filter;
import com.cisco.util.FilterIterator;

import java.net.InetAddress;
import java.util.Iterator;
import java.util.Map;

/**
 * A specific user.
 */
public final class User extends Resource {
    /**
     * Returns User instances unchanged and returns Filter.INVALID_OBJECT for anything else;
     * getUsers applies it to every loaded resource.
     */
    public static final Filter FILTER = new Filter() {
            public Object filter(Object o) {
                return (o instanceof User) ? o : Filter.INVALID_OBJECT;
            }
        };
    
    public static final String CUEAAALoginContextName = "CUEAAALoginContext";

    private static UserManager manager = null;

    static final void setManager(UserManager manager)
        throws SecurityException
    {
        // A second call throws before any loader is registered, so only the first manager is
        // installed. The loader calls the manager passed in here.
        if (User.manager != null)
            throw new SecurityException("user manager is already defined");
        // userClass is resolved on first use and then cached in the static field; getUser repeats
        // the same expression.
        Resource.addLoader((userClass != null) ? userClass :
                (userClass = classForName("com.cisco.user.User")), new ResourceLoader() {
                    public Resource load(String id)
                        throws ResourceLoadingException
                    {
                        return manager.loadUser(id);
                    }
                });
        User.manager = manager;
    }
    
    /**
     * Guard used only by the extension and device lookups. getUser and getUsers go through
     * Resource and do not check it.
     */
    private static final UserManager getUserManager() {
        if (manager == null)
            throw new IllegalStateException("user manager is not initialized");
        return manager;
    }


    public static final Iterator getUsers() {
        return new FilterIterator(Resource.getResources(), FILTER);
    }
    
    /**
     * Returns the user with the unique given id.
     */
    public static final User getUser(String id) {
        // The cast assumes that whatever Resource holds for the User class is a User, which is
        // what the loader's manager.loadUser returns.
        return (User)Resource.getResource((userClass != null) ?
                userClass : (userClass = classForName("com.cisco.user.User")), id);
    }

    /**
     * Returns an Iterator object of users for the given extension.
     */
    public static final Iterator getUsersByExtension(String extension) {
        return getUserManager().getUsersByExtension(extension);
    }

    /**
     * Returns an Iterator object of users for the given device.
     */
    public static final Iterator getUsersByDevice(String device) {
        return getUserManager().getUsersByDevice(device);
    }


    /**
     * Package-private so that UserBridge can read it. Every property getter below delegates to it,
     * so a null stub makes each of them throw NullPointerException.
     */
    UserStub stub = null;

    public User(String id, String sourceId,
            UserStub stub)
    {
        super(id, sourceId);
        this.stub = stub;
    }


    public final String getName() {
        return stub.getName();
    }
    
    public final String getLastName() {
        return stub.getLastName();
    }

    public final String getFirstName() {
        return stub.getFirstName();
    }

    public final String getExtension() {
        return stub.getExtension();
    }

    public final String getEmail() {
        return stub.getEmail();
    }

    public final String getManager() {
        return stub.getManager();
    }

    public final InetAddress getInetAddress() {
        return stub.getInetAddress();
    }

    public final Document getSpokenName() {
        return stub.getSpokenName();
    }

    public Object getOptionalProperty(String key) {
        return stub.getOptionalProperty(key);
    }

    public Map getOptionalProperties() {
        return stub.getOptionalProperties();
    }

    
    /**
     * Compares ids only. hashCode uses the same id, so equal users hash alike.
     */
    public boolean equals(Object o) {
        if (o instanceof User) {
            User u = (User)o;
            return getId().equals(u.getId());
        }
        return false;
    }

    public int hashCode() {
        return getId().hashCode();
    }

    public String toString() {
        return "User["+paramString()+"]";
    }

    public String paramString() {
        return super.paramString();
    }

    static Class userClass;
    /**
     * Converts a missing class into a NoClassDefFoundError that carries the original message, so
     * callers do not have to handle a checked exception.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
