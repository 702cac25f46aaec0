package com.cisco.resource;

/**
 * ResourceStub interface.
 * 
 */
public interface ResourceStub{
    
    /**
     * Gets the id.
     * 
     * @return the id
     */
    String getId();
    
    /**
     * Gets the type.
     * 
     * @return the type
     */
    String getType();
}
