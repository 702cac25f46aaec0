/*
 * Stand-in for the Windows UI framework's menu item
 * (com.ms.wfc.ui.MenuItem), which runs nowhere here: holds its state and
 * sub items; performClick raises the click event and onPopup the popup
 * event, as choosing the item or opening its sub menu would.
 */
package com.ms.wfc.ui;

import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;

public class MenuItem extends Menu
{
    private static final Object EVENT_CLICK = "click";
    private static final Object EVENT_POPUP = "popup";

    private String text = "";
    private boolean enabled = true;
    private boolean checked = false;
    private int shortcut;
    private boolean showShortcut = true;

    public MenuItem()
    {
    }

    public MenuItem(String text, EventHandler onClick)
    {
        this.text = text;
        addOnClick(onClick);
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public boolean getEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public void setChecked(boolean checked)
    {
        this.checked = checked;
    }

    public void setShortcut(int shortcut)
    {
        this.shortcut = shortcut;
    }

    public void setShowShortcut(boolean b)
    {
        showShortcut = b;
    }

    public void addOnClick(EventHandler handler)
    {
        addEventHandler(EVENT_CLICK, handler);
    }

    public void addOnPopup(EventHandler handler)
    {
        addEventHandler(EVENT_POPUP, handler);
    }

    /** Chooses the item, as a user would. */
    public void performClick()
    {
        onClick(new Event());
    }

    public void onClick(Event e)
    {
        raiseEvent(EVENT_CLICK, e);
    }

    public void onPopup(Event e)
    {
        raiseEvent(EVENT_POPUP, e);
    }
}
