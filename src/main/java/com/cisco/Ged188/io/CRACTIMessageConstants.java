/*
 * Defines the numeric vocabulary of a CTI message protocol as interface constants. These cover
 * value ranges for fixed-width integers, option bit flags, message type identifiers, field tag
 * ids, and code sets for failures, status, agent state, update type, device id type, system events
 * and call event causes. Nested final classes, one per code family, turn a number back into its
 * constant's name for log output. Seven of them also have toTagID, which maps a name string back
 * to its number and yields -1 when nothing matches. The helpers share no state; each is a static
 * lookup that reads only the constants here.
 */
package com.cisco.Ged188.io;

/**
 * Every field in an interface is implicitly public static final, so these primitive values are
 * compile-time constants that the compiler inlines into callers; changing one requires recompiling
 * every class that uses it.
 */
public interface CRACTIMessageConstants {

	/**
	 * A byte already spans exactly -128 to 127, so these equal Byte.MIN_VALUE and Byte.MAX_VALUE.
	 */
	byte CHAR_MIN = -128;
	byte CHAR_MAX = 127;

	/**
	 * Unsigned 8-bit bounds are held in short because 255 does not fit in a byte; a byte holding
	 * -1 becomes 255 once widened with b & 0xFF.
	 */
	short UCHAR_MIN = 0;
	short UCHAR_MAX = 255;

	short SHORT_MIN = -32768;
	short SHORT_MAX = 32767;

	/**
	 * 65535 exceeds Short.MAX_VALUE (32767), which is why the unsigned 16-bit bounds use int.
	 */
	int USHORT_MIN = 0;
	int USHORT_MAX = 65535;

	int INT_MIN = -2147483648;
	int INT_MAX = 2147483647;

	int UINT_MIN = 0;
	int UINT_MAX = 2147483647;
	
	//largest unsigned int value in JAVA long type 
	long UINT_MIN_L = 0L;
	/**
	 * 4294967295 is 2^32 - 1, which only a long can hold; an int read as unsigned must be widened
	 * with value & 0xFFFFFFFFL before comparing against this bound, or large values appear
	 * negative.
	 */
	long UINT_MAX_L = 4294967295L;
	
	// flags to set certain options before opening connection	
	int CTI_SERVICE_DEBUG = 0x80000000;
	int CTI_SERVICE_ALL_AGENTS = 0x40000000;
	int CTI_SERVICE_CLIENT_CALL_EVENTS = 0x00000001;
	int CTI_SERVICE_CLIENT_QUEUE_EVENTS = 0x00000002;
	int CTI_SERVICE_CLIENT_AGENT_EVENTS = 0x00000004;
	int CTI_SERVICE_CLIENT_CONFIG_EVENTS = 0x00000008;
	int CTI_SERVICE_CLIENT_SYSTEM_EVENTS = 0x00000010;
	/**
	 * 0x00040000 is bit 18 and 0x00100000 is bit 20, so neither overlaps the five low event bits
	 * above.
	 */
	int CTI_SERVICE_CLIENT_AGENT_CONTROL = 0x00040000;
	int CTI_SERVICE_CLIENT_STATS_CONTROL = 0x00100000;

	// message identifiers
	int FAILURE_CONF = 0x01;
	int FAILURE_EVENT = 0x02;
	int OPEN_REQ = 0x03;
	int OPEN_CONF = 0x04;
	int HEARTBEAT_REQ = 0x05;
	int HEARTBEAT_CONF = 0x06;
	int CLOSE_REQ = 0x07;
	int CLOSE_CONF = 0x08;
	int CALL_DELIVERED_EVENT = 0x09;
	int CALL_ESTABLISHED_EVENT = 0x0A;
	int CALL_HELD_EVENT = 0x0B;
	int CALL_RETRIEVED_EVENT = 0x0C;
	int CALL_CLEARED_EVENT = 0x0D;
	int CALL_CONNECTION_CLEARED_EVENT = 0x0E;
	int CALL_FAILED_EVENT = 0x10;
	int CALL_CONFERENCED_EVENT = 0x11;
	int CALL_TRANSFERRED_EVENT = 0x12;
	int CALL_DIVERTED_EVENT = 0x13;
	int CALL_SERVICE_INITIATED_EVENT = 0x14;
	int CALL_QUEUED_EVENT = 0x15;
	int CALL_PRIORITYQUEUE_CHANGED_EVENT = 0x16;
	int CALL_DATA_UPDATE_EVENT = 0x19;
	int AGENT_STATE_EVENT = 0x1E;
	int SYSTEM_EVENT = 0x1F;
	int CONTROL_FAILURE_CONF = 0x23;
	int QUERY_AGENT_STATE_REQ = 0x24;
	int QUERY_AGENT_STATE_CONF = 0x25;
	int SET_AGENT_STATE_REQ = 0x26;
	int SET_AGENT_STATE_CONF = 0x27;
	int AGENT_UPDATED_EVENT = 0x44;
	int CSD_UPDATED_EVENT = 0x45;
	int CALL_DEQUEUED_EVENT = 0x56;
	int QUERY_CSD_AGENT_STATISTICS_REQ = 0x70;
	int QUERY_CSD_AGENT_STATISTICS_CONF = 0x71;
	int QUERY_CSD_STATISTICS_REQ = 0x72;
	int QUERY_CSD_STATISTICS_CONF = 0x73;
	int RTP_STARTED_EVENT = 0x74;
	int RTP_STOPPED_EVENT = 0x75;
	int QUERY_SUMMARY_STATISTICS_REQ = 0x76;
	int QUERY_SUMMARY_STATISTICS_CONF = 0x77;

