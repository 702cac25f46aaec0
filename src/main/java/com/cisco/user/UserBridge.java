package com.cisco.user;

/**
 * An object that bridges between the User object and implementations of
 * the UserManager that defines User objects from UserStub objects.
 * This bridge prevents UserManager implementations from accessing other
 * UserManager implementation's information.
 * No public constructor exists so only this package can construct a bridge.
 *
 * @see UserManager#setManager
 */
public final class UserBridge {
    /**
     * Package-private, so only UserManager.setManager and code in this package can create a
     * bridge.
     */
    UserBridge() {}


    /**
     * Returns the user stub object for the given user object.
     *
     * @see UserManager#defineStub
     */
    public UserStub getStub(User user) {
        return user.stub;
    }

    /**
     * Defines a user object for the given user stub object.
     *
     * @see UserManager#loadUser
     */
    public User createUser(String id, String sourceId,
            UserStub stub)
    {
        // Lets a manager build User objects even though it cannot reach the stub field directly.
        return new User(id, sourceId, stub);
    }
}
