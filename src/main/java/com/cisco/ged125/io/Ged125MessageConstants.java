package com.cisco.ged125.io;

/**
 * Coded values of the GED-125 protocol: message types, service control
 * subtypes, message field tags, and the tables used to print and parse the
 * coded values of the message fields.
 */
public interface Ged125MessageConstants {

	// message types
	int FAILURE_CONF = 1;
	/**
	 * Message type codes are not contiguous; GED125MSG.toString names only those listed here.
	 */
	int FAILURE_EVENT = 2;
	int OPEN_REQ = 3;
	int OPEN_CONF = 4;
	int HEARTBEAT_REQ = 5;
	int HEARTBEAT_CONF = 6;
	int CLOSE_REQ = 7;
	int CLOSE_CONF = 8;
	int INIT_DATA_REQ = 9;
	int POLL_TRKGRP_DATA_REQ = 31;
	int POLL_SERVICE_DATA_REQ = 35;
	int POLL_VRU_STATUS_REQ = 39;
	int TIME_SYNCH_REQ = 45;
	int SERVICE_CONTROL = 47;
	int REGISTER_VARIABLES = 49;

	// service control message subtypes
	int INIT_SERVICE_CTRL_REQ = 1;
	int INIT_SERVICE_CTRL_CONF = 2;
	int INIT_SERVICE_CTRL_DATA = 3;
	int INIT_SERVICE_CTRL_END = 4;
	int NEW_CALL = 5;
	int REQUEST_INSTRUCTION = 6;
	int RUN_SCRIPT_REQ = 7;
	int RUN_SCRIPT_RESULT = 8;
	int CONNECT = 9;
	int EVENT_REPORT = 10;
	int DIALOGUE_FAILURE_CONF = 11;
	int DIALOGUE_FAILURE_EVENT = 12;
	int INIT_SERVICE_CTRL_TRKGRP = 13;
	int INIT_SERVICE_CTRL_SERVICE = 14;
	int INIT_SERVICE_CTRL_VRU = 15;
	int TRKGRP_STATUS = 16;
	int SERVICE_STATUS = 17;
	int VRU_STATUS = 18;
	int CANCEL = 19;
	int RELEASE = 20;
	int NEW_DIALOGUE = 21;
	int CONNECT_TO_RESOURCE = 22;
	int RESOURCE_CONNECTED = 23;
	int MICROAPP_CONTEXT = 24;
	int MICROAPP_PLAY = 25;
	int MICROAPP_COLLECT_DATA = 27;
	int MICROAPP_MENU = 28;
	int MICROAPP_RESULT = 29;
	int TEMPORARY_CONNECT = 30;

	// message field tags
	short TEXT_TAG = 1;
	short ANI_TAG = 18;
	short UUI_TAG = 19;
	short DNIS_TAG = 20;
	short DIGITS_DIALED_TAG = 21;
	short CALL_VAR_1_TAG = 22;
	short CALL_VAR_10_TAG = 31;
	short DIALED_NUMBER_TAG = 32;
	short CED_TAG = 33;
	short LABEL_TAG = 34;
	short TRUNK_GROUP_ID_TAG = 35;
	short TRUNK_NUMBER_TAG = 36;
	short CALLED_NUMBER_TAG = 37;
	short SCRIPT_ID_TAG = 38;
	short SCRIPT_CONFIGURATION_TAG = 39;
	short CORRELATION_ID_TAG = 40;
	short CAUSE_CODE_TAG = 41;
	short ECC_VAR_NAME_TAG = 42;
	short ECC_VAR_VALUE_TAG = 43;
	short ECC_VAR_ARRAY_TAG = 44;
	short NEW_TRANSACTION_TAG = 45;
	short TRANSFER_HINT_TAG = 46;
	short MEDIA_SPECIFIER_TAG = 47;
	short INITIAL_PROMPT_TAG = 48;
	short INVALID_ENTRY_PROMPT_TAG = 49;
	short TIMEOUT_PROMPT_TAG = 50;
	short CUSTOMER_ID_TAG = 51;
	short APP_MEDIA_LIB_TAG = 52;
	short SYS_MEDIA_LIB_TAG = 53;
	short LOCALE_TAG = 54;
	short MEDIA_SERVER_SET_TAG = 55;
	short MICROAPP_ERROR_TEXT_TAG = 56;
	short ASR_GRAMMAR_TAG = 57;
	short CURRENCY_TAG = 58;

