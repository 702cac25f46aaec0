/*
 * Stand-in for the Windows UI framework's list view item
 * (com.ms.wfc.ui.ListItem), which runs nowhere here: holds its text,
 * image index, sub items and selection.
 */
package com.ms.wfc.ui;

import com.ms.wfc.io.IDataStream;

public class ListItem
{
    private String text = "";
    private int imageIndex = -1;
    private String[] subItems = new String[0];
    boolean selected = false;
    ListView listView = null;

    public ListItem()
    {
    }

    /** An item read from a designer stream; the stream carries nothing here. */
    public ListItem(IDataStream stream)
    {
    }

    public ListItem(String text)
    {
        this(text, -1, new String[0]);
    }

    public ListItem(String text, int imageIndex)
    {
        this(text, imageIndex, new String[0]);
    }

    public ListItem(String text, String[] subItems)
    {
        this(text, -1, subItems);
    }

    public ListItem(String text, int imageIndex, String[] subItems)
    {
        this.text = text;
        this.imageIndex = imageIndex;
        setSubItems(subItems);
    }

    public String getText()
    {
        return text;
    }

    public String getSubItem(int index)
    {
        return subItems[index];
    }

    public int getSubItemCount()
    {
        return subItems.length;
    }

    public void setSubItems(String[] subItems)
    {
        this.subItems = subItems.clone();
    }

    /** The item's position in its list view, -1 when in none. */
    public int getIndex()
    {
        return listView == null ? -1 : listView.indexOf(this);
    }

    /** Selects or deselects the item, as a click in the list would. */
    public void setSelected(boolean selected)
    {
        this.selected = selected;
        if (selected && listView != null)
            listView.itemSelected(this);
    }
}
