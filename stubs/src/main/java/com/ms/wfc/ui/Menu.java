/*
 * Stand-in for the Windows UI framework's menu base class
 * (com.ms.wfc.ui.Menu), which runs nowhere here: holds the menu's
 * items in order.
 */
package com.ms.wfc.ui;

import com.ms.wfc.core.Component;

import java.util.Vector;

public class Menu extends Component
{
    private Vector items = new Vector();

    public Menu()
    {
    }

    public MenuItem getMenuItem(int index)
    {
        return (MenuItem)items.elementAt(index);
    }

    public MenuItem[] getMenuItems()
    {
        MenuItem[] result = new MenuItem[items.size()];
        items.copyInto(result);
        return result;
    }

    public void setMenuItems(MenuItem[] newItems)
    {
        items.removeAllElements();
        for (int i = 0; i < newItems.length; i++)
            items.addElement(newItems[i]);
    }

    public void add(MenuItem item)
    {
        items.addElement(item);
    }

    public void remove(int index)
    {
        items.removeElementAt(index);
    }
}
