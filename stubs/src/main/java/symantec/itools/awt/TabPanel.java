/*
 * Stand-in for the AWT component library's tabbed panel
 * (symantec.itools.awt.TabPanel), which cannot be had: a plain AWT panel
 * with a row of tab buttons along its top. Each component added to it is
 * one tab's page, in order; only the current page shows. Pages keep the
 * bounds the caller gives them; a page given none fills the area below the
 * tabs.
 */
package symantec.itools.awt;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.util.Vector;

public class TabPanel extends Panel
{
    private static final int TAB_HEIGHT = 26;

    private Panel tabStrip = new Panel(new FlowLayout(FlowLayout.LEFT, 2, 1));
    private Vector pages = new Vector();
    private int current = 0;
    private boolean addingStrip = false;

    public TabPanel()
    {
        setLayout(null);
        addingStrip = true;
        add(tabStrip);
        addingStrip = false;
    }

    /** Sets the tab labels, one per page. */
    public void setPanelLabels(String[] labels) throws PropertyVetoException
    {
        tabStrip.removeAll();
        for (int i = 0; i < labels.length; i++) {
            Button tab = new Button(labels[i]);
            final int index = i;
            tab.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    try {
                        setCurrentPanelNdx(index);
                    } catch (PropertyVetoException ex) {
                    }
                }
            });
            tabStrip.add(tab);
        }
        showCurrent();
        validate();
    }

    /** Shows the page at the index and hides the others. */
    public void setCurrentPanelNdx(int index) throws PropertyVetoException
    {
        current = index;
        showCurrent();
    }

    protected void addImpl(Component comp, Object constraints, int index)
    {
        super.addImpl(comp, constraints, index);
        if (!addingStrip) {
            pages.addElement(comp);
            comp.setVisible(pages.size() - 1 == current);
        }
    }

    public void doLayout()
    {
        int w = getSize().width;
        int h = getSize().height;
        tabStrip.setBounds(0, 0, w, TAB_HEIGHT);
        for (int i = 0; i < pages.size(); i++) {
            Component page = (Component)pages.elementAt(i);
            if (page.getSize().width == 0 || page.getSize().height == 0)
                page.setBounds(2, TAB_HEIGHT + 2, w - 4, h - TAB_HEIGHT - 4);
        }
        tabStrip.doLayout();
    }

    private void showCurrent()
    {
        for (int i = 0; i < pages.size(); i++)
            ((Component)pages.elementAt(i)).setVisible(i == current);
        Component[] tabs = tabStrip.getComponents();
        for (int i = 0; i < tabs.length; i++)
            tabs[i].setBackground(i == current ? Color.white : Color.lightGray);
        repaint();
    }
}
