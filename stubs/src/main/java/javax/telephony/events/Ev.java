/*
 * Stands in for the JTAPI call-control server library (JTAPI 1.2 API); the behaviour lives in
 * standin.jtapi.
 */
package javax.telephony.events;

/**
 * An event delivered to an observer. Events of one state change share a meta code.
 */
public interface Ev {

    int CAUSE_NORMAL               = 100;
    int CAUSE_DEST_NOT_OBTAINABLE  = 103;
    int CAUSE_NEW_CALL             = 106;
    int CAUSE_SNAPSHOT             = 110;

    int META_CALL_STARTING         = 128;
    int META_CALL_PROGRESS         = 129;
    int META_CALL_ADDITIONAL_PARTY = 130;
    int META_CALL_REMOVING_PARTY   = 131;
    int META_CALL_ENDING           = 132;
    int META_CALL_MERGING          = 133;
    int META_CALL_TRANSFERRING     = 134;
    int META_SNAPSHOT              = 135;

    int getID();

    int getCause();

    int getMetaCode();
}
