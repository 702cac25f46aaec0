/*
 * Stands in for the ICE JNI Windows registry library (com.ice.jni.registry); the registry is kept
 * in a properties file (see RegistryStore).
 */
package com.ice.jni.registry;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * A named, typed value of a registry key. Each subclass holds one kind of data; the value is
 * written in the store file in a text form (see encode and decode).
 */
public abstract class RegistryValue {

    static final int REG_SZ = 1;
    static final int REG_BINARY = 3;
    static final int REG_DWORD = 4;
    static final int REG_MULTI_SZ = 7;

    final RegistryKey key;
    final String name;
    final int type;

    RegistryValue(RegistryKey key, String name, int type) {
        this.key = key;
        this.name = name;
        this.type = type;
    }

    /** The value in the store file's text form. */
    abstract String encode();

    /** The value data in REGEDIT4 form, the part after "name"=. */
    abstract String export();

    /**
     * Makes the value of the store file's text form: "dword:" with 8 hex digits, "hex:" with
     * comma separated bytes, "multi:" with comma separated strings (a comma or backslash in one
     * escaped with a backslash), "sz:" before a string that starts with one of these prefixes,
     * and any other text as a string.
     */
    static RegistryValue decode(RegistryKey key, String name, String text) {
        if (text.startsWith("dword:"))
            return new RegDWordValue(key, name, REG_DWORD, (int) Long.parseLong(text.substring(6).trim(), 16));
        if (text.startsWith("hex:"))
            return new RegBinaryValue(key, name, parseHex(text.substring(4)));
        if (text.startsWith("multi:")) {
            ArrayList list = new ArrayList();
            StringBuffer sb = new StringBuffer();
            String s = text.substring(6);
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '\\' && i + 1 < s.length())
                    sb.append(s.charAt(++i));
                else if (c == ',') {
                    list.add(sb.toString());
                    sb.setLength(0);
                } else
                    sb.append(c);
            }
            if (s.length() > 0)
                list.add(sb.toString());
            return new RegMultiStringValue(key, name, (String[]) list.toArray(new String[list.size()]));
        }
        if (text.startsWith("sz:"))
            return new RegStringValue(key, name, text.substring(3));
        return new RegStringValue(key, name, text);
    }

    static byte[] parseHex(String s) {
        s = s.trim();
        if (s.length() == 0)
            return new byte[0];
        String[] parts = s.split(",");
        byte[] b = new byte[parts.length];
        for (int i = 0; i < parts.length; i++)
            b[i] = (byte) Integer.parseInt(parts[i].trim(), 16);
        return b;
    }

    static String toHex(byte[] b) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            if (i > 0)
                sb.append(',');
            String h = Integer.toHexString(b[i] & 0xff);
            if (h.length() == 1)
                sb.append('0');
            sb.append(h);
        }
        return sb.toString();
    }

    /** The string quoted as REGEDIT4 writes it. */
    static String quote(String s) {
        StringBuffer sb = new StringBuffer("\"");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\')
                sb.append('\\');
            sb.append(c);
        }
        return sb.append('"').toString();
    }

    static byte[] bytes(String s) {
        try {
            return s.getBytes("8859_1");
        } catch (UnsupportedEncodingException e) {
            throw new InternalError(e.getMessage());
        }
    }
}
