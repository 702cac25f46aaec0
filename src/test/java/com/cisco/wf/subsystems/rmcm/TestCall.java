package com.cisco.wf.subsystems.rmcm;

import com.cisco.contact.ContactInactiveException;

/**
 * An incoming call of a test, as a call control subsystem creates one: receiving it attaches the
 * ICD channel with its RmCm contact (the contact manager's initializer).
 */
final class TestCall extends com.cisco.call.CallContact {

    /**
     * Constructing the call puts it in the received state, which attaches the ICD channel, so
     * icdContact works as soon as the call exists.
     */
    TestCall(int callId) {
        super("TEST CALL", new Integer(callId));
        setState(createState(RECEIVED));
    }

    /** The RmCm contact of the call. */
    CallContact icdContact() throws ContactInactiveException {
        // The ICD channel exists only once the call has been received; the cast assumes its
        // contact is a CallContact.
        return (CallContact) ((ICDChannel) getChannel(ICDChannel.class)).getICDContact();
    }

    void hangUp() {
        setState(createState(new DisconnectedImpl(true)));
    }

    /**
     * Every test call reports the same numbers; the getters with no value answer null.
     */
    public String getOriginalCalledNumber() { return "2000"; }
    public String getOriginalDialedNumber() { return "2000"; }
    public String getCalledNumber() { return "2000"; }
    public String getDialedNumber() { return "2000"; }
    public String getLastRedirectedNumber() { return null; }
    public String getCLID() { return null; }
    public String getDNIS() { return "2000"; }
    public String getLrdVoiceMailboxNumber() { return null; }
    public String getOcnVoiceMailboxNumber() { return null; }
    public String getRDNIS() { return null; }
    public int getArrivalType() { return 1; }
    public String getUserToUserInfo() { return null; }
    public Object getNetworkInfo(String name) { return null; }
    public String getANIIIDigits() { return null; }
}