	// status codes
	int E_NO_ERROR = 0;
	int E_INVALID_VERSION = 1;
	int E_SESSION_ALREADY_OPEN = 2;
	int E_IDLE_TIMEOUT = 3;
	int E_INVALID_INVOKEID = 4;
	int E_INVALID_MESSAGE_TYPE = 5;
	int E_INVALID_FIELD_TAG = 6;
	int E_SESSION_NOT_OPEN = 7;
	int E_UNSPECIFIED_FAILURE = 8;
	int E_INVALID_OBJECT_TYPE = 9;
	int E_TIMEOUT = 10;
	int E_SHUTDOWN = 11;
	int E_INVALID_TRUNK_GROUP = 12;
	int E_INVALID_TRUNK = 13;
	int E_INVALID_SERVICE = 14;
	int E_INVALID_DIALOGUE_ID = 15;
	int E_INVALID_SEQUENCE_NUMBER = 16;
	int E_SERVICE_CTRL_NOT_ENABLED = 17;
	int E_INVALID_SCRIPT = 18;
	int E_INVALID_CALL_VARIABLE = 19;
	int E_INVALID_ECC_VARIABLE = 20;
	int E_INVALID_DIALED_NUMBER = 21;
	int E_INVALID_LABEL = 22;
	int E_REQUEST_REFUSED = 23;
	int E_ROUTE_NOT_ACCEPTED = 24;
	int E_UNSUPPORTED_FEATURE = 25;
	int E_OPERATION_CANCELLED = 34;
	int E_OPERATION_NOT_CANCELLED = 35;

	// service features (bit-mapped), by the protocol version that introduced them
	int FEATURE_RUN_SCRIPT = 0x00000001;
	/**
	 * Each feature is one bit, so a feature set is an OR of these and a test is (set & FEATURE_X)
	 * != 0. In ALL_FEATURES below, index 0 has no features, each later version adds to the one
	 * before, and versions 5 and 6 hold the same set. A version past 6 indexes past the end and
	 * throws ArrayIndexOutOfBoundsException.
	 */
	int FEATURE_CONNECT = 0x00000002;
	int FEATURE_RELEASE = 0x00000004;
	int FEATURE_EVENT_REPORT = 0x00000008;
	int FEATURE_CANCEL = 0x00000010;
	int FEATURE_CONNECT_TO_RESOURCE = 0x00000020;
	int FEATURE_MICROAPP = 0x00000040;
	int FEATURE_TEMPORARY_CONNECT = 0x00000080;

	/**
	 * The service features each protocol version knows of, indexed by the
	 * protocol version.
	 */
	int[] ALL_FEATURES = {
		0,
		FEATURE_RUN_SCRIPT | FEATURE_CONNECT | FEATURE_RELEASE,
		FEATURE_RUN_SCRIPT | FEATURE_CONNECT | FEATURE_RELEASE | FEATURE_EVENT_REPORT,
		FEATURE_RUN_SCRIPT | FEATURE_CONNECT | FEATURE_RELEASE | FEATURE_EVENT_REPORT
			| FEATURE_CANCEL,
		FEATURE_RUN_SCRIPT | FEATURE_CONNECT | FEATURE_RELEASE | FEATURE_EVENT_REPORT
			| FEATURE_CANCEL | FEATURE_CONNECT_TO_RESOURCE,
		FEATURE_RUN_SCRIPT | FEATURE_CONNECT | FEATURE_RELEASE | FEATURE_EVENT_REPORT
			| FEATURE_CANCEL | FEATURE_CONNECT_TO_RESOURCE | FEATURE_MICROAPP
			| FEATURE_TEMPORARY_CONNECT,
		FEATURE_RUN_SCRIPT | FEATURE_CONNECT | FEATURE_RELEASE | FEATURE_EVENT_REPORT
			| FEATURE_CANCEL | FEATURE_CONNECT_TO_RESOURCE | FEATURE_MICROAPP
			| FEATURE_TEMPORARY_CONNECT
	};