	// tag ids
	short CLIENT_ID_TAG = 1;

	// tags for agent related data
	short AGENT_DN_TAG = 4;
	short AGENT_ID_TAG = 5;
	short AGENT_NAME_TAG = 6;

	// general purpose tags - depending on context different from above
	short TEXT_TAG = 7;

	// tag ids for connection devices
	short ALERTING_DEVID_TAG = 26;
	short CALLING_DEVID_TAG = 27;
	short CALLED_DEVID_TAG = 28;
	short LAST_REDIRECT_DEVID_TAG = 29;
	short ANSWERING_DEVID_TAG = 30;
	short HOLDING_DEVID_TAG = 31;
	short RETRIEVING_DEVID_TAG = 32;
	short RELEASING_DEVID_TAG = 33;
	short FAILING_DEVID_TAG = 34;
	short CONTROLLER_DEVID_TAG = 37;
	short ADDED_PARTY_DEVID_TAG = 38;
	// device id type for connected party
	short CONNECTED_PARTY_DEVID_TYPE_TAG = 40;
	short CONNECTED_PARTY_DEVID_TAG = 41;
	short TRANSFERRING_DEVID_TAG = 42;
	short TRANSFERRED_DEVID_TAG = 43;
	short DIVERTING_DEVID_TAG = 44;

	// tag ids for agents
	short AGENT_PASSWORD_TAG = 49;

	// media related
	short SENDING_ADDRESS_TAG = 57;
	short SENDING_PORT_TAG = 59;

	short SECONDARY_CONNECTION_CALLID_TAG = 61;

	short CSD_ID_TAG = 62;

	// receiving party ipaddress and port
	short RECEIVING_ADDRESS_TAG = 64;
	short RECEIVING_PORT_TAG = 65;

	short CSD_NAME_TAG = 66;

	short MONITORED_DEV_DN_TAG = 76;

	// ** CONSTANTS FOR FAILURE_CONF MESSAGE
	// **************************************
	// *** generic errors

	int CF_GENERIC_UNSPECIFIED = 0;
    int CF_GENERIC_OPERATION = 1;
    int CF_REQUEST_INCOMPATIBLE_WITH_OBJECT = 2;
    int CF_VALUE_OUT_OF_RANGE = 3;
    int CF_OBJECT_NOT_KNOWN = 4;
    int CF_INVALID_CALLING_DEVICE = 5;
    int CF_INVALID_CALLED_DEVICE = 6;
    int CF_INVALID_FORWARDING_DEVICE = 7;

	// *** internal errors

	int CF_INVALID_AGENT_ID_SPECIFIED = 0x100;
    int CF_INVALID_PASSWORD_SPECIFIED = 0x101;
    int CF_INVALID_AGENT_ID_OR_PASSWORD_SPECIFIED = 0x102;
    int CF_SPECIFIED_AGENT_ALREADY_SIGNED_ON = 0x103;
    int CF_INVALID_LOGON_DEVICE_SPECIFIED = 0x104;

    /**
     * Grouping here follows the comment headings, not the values: 0x23, 0x25, 0x40 and 0x4C sit
     * among codes at 0x100 and above, so a range test such as code >= 0x100 does not pick out this
     * group.
     */
    int CF_JTAPI_CCM_PROBLEM = 0x10E;
    int CF_LOOKUP_FAILURE = 0x23;
    int CF_AGENT_DN_NOT_ASSIGNED = 0x10B;
    int CF_OVERALL_LIMIT_EXCEEDED = 0x25;
    int CF_AGENT_DEVICE_OFF = 0x40;
    int CF_AGENT_DEVICE_BUSY = 0x4C;
    
