/*
 * Builds a GeneratedPrompt of type "country" from a single Locale, described by getConstructors as
 * one "default" shape with a field named "language". String input is converted by
 * LocaleFormat.parseLocale before it reaches the superclass. The Object constructor passes its
 * argument on unconverted. Serialization writes only a version int.
 */
package com.cisco.prompt;

import com.cisco.text.LocaleFormat;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

public class GeneratedCountry extends GeneratedPrompt
{
  public static final String TYPE = "country";
  public static final String DEFAULT_CTOR = "default";

  static final long serialVersionUID = 4367754078624905512L;
  private static final int CURRENT_VERSION = 1;
  private static int getVersionID() { return CURRENT_VERSION; }

  public static final GeneratedPrompt.Constructor[] getConstructors()
  {
    return new GeneratedPrompt.Constructor[]
    {
      new GeneratedPrompt.Constructor(TYPE, DEFAULT_CTOR, new GeneratedPrompt.Field("language", localeClass != null ? localeClass : (localeClass = loadClass("java.util.Locale"))))
    };
  }
  public GeneratedCountry(Locale locale)
  {
    super(TYPE, locale);
  }
  public GeneratedCountry(String locale)
  {
    // The string is parsed here, so the superclass receives the Locale that parseLocale returns
    // instead of the text.
    super(TYPE, LocaleFormat.parseLocale(locale));
  }
  public GeneratedCountry(Object object)
  {
    // Java picks the Locale or String overload whenever the argument's static type matches. A
    // String held in an Object variable comes here and is not parsed.
    super(TYPE, object);
  }
  public void setArgs(Locale locale)
  {
    setArgs(new Object[]{locale});
  }
  public void setArgs(String locale)
  {
    setArgs(new Object[]{LocaleFormat.parseLocale(locale)});
  }
  /**
   * Stays null until getConstructors first loads java.util.Locale.
   */
  static Class localeClass;
  private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException
  {
    int version = in.readInt();
    // Only version 1 has a reader; any other version leads to an IOException.
    if (version == getVersionID())readObjectCurrentVersion(in);
                             else readObjectIncompatibleVersion(version, in);
  }
  private void writeObject(ObjectOutputStream out) throws IOException
  {
    out.writeInt(getVersionID());
    writeObjectCurrentVersion(out);
  }
  private void readObjectCurrentVersion(ObjectInputStream in)
    throws IOException, ClassNotFoundException
  {
  }
  private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException
  {
  }
  private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
    throws IOException, ClassNotFoundException
  {
    throw new IOException("unsupported version format: "+version);
  }
  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch(ClassNotFoundException ex)
    {
      // The checked exception becomes an Error, so getConstructors needs no throws clause.
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
}
