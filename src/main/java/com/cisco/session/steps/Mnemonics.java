package com.cisco.session.steps;

import com.cisco.log.LogMnemonics;

/**
 * Log mnemonics of the session steps.
 */
public interface Mnemonics extends LogMnemonics
{
}
