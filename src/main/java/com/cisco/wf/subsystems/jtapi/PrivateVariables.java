/*
 * Holds string constants for this package: two keys sharing one prefix, and one observer class
 * name.
 */
package com.cisco.wf.subsystems.jtapi;

public abstract class PrivateVariables {
    public static final String CALL_OBSERVER = "C6E09414-FE87-11d2-A3CA-00108300BD05_CallObserver";
    public static final String IN_CALL_OBSERVER_CLASS = "com.cisco.wf.subsystems.jtapi.InCallObserver";
    public static final String QUERY_RESOURCES = "C6E09414-FE87-11d2-A3CA-00108300BD05_QueryResources";
    /**
     * The public keys contain this text literally, so changing it here does not change them.
     */
    private static final String UNIQUE_PREFIX = "C6E09414-FE87-11d2-A3CA-00108300BD05";
}