    int CF_INVALID_AGENT_WORKMODE = 0x109;

    // ** CONSTANTS FOR SET_AGENT_RESPONSE MESSAGE
	// ********************************************
	int E_CTI_NO_ERROR = 0;
    int E_CTI_INVALID_VERSION = 1;
    int E_CTI_INVALID_MESSAGE_TYPE = 2;
    int E_CTI_INVALID_FIELD_TAG = 3;
    int E_CTI_SESSION_NOT_OPEN = 4;
    int E_CTI_SESSION_ALREADY_OPEN = 5;
    int E_CTI_REQUIRED_DATA_MISSING = 6;
    int E_CTI_INVALID_AGENT_DATA = 8;
    int E_CTI_AGENT_NOT_LOGGED_ON = 9;
    int E_CTI_DEVICE_IN_USE = 10;
    int E_CTI_NEW_SESSION_OPENED = 11;
    
    int E_CTI_JTAPI_CCM_PROBLEM = 71;
    int E_CTI_INVALID_CSD = 72;

	// ** CONSTANTS FOR AGENT_STATE TAG
	// ********************************
	int AGENT_STATE_LOGIN = 0x00;
    int AGENT_STATE_LOGOFF = 0x01;
    int AGENT_STATE_UNAVAILABLE = 0x02;
    int AGENT_STATE_AVAILABLE = 0x03;
    int AGENT_STATE_IN_SESSION = 0x04;
    int AGENT_STATE_WORK = 0x05;
    int AGENT_STATE_IN_SESSION_PENDING_WORK = 0x06;
    int AGENT_STATE_IN_SESSION_PENDING_UNAVAILABLE = 0x07;
    int AGENT_STATE_SELECTED = 0x0B;
    int AGENT_STATE_IN_SESSION_PENDING_LOGOFF = 0x0C;

    // ** CONSTANTS FOR UPDATE_TYPE TAG
    // ********************************
    int DELETED = 0x00;
    int MODIFIED = 0x01;
    int ADDED = 0x02;

    // ** CONSTANTS FOR CONNECTION_ID_TYPE TAG
    // ********************************

    int DEVID_NONE = 0xFFFF;
	int DEVID_DEVICE_IDENTIFIER = 0x00;
    int DEVID_IP_PHONE_MAC_IDENTIFIER = 0x50;

    // ** CONSTANTS FOR SYSTEM_EVENTCODE FIELD
	// ****************************************
	int SYS_CENTRAL_CONTROLLER_ONLINE = 0x01;
    int SYS_CENTRAL_CONTROLLER_OFFLINE = 0x02;
    int SYS_INSTRUMENT_OUT_OF_SERVICE = 0x0A;
    int SYS_INSTRUMENT_BACK_IN_SERVICE = 0x0B;

    // call event cause significant tag values
    int CEC_NONE = 0xFFFF;
    int CEC_CALL_NOT_ANSWERED = 10;
    int CEC_NEW_CALL = 22;

    /**
     * SPECIAL_VALUES.toString renders this value as "null_call_id".
     */
    int NULL_CALL_ID = -1;

    /**
     * Maps a message identifier to its constant name for logging. Every case returns, so control
     * reaches the fallback only for a number with no case, and the method never returns null.
     */
    final class GED188MSG {

