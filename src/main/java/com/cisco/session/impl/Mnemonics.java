package com.cisco.session.impl;

import com.cisco.app.subsystem.Constants;
import com.cisco.log.LogMnemonics;

/**
 * Log mnemonics of the MIVR_SESSION_MGR catalog.
 */
public interface Mnemonics extends LogMnemonics, Constants
{
}
