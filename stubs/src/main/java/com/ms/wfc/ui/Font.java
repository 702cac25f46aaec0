/*
 * Stand-in for the Windows UI framework's font (com.ms.wfc.ui.Font), which
 * runs nowhere here: holds the face name and size; nothing is drawn with it.
 */
package com.ms.wfc.ui;

public class Font
{
    private String name;
    private float size;

    /**
     * Style arguments are dropped; the framework's font keeps them.
     */
    public Font(String name, float size, int units, int weight, boolean italic,
                boolean underline, boolean strikeout, int charSet, int pitchAndFamily)
    {
        this.name = name;
        this.size = size;
    }
}
