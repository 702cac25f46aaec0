/*
 * Names the log mnemonics for event posting and dispatch, each equal to its constant name;
 * extending LogMnemonics and Constants passes those names to implementers too.
 */
package com.cisco.app.subsystem;

import com.cisco.log.LogMnemonics;

public abstract interface EventMnemonics extends LogMnemonics, Constants
{
  public static final String EVENT_INIT_FAILURE = "EVENT_INIT_FAILURE";
  public static final String DISPATCH_FAILURE = "DISPATCH_FAILURE";
  public static final String POSTING_EVENT = "POSTING_EVENT";
  public static final String POSTED_EVENT = "POSTED_EVENT";
  public static final String DISPATCHING_EVENT = "DISPATCHING_EVENT";
  public static final String DISPATCHED_EVENT = "DISPATCHED_EVENT";
}
