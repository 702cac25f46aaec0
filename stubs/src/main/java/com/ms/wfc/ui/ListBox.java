/*
 * Stand-in for the Windows UI framework's list box
 * (com.ms.wfc.ui.ListBox), which runs nowhere here: holds its items and
 * selection and draws nothing.
 */
package com.ms.wfc.ui;

import java.util.Vector;

public class ListBox extends Control
{
    private Vector items = new Vector();
    private int selectedIndex = -1;

    public ListBox()
    {
    }

    public void addItem(Object item)
    {
        items.addElement(item);
    }

    /** The items, in order. */
    public Object[] getItems()
    {
        Object[] result = new Object[items.size()];
        items.copyInto(result);
        return result;
    }

    public void removeAll()
    {
        items.removeAllElements();
        selectedIndex = -1;
    }

    /** Selects the item at the index; -1 clears the selection. */
    public void setSelectedIndex(int index)
    {
        selectedIndex = index;
    }

    /** The selected item, or null when none is selected. */
    public Object getSelectedItem()
    {
        return selectedIndex < 0 ? null : items.elementAt(selectedIndex);
    }
}
