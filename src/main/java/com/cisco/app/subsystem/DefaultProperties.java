/*
 * Supplies built-in default values for the subsystem's configuration keys as a key/value table
 * handed to the ListProperties base through getContents. Three defaults are class names resolved
 * once during class initialisation through loadClass, so this class only initialises if those
 * classes can be found.
 */
package com.cisco.app.subsystem;

import com.cisco.dialog.RTPProperties;
import com.cisco.util.ListProperties;

public class DefaultProperties extends ListProperties
  implements Constants
{
  /**
   * Each row pairs a key with its default; timeouts and periods are Long objects, while counts,
   * flags and the session id block are strings such as "10" or "-1". Each cached-class expression
   * fills its static field on first use, and the codec row joins the Payload names of 4 and 2 with
   * a comma.
   */
  private static final Object[][] CONTENTS = { { "java.runtime.trace.instructions", "false" }, { "java.runtime.trace.method.calls", "false" }, { "trace.console", "false" }, { "com.cisco.app.pkgs", "" }, { "com.cisco.prompt.tts.pkgs", "" }, { "com.cisco.prompt.tts.provider", "" }, { "com.cisco.prompt.tts.fallback", "true" }, { "com.cisco.log.writer", (DefaultProperties.wfLogWriterFactoryClass == null ? (DefaultProperties.wfLogWriterFactoryClass = loadClass("com.cisco.log.impl.WFLogWriterFactory")) : DefaultProperties.wfLogWriterFactoryClass).getName() }, { "com.cisco.log.xml.parser", (DefaultProperties.saxParserClass == null ? (DefaultProperties.saxParserClass = loadClass("org.apache.xerces.parsers.SAXParser")) : DefaultProperties.saxParserClass).getName() }, { "com.cisco.log.executor", (DefaultProperties.directExecutorClass == null ? (DefaultProperties.directExecutorClass = loadClass("com.cisco.util.DirectExecutor")) : DefaultProperties.directExecutorClass).getName() }, { "com.cisco.app.master", "true" }, { "com.cisco.session.id.block", "-1" }, { "com.cisco.session.timeout", new Long(1800000L) }, { "com.cisco.session.deadlock.timeout", new Long(90000L) }, { "com.cisco.session.deadlock.period", new Long(600000L) }, { "com.cisco.session.deadlock.count", "10" }, { "com.cisco.app.deadlock.timeout", new Long(300000L) }, { "com.cisco.app.deadlock.period", new Long(600000L) }, { "com.cisco.app.deadlock.count", "-1" }, { "com.cisco.contact.timeout", new Long(5000L) }, { "com.cisco.contact.deadlock.timeout", new Long(20000L) }, { "com.cisco.contact.deadlock.duration", new Long(600000L) }, { "com.cisco.contact.deadlock.period", new Long(600000L) }, { "com.cisco.contact.deadlock.count", "10" }, { "com.cisco.dialog.codec", new StringBuffer().append(RTPProperties.Payload.toString(4)).append(",").append(RTPProperties.Payload.toString(2)).toString() } };
  /**
   * Left without initialisers so the values assigned while building CONTENTS are not reset later
   * in static initialisation.
   */
  static Class wfLogWriterFactoryClass;
  static Class saxParserClass;
  static Class directExecutorClass;

  /**
   * Returns the shared array itself, so every instance reads the same rows.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }

  // Resolves a class by name, turning a missing class into a linkage error.
  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      // Rethrown as an unchecked Error so it can leave the static initialiser; only the message is
      // kept, not the original exception.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