	/**
	 * Name lookup shared by the code tables below.
	 */
	final class TABLE {
		/**
		 * @return the index of name in names, or -1 if it is not there
		 */
		static int indexOf(String[] names, String name) {
			// Null entries are skipped, so tables with unused codes can be searched. The first
			// match wins. A null name never equals an entry, so it gives -1.
			for (int i = 0; i < names.length; i++)
				if (names[i] != null && names[i].equals(name))
					return i;
			return -1;
		}
	}

	/**
	 * Names of the message types.
	 */
	final class GED125MSG {
		/**
		 * Any code not listed, for example 99, gives "unknown type: 99" rather than throwing.
		 */
		public final static String toString(int type) {
			switch (type) {
				case FAILURE_CONF: return "FAILURE_CONF";
				case FAILURE_EVENT: return "FAILURE_EVENT";
				case OPEN_REQ: return "OPEN_REQ";
				case OPEN_CONF: return "OPEN_CONF";
				case HEARTBEAT_REQ: return "HEARTBEAT_REQ";
				case HEARTBEAT_CONF: return "HEARTBEAT_CONF";
				case CLOSE_REQ: return "CLOSE_REQ";
				case CLOSE_CONF: return "CLOSE_CONF";
				case INIT_DATA_REQ: return "INIT_DATA_REQ";
				case POLL_TRKGRP_DATA_REQ: return "POLL_TRKGRP_DATA_REQ";
				case POLL_SERVICE_DATA_REQ: return "POLL_SERVICE_DATA_REQ";
				case POLL_VRU_STATUS_REQ: return "POLL_VRU_STATUS_REQ";
				case TIME_SYNCH_REQ: return "TIME_SYNCH_REQ";
				case SERVICE_CONTROL: return "SERVICE_CONTROL";
				case REGISTER_VARIABLES: return "REGISTER_VARIABLES";
			}
			return new StringBuffer("unknown type: ").append(type).toString();
		}
	}

	/**
	 * Names of the service control message subtypes.
	 */
	final class SCMSG {
		/**
		 * No subtype 26 is defined, so 26 prints as "unknown subtype: 26".
		 */
		public final static String toString(int subtype) {
			switch (subtype) {
				case INIT_SERVICE_CTRL_REQ: return "INIT_SERVICE_CTRL_REQ";
				case INIT_SERVICE_CTRL_CONF: return "INIT_SERVICE_CTRL_CONF";
				case INIT_SERVICE_CTRL_DATA: return "INIT_SERVICE_CTRL_DATA";
				case INIT_SERVICE_CTRL_END: return "INIT_SERVICE_CTRL_END";
				case NEW_CALL: return "NEW_CALL";
				case REQUEST_INSTRUCTION: return "REQUEST_INSTRUCTION";
				case RUN_SCRIPT_REQ: return "RUN_SCRIPT_REQ";
				case RUN_SCRIPT_RESULT: return "RUN_SCRIPT_RESULT";
				case CONNECT: return "CONNECT";
				case EVENT_REPORT: return "EVENT_REPORT";
				case DIALOGUE_FAILURE_CONF: return "DIALOGUE_FAILURE_CONF";
				case DIALOGUE_FAILURE_EVENT: return "DIALOGUE_FAILURE_EVENT";
				case INIT_SERVICE_CTRL_TRKGRP: return "INIT_SERVICE_CTRL_TRKGRP";
				case INIT_SERVICE_CTRL_SERVICE: return "INIT_SERVICE_CTRL_SERVICE";
				case INIT_SERVICE_CTRL_VRU: return "INIT_SERVICE_CTRL_VRU";
				case TRKGRP_STATUS: return "TRKGRP_STATUS";
				case SERVICE_STATUS: return "SERVICE_STATUS";
				case VRU_STATUS: return "VRU_STATUS";
				case CANCEL: return "CANCEL";
				case RELEASE: return "RELEASE";
				case NEW_DIALOGUE: return "NEW_DIALOGUE";
				case CONNECT_TO_RESOURCE: return "CONNECT_TO_RESOURCE";
				case RESOURCE_CONNECTED: return "RESOURCE_CONNECTED";
				case MICROAPP_CONTEXT: return "MICROAPP_CONTEXT";
				case MICROAPP_PLAY: return "MICROAPP_PLAY";
				case MICROAPP_COLLECT_DATA: return "MICROAPP_COLLECT_DATA";
				case MICROAPP_MENU: return "MICROAPP_MENU";
				case MICROAPP_RESULT: return "MICROAPP_RESULT";
				case TEMPORARY_CONNECT: return "TEMPORARY_CONNECT";
			}
			return new StringBuffer("unknown subtype: ").append(subtype).toString();
		}
	}

