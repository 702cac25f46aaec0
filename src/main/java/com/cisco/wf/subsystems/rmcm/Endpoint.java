package com.cisco.wf.subsystems.rmcm;

/**
 *   Holds a phone number and the corresponding contactID String.
 *   Both can be updated when the contactID string or the phone number changes.
 */
public class Endpoint
{
    /**
     * Both fields can be changed after construction. Changing phoneNumber changes hashCode, so an
     * Endpoint used as a hash key must not be renumbered while it is in the map.
     */
    String phoneNumber = null;
    String contactIDStr = null;

    public Endpoint(String number, String contactIDStr)
    {
        this.phoneNumber = number;
        this.contactIDStr = contactIDStr;
    }

    public Endpoint(String number)
    {
        this.phoneNumber = number;
        this.contactIDStr = null;
    }

    /**
     * The hash uses only the phone number, and throws if it is null. equals is not overridden, so
     * two Endpoints with the same number are still different keys.
     */
    public int hashCode()
    {
        return this.phoneNumber.hashCode();
    }

    public String toString()
    {
        // A null number throws here. A null contact ID prints as "null", for example "1001:null".
        StringBuffer sb = new StringBuffer(this.phoneNumber);
        sb.append(":");
        sb.append(this.contactIDStr);
        return sb.toString();
    }
    
    public void setPhoneNumber(String number)
    {
        this.phoneNumber = number;
    }
    
    public String getPhoneNumber()
    {
        return this.phoneNumber;
    }

    public void setICDContactIDStr(String contactIDStr)
    {
        this.contactIDStr = contactIDStr;
    }

    public String getICDContactIDStr()
    {
        return this.contactIDStr;
    }
}
