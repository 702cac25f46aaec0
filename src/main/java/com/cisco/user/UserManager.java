package com.cisco.user;

import com.cisco.resource.ResourceLoadingException;

import java.util.Iterator;

/**
 * The interface for system managers of users.
 */
public abstract class UserManager {
    /**
     * Initializes the user defining system with a user manager.
     *
     * @return the PIM system's bridge to the user manager
     *
     * @throws SecurityException if a user manager has already been
     *              defined
     *
     * @see User#setManager
     */
    protected static final UserBridge setManager(UserManager manager)
        throws SecurityException
    {
        // Throws SecurityException on a second call before any bridge is returned, so only the
        // first manager receives one.
        User.setManager(manager);
        return new UserBridge();
    }


    /**
     * Defines the user manager specific stub object for the given user object.
     * The stub object is used to create user object when they are loaded
     * later on.
     */
    public abstract UserStub defineStub(User user);

    /**
     * Loads the user object from the user manager for the given user id.
     *
     * @see User#getUser
     */
    public abstract User loadUser(String id)
        throws ResourceLoadingException;

    /**
     * Returns an Iterator object of users for the given extension.
     */
    public abstract Iterator getUsersByExtension(String extension);

    /**
     * Returns an Iterator object of users for the given device.
     */
    public abstract Iterator getUsersByDevice(String deviceId);
}
