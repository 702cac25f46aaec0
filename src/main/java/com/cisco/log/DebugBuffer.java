package com.cisco.log;

import java.util.ArrayList;
import java.util.List;

/**
 * An implementation
 * of <code>StringBuffer</code> that buffers the contents until the method
 * <code>flush</code> is invoked. When <code>flush</code> is invoked the
 * contents will be written to the specified <code>Log</code> with the specified
 * debug level.
 *
 * @see Log
 * @see DebugLevel
 * @see StringBuffer
 */
public final class DebugBuffer {
  private final Log         log;
  private final Object      src;
  private final DebugLevel  level;
  private final StringBuffer buffer;
  /**
   * Throwables appended or inserted as objects since the last flush, in call order. It stays null
   * until the first one, so a flush without any passes null to the log.
   */
  private List exceptions = null;

  /**
   * Constructs a debug buffer that will direct its contents to the specified
   * <code>Log</code> with the specified debug level.
   *
   * @param log The <code>Log</code> to send data to.
   * @param level The <code>DebugLevel</code> used when writing to
   * <code>log</code>.
   */
  public DebugBuffer(final Log log,
                     final DebugLevel level) {
    this.log   = log;
    this.src   = null;
    this.level = level;
    this.buffer = new StringBuffer();
  }

  /**
   * Constructs a debug buffer that will direct its contents to the specified
   * <code>Log</code> with the specified debug level.
   *
   * @param log The <code>Log</code> to send data to.
   * @param src The associated source <code>Object</code>
   * @param level The <code>DebugLevel</code> used when writing to
   * <code>log</code>.
   */
  public DebugBuffer(final Log   log,
		     final Object src,
                     final DebugLevel level) {
    this.log   = log;
    this.src   = src;
    this.level = level;
    this.buffer = new StringBuffer();
  }

  /**
   * Constructs a debug buffer that will direct its contents to the specified
   * <code>Log</code> with the specified debug level.
   *
   * @param log The <code>Log</code> to send data to.
   * @param level The <code>DebugLevel</code> used when writing to
   * <code>log</code>.
   * @param length Initial contents size
   * @see StringBuffer
   */
  public DebugBuffer(final Log       log,
                     final DebugLevel level,
                     final int        length) {
    this.log    = log;
    this.src    = null;
    this.level  = level;
    this.buffer = new StringBuffer(length);
  }

  /**
   * Constructs a debug buffer that will direct its contents to the specified
   * <code>Log</code> with the specified debug level.
   *
   * @param log The <code>Log</code> to send data to.
   * @param src The associated source <code>Object</code>
   * @param level The <code>DebugLevel</code> used when writing to
   * <code>log</code>.
   * @param length Initial contents size
   * @see StringBuffer
   */
  public DebugBuffer(final Log       log,
		     final Object src,
                     final DebugLevel level,
                     final int        length) {
    this.log    = log;
    this.src    = src;
    this.level  = level;
    this.buffer = new StringBuffer(length);
  }

  /**
   * Constructs a debug buffer that will direct its contents to the specified
   * <code>Log</code> with the specified debug level.
   *
   * @param log     The <code>Log</code> to send data to.
   * @param level   The <code>DebugLevel</code> used when writing to
   * <code>log</code>.
   * @param text Initial contents
   * @see StringBuffer
   */
  public DebugBuffer(final Log       log,
                     final DebugLevel level,
                     final String     text) {
    this.log    = log;
    this.src    = null;
    this.level  = level;
    this.buffer = new StringBuffer(text);
  }

  /**
   * Constructs a debug buffer that will direct its contents to the specified
   * <code>Log</code> with the specified debug level.
   *
   * @param log     The <code>Log</code> to send data to.
   * @param src The associated source <code>Object</code>
   * @param level   The <code>DebugLevel</code> used when writing to
   * <code>log</code>.
   * @param text Initial contents
   * @see StringBuffer
   */
  public DebugBuffer(final Log       log,
		     final Object src,
                     final DebugLevel level,
                     final String     text) {
    this.log    = log;
    this.src    = src;
    this.level  = level;
    this.buffer = new StringBuffer(text);
  }

  /**
   * Flushes the contents of this object to the associated <code>Log</code>
   * and resets it.
   */
  public final void flush() {
    // Every StringBuffer method locks the buffer itself, so holding this monitor keeps other
    // threads' appends out until the contents are written and cleared together.
    synchronized (buffer) {
      // Called even when nothing was appended; an empty buffer is logged as an empty message.
      log.debug(src, level, buffer.toString(), exceptions);
      buffer.setLength(0);
      // Dropped rather than cleared, so the next flush passes null unless a new Throwable arrives.
      exceptions = null;
    }
  }

  /**
   * Calls <code>flush()</code>.
   *
   * @see #flush
   */
  public final void close() {
    // The buffer stays usable afterwards; close only writes and resets.
    flush();
  }

