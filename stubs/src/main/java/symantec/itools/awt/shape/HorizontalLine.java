/*
 * Stand-in for the AWT component library's horizontal line shape
 * (symantec.itools.awt.shape.HorizontalLine), which cannot be had: a canvas
 * that draws a line across its middle, etched (bevel 0) or raised, or plain.
 */
package symantec.itools.awt.shape;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.beans.PropertyVetoException;

public class HorizontalLine extends Canvas
{
    private static final int BEVEL_LOWERED = 0;
    private static final int BEVEL_RAISED = 1;

    private int bevelStyle = BEVEL_LOWERED;

    public HorizontalLine()
    {
    }

    public void setBevelStyle(int style) throws PropertyVetoException
    {
        bevelStyle = style;
        repaint();
    }

    public void paint(Graphics g)
    {
        int w = getSize().width;
        int y = getSize().height / 2;
        if (bevelStyle == BEVEL_LOWERED || bevelStyle == BEVEL_RAISED) {
            g.setColor(bevelStyle == BEVEL_LOWERED ? Color.gray : Color.white);
            g.drawLine(0, y, w, y);
            g.setColor(bevelStyle == BEVEL_LOWERED ? Color.white : Color.gray);
            g.drawLine(0, y + 1, w, y + 1);
        } else {
            g.setColor(getForeground());
            g.drawLine(0, y, w, y);
        }
    }
}
