/*
 * Gathers the subsystem's shared constants: trace facility and sub-facility names, property file
 * names, configuration keys, default package and directory names, and script and grammar file
 * extensions. Types such as DefaultProperties and the mnemonic interfaces implement or extend it
 * to use these names unqualified. DefaultProperties writes its keys as literal strings rather than
 * through these constants, so a renamed key must be changed in both places.
 */
package com.cisco.app.subsystem;

import java.io.File;

public interface Constants
{
  /**
   * Primitive and String constants here are compile-time constants inlined into the classes that
   * use them, so changing a value means recompiling those classes too.
   */
  public static final int PRE_ALLOCATED_THREADS = 5;
  /**
   * Single facility name that all the sub-facility names below belong under.
   */
  public static final String TRACE_FACILITY_NAME = "MIVR";
  public static final String TRACE_SUB_FACILITY_NAME = "SS_APP";
  public static final String TRACE_APP_MGR_SUB_FACILITY_NAME = "APP_MGR";
  public static final String TRACE_APP_SVC_SUB_FACILITY_NAME = "APP_SVC";
  public static final String TRACE_LOG_MGR_SUB_FACILITY_NAME = "LOG_MGR";
  public static final String TRACE_RMI_SUB_FACILITY_NAME = "LIB_RMI";
  public static final String TRACE_JDBC_SUB_FACILITY_NAME = "LIB_JDBC";
  public static final String TRACE_EVENT_SUB_FACILITY_NAME = "LIB_EVENT";
  public static final String TRACE_PROMPT_MGR_SUB_FACILITY_NAME = "PROMPT_MGR";
  public static final String TRACE_RTPPORT_MGR_SUB_FACILITY_NAME = "RTPPORT_MGR";
  public static final String TRACE_GRAMMAR_MGR_SUB_FACILITY_NAME = "GRAMMAR_MGR";
  public static final String TRACE_CONTACT_MGR_SUB_FACILITY_NAME = "CONTACT_MGR";
  public static final String TRACE_CHANNEL_MGR_SUB_FACILITY_NAME = "CHANNEL_MGR";
  public static final String TRACE_SESSION_MGR_SUB_FACILITY_NAME = "SESSION_MGR";
  public static final String TRACE_EXECUTOR_MGR_SUB_FACILITY_NAME = "EXECUTOR_MGR";
  /**
   * Given as bare file names with no directory part.
   */
  public static final String CONFIG_FILENAME = "application.properties";
  public static final String CURRENCY_CONFIG_FILENAME = "currency.properties";
  public static final String CONFIG_DEFAULT_CURRENCY = "default.currency";
  public static final String CONFIG_JAVA_TRACE_INSTRUCTIONS = "java.runtime.trace.instructions";
  public static final String CONFIG_JAVA_TRACE_METHOD_CALLS = "java.runtime.trace.method.calls";
  public static final String CONFIG_TRACE_CONSOLE = "trace.console";
  public static final String CONFIG_APP_PACKAGES = "com.cisco.app.pkgs";
  public static final String CONFIG_TTS_PACKAGES = "com.cisco.prompt.tts.pkgs";
  public static final String CONFIG_TTS_PROVIDER = "com.cisco.prompt.tts.provider";
  public static final String CONFIG_TTS_FALLBACK = "com.cisco.prompt.tts.fallback";
  public static final String CONFIG_SESSION_ID_BLOCK = "com.cisco.session.id.block";
  public static final String CONFIG_SESSION_TIMEOUT = "com.cisco.session.timeout";
  public static final String CONFIG_SESSION_DEADLOCK_TIMEOUT = "com.cisco.session.deadlock.timeout";
  public static final String CONFIG_SESSION_DEADLOCK_PERIOD = "com.cisco.session.deadlock.period";
  public static final String CONFIG_SESSION_DEADLOCK_COUNT = "com.cisco.session.deadlock.count";
  public static final String CONFIG_APP_DEADLOCK_TIMEOUT = "com.cisco.app.deadlock.timeout";
  public static final String CONFIG_APP_DEADLOCK_PERIOD = "com.cisco.app.deadlock.period";
  public static final String CONFIG_APP_DEADLOCK_COUNT = "com.cisco.app.deadlock.count";
  public static final String CONFIG_CONTACT_TIMEOUT = "com.cisco.contact.timeout";
  public static final String CONFIG_CONTACT_DEADLOCK_TIMEOUT = "com.cisco.contact.deadlock.timeout";
  public static final String CONFIG_CONTACT_DEADLOCK_DURATION = "com.cisco.contact.deadlock.duration";
  public static final String CONFIG_CONTACT_DEADLOCK_PERIOD = "com.cisco.contact.deadlock.period";
  public static final String CONFIG_CONTACT_DEADLOCK_COUNT = "com.cisco.contact.deadlock.count";
  public static final String CONFIG_LOG_WRITER = "com.cisco.log.writer";
  /**
   * Two package names joined by '|'; DefaultProperties sets the com.cisco.app.pkgs key to an empty
   * string rather than to this value.
   */
  public static final String DEFAULT_APP_PACKAGE = "com.cisco.app.impl|com.cisco.wf.subsystems.ged125";
  public static final String DEFAULT_TTS_PACKAGE = "com.cisco.prompt.tts.impl";
  public static final String CONFIG_LOG_PARSER = "com.cisco.log.xml.parser";
  public static final String CONFIG_LOG_EXECUTOR = "com.cisco.log.executor";
  public static final String CONFIG_APP_MASTER = "com.cisco.app.master";
  /**
   * Both default directory names equal the first path segment of SILENCE_PROMPT_PREFIX.
   */
  public static final String DEFAULT_PROMPT_DIR = "default";
  public static final String DEFAULT_GRAMMAR_DIR = "default";
  public static final String CONFIG_CODEC_SUPPORTED = "com.cisco.dialog.codec";
  /**
   * Built during class initialisation with the platform separator, so it reads
   * default/silence/silence_ on Unix-like systems and default\silence\silence_ on Windows. It ends
   * in an underscore so a suffix can be appended directly, and unlike the other Strings it is not
   * a compile-time constant.
   */
  public static final String SILENCE_PROMPT_PREFIX = new StringBuffer().append("default").append(File.separatorChar).append("silence").append(File.separatorChar).append("silence_").toString();
  public static final String SCRIPT_AEF_EXT = ".aef";
  /**
   * Only one script extension is listed, the same value as SCRIPT_AEF_EXT.
   */
  public static final String[] SCRIPT_EXTS = { ".aef" };
  public static final String GRAMMAR_GRXML_EXT = ".grxml";
  public static final String GRAMMAR_GSL_EXT = ".gsl";
  public static final String GRAMMAR_REGEX_EXT = ".jrx";
  public static final String GRAMMAR_DIGIT_EXT = ".digit";
  public static final String GRAMMAR_TGL_EXT = ".tgl";
  /**
   * Each list from here on holds all five grammar extensions; the four type-specific lists start
   * with their own extension, put .tgl second and order the rest differently, for example the
   * regex list runs .jrx, .tgl, .digit, .grxml, .gsl.
   */
  public static final String[] GRAMMAR_EXTS = { ".grxml", ".gsl", ".jrx", ".digit", ".tgl" };
  public static final String[] GRAMMAR_GRXML_EXTS = { ".grxml", ".tgl", ".gsl", ".jrx", ".digit" };
  public static final String[] GRAMMAR_GSL_EXTS = { ".gsl", ".tgl", ".grxml", ".jrx", ".digit" };
  public static final String[] GRAMMAR_REGEX_EXTS = { ".jrx", ".tgl", ".digit", ".grxml", ".gsl" };
  public static final String[] GRAMMAR_DIGIT_EXTS = { ".digit", ".tgl", ".jrx", ".grxml", ".gsl" };
}
