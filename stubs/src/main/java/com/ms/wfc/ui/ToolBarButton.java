/*
 * Stand-in for the Windows UI framework's toolbar button
 * (com.ms.wfc.ui.ToolBarButton), which runs nowhere here: holds its state.
 */
package com.ms.wfc.ui;

import com.ms.wfc.core.Component;

public class ToolBarButton extends Component
{
    private boolean enabled = true;
    private String text = "";
    private String toolTipText = "";
    private int imageIndex = -1;
    private int style;

    public ToolBarButton()
    {
    }

    public boolean getEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public String getToolTipText()
    {
        return toolTipText;
    }

    public void setToolTipText(String text)
    {
        toolTipText = text;
    }

    public void setImageIndex(int index)
    {
        imageIndex = index;
    }

    public void setStyle(int style)
    {
        this.style = style;
    }
}
