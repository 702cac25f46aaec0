/*
 * Describes a document stored on disk by file name and category, and opens it for reading.
 * getInputStream builds the path from a fixed root, the category folder picked by documentType, a
 * locale folder and the file name. The locale comes from the stored Locale or, when none was
 * given, from the platform capabilities entry read through sysdbAccess. Before the file is opened,
 * canonical paths are compared so that the locale folder lies under the category folder and the
 * file lies under the locale folder. Every failure is reported as vxmlHelperException.
 */
package com.cisco.cuce.ivrjsp.helpers;

import com.cisco.aesop.sysdb.attrType;
import com.cisco.aesop.sysdb.nativeSysdbException;
import com.cisco.aesop.sysdb.sysdbAccess;
import com.cisco.aesop.sysdb.sysdbException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.HashMap;
import java.util.Locale;

public class CiscoDocument 
implements Serializable {

    public static final int TIFF = 0;
    public static final int TEMPLATE = 1;
    public static final int GENERIC = 2;
    public static final int EDBS = 3;
    public static final String tempDir = System.getProperty("java.io.tmpdir")+File.separator+"userfiles";

    private String fileName;
    private int documentType;
    private HashMap map;
    private Locale locale;
    /**
     * Indexed by documentType: TIFF maps to "Tiffs", TEMPLATE to "Templates" and GENERIC to
     * "Generic".
     */
    private String[] ciscoDocTypes = {"Tiffs", "Templates", "Generic"};

    public CiscoDocument(String filename, int type, HashMap hash, Locale locale) throws vxmlHelperException {
        if (filename == null) 
            throw new vxmlHelperException("CiscoDocument filename is null");
        fileName = filename;
        documentType = type;
        // The map is kept only for TEMPLATE documents; for any other type the hash argument is
        // dropped and getHashMap returns null.
        if (documentType == TEMPLATE)
            map = hash;
        this.locale = locale;
    }

    public CiscoDocument(String filename, int type, HashMap hash) throws vxmlHelperException {
        if (filename == null) 
            throw new vxmlHelperException("CiscoDocument filename is null");
        fileName = filename;
        documentType = type;
        if (documentType == TEMPLATE)
            map = hash;
        locale = null;
    }

    public String getFileName() {
        return (fileName);
    }

    public int getDocumentType() {
        return (documentType);
    }

    public HashMap getHashMap() {
        return (map);
    }

    public Locale getDocumentLocale() {
        return (locale);
    }

    public FileInputStream getInputStream() throws vxmlHelperException {
        // If a locale was given, then use that.
        // Otherwise, get the preferred language from the system database.
        // If neither works, use "default".
        String locStr;
        if (locale != null) {
            locStr = locale.toString();
            // An empty locale string would leave no folder name between the slashes, so it falls
            // back to default.
            if (locStr.equals("")) {
                locStr = "default";
            }
        } else {
            locStr = "default";

            sysdbAccess syscap = null;
            try {
                // The sysdbAccess is created inside doPrivileged so that it runs with this class's
                // permissions rather than its callers'. Checked exceptions thrown by run reach
                // this method wrapped in PrivilegedActionException.
                syscap = (sysdbAccess) AccessController.doPrivileged(new 
                        PrivilegedExceptionAction() {
                        public Object run() throws sysdbException {
                            return new sysdbAccess("sw/apps/platformCapabilities");
                        }

                    });
            } catch (nativeSysdbException se1) {
                String err = "platformCapabilities directory does not exist";
                throw new vxmlHelperException(err);
            } catch (sysdbException se2) {
                String err = "Error getting platformCapabilities object";
                throw new vxmlHelperException(err);
            } catch (PrivilegedActionException pe) {
                String err = "Error getting platformCapabilities object";
                throw new vxmlHelperException(err);
            }
            // When syscap is null, locStr keeps the value "default".
            if (syscap != null) {
                try {
                    // The preferred_language attribute of the system node replaces "default"; an
                    // error while reading it is thrown instead of falling back.
                    locStr = syscap.get("system", "preferred_language", attrType.STR).str();
                } catch (sysdbException e) {
                    throw new vxmlHelperException("Error getting preferred language");
                }
            }
        }

        // Example: a TEMPLATE named greet.xml with locale en_US resolves to
        // /usr/wfavvid/Documents/Templates/user/en_US/greet.xml.
        String userPath = "/usr/wfavvid/Documents/" + ciscoDocTypes[documentType] + "/user/";
        String fPath = userPath + 
            locStr + "/" + fileName;
        File f;
        FileInputStream fis;
        try {
            f = new File(fPath);
            File localeDir = new File(userPath + locStr);
            // Both checks use canonical paths. A file name or locale holding ".." or a link that
            // leads out of its folder is treated as a missing file. Example: the name ../../x with
            // en_US resolves outside .../en_US/ and fails the second check.
            if (!isWithin(localeDir, new File(userPath)) || !isWithin(f, localeDir)) {
                throw new FileNotFoundException(fPath);
            }
            fis = new FileInputStream(f);
        } catch (FileNotFoundException fnfe) {
            throw new vxmlHelperException("CiscoDocument: File " + fileName + " in language " + 
                locStr + " does not exist");
        } catch (IOException ioe) {
            throw new vxmlHelperException("CiscoDocument: Error resolving file " + fileName + 
                " in language " + locStr);
        }
        return (fis);
    }

    private static boolean isWithin(File child, File base) throws IOException {
        // The trailing separator keeps a sibling such as .../en_US2 from matching the base
        // .../en_US. getCanonicalPath resolves ".", ".." and symbolic links, and it may throw
        // IOException.
        String basePath = base.getCanonicalPath() + File.separator;
        return child.getCanonicalPath().startsWith(basePath);
    }

}
