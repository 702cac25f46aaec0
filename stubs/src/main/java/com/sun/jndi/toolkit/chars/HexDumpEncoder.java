// Stand-in for com.sun.jndi.toolkit.chars.HexDumpEncoder, a JDK-internal class of old JDKs
// (absent from JDK 17) that the GED-125 and CTI streams use to dump buffers into their logs.
package com.sun.jndi.toolkit.chars;

/**
 * Dumps a buffer as lines of 16 bytes: the offset, the bytes in hex and
 * the printable characters.
 */
public class HexDumpEncoder extends CharacterEncoder {

    public String encodeBuffer(byte[] buffer) {
        StringBuffer out = new StringBuffer();
        for (int line = 0; line < buffer.length; line += 16) {
            out.append(hex(line >> 8)).append(hex(line)).append(':');
            StringBuffer text = new StringBuffer();
            for (int i = line; i < line + 16; i++) {
                if (i < buffer.length) {
                    out.append(' ').append(hex(buffer[i]));
                    char c = (char) (buffer[i] & 0xff);
                    text.append(c >= ' ' && c < 0x7f ? c : '.');
                } else {
                    out.append("   ");
                }
                if (i - line == 7)
                    out.append(' ');
            }
            out.append("  ").append(text).append('\n');
        }
        return out.toString();
    }

    private static String hex(int b) {
        String s = Integer.toHexString(b & 0xff).toUpperCase();
        return s.length() < 2 ? "0" + s : s;
    }
}
