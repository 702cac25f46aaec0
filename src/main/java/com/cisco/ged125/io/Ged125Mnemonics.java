/*
 * Log mnemonic names for sending, receiving and rejecting messages; each constant's value equals
 * its own name.
 */
package com.cisco.ged125.io;

import com.cisco.log.LogMnemonics;

public interface Ged125Mnemonics extends LogMnemonics
{
    String SENDING_MSG          = "SENDING_MSG";
    String MSG_RECEIVED         = "MSG_RECEIVED";
    String INVALID_MSG_FIELD    = "INVALID_MSG_FIELD";
    String INVALID_MEDIA_PROTOCOL    = "INVALID_MEDIA_PROTOCOL";
    String INVALID_MSG          = "INVALID_MSG";

}
