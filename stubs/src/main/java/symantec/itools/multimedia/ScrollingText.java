/*
 * Stand-in for the multimedia component library's scrolling text
 * (symantec.itools.multimedia.ScrollingText), which cannot be had: a canvas
 * that shows its messages one under the other, without motion.
 */
package symantec.itools.multimedia;

import java.awt.Canvas;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.beans.PropertyVetoException;

public class ScrollingText extends Canvas
{
    private String[] messages = new String[0];

    public ScrollingText()
    {
    }

    public void setMessageList(String[] messages) throws PropertyVetoException
    {
        this.messages = messages.clone();
        repaint();
    }

    public void paint(Graphics g)
    {
        FontMetrics fm = g.getFontMetrics();
        int y = fm.getAscent();
        for (int i = 0; i < messages.length; i++) {
            g.drawString(messages[i], 2, y);
            y += fm.getHeight();
        }
    }
}
