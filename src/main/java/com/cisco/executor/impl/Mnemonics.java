package com.cisco.executor.impl;

import com.cisco.log.LogMnemonics;

/**
 * Log mnemonics of the MIVR_EXECUTOR_MGR catalog.
 */
public interface Mnemonics extends LogMnemonics
{
}
