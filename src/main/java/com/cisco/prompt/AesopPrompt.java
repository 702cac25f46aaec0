/*
 * Holds a prompt URL for subclasses, which supply the audio stream; by default a prompt is not a
 * file and getFile throws.
 */
package com.cisco.prompt;

import java.io.IOException;
import java.io.InputStream;

public abstract class AesopPrompt {
    String url = null;
    
    public AesopPrompt(String url) {
	this.url = url;
    }

    public abstract InputStream openInputStream() throws IOException;

    public boolean isFile() { return false; }

    public String getFile() throws Exception {
	throw new Exception("AesopURLPrompt: " + url + " is not a file");
    }
    
}
