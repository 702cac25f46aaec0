/*
 * Stand-in for the AWT component library's multi-column list
 * (symantec.itools.awt.MultiList), which cannot be had: a plain AWT list
 * under a heading row, both in a fixed-width font, each row showing its
 * cells padded to the column widths. Clicking a row raises item events and
 * double-clicking it an action event, with this list as the source.
 */
package symantec.itools.awt;

import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.ItemSelectable;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyVetoException;
import java.util.Vector;

public class MultiList extends Panel implements ItemSelectable
{
    private static final Font FONT = new Font("Monospaced", Font.PLAIN, 12);
    private static final int DEFAULT_CHARS = 15;

    private Label heading = new Label();
    private List list = new List();
    private String[] headings = new String[0];
    private String[] columnSizes = null;
    private String[] alignments = null;
    private Vector rows = new Vector();
    private ActionListener actionListener = null;
    private ItemListener itemListener = null;

    public MultiList()
    {
        super(new BorderLayout());
        heading.setFont(FONT);
        list.setFont(FONT);
        add(heading, BorderLayout.NORTH);
        add(list, BorderLayout.CENTER);
        list.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e)
            {
                if (itemListener != null)
                    itemListener.itemStateChanged(new ItemEvent(MultiList.this, e.getID(), e.getItem(), e.getStateChange()));
            }
        });
        list.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                if (actionListener != null)
                    actionListener.actionPerformed(new ActionEvent(MultiList.this, e.getID(), e.getActionCommand()));
            }
        });
    }

    public void setHeadings(String[] headings) throws PropertyVetoException
    {
        this.headings = headings.clone();
        redraw();
    }

    public void setHeadingVisible(boolean visible) throws PropertyVetoException
    {
        heading.setVisible(visible);
        validate();
    }

    public void setHeadingBg(Color color) throws PropertyVetoException
    {
        heading.setBackground(color);
    }

    /** Column widths in pixels, as text. */
    public void setColumnSizes(String[] sizes) throws PropertyVetoException
    {
        columnSizes = sizes.clone();
        redraw();
    }

    /** "Left", "Right" or "Center" per column. */
    public void setColumnAlignments(String[] alignments) throws PropertyVetoException
    {
        this.alignments = alignments.clone();
        redraw();
    }

    /** Replaces the rows; each item holds a row's cells separated by ';'. */
    public void setListItems(String[] items) throws PropertyVetoException
    {
        rows.removeAllElements();
        for (int i = 0; i < items.length; i++) {
            Vector cells = new Vector();
            String[] texts = items[i].split(";", -1);
            for (int j = 0; j < texts.length; j++)
                cells.addElement(texts[j]);
            rows.addElement(cells);
        }
        redraw();
    }

    /** Sets a cell's text, adding rows and cells up to it as needed. */
    public void addTextCell(int row, int col, String text)
    {
        while (rows.size() <= row)
            rows.addElement(new Vector());
        Vector cells = (Vector)rows.elementAt(row);
        while (cells.size() <= col)
            cells.addElement("");
        cells.setElementAt(text == null ? "" : text, col);
        redraw();
    }

    /** Sets a cell's text; images are not shown. */
    public void addCell(int row, int col, String text, Image image)
    {
        addTextCell(row, col, text);
    }

    /** The cell's text, "" for a cell never set. */
    public String getCellText(int row, int col)
    {
        Vector cells = (Vector)rows.elementAt(row);
        return col < cells.size() ? (String)cells.elementAt(col) : "";
    }

    public int getNumberOfRows()
    {
        return rows.size();
    }

    /** The selected row, -1 when none is selected. */
    public int getSelectedRow()
    {
        return list.getSelectedIndex();
    }

    public void selectRow(int row)
    {
        list.select(row);
    }

    public void setSelectedRow(int row)
    {
        if (row < 0)
            deselectAll();
        else
            list.select(row);
    }

    public void deselectAll()
    {
        int i = list.getSelectedIndex();
        if (i >= 0)
            list.deselect(i);
    }

    public void removeRow(int row)
    {
        rows.removeElementAt(row);
        redraw();
    }

    public void clear()
    {
        rows.removeAllElements();
        redraw();
    }

    /** Shows the rows and heading again, keeping the selection. */
    public void redraw()
    {
        int selected = list.getSelectedIndex();
        int[] widths = columnChars();
        heading.setText(format(headings, widths));
        list.removeAll();
        for (int i = 0; i < rows.size(); i++) {
            Vector cells = (Vector)rows.elementAt(i);
            String[] texts = new String[cells.size()];
            cells.copyInto(texts);
            list.add(format(texts, widths));
        }
        if (selected >= 0 && selected < rows.size())
            list.select(selected);
    }

    public void doLayout()
    {
        super.doLayout();
        redraw();
    }

    /** The shown text of the selected row, or null when none is selected. */
    public Object[] getSelectedObjects()
    {
        return list.getSelectedIndex() < 0 ? null : list.getSelectedObjects();
    }

    public synchronized void addActionListener(ActionListener l)
    {
        actionListener = AWTEventMulticaster.add(actionListener, l);
    }

    public synchronized void addItemListener(ItemListener l)
    {
        itemListener = AWTEventMulticaster.add(itemListener, l);
    }

    public synchronized void removeItemListener(ItemListener l)
    {
        itemListener = AWTEventMulticaster.remove(itemListener, l);
    }

    /** Width of each column in characters of the list font. */
    private int[] columnChars()
    {
        int columns = headings.length;
        for (int i = 0; i < rows.size(); i++)
            columns = Math.max(columns, ((Vector)rows.elementAt(i)).size());
        int[] widths = new int[columns];
        FontMetrics fm = getFontMetrics(FONT);
        int charWidth = Math.max(1, fm.charWidth('M'));
        int width = getSize().width;
        for (int i = 0; i < columns; i++) {
            if (columnSizes != null && i < columnSizes.length)
                widths[i] = Integer.parseInt(columnSizes[i].trim()) / charWidth;
            else if (width > 0 && columns > 0)
                widths[i] = (width - 24) / columns / charWidth;
            else
                widths[i] = DEFAULT_CHARS;
            widths[i] = Math.max(widths[i], 1);
        }
        return widths;
    }

    private String format(String[] cells, int[] widths)
    {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < widths.length; i++) {
            String s = i < cells.length && cells[i] != null ? cells[i] : "";
            int w = widths[i] - 1;
            if (s.length() > w)
                s = s.substring(0, w);
            int pad = w - s.length();
            String align = alignments != null && i < alignments.length ? alignments[i] : "Left";
            int left = align.equalsIgnoreCase("Right") ? pad : align.equalsIgnoreCase("Center") ? pad / 2 : 0;
            for (int j = 0; j < left; j++)
                buf.append(' ');
            buf.append(s);
            for (int j = left; j < pad + 1; j++)
                buf.append(' ');
        }
        return buf.toString();
    }
}
