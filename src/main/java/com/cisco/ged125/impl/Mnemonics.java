/*
 * Declares the string keys that this package's code hands to the log, for example
 * INVALID_PROVIDER_PARM in Ged125PeerImpl.getProvider. The interface has no methods, and its
 * fields are implicitly public, static and final. A class that implements it, as Ged125PeerImpl
 * does, can use every key unqualified, together with the keys inherited from Ged125Mnemonics. Each
 * value is spelled the same as its constant's name.
 */
package com.cisco.ged125.impl;

import com.cisco.ged125.io.Ged125Mnemonics;

/**
 * Extending Ged125Mnemonics means a key defined there and one here share a single namespace for
 * implementers; a name repeated in both would hide the inherited one.
 */
public interface Mnemonics extends Ged125Mnemonics
{
  // provider string errors
  final static String INVALID_PROVIDER_PARM = "INVALID_PROVIDER_PARM";

  final static String OPERATIONAL_STATUS = "OPERATIONAL_STATUS";

  final static String INVALID_OPERATIONAL_STATUS = "INVALID_OPERATIONAL_STATUS";

  final static String INVALID_TRUNK_STATUS = "INVALID_TRUNK_STATUS";

  final static String PERIPHERAL_STATUS = "PERIPHERAL_STATUS";

  final static String INVALID_PERIPHERAL_ID = "INVALID_PERIPHERAL_ID";

  final static String TRUNK_IN_USE = "TRUNK_IN_USE";

  final static String SERVICE_UNAVAILABLE = "SERVICE_UNAVAILABLE";

  // parameter errors
  final static String UNSUPPORTED_VERSION = "UNSUPPORTED_VERSION";

  final static String ICM_VRU_PROTOCOL_VERSION = "ICM_VRU_PROTOCOL_VERSION";

  final static String DISABLING_EVENT_FEED = "DISABLING_EVENT_FEED";

  final static String EVENT_FEED_DISABLED = "EVENT_FEED_DISABLED";

  final static String POLLED_FEED_UNSUPPORTED = "POLLED_FEED_UNSUPPORTED";

  final static String TIME_SYNCH_DISABLED = "TIME_SYNCH_DISABLED";

  final static String SERVICE_CTRL_DISABLED = "SERVICE_CTRL_DISABLED";

  final static String PROVIDER_DISABLED = "PROVIDER_DISABLED";

  // parameter errors
  final static String INVALID_TRUNK_GROUP_ID = "INVALID_TRUNK_GROUP_ID";

  final static String UNDEFINED_TRUNK_GROUP = "UNDEFINED_TRUNK_GROUP";

  final static String INVALID_TRUNK_NUM = "INVALID_TRUNK_NUM";

  final static String UNDEFINED_TRUNK = "UNDEFINED_TRUNK";

  final static String INVALID_SERVICE_ID = "INVALID_SERVICE_ID";

  final static String UNDEFINED_SERVICE = "UNDEFINED_SERVICE";

  final static String INVALID_VAR_ID = "INVALID_VAR_ID";

  final static String INVALID_VAR_LENGTH = "INVALID_VAR_LENGTH";

  // ExtendedCallContext errors
  final static String INVALID_ECC_NAME = "INVALID_ECC_NAME";

  final static String INVALID_ECC_TYPE = "INVALID_ECC_TYPE";

  final static String INVALID_ECC_ID = "INVALID_ECC_ID";

  final static String INVALID_ECC_LENGTH = "INVALID_ECC_LENGTH";

  final static String INVALID_ECC_ARRAY_LENGTH = "INVALID_ECC_ARRAY_LENGTH";

  // parameter and call errors
  final static String INVALID_CALL_ID = "INVALID_CALL_ID";

  final static String INVALID_CAUSE = "INVALID_CAUSE";

  final static String INVALID_CED_LENGTH = "INVALID_CED_LENGTH";

  final static String DUPLICATE_CALL_ID = "DUPLICATE_CALL_ID";

  final static String ABORTING_CALL = "ABORTING_CALL";

  final static String UNEXPECTED_ECC_FIELD = "UNEXPECTED_ECC_FIELD";

  final static String UNREGISTERED_ECC_VAR = "UNREGISTERED_ECC_VAR";

  final static String TRUNCATING_ANI = "TRUNCATING_ANI";

  final static String CALL_NOT_INIT = "CALL_NOT_INIT";

  final static String CALL_ALREADY_INIT = "CALL_ALREADY_INIT";

  // the network is busted
  final static String ENCODING_ERROR = "ENCODING_ERROR";

  final static String DECODING_ERROR = "DECODING_ERROR";

  final static String ICM_SESSION_LOST = "ICM_SESSION_LOST";

  final static String ICM_SESSION_CLOSED = "ICM_SESSION_CLOSED";

  final static String ICM_SESSION_ESTABLISHED = "ICM_SESSION_ESTABLISHED";

  final static String INVALID_SEQ_NUM = "INVALID_SEQ_NUM";

  // VRU resource errors
  final static String UNDEFINED_VRU_SCRIPT = "UNDEFINED_VRU_SCRIPT";

  final static String NO_INITIAL_MICROAPP_PLAY = "NO_INITIAL_MICROAPP_PLAY";

  // microapp errors
  final static String UNEXPECTED_ICM_MSG = "UNEXPECTED_ICM_MSG";

  final static String INVALID_CALLBACK = "INVALID_CALLBACK";

  final static String CALLBACK_ALREADY_INIT = "CALLBACK_ALREADY_INIT";

  // network i/o errors
  final static String UNABLE_INIT_VRU_PORT = "UNABLE_INIT_VRU_PORT";

  final static String UNABLE_INIT_VRU_IO = "UNABLE_INIT_VRU_IO";

  final static String ACCEPTING_VRU_CONN = "ACCEPTING_VRU_CONN";

  final static String VRU_CONN_ESTABLISHED = "VRU_CONN_ESTABLISHED";

  // debug messages
  final static String IGNORING_ICM_MSG = "IGNORING_ICM_MSG";

  final static String TRUNK_GROUP_EMPTY = "TRUNK_GROUP_EMPTY";

  final static String NO_IDLE_TRUNKS = "NO_IDLE_TRUNKS";

}
