/*
 * Holds the mnemonic strings used to tag log messages, in addition to those inherited from
 * LogMnemonics. Each value is the same text as its constant's name, so a mnemonic seen in a log
 * leads straight to its constant. The constants are grouped by the area they belong to, and the
 * original comments mark the deadlock, initialization, media controller and session map groups.
 */
package com.cisco.wf.subsystems.jtapi;

import com.cisco.log.LogMnemonics;

/** Mnemonic string constants. */
public interface Mnemonics
    extends LogMnemonics
{
    /** Mnemonic strings. */
    public static final String SS_LOGIN = "SS_LOGIN";
    /**
     * Interface fields are implicitly public, static and final, so these strings are inlined into
     * any code that uses them and change only when that code is recompiled.
     */
    public static final String JTAPI_PEER_ERROR = "JTAPI_PEER_ERROR";
    public static final String PROVIDER_CLEANUP = "PROVIDER_CLEANUP";
    public static final String GET_NEW_PROVIDER = "GET_NEW_PROVIDER";
    public static final String SS_REFRESH       = "SS_REFRESH";

    /**
     * Long mnemonics are split across two lines, but the value still equals the name.
     */
    public static final String REFRESH_ALL_CTI_PORT_GROUPS_FAILED
        = "REFRESH_ALL_CTI_PORT_GROUPS_FAILED";
    public static final String REFRESH_CTI_PORT_GROUP_FAILED
        = "REFRESH_CTI_PORT_GROUP_FAILED";
    public static final String REFRESH_TRIGGER_FAILED
        = "REFRESH_TRIGGER_FAILED";
    public static final String INTERRUPT_EXCEPTION_RECEIVED
        = "INTERRUPT_EXCEPTION_RECEIVED";
    public static final String UNABLE_ACCESS_JTAPI_PROVIDER_ADDR
        = "UNABLE_ACCESS_JTAPI_PROVIDER_ADDR";
    public static final String MAX_SESSIONS
        = "MAX_SESSIONS";
    public static final String CTI_PORT_GROUP_FAILURE
        = "CTI_PORT_GROUP_FAILURE";


    /**
     * Used for route events and for a route address that does not exist.
     */
    public static final String CTIPG_ROUTE_ADDR_NOT_EXIST = "CTIPG_ROUTE_ADDR_NOT_EXIST";
    public static final String CTIPG_ROUTE_EVENT          = "CTIPG_ROUTE_EVENT";
    public static final String CTIPG_REROUTE_EVENT        = "CTIPG_REROUTE_EVENT";
    public static final String CTIPG_ROUTE_END_EVENT      = "CTIPG_ROUTE_END_EVENT";

    /**
     * Failures to register or cancel a callback, and to register, dispose of or interrupt a port.
     */
    public static final String UNABLE_REGISTER_CALLBACK   = "UNABLE_REGISTER_CALLBACK";
    public static final String UNABLE_CANCEL_CALLBACK     = "UNABLE_CANCEL_CALLBACK";
    public static final String UNABLE_REGISTER_CTIPORT    = "UNABLE_REGISTER_CTIPORT";
    public static final String UNABLE_DISPOSE_CTIPORT     = "UNABLE_DISPOSE_CTIPORT";
    public static final String UNABLE_INTERRUPT_CTIPORT   = "UNABLE_INTERRUPT_CTIPORT";

    /**
     * Used for recovery and its interruption or exception.
     */
    public static final String RECOVER_CTI_RP             = "RECOVER_CTI_RP";
    public static final String RECOVERY_INTERRUPTED       = "RECOVERY_INTERRUPTED";
    public static final String RECOVERY_THRD_EXCEPTION    = "RECOVERY_THRD_EXCEPTION";

    /**
     * Used for observer removal from the two kinds of object named.
     */
    public static final String CTIRP_REMOVE_OBSERVER = "CTIRP_REMOVE_OBSERVER";
    public static final String CTIPORT_REMOVE_OBSERVER = "CTIPORT_REMOVE_OBSERVER";

    /**
     * Call control failures: most end in _FAILED, and these values differ from the shorter reason
     * strings in LogCTIPortGroupFailures, such as TRANSFER_FAILED here against TRANSFER there.
     */
    public static final String ACTIVE_CALL_ABORTED        = "ACTIVE_CALL_ABORTED";
    public static final String NULL_LAST_REDIRECTED_ADDR  = "NULL_LAST_REDIRECTED_ADDR";
    public static final String CALL_CONTROL_INVAL_STATE   = "CALL_CONTROL_INVAL_STATE";
    public static final String CALL_CONTROL_EXCEPTION     = "CALL_CONTROL_EXCEPTION";
    public static final String CALL_CONTROL_INTERRUPT    = "CALL_CONTROL_INTERRUPT";
    public static final String CALL_EVENT_PROCESS_INTERRUPT = "CALL_EVENT_PROCESS_INTERRUPT";
    public static final String PROVIDER_EVENT_PROCESS_INTERRUPT = "PROVIDER_EVENT_PROCESS_INTERRUPT";
    public static final String UNABLE_ADD_CALL_OBSERVER   = "UNABLE_ADD_CALL_OBSERVER";
    public static final String NO_TRANSFER_HELD_EVENT     = "NO_TRANSFER_HELD_EVENT";
    public static final String NO_CONSULT_XFER_HELD_EVENT = "NO_CONSULT_XFER_HELD_EVENT";
    public static final String ROUTE_FAILED               = "ROUTE_FAILED";
    public static final String CONSULT_FAILED             = "CONSULT_FAILED";
    public static final String TRANSFER_FAILED            = "TRANSFER_FAILED";
    public static final String REDIRECT_FAILED            = "REDIRECT_FAILED";
    public static final String TAKE_BACK_TRANSFER_FAILED  = "TAKE_BACK_TRANSFER_FAILED";
    public static final String MAKE_CALL_FAILED           = "MAKE_CALL_FAILED";
    public static final String DISCONNECT_FAILED          = "DISCONNECT_FAILED";
    public static final String REJECT_FAILED              = "REJECT_FAILED";
    public static final String HOLD_FAILED                = "HOLD_FAILED";
    public static final String UNHOLD_FAILED              = "UNHOLD_FAILED";
    public static final String SEND_DTMF_FAILED           = "SEND_DTMF_FAILED";
    public static final String ANSWER_FAILED              = "ANSWER_FAILED";
    public static final String AUDIO_TREATMENT_FAILED     = "AUDIO_TREATMENT_FAILED";

    /**
     * Used for the end of a transfer or conference, for aborted or rejected calls, and for calls
     * that could not be processed or read.
     */
    public static final String TRANSFER_END_FAILED        = "TRANSFER_END_FAILED";
    public static final String CONFERENCE_END_FAILED      = "CONFERENCE_END_FAILED";
    public static final String ABORT_CALL                 = "ABORT_CALL";
    public static final String REJECT_CALL                = "REJECT_CALL";
    public static final String UNABLE_PROCESS_CALL        = "UNABLE_PROCESS_CALL";
    public static final String UNABLE_READ_DROPPED        = "UNABLE_READ_DROPPED";

    // Deadlock management mnemonics
    public static final String NO_TERMINAL_OBJ = "NO_TERMINAL_OBJ";
    /**
     * The values contain no shared prefix, so a log search for the whole deadlock group has to
     * list each name.
     */
    public static final String DEADLOCK_DETECTED = "DEADLOCK_DETECTED";
    public static final String DEADLOCK_AVOIDED = "DEADLOCK_AVOIDED";
    public static final String DEADLOCK_THRESH_EXCEEDED = "DEADLOCK_THRESH_EXCEEDED";
    public static final String RECREATE_CTI_PORT = "RECREATE_CTI_PORT";
    public static final String UNABLE_RECREATE_CTI_PORT = "UNABLE_RECREATE_CTI_PORT";
    public static final String UNABLE_RECREATE_CTIRP = "UNABLE_RECREATE_CTIRP";
    public static final String NO_CONNECTION = "NO_CONNECTION";
    public static final String NO_TERMINAL_CONNECTION = "NO_TERMINAL_CONNECTION";
    public static final String CTIPORT_RECOV_THR_START = "CTIPORT_RECOV_THR_START";


    // Initialization mnemonics
    public static final String NO_TRIGGER_FOR_CTIPG      = "NO_TRIGGER_FOR_CTIPG";
    /**
     * Initialization failures and one success value, APP_LOAD_SUCCESS, so not every mnemonic here
     * marks an error.
     */
    public static final String UNABLE_REGISTER_CTIRP     = "UNABLE_REGISTER_CTIRP";
    public static final String UNABLE_FIND_CTIRP_LDAP    = "UNABLE_FIND_CTIRP_LDAP";
    public static final String UNABLE_FIND_LOCALE_LDAP   = "UNABLE_FIND_LOCALE_LDAP";
    public static final String UNABLE_LOAD_APP           = "UNABLE_LOAD_APP";
    public static final String UNABLE_LOAD_TRIGGER       = "UNABLE_LOAD_TRIGGER";
    public static final String NO_CTIPG_LDAP             = "NO_CTIPG_LDAP";
    public static final String APP_LOAD_SUCCESS          = "APP_LOAD_SUCCESS";
    public static final String MULT_XFER_FAIL            = "MULT_XFER_FAIL";
    public static final String MISSING_CHANNEL           = "MISSING_CHANNEL";
    public static final String GROUP_FOR_TRIGGER_NOT_READY = "GROUP_FOR_TRIGGER_NOT_READY";
    public static final String ADD_GROUP_LISTENER_FAIL   = "ADD_GROUP_LISTENER_FAIL";

    // Media controller mnemonic
    public static final String RTP_CONTROLLER_FAIL  = "RTP_CONTROLLER_FAIL";

    // Session map mnemonics
    public static final String ADD_CHANNEL_FAIL       = "ADD_CHANNEL_FAIL";
    /**
     * No two values in this interface are the same, so each mnemonic points to a single constant;
     * a new entry should keep its value unique and equal to its name.
     */
    public static final String ADD_CONTACT_SESSION_FAIL  = "ADD_CONTACT_SESSION_FAIL";
    public static final String REMOVE_SESSION_MAP_FAIL = "REMOVE_SESSION_MAP_FAIL";
    public static final String ADD_SESSION_MAP_FAIL = "ADD_SESSION_MAP_FAIL";
    public static final String CLEAN_SESSION_MAP_FAIL = "CLEAN_SESSION_MAP_FAIL";
    public static final String NO_SESSION_FOR_CONTACT = "NO_SESSION_FOR_CONTACT";
    /**
     * These last entries are not all session map failures; provider and address events and an
     * active connection share the group.
     */
    public static final String EVENT_NOT_RECEIVED = "EVENT_NOT_RECEIVED";
    public static final String WAIT_FOR_CALL_AND_MEDIA_ACTIVE_FAILED = "WAIT_FOR_CALL_AND_MEDIA_ACTIVE_FAILED";
    public static final String JTAPI_PROVIDER_EVENT = "JTAPI_PROVIDER_EVENT";
    public static final String CTI_ADDRESS_EVENT = "CTI_ADDRESS_EVENT";
    public static final String CTI_PORT_HAS_ACTIVE_CONN = "CTI_PORT_HAS_ACTIVE_CONN";
}
