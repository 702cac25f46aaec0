/*
 * Keeps one step palette and the path it was last saved to or opened from, and keeps a
 * WFPaletteTreeView in step with it. The constructor fills the palette with the built-in step
 * templates and the domain's libraries, then hands it to the view. Loading a JAR builds a bean
 * step library from the JAR's entry names and appends its templates to the view without rebuilding
 * it. Saving and opening go through file dialogs. The (Object, Event) overloads wrap the throwing
 * methods with error boxes, and parentClosing offers to save a modified palette and can stop the
 * close.
 */
package com.cisco.wfframework.editor.ui.wfc;

import com.cisco.wfframework.domain.WFBeanStepTemplate;
import com.cisco.wfframework.domain.WFBeanStepTemplateLibrary;
import com.cisco.wfframework.domain.WFCategory;
import com.cisco.wfframework.domain.WFStepTemplateLibrary;
import com.cisco.wfframework.editor.WFEditorDomain;
import com.cisco.wfframework.editor.WFEditorFramework;
import com.cisco.wfframework.editor.palette.WFPalette;
import com.cisco.wfframework.obj.WFJarFile;
import com.cisco.wfframework.obj.WFJarInfo;
import com.cisco.wfframework.obj.WFJarURL;
import com.ms.wfc.core.CancelEvent;
import com.ms.wfc.core.Event;
import com.ms.wfc.io.File;
import com.ms.wfc.ui.DialogResult;
import com.ms.wfc.ui.MessageBox;
import com.ms.wfc.ui.OpenFileDialog;
import com.ms.wfc.ui.SaveFileDialog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;

public class WFPaletteManager {

    /**
     * Replaced as a whole by openPalette, which then re-points the view at the new instance.
     */
    private WFPalette palette = new WFPalette();
    /**
     * Null until Save As or Open succeeds; while null, savePalette falls back to the Save As
     * dialog and the closing prompt says "Untitled".
     */
    private String fileName = null;
    /**
     * Must be set before any JAR load, because both loaders append new templates to it directly.
     */
    private WFPaletteTreeView view = null;

    public void loadJarFromURL(java.net.URL url)
    {
        try {
            WFBeanStepTemplateLibrary lib = null;
            WFJarURL jarURL = new WFJarURL(url);
            // Looks for a bean library already registered for this URL, so loading the same JAR
            // twice adds nothing to the palette or the view.
            WFStepTemplateLibrary stepLib = palette.getLibraryAt(
                    Class.forName("com.cisco.wfframework.domain.WFBeanStepTemplateLibrary"), jarURL);
            if(stepLib == null) {
                lib = new WFBeanStepTemplateLibrary(jarURL);
                WFJarInfo info = WFJarURL.getJarInfo(url);
                // Each entry name gets "BeanInfo" appended, so an entry "Foo" becomes the template
                // class "FooBeanInfo". Its category is null, which the tree view files under
                // "Other".
                for(int j=0;j<info.getCount();j++) {
                    String beanName = info.getName(j);
                    String beanInfoClassName = beanName + "BeanInfo";
                    lib.addStepTemplate(new WFBeanStepTemplate(beanInfoClassName, jarURL, null));

                }
                palette.addStepLibrary(lib);
                // Only the new library's templates are appended, so existing nodes and the user's
                // expansion state are kept.
                view.addStepTemplates(lib.getStepTemplates());
            }
            else {
                lib = (WFBeanStepTemplateLibrary)stepLib;
            }
        }
        catch(IOException ioex) {
            // IOException comes before the general catch because it is a subclass, and its own
            // message is shown instead of the generic text.
            MessageBox.show(ioex.getMessage(), "Error", MessageBox.ICONERROR);
        }
        catch(Exception e) {
            MessageBox.show("There was an error opening the specified JAR", "Error", MessageBox.ICONERROR);
        }
    }