	/**
	 * Names of the message field tags.
	 */
	final class TAG {
		public final static String toString(short tag) {
			// The ten call variable tags are one contiguous range, so they are named by arithmetic
			// rather than in the switch. For example, tag 25 gives "CALL_VAR_4_TAG".
			if (tag >= CALL_VAR_1_TAG && tag <= CALL_VAR_10_TAG)
				return "CALL_VAR_" + (tag - CALL_VAR_1_TAG + 1) + "_TAG";
			switch (tag) {
				case TEXT_TAG: return "TEXT_TAG";
				case ANI_TAG: return "ANI_TAG";
				case UUI_TAG: return "UUI_TAG";
				case DNIS_TAG: return "DNIS_TAG";
				case DIGITS_DIALED_TAG: return "DIGITS_DIALED_TAG";
				case DIALED_NUMBER_TAG: return "DIALED_NUMBER_TAG";
				case CED_TAG: return "CED_TAG";
				case LABEL_TAG: return "LABEL_TAG";
				case TRUNK_GROUP_ID_TAG: return "TRUNK_GROUP_ID_TAG";
				case TRUNK_NUMBER_TAG: return "TRUNK_NUMBER_TAG";
				case CALLED_NUMBER_TAG: return "CALLED_NUMBER_TAG";
				case SCRIPT_ID_TAG: return "SCRIPT_ID_TAG";
				case SCRIPT_CONFIGURATION_TAG: return "SCRIPT_CONFIGURATION_TAG";
				case CORRELATION_ID_TAG: return "CORRELATION_ID_TAG";
				case CAUSE_CODE_TAG: return "CAUSE_CODE_TAG";
				case ECC_VAR_NAME_TAG: return "ECC_VAR_NAME_TAG";
				case ECC_VAR_VALUE_TAG: return "ECC_VAR_VALUE_TAG";
				case ECC_VAR_ARRAY_TAG: return "ECC_VAR_ARRAY_TAG";
				case NEW_TRANSACTION_TAG: return "NEW_TRANSACTION_TAG";
				case TRANSFER_HINT_TAG: return "TRANSFER_HINT_TAG";
				case MEDIA_SPECIFIER_TAG: return "MEDIA_SPECIFIER_TAG";
				case INITIAL_PROMPT_TAG: return "INITIAL_PROMPT_TAG";
				case INVALID_ENTRY_PROMPT_TAG: return "INVALID_ENTRY_PROMPT_TAG";
				case TIMEOUT_PROMPT_TAG: return "TIMEOUT_PROMPT_TAG";
				case CUSTOMER_ID_TAG: return "CUSTOMER_ID_TAG";
				case APP_MEDIA_LIB_TAG: return "APP_MEDIA_LIB_TAG";
				case SYS_MEDIA_LIB_TAG: return "SYS_MEDIA_LIB_TAG";
				case LOCALE_TAG: return "LOCALE_TAG";
				case MEDIA_SERVER_SET_TAG: return "MEDIA_SERVER_SET_TAG";
				case MICROAPP_ERROR_TEXT_TAG: return "MICROAPP_ERROR_TEXT_TAG";
				case ASR_GRAMMAR_TAG: return "ASR_GRAMMAR_TAG";
				case CURRENCY_TAG: return "CURRENCY_TAG";
			}
			return new StringBuffer("unknown tag: ").append(tag).toString();
		}
	}