        public final static String toString(int type) {
		// Case labels must be distinct compile-time constants, so adding a message identifier
		// whose value an existing case already uses makes this switch fail to compile.
		switch (type) {
			case FAILURE_CONF :
				return "FAILURE_CONF";
			case FAILURE_EVENT :
				return "FAILURE_EVENT";
			case OPEN_REQ :
				return "OPEN_REQ";
			case OPEN_CONF :
				return "OPEN_CONF";
			case HEARTBEAT_REQ :
				return "HEARTBEAT_REQ";
			case HEARTBEAT_CONF :
				return "HEARTBEAT_CONF";
			case CLOSE_REQ :
				return "CLOSE_REQ";
			case CLOSE_CONF :
				return "CLOSE_CONF";
			case CALL_DELIVERED_EVENT :
				return "CALL_DELIVERED_EVENT";
			case CALL_ESTABLISHED_EVENT :
				return "CALL_ESTABLISHED_EVENT";
			case CALL_HELD_EVENT :
				return "CALL_HELD_EVENT";
			case CALL_RETRIEVED_EVENT :
				return "CALL_RETRIEVED_EVENT";
			case CALL_CLEARED_EVENT :
				return "CALL_CLEARED_EVENT";
			case CALL_CONNECTION_CLEARED_EVENT :
				return "CALL_CONNECTION_CLEARED_EVENT";
			case CALL_FAILED_EVENT :
				return "CALL_FAILED_EVENT";
			case CALL_CONFERENCED_EVENT :
				return "CALL_CONFERENCED_EVENT";
			case CALL_TRANSFERRED_EVENT :
				return "CALL_TRANSFERRED_EVENT";
			case CALL_DIVERTED_EVENT :
				return "CALL_DIVERTED_EVENT";
			case CALL_SERVICE_INITIATED_EVENT :
				return "CALL_SERVICE_INITIATED_EVENT";
			case CALL_QUEUED_EVENT :
				return "CALL_QUEUED_EVENT";
			case CALL_DATA_UPDATE_EVENT :
              return "CALL_DATA_UPDATE_EVENT";
			case AGENT_STATE_EVENT :
				return "AGENT_STATE_EVENT";
			case SYSTEM_EVENT :
				return "SYSTEM_EVENT";
			case CONTROL_FAILURE_CONF :
				return "CONTROL_FAILURE_CONF";
			case QUERY_AGENT_STATE_REQ :
				return "QUERY_AGENT_STATE_REQ";
			case QUERY_AGENT_STATE_CONF :
				return "QUERY_AGENT_STATE_CONF";
			case SET_AGENT_STATE_REQ :
				return "SET_AGENT_STATE_REQ";
			case SET_AGENT_STATE_CONF :
				return "SET_AGENT_STATE_CONF";
			case AGENT_UPDATED_EVENT :
				return "AGENT_UPDATED_EVENT";
			case CSD_UPDATED_EVENT :
				return "CSD_UPDATED_EVENT";
			case CALL_DEQUEUED_EVENT :
				return "CALL_DEQUEUED_EVENT";
			case QUERY_CSD_AGENT_STATISTICS_REQ :
				return "QUERY_CSD_AGENT_STATISTICS_REQ";
			case QUERY_CSD_AGENT_STATISTICS_CONF :
				return "QUERY_CSD_AGENT_STATISTICS_CONF";
			case QUERY_CSD_STATISTICS_REQ :
				return "QUERY_CSD_STATISTICS_REQ";
			case QUERY_CSD_STATISTICS_CONF :
				return "QUERY_CSD_STATISTICS_CONF";
			case RTP_STARTED_EVENT :
				return "RTP_STARTED_EVENT";
			case RTP_STOPPED_EVENT :
				return "RTP_STOPPED_EVENT";
			case QUERY_SUMMARY_STATISTICS_REQ :
				return "QUERY_SUMMARY_STATISTICS_REQ";
			case QUERY_SUMMARY_STATISTICS_CONF :
				return "QUERY_SUMMARY_STATISTICS_CONF";
		}
		// StringBuffer appends the int in decimal, so toString(0x0F) yields "unknown type: 15"
		// rather than a hex form; compare such log text against the decimal value of the
		// constants.
		return	new StringBuffer().append("unknown type: ").append(type).toString();
	}
    }

    /**
     * Same lookup as GED188MSG but keyed by short tag id; there is no toTagID here, so tag names
     * seen in logs cannot be parsed back through this class.
     */
    final class TAG {
        public final static String toString(short tag) {
		switch (tag) {
			case CLIENT_ID_TAG :
				return "CLIENT_ID_TAG";
            case AGENT_DN_TAG :
				return "AGENT_DN_TAG";
			case AGENT_ID_TAG :
				return "AGENT_ID_TAG";
			case TEXT_TAG :
				return "TEXT_TAG";
			case ALERTING_DEVID_TAG :
				return "ALERTING_DEVID_TAG";
			case CALLING_DEVID_TAG :
				return "CALLING_DEVID_TAG";
			case CALLED_DEVID_TAG :
				return "CALLED_DEVID_TAG";
			case LAST_REDIRECT_DEVID_TAG :
				return "LAST_REDIRECT_DEVID_TAG";
			case ANSWERING_DEVID_TAG:
				return "ANSWERING_DEVID_TAG";
			case HOLDING_DEVID_TAG :
				return "HOLDING_DEVID_TAG";
			case RETRIEVING_DEVID_TAG :
				return "RETRIEVING_DEVID_TAG";
			case RELEASING_DEVID_TAG :
				return "RELEASING_DEVID_TAG";
			case FAILING_DEVID_TAG :
				return "FAILING_DEVID_TAG";
			case CONTROLLER_DEVID_TAG :
				return "CONTROLLER_DEVID_TAG";
			case ADDED_PARTY_DEVID_TAG :
				return "ADDED_PARTY_DEVID_TAG";
			case CONNECTED_PARTY_DEVID_TAG :
				return "CONNECTED_PARTY_DEVID_TAG";
			case CONNECTED_PARTY_DEVID_TYPE_TAG :
				return "CONNECTED_PARTY_DEVID_TYPE_TAG";
			case TRANSFERRING_DEVID_TAG :
				return "TRANSFERRING_DEVID_TAG";
			case TRANSFERRED_DEVID_TAG :
				return "TRANSFERRED_DEVID_TAG";
			case DIVERTING_DEVID_TAG :
				return "DIVERTING_DEVID_TAG";
			case AGENT_PASSWORD_TAG :
				return "AGENT_PASSWORD_TAG";
			case SENDING_ADDRESS_TAG :
				return "SENDING_ADDRESS_TAG";
			case SENDING_PORT_TAG :
				return "SENDING_PORT_TAG";
			case SECONDARY_CONNECTION_CALLID_TAG :
				return "SECONDARY_CONNECTION_CALLID_TAG";
			case CSD_ID_TAG :
				return "CSD_ID_TAG";
			case RECEIVING_ADDRESS_TAG :
				return "RECEIVING_ADDRESS_TAG";
			case RECEIVING_PORT_TAG :
				return "RECEIVING_PORT_TAG";
			case CSD_NAME_TAG :
				return "CSD_NAME_TAG";
            case MONITORED_DEV_DN_TAG :
				return "MONITORED_DEV_DN_TAG";
		}
		// For example toString((short) 2) returns "unknown tag: 2", since no tag uses 2.
		return	new StringBuffer().append("unknown tag: ").append(tag).toString();
	}
		}

