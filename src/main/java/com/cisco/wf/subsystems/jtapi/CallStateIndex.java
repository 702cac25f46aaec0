/*
 * Numbers call states from 0 to 11 and maps each number to its constant name; implementers decide
 * which states count as final.
 */
package com.cisco.wf.subsystems.jtapi;

public interface CallStateIndex
{
    int STATE_NULL_IDX                   = 0;
    /**
     * STATE_FIRST_IDX and STATE_LAST_IDX share values with RECEIVED (1) and ABORTED (11), bounding
     * the states that follow NULL.
     */
    int STATE_FIRST_IDX                  = 1;
    int STATE_RECEIVED_IDX               = 1;
    int STATE_INITIATED_IDX              = 2;
    int STATE_REJECTED_IDX               = 3;
    int STATE_ACCEPTED_IDX               = 4;
    int STATE_ATTRIBUTED_IDX             = 5;
    int STATE_ANSWERED_IDX               = 6;
    int STATE_TRANSFERRED_IDX            = 7;
    int STATE_DISCONNECTED_IDX           = 8;
    int STATE_ABANDONED_IDX              = 9;
    int STATE_DIVERTED_IDX               = 10;
    int STATE_ABORTED_IDX                = 11;
    int STATE_LAST_IDX                   = 11;

    /**
     * Indexed by state number, so STRING_STATE_IDX[8] is "STATE_DISCONNECTED_IDX"; its twelve
     * entries must stay in step with the constants above.
     */
    String [] STRING_STATE_IDX = {
            "STATE_NULL_IDX",
            "STATE_RECEIVED_IDX",
            "STATE_INITIATED_IDX",
            "STATE_REJECTED_IDX",
            "STATE_ACCEPTED_IDX",
            "STATE_ATTRIBUTED_IDX",
            "STATE_ANSWERED_IDX",
            "STATE_TRANSFERRED_IDX",
            "STATE_DISCONNECTED_IDX",
            "STATE_ABANDONED_IDX",
            "STATE_DIVERTED_IDX",
            "STATE_ABORTED_IDX",
    };

    boolean isFinalStateIndex(int stateIndex);
}
