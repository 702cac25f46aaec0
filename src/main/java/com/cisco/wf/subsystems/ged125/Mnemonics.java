package com.cisco.wf.subsystems.ged125;

import com.cisco.log.LogMnemonics;

/**
 * Log mnemonics of the ICM subsystem.
 */
public interface Mnemonics extends LogMnemonics
{
}
