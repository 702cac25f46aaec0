package com.cisco.channel.impl;

import com.cisco.log.LogMnemonics;

/**
 * Log mnemonics of the MIVR_CHANNEL_MGR catalog.
 */
public interface Mnemonics extends LogMnemonics
{
}
