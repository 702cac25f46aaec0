// Stand-in for com.sun.jndi.toolkit.chars.CharacterEncoder, a JDK-internal class of old JDKs
// (absent from JDK 17) that the GED-125 and CTI streams use to dump buffers into their logs.
package com.sun.jndi.toolkit.chars;

/**
 * Encodes a byte buffer into text.
 */
public abstract class CharacterEncoder {

    /**
     * @return the text encoding of the whole buffer
     */
    public abstract String encodeBuffer(byte[] buffer);
}
