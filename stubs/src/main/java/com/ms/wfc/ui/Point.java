/*
 * Stand-in for the Windows UI framework's point (com.ms.wfc.ui.Point), which
 * runs nowhere here: an x, y pair, also used for sizes.
 */
package com.ms.wfc.ui;

import java.util.StringTokenizer;

public class Point
{
    public int x;
    public int y;

    public Point()
    {
    }

    public Point(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    public Point(Point p)
    {
        this(p.x, p.y);
    }

    public boolean equals(Object o)
    {
        return o instanceof Point && ((Point)o).x == x && ((Point)o).y == y;
    }

    public int hashCode()
    {
        return x * 31 + y;
    }

    /** Converts a point to and from its text form "x, y". */
    public static class Editor
    {
        public Editor()
        {
        }

        public String getTextFromValue(Object value)
        {
            Point p = (Point)value;
            return p.x + ", " + p.y;
        }

        public Object getValueFromText(String text)
        {
            StringTokenizer st = new StringTokenizer(text, ", ");
            return new Point(Integer.parseInt(st.nextToken()), Integer.parseInt(st.nextToken()));
        }
    }
}
