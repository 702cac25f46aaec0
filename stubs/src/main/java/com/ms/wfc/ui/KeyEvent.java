/*
 * Stand-in for the Windows UI framework's keyboard event
 * (com.ms.wfc.ui.KeyEvent), which runs nowhere here. keyData is a key code
 * in the low 16 bits plus the modifier flags SHIFT 0x10000, CONTROL 0x20000
 * and ALT 0x40000.
 */
package com.ms.wfc.ui;

import com.ms.wfc.core.Event;

public class KeyEvent extends Event
{
    private static final int KEY_CODE = 0xFFFF;
    private static final int CONTROL = 0x20000;

    public int keyData;
    public boolean handled;

    public KeyEvent(int keyData)
    {
        this.keyData = keyData;
    }

    public int getKeyCode()
    {
        return keyData & KEY_CODE;
    }

    public boolean getControl()
    {
        return (keyData & CONTROL) != 0;
    }
}
