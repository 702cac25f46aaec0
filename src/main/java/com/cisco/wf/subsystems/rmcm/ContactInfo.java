package com.cisco.wf.subsystems.rmcm;

/**
 * What a resource knows of one of its contacts: the contact id string, its class (0 for the IAQ
 * contact the resource was allocated to, see RIMgr.getContactClass), the contact, the call
 * control object of its call, and whether the call is connected at the resource.
 */
public class ContactInfo {

    private String contactId;
    private int contactClass;
    private Contact contactObj;
    /**
     * Kept as a plain Object; this class only hands it back.
     */
    private Object callControlImplObj;
    private boolean connected;

    public ContactInfo(String contactId, int contactClass, Contact contactObj, Object callControlImplObj,
                       boolean connected) {
        this.contactId = contactId;
        this.contactClass = contactClass;
        this.contactObj = contactObj;
        this.callControlImplObj = callControlImplObj;
        this.connected = connected;
    }

    public String getContactId() {
        return contactId;
    }

    public int getContactClass() {
        return contactClass;
    }

    public Contact getContactObj() {
        return contactObj;
    }

    public Object getCallControlImplObj() {
        return callControlImplObj;
    }

    public boolean isConnected() {
        return connected;
    }

    public String toString() {
        // E.g. contact "1234" of class 0, connected, prints "1234(IAQ,connected)"; a class outside
        // 0 to 5 prints as UNKNOWN(n).
        return new StringBuffer().append(contactId).append("(").append(RIMgr.getContactClass(contactClass))
            .append(connected ? ",connected" : "").append(")").toString();
    }
}
