package com.cisco.contact;

/**
 * Contact managers call the ContactInitializer's init() method
 * to initialize a Contact.
 */
public interface ContactInitializer {


    /**
     * Initializes the contact.
     */
    public void init(Contact contact);


}
