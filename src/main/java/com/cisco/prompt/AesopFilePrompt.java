/*
 * Resolves a prompt URL to a local file and opens it. The first construction works out a base
 * directory from the current working directory and derives two static roots from it, one for plain
 * prompts and one for user and system prompts. The URL parameter userprompt=, systemprompt= or
 * prompt= picks the root and, for the first two, a user or system subdirectory named by the
 * locale. The resulting path is canonicalised and rejected unless it lies inside its root, and
 * openInputStream opens that file.
 */
package com.cisco.prompt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;

public class AesopFilePrompt extends AesopPrompt {
    private static Boolean firstTime = Boolean.TRUE;

    private static String baseDir = null;
    private static String tomcatBase = null;
    private static String wfavvidBase = null;

    private String file = null;

    public AesopFilePrompt(String url, Locale locale) throws Exception {
	super(url);

	synchronized (firstTime) {
	    // The first construction computes the static paths and sets the flag to FALSE, so later
	    // constructions skip this block.
	    if (firstTime == Boolean.TRUE) {
		try {
		    File f = new File(".");
		    int pos = -1;
		    int pos1 = -1;
		    int pos2 = -1;

		    String currentPath = f.getCanonicalPath();

		    // Keeps one directory below "aesop_root": "/x/aesop_root/a/b" gives
		    // "/x/aesop_root/a/", "/x/aesop_root/a" gives "/x/aesop_root/all/", and
		    // "/x/aesop_root" gives "/x/aesop_root/all/".
		    if ((pos = currentPath.indexOf("aesop_root")) != -1) {
		       if ((pos1 = currentPath.indexOf(File.separator, pos + 1)) != -1) {
			  if ((pos2 = currentPath.indexOf(File.separator, pos1 + 1)) != -1) {
			      baseDir = currentPath.substring(0, pos2) + File.separator;
		          } else {
			      baseDir = currentPath.substring(0, pos1) + File.separator + "all" + File.separator;
			  }
		       } else {
	 	 	 baseDir = currentPath.substring(0, pos) + "aesop_root" + File.separator + "all" + File.separator; 
		       }
		    } else if ((pos = currentPath.indexOf("aesop")) != -1) {
		       // For example, "/opt/aesop/bin" gives "/opt/aesop/aesop_root/all/".
		       baseDir = currentPath.substring(0, pos) + "aesop" + File.separator + "aesop_root" + File.separator + "all" + File.separator;
		    } else {
		       baseDir = File.separator;
		    }
	        } catch (Exception ex) {
		    // If the canonical path cannot be obtained, everything resolves under the filesystem
		    // root.
		    baseDir = "/";
		}
		tomcatBase =  baseDir + "usr" + File.separator + "tomcat" + File.separator + "webapps";
		wfavvidBase = baseDir + "usr" + File.separator + "wfavvid" + File.separator + "Prompts";
		firstTime = Boolean.FALSE;
	    }
	}

	int pos = url.toLowerCase().indexOf("prompt="); 
	// "userprompt=" and "systemprompt=" both contain "prompt=", so pos is also set when they are
	// present; the order of checks below gives them precedence.
	int usrpos = url.toLowerCase().indexOf("userprompt=");
	int syspos = url.toLowerCase().indexOf("systemprompt=");
	   
        if (pos == -1 && usrpos == -1 && syspos ==-1) {
	    throw new Exception("Invalid AesopFilePrompt URL");
	}

	if (usrpos != -1) {
	    url = url.substring(usrpos +  "userprompt=".length());
	} else if (syspos != -1) {
	    url = url.substring(syspos + "systemprompt=".length());
	} else {
	    url = url.substring(pos + "prompt=".length());
	}

	if (url.startsWith("file:")) {
	    // A "file:" URL is held to the base directory of its kind, as a plain name is.
	    file = (new URL(url)).getFile();
	    checkWithinBase((usrpos != -1 || syspos != -1) ? wfavvidBase : tomcatBase, file);
	} else if (usrpos != -1) {
	    // For locale en_US and value "greet.wav" this is wfavvidBase/user/en_US/greet.wav.
	    file = wfavvidBase + File.separator + "user" + File.separator + locale.getLanguage() +  "_" + locale.getCountry() + File.separator + url;
	    checkWithinBase(wfavvidBase, file);
	} else if (syspos != -1) {
	    file = wfavvidBase + File.separator +  "system" + File.separator + locale.getLanguage() +  "_" + locale.getCountry() + File.separator + url;
	    checkWithinBase(wfavvidBase, file);
	} else {
	    file = tomcatBase + File.separator + url;
	    checkWithinBase(tomcatBase, file);
	}
    }

    /**
     * Canonical forms resolve "." and ".." segments before comparing; the appended separator stops
     * "/base" from matching "/base2/x", and the base itself is rejected. For example,
     * "webapps/../x" canonicalises outside "webapps/" and throws.
     */
    private static void checkWithinBase(String base, String path) throws IOException {
	String canonicalBase = new File(base).getCanonicalPath();
	if (!canonicalBase.endsWith(File.separator)) {
	    canonicalBase = canonicalBase + File.separator;
	}
	String canonicalPath = new File(path).getCanonicalPath();
	if (!canonicalPath.startsWith(canonicalBase)) {
	    throw new IOException("Invalid prompt path: " + path);
	}
    }

    public InputStream openInputStream() throws IOException {
	try {
	    return new FileInputStream(file);
	} catch (FileNotFoundException fnf) {
	    // The message names the resolved path, not the URL.
	    throw new IOException("File: " + file + " not found");
	}
    }

    public boolean isFile() {
	return true;
    }

    public String getFile() {
	return file;
    }

}