    /**
     * Both directions use the constant names verbatim, so toTagID(toString(c)) returns c for each
     * code whose name the toTagID chain lists.
     */
    final class FAILURE_CODE {
        public final static String toString(int cause) {
            switch (cause) {
                case CF_GENERIC_UNSPECIFIED:
				return  "CF_GENERIC_UNSPECIFIED";
                case CF_GENERIC_OPERATION:
				return  "CF_GENERIC_OPERATION";
                case CF_REQUEST_INCOMPATIBLE_WITH_OBJECT:
				return  "CF_REQUEST_INCOMPATIBLE_WITH_OBJECT";
                case CF_VALUE_OUT_OF_RANGE:
				return  "CF_VALUE_OUT_OF_RANGE";
                case CF_OBJECT_NOT_KNOWN:
				return  "CF_OBJECT_NOT_KNOWN";
                case CF_INVALID_CALLING_DEVICE:
				return  "CF_INVALID_CALLING_DEVICE";
                case CF_INVALID_CALLED_DEVICE:
				return  "CF_INVALID_CALLED_DEVICE";
                case CF_INVALID_FORWARDING_DEVICE:
				return  "CF_INVALID_FORWARDING_DEVICE";
                case CF_INVALID_AGENT_ID_SPECIFIED:
				return  "CF_INVALID_AGENT_ID_SPECIFIED";
                case CF_INVALID_PASSWORD_SPECIFIED:
				return  "CF_INVALID_PASSWORD_SPECIFIED";
                case CF_INVALID_AGENT_ID_OR_PASSWORD_SPECIFIED:
				return  "CF_INVALID_AGENT_ID_OR_PASSWORD_SPECIFIED";
                case CF_SPECIFIED_AGENT_ALREADY_SIGNED_ON:
				return  "CF_SPECIFIED_AGENT_ALREADY_SIGNED_ON";
                case CF_INVALID_LOGON_DEVICE_SPECIFIED:
				return  "CF_INVALID_LOGON_DEVICE_SPECIFIED";
                case CF_INVALID_AGENT_WORKMODE:
				return  "CF_INVALID_AGENT_WORKMODE";
				
                case CF_JTAPI_CCM_PROBLEM:
				return  "CF_JTAPI_CCM_PROBLEM";
                case CF_LOOKUP_FAILURE:
				return  "CF_LOOKUP_FAILURE";
                case CF_AGENT_DN_NOT_ASSIGNED:
				return  "CF_AGENT_DN_NOT_ASSIGNED";
                case CF_OVERALL_LIMIT_EXCEEDED:
				return  "CF_OVERALL_LIMIT_EXCEEDED";
                case CF_AGENT_DEVICE_OFF:
				return  "CF_AGENT_DEVICE_OFF";
                case CF_AGENT_DEVICE_BUSY:
				return  "CF_AGENT_DEVICE_BUSY";
                
			}
			// For example toString(9) returns "unknown failure code: 9", because no failure code
			// uses 9.
			return	new StringBuffer().append("unknown failure code: ").append(cause).toString();
    	}