    /**
     * Builds the built-in library, with no location, from a fixed list of BeanInfo class names in
     * three categories. It then adds every non-null library the editor domain reports and clears
     * the modified flag.
     */
    public void addStandardBeans() {
        try
        {
            WFBeanStepTemplateLibrary lib = new WFBeanStepTemplateLibrary(null);
            // "General" is the root, and "Java" and "I/O" are its children, so the tree view shows
            // them nested under it.
            WFCategory cat = new WFCategory("General");
            WFCategory javaCat = new WFCategory("Java");
            cat.addSubCategory(javaCat);
            WFCategory ioCat = new WFCategory("I/O");
            cat.addSubCategory(ioCat);

            lib.addStepTemplate(new WFBeanStepTemplate("com.cisco.wfframework.steps.core.StepEndBeanInfo", null, cat));
            lib.addStepTemplate(new WFBeanStepTemplate("com.cisco.wfframework.steps.core.StepLabelBeanInfo", null, cat));
            lib.addStepTemplate(new WFBeanStepTemplate("com.cisco.wfframework.steps.core.StepGotoBeanInfo", null, cat));
            lib.addStepTemplate(new WFBeanStepTemplate("com.cisco.wfframework.steps.core.StepAssignBeanInfo", null, cat));
            lib.addStepTemplate(new WFBeanStepTemplate("com.cisco.wfframework.steps.core.StepIncBeanInfo", null, cat));
            lib.addStepTemplate(new WFBeanStepTemplate("com.cisco.wfframework.steps.core.StepDecBeanInfo", null, cat));
            lib.addStepTemplate(new WFBeanStepTemplate("com.cisco.wfframework.steps.core.StepIfBeanInfo", null, cat));
            lib.addStepTemplate(new WFBeanStepTemplate("com.cisco.wfframework.steps.core.StepSwitchBeanInfo", null, cat));
            lib.addStepTemplate(new WFBeanStepTemplate("com.cisco.wfframework.steps.core.StepOnExceptionGotoBeanInfo", null, cat));
            lib.addStepTemplate(new WFBeanStepTemplate("com.cisco.wfframework.steps.core.StepOnExceptionClearBeanInfo", null, cat));
            lib.addStepTemplate(new WFBeanStepTemplate("com.cisco.wfframework.steps.core.StepDelayBeanInfo", null, cat));
            lib.addStepTemplate(new WFBeanStepTemplate("com.cisco.wfframework.steps.core.StepCommentBeanInfo", null, cat));
            lib.addStepTemplate(new WFBeanStepTemplate("com.cisco.wfframework.steps.core.StepCreateHostBeanInfo", null, javaCat));
            lib.addStepTemplate(new WFBeanStepTemplate("com.cisco.wfframework.steps.core.StepHostBeanInfo", null, javaCat));
            lib.addStepTemplate(new WFBeanStepTemplate("com.cisco.wfframework.steps.core.StepGetHostBeanInfo", null, javaCat));
            lib.addStepTemplate(new WFBeanStepTemplate("com.cisco.wfframework.steps.core.StepCreateRemoteHostBeanInfo", null, javaCat));

            lib.addStepTemplate(new WFBeanStepTemplate("com.cisco.wfframework.steps.io.OpenUrlStepBeanInfo", null, ioCat));
            lib.addStepTemplate(new WFBeanStepTemplate("com.cisco.wfframework.steps.io.OpenFileStepBeanInfo", null, ioCat));
            lib.addStepTemplate(new WFBeanStepTemplate("com.cisco.wfframework.steps.io.CloseStepBeanInfo", null, ioCat));
            lib.addStepTemplate(new WFBeanStepTemplate("com.cisco.wfframework.steps.io.StepParseXMLBeanInfo", null, ioCat));
            lib.addStepTemplate(new WFBeanStepTemplate("com.cisco.wfframework.steps.io.StepGetXMLPropertyBeanInfo", null, ioCat));

            // The built-in library goes in before the domain libraries, so its templates come
            // first in the palette.
            palette.addStepLibrary(lib);
            WFEditorDomain domainEditor = WFEditorFramework.instance().getDomain();
            WFStepTemplateLibrary[]libraries = domainEditor.getStepTemplateLibraries();
            if(libraries != null) {
                for(int i=0;i<libraries.length;i++) {
                    WFStepTemplateLibrary libDomain = libraries[i];
                    if(libDomain != null) {
                        palette.addStepLibrary(libDomain);
                        String str = "Step Template Library added: " + libDomain.getLocation();
                        System.out.println(str);
                    }
                }
            }
            // Cleared after the startup additions so that parentClosing does not ask to save a
            // palette the user has not changed.
            palette.setModifiedFlag(false);
        }
        catch(ClassNotFoundException cex) {
            // The message is built from whatever text the ClassNotFoundException carries.
            StringBuffer buf = new StringBuffer("Could not find ");
            buf.append(cex.getMessage());
            buf.append(". You may need to reinstall the editor.");
            MessageBox.show(new String(buf), "Error", MessageBox.ICONERROR);
        }
        catch(Exception e) {
            MessageBox.show(e.toString());
        }


    }

