package com.cisco.wf.subsystems.rmcm;

/** <p><b>Responsibility</b><br>
  * This class specifies the IAQ Context Keys used by the system.
*/
public abstract class IAQPrivateVariables {

    /**
     * Every context key below starts with this prefix so the keys cannot collide with keys set by
     * other subsystems; changing it changes every key value.
     */
    private static final String UNIQUE_PREFIX = "C6E09414-FE87-11d2-A3CA-00108300BD05";

    // Context keys for the ESD and resource ids.
    public static final String ESD_ID                = UNIQUE_PREFIX + "_EsdID";
    public static final String RES_ID                = UNIQUE_PREFIX + "_ResID";

    // Following is the context key which refers to the Contact
    // implementing Queuable interface.
    public static final String CTX_QUEUABLE          = UNIQUE_PREFIX + "_QUEUABLE_CONTACT";
    // Following is the name of the Interface Queuable.
    public static final String CTX_QUEUABLE_CLASS = "com.cisco.wf.subsystems.rmcm.Queuable";
    
    // Following is the context key which refers to the Contact.
    public static final String CONTACT          = UNIQUE_PREFIX + "_Contact";
    // Following is the name of the Class Contact.
    public static final String CONTACT_CLASS = "com.cisco.wf.subsystems.rmcm.Contact";
    
    /**
     * Built the same way as the other keys, so it shares their prefix and namespace.
     */
    public static final String EV_ID                = UNIQUE_PREFIX + "_EvID";

}
