package com.cisco.wf.subsystems.rmcm;

import com.cisco.jtapi.extensions.CiscoCallID;

/**
 * The ICD contact id derived from the implementation id of an App FW call: its string form is the
 * implementation id's, its numeric form the call id's number (or the number the string holds).
 */
public class CallContactID {

    private final int id;
    private final String idStr;

    public CallContactID(Object callID) {
        // A null callID throws NullPointerException here.
        idStr = callID.toString();
        if (callID instanceof CiscoCallID) {
            id = ((CiscoCallID) callID).intValue();
        } else if (callID instanceof Number) {
            id = ((Number) callID).intValue();
        } else {
            int value;
            try {
                value = Integer.parseInt(idStr);
            } catch (NumberFormatException e) {
                // A non-numeric id falls back to its string's hash, so distinct ids may share a
                // number while toString keeps them apart.
                value = idStr.hashCode();
            }
            id = value;
        }
    }

    public int intValue() {
        return id;
    }

    public String toString() {
        return idStr;
    }
}
