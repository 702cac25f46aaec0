/*
 * Stand-in for the Windows UI framework's rectangle
 * (com.ms.wfc.ui.Rectangle), which runs nowhere here: position and size.
 */
package com.ms.wfc.ui;

import java.util.StringTokenizer;

public class Rectangle
{
    public int x;
    public int y;
    public int width;
    public int height;

    public Rectangle(int x, int y, int width, int height)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public Rectangle(Rectangle r)
    {
        this(r.x, r.y, r.width, r.height);
    }

    /** True when the point lies inside; the right and bottom edges are outside. */
    public boolean contains(Point p)
    {
        return p.x >= x && p.y >= y && p.x < x + width && p.y < y + height;
    }

    /** Converts a rectangle to and from its text form "x, y, width, height". */
    public static class Editor
    {
        public Editor()
        {
        }

        public String getTextFromValue(Object value)
        {
            Rectangle r = (Rectangle)value;
            return r.x + ", " + r.y + ", " + r.width + ", " + r.height;
        }

        public Object getValueFromText(String text)
        {
            StringTokenizer st = new StringTokenizer(text, ", ");
            return new Rectangle(Integer.parseInt(st.nextToken()), Integer.parseInt(st.nextToken()),
                                 Integer.parseInt(st.nextToken()), Integer.parseInt(st.nextToken()));
        }
    }
}