  /**
   * These delegate straight to the buffer and never touch the recorded exceptions.
   */
  public final int length() {
    return buffer.length();
  }

  public final int capacity() {
    return buffer.capacity();
  }

  public final void ensureCapacity(final int minimumCapacity) {
    buffer.ensureCapacity(minimumCapacity);
  }

  public final void setLength(final int newLength) {
    buffer.setLength(newLength);
  }

  public final char charAt(final int index) {
    return buffer.charAt(index);
  }

  public final void getChars(final int srcBegin,
                             final int srcEnd,
                             final char[] dst,
                             final int dstBegin) {
    buffer.getChars(srcBegin, srcEnd, dst, dstBegin);
  }

  public final void setCharAt(final int index, final char ch) {
    buffer.setCharAt(index, ch);
  }

  /**
   * A Throwable argument always resolves to this overload, since no more specific one exists. Its
   * text is appended and the object is also kept for the next flush. String.valueOf turns null
   * into "null".
   */
  public final DebugBuffer append(final Object obj) {
    synchronized (buffer) {
      buffer.append(String.valueOf(obj));
      if (obj instanceof Throwable) {
        if (exceptions == null) { exceptions = new ArrayList(2); }
        exceptions.add(obj);
      }
      return this;
    }
  }

  /**
   * The String and char[] overloads only add text and never record exceptions.
   */
  public final DebugBuffer append(final String str) {
    buffer.append(str);
    return this;
  }

  public final DebugBuffer append(final char[] str) {
    buffer.append(str);
    return this;
  }

  public final DebugBuffer append(final char[] str,
                                  final int offset,
                                  final int len) {
    buffer.append(str, offset, len);
    return this;
  }

  public final DebugBuffer append(final boolean b) {
    // Formats with String.valueOf and delegates, so the text matches StringBuffer's own
    // formatting.
    return append(String.valueOf(b));
  }

  public final DebugBuffer append(final char c) {
    buffer.append(c);
    return this;
  }

  public final DebugBuffer append(final int i) {
    return append(String.valueOf(i));
  }

  public final DebugBuffer append(final long l) {
    return append(String.valueOf(l));
  }

  public final DebugBuffer append(final float f) {
    return append(String.valueOf(f));
  }

  public final DebugBuffer append(final double d) {
    return append(String.valueOf(d));
  }

  /**
   * Removing text does not remove Throwables already recorded; they still go to the log at the
   * next flush.
   */
  public final DebugBuffer delete(final int start,
                                  final int end) {
    buffer.delete(start, end);
    return this;
  }

  public final DebugBuffer deleteCharAt(final int index) {
    buffer.deleteCharAt(index);
    return this;
  }

  public final DebugBuffer replace(final int start,
                                   final int end,
                                   final String str) {
    buffer.replace(start, end, str);
    return this;
  }

  public final String substring(final int start) {
    return buffer.substring(start);
  }

  public final String substring(final int start,
                                final int end) {
    return buffer.substring(start, end);
  }

  public final DebugBuffer insert(final int index,
                                  final char[] str,
                                  final int offset,
                                  final int len) {
    buffer.insert(index, str, offset, len);
    return this;
  }

  /**
   * Records a Throwable like append(Object). Its place in the list follows call order, not its
   * position in the text.
   */
  public final DebugBuffer insert(final int offset,
                                  final Object obj) {
    synchronized (buffer) {
      buffer.insert(offset, obj);
      if (obj instanceof Throwable) {
        if (exceptions == null) { exceptions = new ArrayList(2); }
        exceptions.add(obj);
      }
      return this;
    }
  }

  public final DebugBuffer insert(final int offset,
                                  final String str) {
    buffer.insert(offset, str);
    return this;
  }

  public final DebugBuffer insert(final int offset,
                                  final char[] str) {
    buffer.insert(offset, str);
    return this;
  }

  public final DebugBuffer insert(final int offset, final boolean b) {
    return insert(offset, String.valueOf(b));
  }

  public final DebugBuffer insert(final int offset, final char c) {
    buffer.insert(offset, c);
    return this;
  }

  public final DebugBuffer insert(final int offset, final int i) {
    return insert(offset, String.valueOf(i));
  }

  public final DebugBuffer insert(final int offset, final long l) {
    return insert(offset, String.valueOf(l));
  }

  public final DebugBuffer insert(final int offset, final float f) {
    return insert(offset, String.valueOf(f));
  }

  public final DebugBuffer insert(final int offset, final double d) {
    return insert(offset, String.valueOf(d));
  }

  public final DebugBuffer reverse() {
    buffer.reverse();
    return this;
  }

  /**
   * Returns the current contents without flushing or clearing them.
   */
  public final String toString() {
    return buffer.toString();
  }
}
