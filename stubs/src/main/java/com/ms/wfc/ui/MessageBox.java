/*
 * Stand-in for the Windows UI framework's message box
 * (com.ms.wfc.ui.MessageBox), which runs nowhere here. Nothing is shown on
 * screen: the message is written to standard output and the box answers
 * with the Win32 id of its default button (IDOK 1, IDYES 6, ...), as
 * pressing Enter would.
 */
package com.ms.wfc.ui;

public class MessageBox
{
    public static final int YESNOCANCEL = 3;
    public static final int YESNO = 4;
    public static final int ICONERROR = 16;
    public static final int ICONHAND = 16;
    public static final int ICONQUESTION = 32;
    public static final int ICONEXCLAMATION = 48;
    public static final int ICONINFORMATION = 64;

    private static final int TYPE_MASK = 0x0F;
    private static final int DEFBUTTON_MASK = 0xF00;

    /** Button ids per box type: OK, OKCANCEL, ABORTRETRYIGNORE, YESNOCANCEL, YESNO, RETRYCANCEL. */
    private static final int[][] BUTTONS = {
        {1}, {1, 2}, {3, 4, 5}, {6, 7, 2}, {6, 7}, {4, 2}
    };

    private MessageBox() {}

    public static int show(String text)
    {
        return show(text, "", 0);
    }

    public static int show(String text, String caption, int style)
    {
        System.out.println("[" + caption + "] " + text);
        int type = style & TYPE_MASK;
        int[] buttons = type < BUTTONS.length ? BUTTONS[type] : BUTTONS[0];
        int def = (style & DEFBUTTON_MASK) >> 8;
        return buttons[def < buttons.length ? def : 0];
    }
}
