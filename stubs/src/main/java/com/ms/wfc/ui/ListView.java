/*
 * Stand-in for the Windows UI framework's list view
 * (com.ms.wfc.ui.ListView), which runs nowhere here: holds its items,
 * columns and settings and draws nothing. The item methods the code
 * overrides do not call one another, so an override sees only its own calls.
 */
package com.ms.wfc.ui;

import com.ms.wfc.core.EventHandler;

import java.util.Vector;

public class ListView extends Control
{
    private static final Object EVENT_COLUMN_CLICK = "columnClick";

    private Vector items = new Vector();
    private Vector columns = new Vector();
    private int view;
    private boolean multiSelect = true;
    private boolean hideSelection = true;
    private boolean labelEdit = false;
    private boolean scrollable = true;
    private ImageList smallImageList;
    private ImageList largeImageList;

    public ListView()
    {
    }

    public ListItem addItem(ListItem item)
    {
        return insertAt(items.size(), item);
    }

    public ListItem insertItem(int index, ListItem item)
    {
        return insertAt(Math.min(Math.max(index, 0), items.size()), item);
    }

    public ListItem getItem(int index)
    {
        return (ListItem)items.elementAt(index);
    }

    public ListItem[] getItems()
    {
        ListItem[] result = new ListItem[items.size()];
        items.copyInto(result);
        return result;
    }

    /** Replaces the items by the given ones, in their order. */
    public void setItems(ListItem[] newItems)
    {
        detachAll();
        for (int i = 0; i < newItems.length; i++)
            insertAt(items.size(), newItems[i]);
    }

    public ListItem[] getSelectedItems()
    {
        Vector selected = new Vector();
        for (int i = 0; i < items.size(); i++) {
            ListItem item = (ListItem)items.elementAt(i);
            if (item.selected)
                selected.addElement(item);
        }
        ListItem[] result = new ListItem[selected.size()];
        selected.copyInto(result);
        return result;
    }

    public void removeItem(ListItem item)
    {
        if (items.removeElement(item))
            item.listView = null;
    }

    public void removeItem(int index)
    {
        ListItem item = (ListItem)items.elementAt(index);
        items.removeElementAt(index);
        item.listView = null;
    }

    public void removeAllItems()
    {
        detachAll();
    }

    /** Removes the items and the columns. */
    public void clear()
    {
        detachAll();
        columns.removeAllElements();
    }

    public void setColumns(ColumnHeader[] headers)
    {
        columns.removeAllElements();
        for (int i = 0; i < headers.length; i++)
            columns.addElement(headers[i]);
    }

    /** Adds a column with the text, width and text alignment. */
    public void addColumn(String text, int width, int textAlign)
    {
        ColumnHeader header = new ColumnHeader();
        header.setText(text);
        header.setWidth(width);
        columns.addElement(header);
    }

    public void setView(int view)
    {
        this.view = view;
    }

    public void setMultiSelect(boolean b)
    {
        multiSelect = b;
    }

    public void setHideSelection(boolean b)
    {
        hideSelection = b;
    }

    public void setLabelEdit(boolean b)
    {
        labelEdit = b;
    }

    public void setScrollable(boolean b)
    {
        scrollable = b;
    }

    public void setSmallImageList(ImageList list)
    {
        smallImageList = list;
    }

    public void setLargeImageList(ImageList list)
    {
        largeImageList = list;
    }

    public void addOnColumnClick(ColumnClickEventHandler handler)
    {
        addEventHandler(EVENT_COLUMN_CLICK, handler);
    }

    public void onColumnClick(ColumnClickEvent e)
    {
        raiseEvent(EVENT_COLUMN_CLICK, e);
    }

    int indexOf(ListItem item)
    {
        return items.indexOf(item);
    }

    /** Without multiple selection, selecting an item deselects the others. */
    void itemSelected(ListItem item)
    {
        if (multiSelect)
            return;
        for (int i = 0; i < items.size(); i++) {
            ListItem other = (ListItem)items.elementAt(i);
            if (other != item)
                other.selected = false;
        }
    }

    private ListItem insertAt(int index, ListItem item)
    {
        if (item.listView != null && item.listView != this)
            item.listView.items.removeElement(item);
        item.listView = this;
        items.insertElementAt(item, index);
        if (item.selected)
            itemSelected(item);
        return item;
    }

    private void detachAll()
    {
        for (int i = 0; i < items.size(); i++)
            ((ListItem)items.elementAt(i)).listView = null;
        items.removeAllElements();
    }
}
