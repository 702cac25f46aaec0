package com.cisco.wfframework.editor.palette;

import com.cisco.wfframework.domain.WFBeanStepTemplate;
import com.cisco.wfframework.domain.WFStepTemplate;
import com.cisco.wfframework.domain.WFStepTemplateLibrary;
import com.cisco.wfframework.obj.ObjectInputStreamLoader;
import com.cisco.wfframework.obj.WFClassLoader;
import com.cisco.wfframework.obj.WFClassLocation;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The editor's palette: the step template libraries the user can pick steps from. A palette is
 * saved to and loaded from a file (*.wfp) as a serialized object.
 */
public class WFPalette implements Serializable {
    /**
     * Kept fixed so palette files written before compatible class changes still load; changing it
     * makes existing .wfp files unreadable.
     */
    private static final long serialVersionUID = 2853066514232717394L;

    /**
     * The libraries in the order they were added.
     */
    protected Vector libraries = new Vector();

    /**
     * Set by any change to the palette, cleared when it is saved or loaded.
     */
    protected transient boolean modified = false;

    public WFPalette() {
    }

    /**
     * Adds a library; the palette counts as modified afterwards.
     */
    public void addStepLibrary(WFStepTemplateLibrary library) {
        libraries.addElement(library);
        modified = true;
    }

    /**
     * Returns the library of the given class found at the given location, or null when the
     * palette holds none.
     */
    public WFStepTemplateLibrary getLibraryAt(Class libraryClass, WFClassLocation location) {
        Enumeration e = libraries.elements();
        while (e.hasMoreElements()) {
            WFStepTemplateLibrary library = (WFStepTemplateLibrary)e.nextElement();
            // A null location never matches, not even a library whose own location is null.
            if (libraryClass.isInstance(library) && location != null && location.equals(library.getLocation()))
                return library;
        }
        return null;
    }

    /**
     * Returns the templates of all libraries, in library order. With allowed groups given, only
     * bean templates whose group is one of them are returned; null returns every template.
     */
    public Vector getStepTemplates(Vector allowedGroups) {
        Vector result = new Vector();
        Enumeration e = libraries.elements();
        while (e.hasMoreElements()) {
            Enumeration templates = ((WFStepTemplateLibrary)e.nextElement()).getStepTemplates().elements();
            while (templates.hasMoreElements()) {
                WFStepTemplate template = (WFStepTemplate)templates.nextElement();
                // With a group filter, templates that are not bean templates never pass; an empty
                // filter returns nothing.
                if (allowedGroups == null
                    || (template instanceof WFBeanStepTemplate
                        && allowedGroups.contains(((WFBeanStepTemplate)template).getGroup())))
                    result.addElement(template);
            }
        }
        return result;
    }

    public boolean getModifiedFlag() {
        return modified;
    }

    public void setModifiedFlag(boolean modified) {
        this.modified = modified;
    }

    /**
     * Reads a palette from a file; classes of step jars are resolved through the framework's
     * class loader.
     */
    public static WFPalette load(String fileName) throws Exception {
        FileInputStream file = new FileInputStream(fileName);
        try {
            ObjectInputStreamLoader stream = new ObjectInputStreamLoader(file, WFClassLoader.ourLoader);
            WFPalette palette = (WFPalette)stream.readObject();
            palette.modified = false;
            return palette;
        }
        finally {
            // Closing the file also ends the object stream reading from it; this runs even when
            // reading fails.
            file.close();
        }
    }

    /**
     * Writes a palette to a file; the palette counts as unmodified afterwards.
     */
    public static void save(WFPalette palette, String fileName) throws Exception {
        FileOutputStream file = new FileOutputStream(fileName);
        try {
            ObjectOutputStream stream = new ObjectOutputStream(file);
            stream.writeObject(palette);
            // The object stream buffers its output, and only the file stream is closed below;
            // without this flush the file could be incomplete.
            stream.flush();
        }
        finally {
            file.close();
        }
        // Cleared only after a successful write; a failed save leaves the palette marked as
        // modified.
        palette.modified = false;
    }
}
