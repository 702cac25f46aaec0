/*
 * Picks the concrete prompt type from the parameter name before the first '=' in the URL and
 * passes every call on to it. A URL with no '=', or with an unknown name, is rejected. The
 * one-argument constructor uses the default locale.
 */
package com.cisco.prompt;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class AesopURLPrompt extends Prompt {
    private AesopPrompt ap = null;

    public AesopURLPrompt(String url) throws Exception {
	this(url, Locale.getDefault());
    }

    public AesopURLPrompt(String url, Locale locale) throws Exception {
	int pos = url.indexOf("=");
	if (pos == -1) {
	    throw new Exception("Unknown prompt type");
	}
	// Only the text up to the first '=' is inspected, so a value containing "message=" cannot
	// change the type; "x?spokenname=a" gives "x?spokenname=". Both "userprompt=" and
	// "systemprompt=" match "prompt=" and so go to the file prompt.
	String lurl = url.substring(0, pos+1).toLowerCase();
	if (lurl.indexOf("prompt=") != -1) {
	    ap = new AesopFilePrompt(url, locale);
	} else if (lurl.indexOf("spokenname=") != -1) {
	    ap = new AesopSpokenNamePrompt(url);
	} else if (lurl.indexOf("message=") != -1) {
	    ap = new AesopDatabasePrompt(url);
	} else {
	    throw new Exception("Unknown prompt type");
	}
    }

    public InputStream openInputStream() throws IOException {
        return ap.openInputStream();
    }

    public InputStream openInputStream(Object obj) throws IOException {
        // Only database prompts use the key to share a connection; the others ignore it.
        if (ap instanceof AesopDatabasePrompt) {
	    return ((AesopDatabasePrompt)ap).openInputStream(obj);
	}
        return ap.openInputStream();
    }

    public boolean isFile() {
        return ap.isFile();
    }

    public String getFile() throws Exception {
       return ap.getFile();
    }
}
