package com.cisco.wfapi;

/**
 * Context that provides read-write access, where VARs can be added and removed.
 *
 */
public interface WFModifiableContext extends WFContext {

    /**
     * Adds a new VAR to the context manually. Please let the Core add it if possible,
     * this method will be needed only in cases where it is necessary to change the
     * JAVA script itself (e.g. when this script is called by an ap-file from a former
     * WF-version).
     *
     * @param   <i>name</i>      String: name of new new VAR
     * @param   <i>type</i>      the type of the VAR as String, optionally embraced by []
     * @param   <i>value</i>     the value as Object
     *
     * @return   int: the "index" of the added variable, can be used with setValue(int, Object)
     */
    int add(String name, String type, Object value);

    /**
     * Removes an existing VAR manually. Please let the Core do it if possible, this method
     * will be needed only in cases where it is necessary to change the JAVA script
     * itself (e.g. when this script is called by an ap-file from a former WF-version).
     *
     * @param   <i>name</i>   String: name of the VAR which gets removed
     * @return   <code>true</code> if VAR with this name was found, otherwise <code>false</code>
     */
    boolean remove(String name);

    /**
     * Removes an existing VAR manually. As opposed to the method <code>remove(String name)</code>,
     * this one is unsafe and should <em>never</em> be used.
     *
     * @param   <i>index</i>  int: the index of the VAR which gets removed
     * @return   <code>true</code> if VAR with this index was found, otherwise <code>false</code>
     */

    boolean remove(int index);
}
