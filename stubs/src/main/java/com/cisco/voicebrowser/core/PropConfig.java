/*
 * Stands in for the VoiceXML interpreter (com.cisco.voicebrowser), a separate component the voice
 * browser subsystem runs VoiceXML sessions in.
 */
package com.cisco.voicebrowser.core;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The browser's settings, read from a properties file.
 */
public class PropConfig {

    private final Properties props = new Properties();

    /**
     * @param filename the properties file, relative to the working directory
     */
    public void load(String filename) throws IOException {
        InputStream in = new FileInputStream(filename);
        try {
            props.load(in);
        } finally {
            in.close();
        }
    }

    public String getParameter(String name, String defaultValue) {
        return props.getProperty(name, defaultValue);
    }

    public String toString() {
        return "PropConfig" + props;
    }
}
