package com.cisco.log;

/**
 * Base level representation.
 *
 * @see DebugLevel
 * @see LogLevel
 */
public abstract class Level extends Number {
  /**
   * Returned, widened, by every Number accessor below.
   */
  private final int value;
  private final String description;

  /**
   * Leaves value -1 and description null, so toString returns null and toXML gives "null_ALARM".
   */
  Level() { 
    this.value       = -1;
    this.description = null;
  }

  Level(final int    value,
        final String description) {
    this.value       = value;
    this.description = description;
  }
  
  /** @see Number#intValue */
  public final int intValue() { return value; }

  /** @see Number#longValue */
  public final long longValue() { return value; }

  /** @see Number#floatValue */
  public final float floatValue() { return value; }

  /** @see Number#doubleValue */
  public final double doubleValue() { return value; }

  /**
   * @return This level's description.
   */
  public final String getDescription() { return description; }

  /**
   * Severity name for XML; a description "WARNING" gives "WARNING_ALARM".
   */
  String toXML() { return description+"_ALARM"; }
  
  public final String toString() { return description; }
}