    /**
     * addStandardBeans runs before setPalette, so the view is built once from the fully populated
     * palette. The view field is assigned first so that later JAR loads can reach it.
     */
    public WFPaletteManager(WFPaletteTreeView view)
    {
        this.view = view;
        addStandardBeans();
        view.setPalette(palette);
    }

    /**
     * Mirrors loadJarFromURL for a local path. Inside this method, fileName is the parameter and
     * not the palette's save path.
     */
    public void loadJarFromFile(String fileName) {
        try {
            WFBeanStepTemplateLibrary lib = null;
            // The path is turned into a full path before it becomes the library's location, and
            // that location is what getLibraryAt compares against.
            WFJarFile jarfile = new WFJarFile(File.getFullPath(fileName));
            WFStepTemplateLibrary stepLib = palette.getLibraryAt(Class.forName("com.cisco.wfframework.domain.WFBeanStepTemplateLibrary"), jarfile);
            if(stepLib == null) {
                lib = new WFBeanStepTemplateLibrary(jarfile);
                WFJarInfo info = WFJarFile.getJarInfo(jarfile.getJarFileName());
                for(int j=0;j<info.getCount();j++) {
                    String beanName = info.getName(j);
                    String beanInfoClassName = beanName + "BeanInfo";
                    lib.addStepTemplate(new WFBeanStepTemplate(beanInfoClassName, jarfile, null));

                }
                palette.addStepLibrary(lib);
                view.addStepTemplates(lib.getStepTemplates());
            }
            else {
                lib = (WFBeanStepTemplateLibrary)stepLib;
            }

        }
        catch(FileNotFoundException e) {
            // FileNotFoundException is caught ahead of the general case so that a missing file
            // gets its own message.
            StringBuffer buf = new StringBuffer("The file ");
            buf.append(fileName);
            buf.append(" does not exist");
            MessageBox.show(new String(buf), "Error", MessageBox.ICONERROR);
        }
        catch (Exception e) {
            StringBuffer buf = new StringBuffer("There was an error loading ");
            buf.append(fileName);
            MessageBox.show(new String(buf), "Error", MessageBox.ICONERROR);
        }
    }

    /**
     * The dialog gives back either a URL or a String path, and each goes to its own loader. A
     * cancelled dialog, or any other kind of object, loads nothing.
     */
    public void loadJar(Object source, Event e)
    {
        WFOpenJarDlg dlg = new WFOpenJarDlg();
        if(dlg.showDialog() == DialogResult.OK) {
            Object ob = dlg.getObject();
            if(ob instanceof URL)
                loadJarFromURL((URL)ob);
            else if (ob instanceof String) {
                loadJarFromFile((String)ob);
            }
        }
    }


