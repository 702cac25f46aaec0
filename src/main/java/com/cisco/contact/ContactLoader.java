package com.cisco.contact;

/**
 * Contact managers call the ContactLoader's load() method
 * to load a Contact from its implementation ID.
 */
public interface ContactLoader {


    /**
     * Loads the contact associated with the specified contact implementation
     * ID.
     */
    public Contact load(Object implId);


}
