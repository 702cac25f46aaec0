package com.cisco.wf.steps.ivr;

import com.cisco.log.LogMnemonics;

/**
 * Log mnemonics of the IVR steps.
 */
public interface Mnemonics extends LogMnemonics
{
}
