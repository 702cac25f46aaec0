/*
 * Builds a GeneratedPrompt of type "ampm.time". Its arguments are a single time given as a Date or
 * Number, or an hours and minutes pair, either one optionally followed by a colloquial Boolean.
 * getConstructors describes these four argument shapes as descriptors, filling static Class fields
 * lazily through loadClass. Each constructor and setArgs overload boxes its primitives and passes
 * the values, with TYPE, on to the superclass; no values are checked here. Serialization adds only
 * a version int to what the superclass writes.
 */
package com.cisco.prompt;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

public class GeneratedAMPMTime extends GeneratedPrompt
{
  public static final String TYPE = "ampm.time";
  public static final String DEFAULT_CTOR = "default";

  static final long serialVersionUID = 1872898983098763821L;
  private static final int CURRENT_VERSION = 1;
  private static int getVersionID() { return CURRENT_VERSION; }

  /**
   * Returns a new array on each call with four descriptors: "default", "hours.minutes",
   * "time.colloquial" and "hours.minutes.colloquial". The "time" field is given both Date and
   * Number classes. Each `cache != null ? cache : (cache = loadClass(...))` fills its static field
   * the first time it is used.
   */
  public static final GeneratedPrompt.Constructor[] getConstructors()
  {
    return new GeneratedPrompt.Constructor[]
    {
      new GeneratedPrompt.Constructor(TYPE, DEFAULT_CTOR, new GeneratedPrompt.Field("time", new Class[]
      {
        dateClass != null ? dateClass : (dateClass = loadClass("java.util.Date")),
        numberClass != null ? numberClass : (numberClass = loadClass("java.lang.Number"))
      })),
      new GeneratedPrompt.Constructor(TYPE, "hours.minutes", new GeneratedPrompt.Field[]
      {
        new GeneratedPrompt.Field("hours", numberClass != null ? numberClass : (numberClass = loadClass("java.lang.Number"))),
        new GeneratedPrompt.Field("minutes", numberClass != null ? numberClass : (numberClass = loadClass("java.lang.Number")))
      }),
      new GeneratedPrompt.Constructor(TYPE, "time.colloquial", new GeneratedPrompt.Field[]
      {
        new GeneratedPrompt.Field("time", new Class[]
        {
          dateClass != null ? dateClass : (dateClass = loadClass("java.util.Date")),
          numberClass != null ? numberClass : (numberClass = loadClass("java.lang.Number"))
        }),
        new GeneratedPrompt.Field("colloquial", booleanClass != null ? booleanClass : (booleanClass = loadClass("java.lang.Boolean")))
      }),
      new GeneratedPrompt.Constructor(TYPE, "hours.minutes.colloquial", new GeneratedPrompt.Field[]
      {
        new GeneratedPrompt.Field("hours", numberClass != null ? numberClass : (numberClass = loadClass("java.lang.Number"))),
        new GeneratedPrompt.Field("minutes", numberClass != null ? numberClass : (numberClass = loadClass("java.lang.Number"))),
        new GeneratedPrompt.Field("colloquial", booleanClass != null ? booleanClass : (booleanClass = loadClass("java.lang.Boolean")))
      })
    };
  }
  public GeneratedAMPMTime(Date time)
  {
    super(TYPE, time);
  }
  public GeneratedAMPMTime(Date time, boolean colloquial)
  {
    // The boolean is boxed so that the value is an instance of java.lang.Boolean, the class the
    // colloquial field declares.
    super(TYPE, time, new Boolean(colloquial));
  }
  public GeneratedAMPMTime(Date time, Boolean colloquial)
  {
    super(TYPE, time, colloquial);
  }
  public GeneratedAMPMTime(int time)
  {
    // A single int is a time Number, not an hour. new GeneratedAMPMTime(14) passes one Integer,
    // whereas new GeneratedAMPMTime(14, 30) passes Integer 14 as hours and Integer 30 as minutes.
    super(TYPE, new Integer(time));
  }
  public GeneratedAMPMTime(Number time)
  {
    super(TYPE, time);
  }
  public GeneratedAMPMTime(int time, boolean colloquial)
  {
    super(TYPE, new Integer(time), new Boolean(colloquial));
  }
  public GeneratedAMPMTime(Number time, boolean colloquial)
  {
    super(TYPE, time, new Boolean(colloquial));
  }
  public GeneratedAMPMTime(Number time, Boolean colloquial)
  {
    super(TYPE, time, colloquial);
  }
  public GeneratedAMPMTime(int hour, int minutes)
  {
    super(TYPE, new Integer(hour), new Integer(minutes));
  }
  public GeneratedAMPMTime(int hour, int minutes, boolean colloquial)
  {
    super(TYPE, new Integer(hour), new Integer(minutes), new Boolean(colloquial));
  }
  public GeneratedAMPMTime(Number hour, Number minutes)
  {
    super(TYPE, hour, minutes);
  }
  public GeneratedAMPMTime(Number hour, Number minutes, boolean colloquial)
  {
    super(TYPE, hour, minutes, new Boolean(colloquial));
  }
  public GeneratedAMPMTime(Number hour, Number minutes, Boolean colloquial)
  {
    super(TYPE, hour, minutes, colloquial);
  }
  public GeneratedAMPMTime(Object[] args)
  {
    // The array is passed on unchanged, so the caller decides which of the four shapes it matches.
    super(TYPE, args);
  }
  public void setArgs(Date time)
  {
    // The setArgs overloads mirror the constructors: each builds a fresh Object array in the same
    // order and hands it to setArgs(Object[]).
    setArgs(new Object[]{time});
  }
  public void setArgs(Date time, boolean colloquial)
  {
    setArgs(new Object[]{time, new Boolean(colloquial)});
  }
  public void setArgs(Date time, Boolean colloquial)
  {
    setArgs(new Object[]{time, colloquial});
  }
  public void setArgs(int time)
  {
    setArgs(new Object[]{new Integer(time)});
  }
  public void setArgs(Number time)
  {
    setArgs(new Object[]{time});
  }
  public void setArgs(int time, boolean colloquial)
  {
    setArgs(new Object[]{new Integer(time), new Boolean(colloquial)});
  }
  public void setArgs(Number time, boolean colloquial)
  {
    setArgs(new Object[]{time, new Boolean(colloquial)});
  }
  public void setArgs(Number time, Boolean colloquial)
  {
    setArgs(new Object[]{time, colloquial});
  }
  public void setArgs(int hour, int minutes)
  {
    setArgs(new Object[]{new Integer(hour), new Integer(minutes)});
  }
  public void setArgs(int hour, int minutes, boolean colloquial)
  {
    // For example, setArgs(9, 5, true) builds {Integer 9, Integer 5, Boolean true}, which is the
    // "hours.minutes.colloquial" shape.
    setArgs(new Object[]{new Integer(hour), new Integer(minutes), new Boolean(colloquial)});
  }
  public void setArgs(Number hour, Number minutes)
  {
    setArgs(new Object[]{hour, minutes});
  }
  public void setArgs(Number hour, Number minutes, boolean colloquial)
  {
    setArgs(new Object[]{hour, minutes, new Boolean(colloquial)});
  }
  public void setArgs(Number hour, Number minutes, Boolean colloquial)
  {
    setArgs(new Object[]{hour, minutes, colloquial});
  }
  /**
   * These class caches stay null until getConstructors first needs them.
   */
  static Class dateClass;
  static Class numberClass;
  static Class booleanClass;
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
      // The checked ClassNotFoundException is turned into an Error, so the expressions in
      // getConstructors need no throws clause.
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
}
