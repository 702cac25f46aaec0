package com.cisco.wf.steps.iaq;

import com.cisco.log.LogMnemonics;

/**
 * Log mnemonics of the ICD steps.
 */
public interface Mnemonics extends LogMnemonics
{
}