        /**
         * Names are compared with String.equals in order, so matching is exact and case-sensitive
         * with no trimming. A null argument throws NullPointerException at the first comparison,
         * and an unmatched name returns -1, which no failure code here uses.
         */
        public final static int toTagID(String cause) {
            if (cause.equals("CF_GENERIC_UNSPECIFIED")) {
			return CF_GENERIC_UNSPECIFIED;
            }
            else if (cause.equals("CF_GENERIC_OPERATION")) {
			return CF_GENERIC_OPERATION;
            }
            else if (cause.equals("CF_REQUEST_INCOMPATIBLE_WITH_OBJECT")) {
			return CF_REQUEST_INCOMPATIBLE_WITH_OBJECT;
            }
            else if (cause.equals("CF_VALUE_OUT_OF_RANGE")) {
			return CF_VALUE_OUT_OF_RANGE;
            }
            else if (cause.equals("CF_OBJECT_NOT_KNOWN")) {
			return CF_OBJECT_NOT_KNOWN;
            }
            else if (cause.equals("CF_INVALID_CALLING_DEVICE")) {
			return CF_INVALID_CALLING_DEVICE;
            }
            else if (cause.equals("CF_INVALID_CALLED_DEVICE")) {
			return CF_INVALID_CALLED_DEVICE;
            }
            else if (cause.equals("CF_INVALID_FORWARDING_DEVICE")) {
			return CF_INVALID_FORWARDING_DEVICE;
            }
            else if (cause.equals("CF_INVALID_AGENT_ID_SPECIFIED")) {
			return CF_INVALID_AGENT_ID_SPECIFIED;
            }
            else if (cause.equals("CF_INVALID_PASSWORD_SPECIFIED")) {
			return CF_INVALID_PASSWORD_SPECIFIED;
            }
            else if (cause.equals("CF_INVALID_AGENT_ID_OR_PASSWORD_SPECIFIED")) {
			return CF_INVALID_AGENT_ID_OR_PASSWORD_SPECIFIED;
            }
            else if (cause.equals("CF_SPECIFIED_AGENT_ALREADY_SIGNED_ON")) {
			return CF_SPECIFIED_AGENT_ALREADY_SIGNED_ON;
            }
            else if (cause.equals("CF_INVALID_LOGON_DEVICE_SPECIFIED")) {
			return CF_INVALID_LOGON_DEVICE_SPECIFIED;
            }
            else {
			return	-1;
            }
        }
    }

    /**
     * The names drop the E_ prefix for codes up to E_CTI_NEW_SESSION_OPENED but keep it for the
     * last two, and toTagID expects exactly those spellings. So "CTI_DEVICE_IN_USE" parses to 10
     * while "E_CTI_DEVICE_IN_USE" gives -1; only text that toString produced parses reliably.
     */
    final class STATUS_CODE {
        public final static String toString(int code) {
            switch (code) {
                case E_CTI_NO_ERROR:
				return  "CTI_NO_ERROR";
                case E_CTI_INVALID_VERSION:
				return  "CTI_INVALID_VERSION";
                case E_CTI_INVALID_MESSAGE_TYPE:
				return  "CTI_INVALID_MESSAGE_TYPE";
                case E_CTI_INVALID_FIELD_TAG:
				return  "CTI_INVALID_FIELD_TAG";
                case E_CTI_SESSION_NOT_OPEN:
				return  "CTI_SESSION_NOT_OPEN";
                case E_CTI_SESSION_ALREADY_OPEN:
				return  "CTI_SESSION_ALREADY_OPEN";
                case E_CTI_REQUIRED_DATA_MISSING:
				return  "CTI_REQUIRED_DATA_MISSING";
                case E_CTI_INVALID_AGENT_DATA:
				return  "CTI_INVALID_AGENT_DATA";
                case E_CTI_AGENT_NOT_LOGGED_ON:
				return  "CTI_AGENT_NOT_LOGGED_ON";
                case E_CTI_DEVICE_IN_USE:
				return  "CTI_DEVICE_IN_USE";
                case E_CTI_NEW_SESSION_OPENED:
				return  "CTI_NEW_SESSION_OPENED";
                
                case E_CTI_JTAPI_CCM_PROBLEM:
                    return "E_CTI_JTAPI_CCM_PROBLEM";
                case E_CTI_INVALID_CSD:
                    return "E_CTI_INVALID_CSD";
			}
			return	new StringBuffer().append("unknown status code: ").append(code).toString();
    	}

