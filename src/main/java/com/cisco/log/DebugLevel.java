package com.cisco.log;

/**
 * Wrapper to indicate a debug level.
 *
 * @see Level
 */
public final class DebugLevel extends Level {
  /**
   * Private, so debug levels come only from the package-private constructor.
   */
  private DebugLevel() { }
  DebugLevel(final int value,
             final String description) {
    super(value, description);
  }
}
