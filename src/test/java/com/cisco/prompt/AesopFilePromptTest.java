package com.cisco.prompt;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * File prompts named by a URL. Run outside an aesop tree, the prompt base is
 * /usr/tomcat/webapps.
 */
public class AesopFilePromptTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test(expected = IOException.class)
    public void fileUrlOutsideTheBaseIsRefused() throws Exception {
        File f = dir.newFile("hello.wav");
        new AesopFilePrompt("prompt=" + f.toURI(), Locale.US);
    }
}
