package com.cisco.wf.subsystems.voicebrowser;

import com.cisco.log.LogMnemonics;

/**
 * Mnemonics used for logging information from within the Voice Browser
 * Sub-System.
 */
public interface Mnemonics extends LogMnemonics
{
  /** vb:SubsystemVB may not have initialized correctly */
  public static final String UNABLE_INITIALIZE = "UNABLE_INITIALIZE";

  /** vb:SubsystemVB is getting destroyed */
  public static final String GETTING_DESTROYED = "GETTING_DESTROYED";

  /** vb:SubsystemVB successfully destroyed */
  public static final String DESTROYED = "DESTROYED";

  /** vb:Thread Interrupted */
  public static final String INTERRUPTED = "INTERRUPTED";

  /** vb: Error allocating a resource */
  public static final String ERROR_ALLOCATING_RESOURCE = "ERROR_ALLOCATING_RESOURCE";

  /** vb: Value of a variable */
  public static final String VALUE_OF_VAR = "VALUE_OF_VAR";

}
