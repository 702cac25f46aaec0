package com.cisco.log;

/**
 * Wrapper to indicate a log level.
 *
 * @see Level
 */
public final class LogLevel extends Level {
  /**
   * Private, so log levels come only from the package-private constructor.
   */
  private LogLevel() { }
  LogLevel(final int value,
           final String description) {
    super(value, description);
  }
}
