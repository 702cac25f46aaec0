/*
 * Stand-in for the AWT component library's bordered panel
 * (symantec.itools.awt.BorderPanel), which cannot be had: a plain AWT panel
 * that draws a border around its children in the chosen bevel style.
 */
package symantec.itools.awt;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;
import java.beans.PropertyVetoException;

public class BorderPanel extends Panel
{
    /** Bevel styles: 0 lowered, 1 raised, 2 line, 3 none. */
    private static final int BEVEL_LOWERED = 0;
    private static final int BEVEL_RAISED = 1;
    private static final int BEVEL_LINE = 2;

    private int bevelStyle = BEVEL_LOWERED;
    private Color borderColor = Color.black;

    public BorderPanel()
    {
    }

    public void setBevelStyle(int style) throws PropertyVetoException
    {
        bevelStyle = style;
        repaint();
    }

    public void setBorderColor(Color color) throws PropertyVetoException
    {
        borderColor = color;
        repaint();
    }

    public Insets getInsets()
    {
        return new Insets(2, 2, 2, 2);
    }

    public void paint(Graphics g)
    {
        int w = getSize().width - 1;
        int h = getSize().height - 1;
        if (bevelStyle == BEVEL_LINE) {
            g.setColor(borderColor);
            g.drawRect(0, 0, w, h);
        } else if (bevelStyle == BEVEL_LOWERED || bevelStyle == BEVEL_RAISED) {
            g.setColor(getBackground() != null ? getBackground() : Color.lightGray);
            g.draw3DRect(0, 0, w, h, bevelStyle == BEVEL_RAISED);
        }
        super.paint(g);
    }
}
