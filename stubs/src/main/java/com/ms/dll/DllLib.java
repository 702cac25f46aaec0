/*
 * Stand-in for the Windows Java VM's native-call helper (com.ms.dll.DllLib),
 * which runs nowhere here. There is no native memory: sizes are worked out
 * from the struct classes' fields, and no address holds a struct or string.
 */
package com.ms.dll;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public final class DllLib
{
    private DllLib() {}

    /**
     * The native size of a struct class: 2 bytes for a short or char, 8 for a
     * long or double, 1 for a byte or boolean, 4 for anything else.
     */
    public static int sizeOf(Class cls)
    {
        int size = 0;
        Field[] fields = cls.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            if (Modifier.isStatic(fields[i].getModifiers()))
                continue;
            Class t = fields[i].getType();
            if (t == Short.TYPE || t == Character.TYPE)
                size += 2;
            else if (t == Long.TYPE || t == Double.TYPE)
                size += 8;
            else if (t == Byte.TYPE || t == Boolean.TYPE)
                size += 1;
            else
                size += 4;
        }
        return size;
    }

    /** No address holds a struct here, so the answer is always null. */
    public static Object ptrToStruct(Class cls, int ptr)
    {
        return null;
    }

    /** No address holds a string here, so the answer is always null. */
    public static String ptrToStringAnsi(int ptr)
    {
        return null;
    }
}
