/*
 * Stand-in for the AWT component library's combo box
 * (symantec.itools.awt.ComboBox), which cannot be had: a plain AWT choice of
 * items, beside a text field when the box is editable. The choice's first,
 * empty entry stands for no selection. Choosing an item puts its text in
 * the box and raises an action event with this box as the source, as does
 * Enter in the text field.
 */
package symantec.itools.awt;

import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyVetoException;
import java.util.Vector;

public class ComboBox extends Panel
{
    private static final int BUTTON_WIDTH = 24;

    private TextField field = new TextField();
    private Choice choice = new Choice();
    private Vector items = new Vector();
    private int selected = -1;
    private boolean editable;
    private boolean searchable;
    private boolean showHorizontalScroll = false;
    private boolean showVerticalScroll = false;
    private ActionListener actionListener = null;

    public ComboBox()
    {
        this(false, false);
    }

    public ComboBox(boolean editable, boolean searchable)
    {
        super(new BorderLayout());
        this.editable = editable;
        this.searchable = searchable;
        choice.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e)
            {
                selected = choice.getSelectedIndex() - 1;
                field.setText(choice.getSelectedItem());
                fireAction(choice.getSelectedItem());
            }
        });
        field.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                fireAction(field.getText());
            }
        });
        choice.add("");
        arrange();
    }

    public void setEditable(boolean editable) throws PropertyVetoException
    {
        this.editable = editable;
        arrange();
    }

    public void setSearchable(boolean searchable) throws PropertyVetoException
    {
        this.searchable = searchable;
    }

    public void setShowHorizontalScroll(boolean b) throws PropertyVetoException
    {
        showHorizontalScroll = b;
    }

    public void setShowVerticalScroll(boolean b) throws PropertyVetoException
    {
        showVerticalScroll = b;
    }

    public void addItem(String item) throws PropertyVetoException
    {
        items.addElement(item);
        choice.add(item);
    }

    public int countItems()
    {
        return items.size();
    }

    /** Removes every item and clears the text. */
    public void clear()
    {
        items.removeAllElements();
        choice.removeAll();
        choice.add("");
        selected = -1;
        field.setText("");
    }

    /** Selects the item with the text and shows it in the box; an unknown text selects nothing. */
    public void select(String item) throws PropertyVetoException
    {
        selected = items.indexOf(item);
        choice.select(selected + 1);
        if (selected >= 0)
            field.setText(item);
    }

    /** Clears the selection when it is the item at the index. */
    public void deselect(int index) throws PropertyVetoException
    {
        if (selected == index) {
            selected = -1;
            choice.select(0);
            field.setText("");
        }
    }

    /** The selected item, or null when none is selected. */
    public String getSelectedItem()
    {
        return selected < 0 ? null : (String)items.elementAt(selected);
    }

    /** The text in the box: what is typed when editable, else the selected item. */
    public String getText()
    {
        if (editable)
            return field.getText();
        return selected < 0 ? "" : (String)items.elementAt(selected);
    }

    public void setText(String text) throws PropertyVetoException
    {
        field.setText(text);
        if (!editable)
            select(text);
    }

    public void setEnabled(boolean b)
    {
        super.setEnabled(b);
        field.setEnabled(b);
        choice.setEnabled(b);
    }

    public void requestFocus()
    {
        if (editable)
            field.requestFocus();
        else
            choice.requestFocus();
    }

    public synchronized void addActionListener(ActionListener l)
    {
        actionListener = AWTEventMulticaster.add(actionListener, l);
    }

    private void fireAction(String command)
    {
        if (actionListener != null)
            actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command));
    }

    /** An editable box shows the text field with the choice as its drop-down button. */
    private void arrange()
    {
        removeAll();
        if (editable) {
            add(field, BorderLayout.CENTER);
            choice.setPreferredSize(new java.awt.Dimension(BUTTON_WIDTH, 0));
            add(choice, BorderLayout.EAST);
        } else {
            add(choice, BorderLayout.CENTER);
        }
        validate();
    }
}
