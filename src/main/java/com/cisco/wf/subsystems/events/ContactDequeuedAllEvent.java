/*
 * Records that a contact left every queue, together with a reason code from the constants below.
 * The constructor stores the code without checking it, so any int can be carried.
 * convertReasonCodeToStr turns a code into its constant's name for display.
 */
package com.cisco.wf.subsystems.events;

import com.cisco.wf.subsystems.rmcm.Contact;

import java.util.Date;

public class ContactDequeuedAllEvent extends ContactEvent {
    /**
     * Reason codes run 0 to 6. A new code needs a matching case in convertReasonCodeToStr, or it
     * prints as INVALID.
     */
    public final static int DEQUEUE_STEP = 0;
    public final static int CONNECTED_TO_RESOURCE = 1;
    public final static int CALLER_DROPPED = 2;
    public final static int CALL_REDIRECTED = 3;
    public final static int CONTACT_CLEANUP = 4;        // cleanup
    public final static int CONTACT_REJECTED = 5;       // call was rejected by agent
    public final static int CONTACT_ABORTED = 6;        // call was aborted

    protected int reasonCode;

    public ContactDequeuedAllEvent(Contact source,
                                   int reasonCode,
                                   int type) {
        this(source, reasonCode, type, new Date());

    }

    public ContactDequeuedAllEvent(Contact source,
                                   int reasonCode,
                                   int type,
                                   Date date) {
        super(source, CONTACT_DEQUEUED_ALL, type, date);
        // No range check is made here, so getReasonCode can return values that have no constant.
        this.reasonCode = reasonCode;
    }

    public int getReasonCode() {
        return this.reasonCode;
    }

    public static String convertReasonCodeToStr(int reasonCode) {
        switch (reasonCode) {
            case DEQUEUE_STEP:
                return "DEQUEUE_STEP";
            case CONNECTED_TO_RESOURCE:
                return "CONNECTED_TO_RESOURCE";
            case CALLER_DROPPED:
                return "CALLER_DROPPED";
            case CALL_REDIRECTED:
                return "CALL_REDIRECTED";
            case CONTACT_CLEANUP:
                return "CONTACT_CLEANUP";
            case CONTACT_REJECTED:
                return "CONTACT_REJECTED";
            case CONTACT_ABORTED:
                return "CONTACT_ABORTED";
            // Any code outside 0..6, such as -1 or 7, maps to INVALID instead of throwing.
            default:
                return "INVALID";
        }
    }
}
