/*
 * Stand-in for the Windows UI framework's file dialog base class
 * (com.ms.wfc.ui.FileDialog), which runs nowhere here. Nothing is shown and
 * no one types: the dialog answers as pressing its OK button would with the
 * file name it holds. A held name is completed as Windows does (put in the
 * initial directory when relative, given the default extension when it has
 * none) and answers OK; with no name the dialog answers CANCEL.
 */
package com.ms.wfc.ui;

public abstract class FileDialog extends CommonDialog
{
    private String fileName = "";
    private String defaultExt = "";
    private String initialDir = "";
    private String filter = "";
    private int filterIndex = 1;
    private boolean validateNames = true;

    public String getFileName()
    {
        return fileName;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName == null ? "" : fileName;
    }

    public void setDefaultExt(String ext)
    {
        defaultExt = ext == null ? "" : ext;
    }

    public void setInitialDir(String dir)
    {
        initialDir = dir == null ? "" : dir;
    }

    public void setFilter(String filter)
    {
        this.filter = filter;
    }

    public void setFilterIndex(int index)
    {
        filterIndex = index;
    }

    public void setValidateNames(boolean b)
    {
        // Names are never checked here; the framework's dialog rejects invalid names when this is
        // set.
        validateNames = b;
    }

    public int showDialog()
    {
        if (fileName.length() == 0)
            return DialogResult.CANCEL;
        java.io.File f = new java.io.File(fileName);
        if (!f.isAbsolute() && initialDir.length() > 0)
            f = new java.io.File(initialDir, fileName);
        String name = f.getPath();
        if (defaultExt.length() > 0 && f.getName().indexOf('.') < 0)
            name = name + "." + defaultExt;
        fileName = name;
        return DialogResult.OK;
    }
}
