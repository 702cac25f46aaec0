package com.cisco.wf.reporting;

import com.cisco.log.LogMnemonics;

/**
 * Log mnemonics of the real-time reporting.
 */
public interface Mnemonics extends LogMnemonics
{
}
