/*
 * Stand-in for the Windows UI framework's toolbar
 * (com.ms.wfc.ui.ToolBar), which runs nowhere here: holds its buttons and
 * settings and draws nothing; onButtonClick raises a button's click.
 */
package com.ms.wfc.ui;

public class ToolBar extends Control
{
    private static final Object EVENT_BUTTON_CLICK = "buttonClick";

    private ToolBarButton[] buttons = new ToolBarButton[0];
    private ImageList imageList;
    private int anchor;
    private int appearance;
    private Point buttonSize;
    private boolean divider = true;
    private boolean dropDownArrows = false;
    private boolean showToolTips = false;
    private boolean wrappable = true;

    public ToolBar()
    {
    }

    public void setButtons(ToolBarButton[] buttons)
    {
        this.buttons = buttons.clone();
    }

    public void setImageList(ImageList imageList)
    {
        this.imageList = imageList;
    }

    public void setAnchor(int anchor)
    {
        this.anchor = anchor;
    }

    public void setAppearance(int appearance)
    {
        this.appearance = appearance;
    }

    public void setButtonSize(Point size)
    {
        buttonSize = size;
    }

    public void setDivider(boolean b)
    {
        divider = b;
    }

    public void setDropDownArrows(boolean b)
    {
        dropDownArrows = b;
    }

    public void setShowToolTips(boolean b)
    {
        showToolTips = b;
    }

    public void setWrappable(boolean b)
    {
        wrappable = b;
    }

    public void addOnButtonClick(ToolBarButtonClickEventHandler handler)
    {
        addEventHandler(EVENT_BUTTON_CLICK, handler);
    }

    public void onButtonClick(ToolBarButtonClickEvent e)
    {
        raiseEvent(EVENT_BUTTON_CLICK, e);
    }
}