        /**
         * The chain mirrors the toString spellings one to one, so its order does not affect the
         * result; a null code throws NullPointerException on the first equals call.
         */
        public final static int toTagID(String code) {
            if (code.equals("CTI_NO_ERROR")) {
			return E_CTI_NO_ERROR;
            }
            else if (code.equals("CTI_INVALID_VERSION")) {
			return E_CTI_INVALID_VERSION;
            }
            else if (code.equals("CTI_INVALID_MESSAGE_TYPE")) {
			return E_CTI_INVALID_MESSAGE_TYPE;
            }
            else if (code.equals("CTI_INVALID_FIELD_TAG")) {
			return E_CTI_INVALID_FIELD_TAG;
            }
            else if (code.equals("CTI_SESSION_NOT_OPEN")) {
			return E_CTI_SESSION_NOT_OPEN;
            }
            else if (code.equals("CTI_SESSION_ALREADY_OPEN")) {
			return E_CTI_SESSION_ALREADY_OPEN;
            }
            else if (code.equals("CTI_REQUIRED_DATA_MISSING")) {
			return E_CTI_REQUIRED_DATA_MISSING;
            }
            else if (code.equals("CTI_INVALID_AGENT_DATA")) {
			return E_CTI_INVALID_AGENT_DATA;
            }
            else if (code.equals("CTI_AGENT_NOT_LOGGED_ON")) {
			return E_CTI_AGENT_NOT_LOGGED_ON;
            }
            else if (code.equals("CTI_DEVICE_IN_USE")) {
			return E_CTI_DEVICE_IN_USE;
            }
            else if (code.equals("CTI_NEW_SESSION_OPENED")) {
			return E_CTI_NEW_SESSION_OPENED;
            }
            else if (code.equals("E_CTI_JTAPI_CCM_PROBLEM")) {
                return E_CTI_JTAPI_CCM_PROBLEM;
            }
            else if (code.equals("E_CTI_INVALID_CSD")) {
                return E_CTI_INVALID_CSD;
            }
            else {
			return	-1;
            }
        }
    }

    /**
     * Names are short forms without the AGENT_STATE_ prefix, and AGENT_STATE_SELECTED (0x0B) is
     * rendered as "RESERVED". toTagID therefore accepts "RESERVED" and returns 11, while
     * "SELECTED" returns -1.
     */
    final class AGENT_STATE_CODE {
        public final static String toString(int code) {
            switch (code) {
                case AGENT_STATE_LOGIN:
				return  "LOGIN";
                case AGENT_STATE_LOGOFF:
				return  "LOGOFF";
                case AGENT_STATE_UNAVAILABLE:
				return  "UNAVAILABLE";
                case AGENT_STATE_AVAILABLE:
				return  "AVAILABLE";
                case AGENT_STATE_IN_SESSION:
				return  "IN_SESSION";
                case AGENT_STATE_WORK:
				return  "WORK";
                case AGENT_STATE_IN_SESSION_PENDING_WORK:
				return  "IN_SESSION_PENDING_WORK";
                case AGENT_STATE_IN_SESSION_PENDING_UNAVAILABLE:
				return  "IN_SESSION_PENDING_UNAVAILABLE";
                case AGENT_STATE_SELECTED:
				return  "RESERVED";
                case AGENT_STATE_IN_SESSION_PENDING_LOGOFF:
				return  "IN_SESSION_PENDING_LOGOFF";
			}
			// For example toString(8) returns "unknown agent state code: 8", since 8 to 10 have no
			// state.
			return	new StringBuffer().append("unknown agent state code: ").append(code).toString();
    	}

        public final static int toTagID(String code) {
            if (code.equals("LOGIN")) {
			return AGENT_STATE_LOGIN;
            }
            else if (code.equals("LOGOFF")) {
			return AGENT_STATE_LOGOFF;
            }
            else if (code.equals("UNAVAILABLE")) {
			return AGENT_STATE_UNAVAILABLE;
            }
            else if (code.equals("AVAILABLE")) {
			return AGENT_STATE_AVAILABLE;
            }
            else if (code.equals("IN_SESSION")) {
			return AGENT_STATE_IN_SESSION;
            }
            else if (code.equals("WORK")) {
			return AGENT_STATE_WORK;
            }
            else if (code.equals("IN_SESSION_PENDING_WORK")) {
			return AGENT_STATE_IN_SESSION_PENDING_WORK;
            }
            else if (code.equals("IN_SESSION_PENDING_UNAVAILABLE")) {
			return AGENT_STATE_IN_SESSION_PENDING_UNAVAILABLE;
            }
            else if (code.equals("RESERVED")) {
			return AGENT_STATE_SELECTED;
            }
            else if (code.equals("IN_SESSION_PENDING_LOGOFF")) {
			return AGENT_STATE_IN_SESSION_PENDING_LOGOFF;
            }
            else {
			return	-1;
            }
        }
    }