	/**
	 * Names of the status codes; the names are also accepted by toTagID.
	 */
	final class STATUS {
		/**
		 * Indexed by status code. The length must stay above the largest code (35). Codes with no
		 * name, such as 26 to 33, stay null and print as unknown.
		 */
		private final static String[] NAMES = new String[38];
		static {
			NAMES[E_NO_ERROR] = "E_NO_ERROR";
			NAMES[E_INVALID_VERSION] = "E_INVALID_VERSION";
			NAMES[E_SESSION_ALREADY_OPEN] = "E_SESSION_ALREADY_OPEN";
			NAMES[E_IDLE_TIMEOUT] = "E_IDLE_TIMEOUT";
			NAMES[E_INVALID_INVOKEID] = "E_INVALID_INVOKEID";
			NAMES[E_INVALID_MESSAGE_TYPE] = "E_INVALID_MESSAGE_TYPE";
			NAMES[E_INVALID_FIELD_TAG] = "E_INVALID_FIELD_TAG";
			NAMES[E_SESSION_NOT_OPEN] = "E_SESSION_NOT_OPEN";
			NAMES[E_UNSPECIFIED_FAILURE] = "E_UNSPECIFIED_FAILURE";
			NAMES[E_INVALID_OBJECT_TYPE] = "E_INVALID_OBJECT_TYPE";
			NAMES[E_TIMEOUT] = "E_TIMEOUT";
			NAMES[E_SHUTDOWN] = "E_SHUTDOWN";
			NAMES[E_INVALID_TRUNK_GROUP] = "E_INVALID_TRUNK_GROUP";
			NAMES[E_INVALID_TRUNK] = "E_INVALID_TRUNK";
			NAMES[E_INVALID_SERVICE] = "E_INVALID_SERVICE";
			NAMES[E_INVALID_DIALOGUE_ID] = "E_INVALID_DIALOGUE_ID";
			NAMES[E_INVALID_SEQUENCE_NUMBER] = "E_INVALID_SEQUENCE_NUMBER";
			NAMES[E_SERVICE_CTRL_NOT_ENABLED] = "E_SERVICE_CTRL_NOT_ENABLED";
			NAMES[E_INVALID_SCRIPT] = "E_INVALID_SCRIPT";
			NAMES[E_INVALID_CALL_VARIABLE] = "E_INVALID_CALL_VARIABLE";
			NAMES[E_INVALID_ECC_VARIABLE] = "E_INVALID_ECC_VARIABLE";
			NAMES[E_INVALID_DIALED_NUMBER] = "E_INVALID_DIALED_NUMBER";
			NAMES[E_INVALID_LABEL] = "E_INVALID_LABEL";
			NAMES[E_REQUEST_REFUSED] = "E_REQUEST_REFUSED";
			NAMES[E_ROUTE_NOT_ACCEPTED] = "E_ROUTE_NOT_ACCEPTED";
			NAMES[E_UNSUPPORTED_FEATURE] = "E_UNSUPPORTED_FEATURE";
			NAMES[E_OPERATION_CANCELLED] = "E_OPERATION_CANCELLED";
			NAMES[E_OPERATION_NOT_CANCELLED] = "E_OPERATION_NOT_CANCELLED";
		}

		/**
		 * Negative, out-of-range and unnamed codes all fall through to the "unknown status" text.
		 */
		public final static String toString(int status) {
			if (status >= 0 && status < NAMES.length && NAMES[status] != null)
				return NAMES[status];
			return new StringBuffer("unknown status: ").append(status).toString();
		}

		/**
		 * @return the code of the named status, or -1 if the name is unknown
		 */
		public final static int toTagID(String status) {
			// The array index is the code, so the position of the name is the status value. An
			// unknown or null name gives -1.
			return TABLE.indexOf(NAMES, status);
		}
	}