    /**
     * Returns true only after a save finishes, and false when the dialog is cancelled.
     * parentClosing relies on that false to stop the close.
     */
    public boolean savePaletteAs() throws Exception {
        SaveFileDialog sfd = new SaveFileDialog();
        sfd.setDefaultExt("wfp");
        sfd.setValidateNames(true);
        sfd.setOverwritePrompt(true);
        sfd.setFilter("Workflow Palette Files (*.wfp)|*.wfp|All files (*.*)|*.*");
        sfd.setFilterIndex(1);
        // With a known path, the dialog opens on that file and its directory; otherwise it offers
        // a default name.
        if(fileName != null) {
            sfd.setFileName(fileName);
            sfd.setInitialDir(File.getDirectory(fileName));
        }
        else
            sfd.setFileName("Untititled");

        int	dlgResult = sfd.showDialog();
        if(dlgResult == DialogResult.OK) {
            // The field takes the chosen path before save runs, so if save throws, the field still
            // holds the new path.
            fileName = sfd.getFileName();
            WFPalette.save(palette, fileName);
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Event-handler form. The boolean result is dropped, and a failed write is reported in a
     * message box.
     */
    public void savePaletteAs(Object source, Event e)
    {
        try {
            savePaletteAs();
        }
        catch (Exception e1) {
            MessageBox.show("There was a problem writing the file to disk", "Error", MessageBox.ICONERROR);
        }
    }

    /**
     * With a known path it overwrites silently. Without one, it runs the Save As dialog and
     * returns that dialog's result.
     */
    public boolean savePalette() throws Exception {
        if(fileName == null)
            return savePaletteAs();
        else {
            WFPalette.save(palette, fileName);
            return true;
        }

    }

    /**
     * Exceptions from loading propagate to the caller. The event-handler overload turns them into
     * the "corrupt or not a valid palette" message.
     */
    public void openPalette() throws Exception {
        OpenFileDialog ofd = new OpenFileDialog();
        ofd.setMultiselect(false);
        ofd.setDefaultExt("wfp");
        ofd.setFilter("Workflow Palette Files (*.wfp)|*.wfp|All files (*.*)|*.*");
        ofd.setFilterIndex(1);
        ofd.setInitialDir("");

        int	dlgResult = ofd.showDialog();
        if(dlgResult == DialogResult.OK) {
            // The loaded palette replaces the current one wholesale; fileName follows only once
            // the load has succeeded, so a failed load keeps the old palette with its own file.
            palette = WFPalette.load(ofd.getFileName());
            fileName = ofd.getFileName();
            // setPalette clears the tree and rebuilds it from the loaded palette.
            view.setPalette(palette);
        }
    }

    public void openPalette(Object source, Event e)
    {
        try {
            openPalette();
        }
        catch (Exception e1) {
            MessageBox.show("The file you selected is either corrupt or not a valid palette", "Error", MessageBox.ICONERROR);
        }
    }

    public void savePalette(Object source, Event e)
    {
        try {
            savePalette();
        }
        catch (Exception e1) {
            MessageBox.show("There was a problem writing the file to disk", "Error", MessageBox.ICONERROR);
        }
    }

    /**
     * Setting e.cancel to true keeps the parent window open. The prompt appears only when the
     * palette reports changes.
     */
    public void parentClosing(Object sender, CancelEvent e)
    {
        if(palette.getModifiedFlag()) {
            StringBuffer buf = new StringBuffer("Do you want to save changes to the palette -- ");
            if(fileName == null)
                buf.append("Untitled");
            else
                buf.append(fileName);

            int ret = MessageBox.show(new String(buf), "Save Palette", MessageBox.YESNOCANCEL);
            // 6 = Yes, 2 = Cancel
            if(ret == 6) {
                try {
                    // A false result means the Save As dialog was cancelled, so closing is stopped
                    // and the palette is not lost.
                    if(!savePalette()) e.cancel = true;
                }
                catch (Exception e1) {
                    MessageBox.show("There was a problem writing the file to disk", "Error", MessageBox.ICONERROR);
                    // A failed write also cancels the close, so unsaved changes stay in memory.
                    // Answering No leaves the close to go ahead.
                    e.cancel = true;
                }
            } else
                if(ret == DialogResult.CANCEL)
                e.cancel = true;
        }
    }
}
