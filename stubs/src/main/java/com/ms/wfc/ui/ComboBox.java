/*
 * Stand-in for the Windows UI framework's combo box
 * (com.ms.wfc.ui.ComboBox), which runs nowhere here: holds its items,
 * selection and text and draws nothing. Selecting an item puts its text in
 * the box and raises the selected index changed event; a sorted box keeps
 * its items in text order, ignoring case, as Windows does.
 */
package com.ms.wfc.ui;

import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;

import java.util.Vector;

public class ComboBox extends Control
{
    private static final Object EVENT_SELECTED_INDEX_CHANGED = "selectedIndexChanged";

    private Vector items = new Vector();
    private int selectedIndex = -1;
    private int style;
    private boolean sorted = false;
    private int maxDropDownItems = 8;

    public ComboBox()
    {
    }

    public void addItem(Object item)
    {
        if (sorted) {
            int i = 0;
            while (i < items.size() && compare(items.elementAt(i), item) <= 0)
                i++;
            items.insertElementAt(item, i);
            if (selectedIndex >= i)
                selectedIndex++;
        } else {
            items.addElement(item);
        }
    }

    public Object getItem(int index)
    {
        return items.elementAt(index);
    }

    public int getItemCount()
    {
        return items.size();
    }

    /** Replaces the items; the selection is cleared. */
    public void setItems(Object[] newItems)
    {
        items.removeAllElements();
        selectedIndex = -1;
        for (int i = 0; i < newItems.length; i++)
            addItem(newItems[i]);
    }

    /** The selected item, or null when none is selected. */
    public Object getSelectedItem()
    {
        return selectedIndex < 0 ? null : items.elementAt(selectedIndex);
    }

    public void setSelectedIndex(int index)
    {
        if (index == selectedIndex)
            return;
        selectedIndex = index;
        if (index >= 0)
            setText(items.elementAt(index).toString());
        onSelectedIndexChanged(new Event());
    }

    /** Selects the first item equal to the given one and answers its index, -1 if none. */
    public int setSelectedItem(Object item)
    {
        int index = items.indexOf(item);
        setSelectedIndex(index);
        return index;
    }

    public void setSorted(boolean sorted)
    {
        this.sorted = sorted;
        if (sorted) {
            Object selected = getSelectedItem();
            Object[] old = new Object[items.size()];
            items.copyInto(old);
            items.removeAllElements();
            for (int i = 0; i < old.length; i++)
                addItem(old[i]);
            selectedIndex = selected == null ? -1 : items.indexOf(selected);
        }
    }

    public void setStyle(int style)
    {
        // The style is only stored; nothing here changes with it, while the framework's box
        // changes how it edits and drops down.
        this.style = style;
    }

    public int getMaxDropDownItems()
    {
        return maxDropDownItems;
    }

    public void setMaxDropDownItems(int n)
    {
        maxDropDownItems = n;
    }

    public void addOnSelectedIndexChanged(EventHandler handler)
    {
        addEventHandler(EVENT_SELECTED_INDEX_CHANGED, handler);
    }

    public void onSelectedIndexChanged(Event e)
    {
        raiseEvent(EVENT_SELECTED_INDEX_CHANGED, e);
    }

    private static int compare(Object a, Object b)
    {
        return String.CASE_INSENSITIVE_ORDER.compare(a.toString(), b.toString());
    }
}
