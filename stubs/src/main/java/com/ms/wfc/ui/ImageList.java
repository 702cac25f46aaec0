/*
 * Stand-in for the Windows UI framework's image list
 * (com.ms.wfc.ui.ImageList), which runs nowhere here: holds its images
 * and settings; nothing is drawn with them.
 */
package com.ms.wfc.ui;

import com.ms.wfc.core.Component;

import java.util.Vector;

public class ImageList extends Component
{
    private Vector images = new Vector();
    private Point imageSize = new Point(16, 16);
    private Color backColor;
    private Color maskColor;
    private int colorDepth;
    private boolean useMask = true;

    public ImageList()
    {
    }

    public ImageList(Point imageSize)
    {
        this.imageSize = new Point(imageSize);
    }

    /** Adds the image and answers its index. */
    public int addImage(Image image)
    {
        images.addElement(image);
        return images.size() - 1;
    }

    public void removeAll()
    {
        images.removeAllElements();
    }

    /** The stream's images replace the list's; a stream from the absent designer files holds none. */
    public void setImageStream(ImageListStreamer stream)
    {
        images.removeAllElements();
    }

    public void setBackColor(Color color)
    {
        backColor = color;
    }

    public void setMaskColor(Color color)
    {
        maskColor = color;
    }

    public void setColorDepth(int depth)
    {
        colorDepth = depth;
    }

    public void setUseMask(boolean b)
    {
        useMask = b;
    }
}
