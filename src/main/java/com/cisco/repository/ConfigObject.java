package com.cisco.repository;

/**
 * A named configuration object kept in a {@link Repository}. The objects a repository hands out
 * are also <code>java.util.Map</code>s from attribute name to value.
 */
public interface ConfigObject {

    /**
     * @return the name the object is stored under in its context
     */
    public String getName();
}