	/**
	 * Names of the call clearing cause codes of the event report.
	 */
	final class CAUSE {
		/**
		 * Index is the cause code. Code 0 is unused and stays null, so CAUSE_NORMAL is 1 here.
		 */
		private final static String[] NAMES = {
			null, "CAUSE_NORMAL", "CAUSE_CALL_ABANDONED", "CAUSE_CALL_TRANSFERRED",
			"CAUSE_NEW_TRANSACTION", "CAUSE_BUSY", "CAUSE_NO_ANSWER", "CAUSE_MAINTENANCE",
			"CAUSE_NET_CONGESTION", "CAUSE_NET_NOT_OBTAINABLE", "CAUSE_REORDER_TONE",
			"CAUSE_RESOURCES_NOT_AVAILABLE", "CAUSE_TRUNKS_BUSY", "CAUSE_TIMEOUT"
		};

		/**
		 * Code 0 is excluded, so it prints as "unknown cause: 0" instead of null.
		 */
		public final static String toString(int cause) {
			if (cause > 0 && cause < NAMES.length)
				return NAMES[cause];
			return new StringBuffer("unknown cause: ").append(cause).toString();
		}

		/**
		 * The position of the name is the code, for example "CAUSE_BUSY" gives 5.
		 */
		public final static int toTagID(String cause) {
			return TABLE.indexOf(NAMES, cause);
		}
	}

	/**
	 * Names of the release cause codes.
	 */
	final class RELEASE_CAUSE {
		/**
		 * Zero-based, unlike CAUSE: here CAUSE_NORMAL is 0. The same name maps to a different code
		 * in each table.
		 */
		private final static String[] NAMES = {
			"CAUSE_NORMAL", "CAUSE_NO_ROUTE_TO_DESTINATION"
		};

		public final static String toString(int cause) {
			if (cause >= 0 && cause < NAMES.length)
				return NAMES[cause];
			return new StringBuffer("unknown release cause: ").append(cause).toString();
		}

		public final static int toTagID(String cause) {
			return TABLE.indexOf(NAMES, cause);
		}
	}

	/**
	 * Names of the event report event codes.
	 */
	final class EVENT_CODE {
		/**
		 * Index is the event code. Code 0 is unused.
		 */
		private final static String[] NAMES = {
			null, "EVENT_CONNECT_FAILURE", "EVENT_BUSY", "EVENT_NO_ANSWER", "EVENT_ANSWER",
			"EVENT_ABANDON", "EVENT_DISCONNECT", "EVENT_CONNECT_INVALID"
		};

		public final static String toString(int code) {
			if (code > 0 && code < NAMES.length)
				return NAMES[code];
			return new StringBuffer("unknown event code: ").append(code).toString();
		}

		public final static int toTagID(String code) {
			return TABLE.indexOf(NAMES, code);
		}
	}

	/**
	 * Names of the connect label types.
	 */
	final class LABEL_TYPE {
		/**
		 * Codes 0 and 4 have no label type. Their null entries keep the later names at their
		 * codes, so DEFAULT_LABEL stays at 5.
		 */
		private final static String[] NAMES = {
			null, "NORMAL_LABEL", "BUSY_LABEL", "RING_LABEL", null, "DEFAULT_LABEL"
		};

		public final static String toString(int type) {
			// The null check is needed because code 4 lies inside the array but has no name.
			if (type > 0 && type < NAMES.length && NAMES[type] != null)
				return NAMES[type];
			return new StringBuffer("unknown label type: ").append(type).toString();
		}

		public final static int toTagID(String type) {
			return TABLE.indexOf(NAMES, type);
		}
	}

	/**
	 * Names of the playback types of a data media type.
	 */
	final class PLAYBACK_TYPE {
		/**
		 * Index is the playback type. Code 0 is unused, so NUMBER is 1.
		 */
		private final static String[] NAMES = {
			null, "NUMBER", "CHAR", "ETIME", "TOD", "24TOD", "DOW", "DATE", "CURRENCY", "TEXT"
		};

		public final static String toString(int type) {
			if (type > 0 && type < NAMES.length)
				return NAMES[type];
			return new StringBuffer("unknown playback type: ").append(type).toString();
		}

		public final static int toTagID(String type) {
			return TABLE.indexOf(NAMES, type);
		}
	}

