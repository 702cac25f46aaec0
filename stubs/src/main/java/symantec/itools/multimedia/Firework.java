/*
 * Stand-in for the multimedia component library's firework animation
 * (symantec.itools.multimedia.Firework), which cannot be had: a canvas that
 * draws one still burst of colored rays.
 */
package symantec.itools.multimedia;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;

public class Firework extends Canvas
{
    private static final int RAYS = 12;
    private static final Color[] COLORS = {Color.red, Color.orange, Color.yellow, Color.blue};

    public Firework()
    {
        setBackground(Color.black);
    }

    public void paint(Graphics g)
    {
        int cx = getSize().width / 2;
        int cy = getSize().height / 2;
        int r = Math.min(cx, cy);
        for (int i = 0; i < RAYS; i++) {
            double a = 2 * Math.PI * i / RAYS;
            g.setColor(COLORS[i % COLORS.length]);
            g.drawLine(cx, cy, cx + (int)(r * Math.cos(a)), cy + (int)(r * Math.sin(a)));
        }
    }
}
