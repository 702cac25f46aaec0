/*
 * Builds a GeneratedPrompt of type "character" from one character plus an optional Boolean.
 * getConstructors offers two shapes: "default", with a "character" field, and "spaces", which adds
 * a Boolean field named "play_all". Constructors and setArgs box char and boolean into Character
 * and Boolean and pass them, with TYPE, to the superclass. Serialization writes only a version
 * int.
 */
package com.cisco.prompt;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class GeneratedCharacter extends GeneratedPrompt
{
  public static final String TYPE = "character";
  public static final String DEFAULT_CTOR = "default";

  static final long serialVersionUID = 9097927221951076946L;
  private static final int CURRENT_VERSION = 1;
  private static int getVersionID() { return CURRENT_VERSION; }

  public static final GeneratedPrompt.Constructor[] getConstructors()
  {
    // A new array is built on each call, and the Character and Boolean classes are cached in
    // static fields on first use.
    return new GeneratedPrompt.Constructor[]
    {
      new GeneratedPrompt.Constructor(TYPE, DEFAULT_CTOR, new GeneratedPrompt.Field("character", characterClass != null ? characterClass : (characterClass = loadClass("java.lang.Character")))),
      new GeneratedPrompt.Constructor(TYPE, "spaces", new GeneratedPrompt.Field[]
      {
        new GeneratedPrompt.Field("character", characterClass != null ? characterClass : (characterClass = loadClass("java.lang.Character"))),
        new GeneratedPrompt.Field("play_all", booleanClass != null ? booleanClass : (booleanClass = loadClass("java.lang.Boolean")))
      })
    };
  }
  public GeneratedCharacter(char c)
  {
    super(TYPE, new Character(c));
  }
  public GeneratedCharacter(char c, boolean spaces)
  {
    // The value passed as spaces goes in the second position, which the "spaces" descriptor names
    // "play_all".
    super(TYPE, new Character(c), new Boolean(spaces));
  }
  public GeneratedCharacter(Character c)
  {
    super(TYPE, c);
  }
  public GeneratedCharacter(Character c, boolean spaces)
  {
    super(TYPE, c, new Boolean(spaces));
  }
  public GeneratedCharacter(Character c, Boolean spaces)
  {
    super(TYPE, c, spaces);
  }
  public GeneratedCharacter(Object[] args)
  {
    // The array is forwarded as given, so its shape is not checked against either descriptor here.
    super(TYPE, args);
  }
  public void setArgs(char c)
  {
    setArgs(new Object[]{new Character(c)});
  }
  public void setArgs(char c, boolean spaces)
  {
    // For example, setArgs('a', true) builds {Character 'a', Boolean true}, the "spaces" shape.
    setArgs(new Object[]{new Character(c), new Boolean(spaces)});
  }
  public void setArgs(Character c)
  {
    setArgs(new Object[]{c});
  }
  public void setArgs(Character c, boolean spaces)
  {
    setArgs(new Object[]{c, new Boolean(spaces)});
  }
  public void setArgs(Character c, Boolean spaces)
  {
    setArgs(new Object[]{c, spaces});
  }
  /**
   * Both caches stay null until getConstructors first needs them.
   */
  static Class characterClass;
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
      // The checked exception becomes an Error, so getConstructors needs no throws clause.
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
}
