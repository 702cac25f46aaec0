/*
 * Stand-in for the Windows UI framework's bitmap (com.ms.wfc.ui.Bitmap),
 * which runs nowhere here: holds its size and pixels; nothing is drawn.
 */
package com.ms.wfc.ui;

import com.ms.wfc.io.MemoryStream;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class Bitmap extends Image
{
    private int width;
    private int height;
    private short[] bits;

    public Bitmap(int width, int height)
    {
        this(width, height, 1, 32, null);
    }

    public Bitmap(int width, int height, int planes, int bitsPerPixel, short[] bits)
    {
        this.width = width;
        this.height = height;
        this.bits = bits;
    }

    /** Reads the size from the image file held in the stream; 0 x 0 if it cannot be read. */
    public Bitmap(MemoryStream stream)
    {
        try {
            // Only the size is kept here; the framework's bitmap also keeps the pixels.
            BufferedImage im = ImageIO.read(new ByteArrayInputStream(stream.toByteArray()));
            if (im != null) {
                width = im.getWidth();
                height = im.getHeight();
            }
        } catch (IOException e) {
        }
    }

    /** A drawing surface on this bitmap. */
    public Graphics getGraphics()
    {
        return new Graphics(Graphics.newHandle());
    }
}