    final class EVENT_CAUSE {
       public final static String toString(int code) {

           switch (code) {

			}
			return	new StringBuffer().append("unknown event cause: ").append(code).toString();
    	}

        public final static int toTagID(String code) {

           return -1;
       }
   	}

    /**
     * DELETED is 0, so callers must test the result of toTagID against -1 rather than 0 to detect
     * an unrecognised name; toTagID("DELETED") legitimately returns 0.
     */
    final class UPDATE_TYPE {
       public final static String toString(int type) {

           switch (type) {
                case DELETED:
			return "DELETED";
                case MODIFIED:
			return "MODIFIED";
				case ADDED:
			return "ADDED";
			}
			// This prefix is capitalised, as is DEVICE_ID_TYPE's, unlike the other helpers'
			// fallbacks, so a log search for "unknown" must ignore case to catch all of them.
			return	new StringBuffer().append("Unknown update type: ").append(type).toString();
    	}

        public final static int toTagID(String type) {

           if (type.equals("DELETED")) {
		return DELETED;
           }
           else if (type.equals("MODIFIED")) {
		return MODIFIED;
           }
           else if (type.equals("ADDED")) {
		return ADDED;
           }
           else {
		return	-1;
           }
       }
   	}

   /**
    * toTagID("DEVID_NONE") returns 65535 rather than a negative number, so only -1 signals a
    * failed parse here.
    */
   final class DEVICE_ID_TYPE {
       public final static String toString(int type) {

           switch (type) {
				case DEVID_NONE:
			return	"DEVID_NONE";
				case DEVID_DEVICE_IDENTIFIER:
			return	"DEVID_DEVICE_IDENTIFIER";
				case DEVID_IP_PHONE_MAC_IDENTIFIER:
			return	"DEVID_IP_PHONE_MAC_IDENTIFIER";
			}
			return	new StringBuffer().append("Unknown device id type: ").append(type).toString();
    	}

        /**
         * Matching is exact and case-sensitive; for example "devid_none" returns -1.
         */
        public final static int toTagID(String type) {

           if (type.equals("DEVID_NONE")) {
				return DEVID_NONE;
           }
           else if (type.equals("DEVID_DEVICE_IDENTIFIER")) {
				return DEVID_DEVICE_IDENTIFIER;
           }
           else if (type.equals("DEVID_IP_PHONE_MAC_IDENTIFIER")) {
				return DEVID_IP_PHONE_MAC_IDENTIFIER;
           }
           else {
				return	-1;
           }
       }
   }

   /**
    * Only the values 1, 2, 10 and 11 have names; toString(3) returns "unknown system event code:
    * 3", and toTagID matches names exactly and case-sensitively like the other parsers.
    */
   final class SYSTEM_EVENT_CODE {
       public final static String toString(int code) {

           switch (code) {
			case SYS_CENTRAL_CONTROLLER_ONLINE:
                return "SYS_CENTRAL_CONTROLLER_ONLINE";
			case SYS_CENTRAL_CONTROLLER_OFFLINE:
                return "SYS_CENTRAL_CONTROLLER_OFFLINE";
			case SYS_INSTRUMENT_OUT_OF_SERVICE:
                return "SYS_INSTRUMENT_OUT_OF_SERVICE";
			case SYS_INSTRUMENT_BACK_IN_SERVICE:
                return "SYS_INSTRUMENT_BACK_IN_SERVICE";
			}
			return	new StringBuffer().append("unknown system event code: ").append(code).toString();
    	}

        public final static int toTagID(String code) {

			if (code.equals("SYS_CENTRAL_CONTROLLER_ONLINE")) {
			return SYS_CENTRAL_CONTROLLER_ONLINE;
			}
				else if (code.equals("SYS_CENTRAL_CONTROLLER_OFFLINE")) {
	            return SYS_CENTRAL_CONTROLLER_OFFLINE;
			}
				else if (code.equals("SYS_INSTRUMENT_OUT_OF_SERVICE")) {
	            return SYS_INSTRUMENT_OUT_OF_SERVICE;
			}
				else if (code.equals("SYS_INSTRUMENT_BACK_IN_SERVICE")) {
	            return SYS_INSTRUMENT_BACK_IN_SERVICE;
			}
			else {
			return	-1;

		}

       }
   	}

    /**
     * Only NULL_CALL_ID (-1) has a name. The default branch returns the fixed text "unknown value"
     * without the number, unlike the other helpers' fallbacks, so output from it does not show
     * which value was passed.
     */
    final class SPECIAL_VALUES {
          public final static String toString(int code) {

				switch (code) {

					case  NULL_CALL_ID:
                return "null_call_id";

					default:
                return "unknown value";

		}

          }
    }
}
