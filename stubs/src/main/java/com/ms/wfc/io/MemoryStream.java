/*
 * Stand-in for the Windows UI framework's memory stream
 * (com.ms.wfc.io.MemoryStream), which runs nowhere here: holds all the bytes
 * read from an input stream.
 */
package com.ms.wfc.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MemoryStream
{
    private byte[] bytes;

    /** Reads the stream to its end; a read error leaves the bytes read so far. */
    public MemoryStream(InputStream in)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        try {
            int n;
            while ((n = in.read(buf)) > 0)
                out.write(buf, 0, n);
        } catch (IOException e) {
        }
        bytes = out.toByteArray();
    }

    /** The bytes held. */
    public byte[] toByteArray()
    {
        return bytes;
    }
}