	/**
	 * Names of the playback formats of a data media type.
	 */
	final class PLAYBACK_FORMAT {
		/**
		 * Zero-based: DEFAULT is format 0.
		 */
		private final static String[] NAMES = {
			"DEFAULT", "HHMM", "HHMMSS", "HHMMAP"
		};

		public final static String toString(int format) {
			if (format >= 0 && format < NAMES.length)
				return NAMES[format];
			return new StringBuffer("unknown playback format: ").append(format).toString();
		}

		public final static int toTagID(String format) {
			return TABLE.indexOf(NAMES, format);
		}
	}

	/**
	 * Names of the microapp result error codes.
	 */
	final class MICROAPP_ERROR_CODE {
		/**
		 * CODES and NAMES are parallel arrays. Entry i of one matches entry i of the other, so
		 * both must keep the same length and order.
		 */
		private final static int[] CODES = {
			0, 1002, 1003, 1005, 1006, 1007, 1008, 1010, 1011, 1014, 1099
		};
		private final static String[] NAMES = {
			"NO_ERROR", "MAX_ERRORS", "TIMEOUT", "UNSUPPORTED_MEDIA_TYPE", "PROMPT_ERROR",
			"GRAMMAR_ERROR", "PARAMETER_ERROR", "SYSTEM_ERROR", "UNSUPPORTED", "RECOGNITION_ERROR",
			"UNKNOWN_ERROR"
		};

		/**
		 * The codes are sparse, so this is a linear search rather than an index. For example, 1003
		 * gives "TIMEOUT".
		 */
		public final static String toString(int code) {
			for (int i = 0; i < CODES.length; i++)
				if (CODES[i] == code)
					return NAMES[i];
			return new StringBuffer("unknown microapp error code: ").append(code).toString();
		}

		/**
		 * @param code the name of the error code, or its decimal value
		 */
		public final static int toErrorCode(String code) {
			int i = TABLE.indexOf(NAMES, code);
			// A name not in the table is read as a decimal number, so "1003" and "TIMEOUT" both
			// give 1003. Text that is neither, including null, makes Integer.parseInt throw
			// NumberFormatException.
			return (i < 0) ? Integer.parseInt(code) : CODES[i];
		}
	}

	/**
	 * DTMF keys as bits of a key mask: digits 0 to 9 are bits 0 to 9, '*'
	 * is bit 10 and '#' is bit 11.
	 */
	final class DTMF_KEY {
		/**
		 * The position of a key in this string is its bit number in the mask.
		 */
		private final static String KEYS = "0123456789*#";

		/**
		 * @return the keys of the mask, in the order "0123456789*#"
		 */
		public final static String toString(int bits) {
			StringBuffer buf = new StringBuffer();
			// For example, bits 0x805 (bits 0, 2 and 11) give "02#". Bits above 11 are ignored.
			for (int i = 0; i < KEYS.length(); i++)
				if ((bits & (1 << i)) != 0)
					buf.append(KEYS.charAt(i));
			return buf.toString();
		}

		/**
		 * @param keys the keys, null or empty for none
		 * @throws IllegalArgumentException for a character that is not a key
		 */
		public final static int toDtmfBits(String keys) {
			int bits = 0;
			for (int i = 0; keys != null && i < keys.length(); i++) {
				// For example, "1#" gives (1 << 1) | (1 << 11) = 0x802. Order does not matter, and
				// a repeated key sets the same bit again.
				int bit = KEYS.indexOf(keys.charAt(i));
				if (bit < 0)
					throw new IllegalArgumentException("invalid DTMF key: " + keys.charAt(i));
				bits |= 1 << bit;
			}
			return bits;
		}
	}

	/**
	 * Names of the trunk states.
	 */
	final class TRKSTATUS {
		private final static String[] NAMES = {
			null, "OUT_OF_SERVICE", "IN_USE_INBOUND", "IN_USE_OUTBOUND", "IDLE"
		};

		public final static String toString(int status) {
			if (status > 0 && status < NAMES.length)
				return NAMES[status];
			return new StringBuffer("unknown trunk status: ").append(status).toString();
		}
	}
}
