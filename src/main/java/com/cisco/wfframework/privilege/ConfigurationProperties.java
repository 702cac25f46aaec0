/*
 * Loads a Java properties file once at construction and serves trimmed values from it as strings,
 * booleans, numbers or semicolon-separated sets. Every typed getter goes through getStringValue,
 * so a null key, a missing key or an unloaded file all surface as ConfigurationException rather
 * than as null.
 */
package com.cisco.wfframework.privilege;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

public class ConfigurationProperties {

    protected Properties properties = null;

    /**
     * Any IOException, including a missing or unreadable file, becomes a ConfigurationException
     * that names the file but does not carry the original cause.
     */
    public ConfigurationProperties(String fileName) throws ConfigurationException {
        properties = new Properties();
        try {
            FileInputStream in = new FileInputStream(fileName);
            properties.load(in);
            in.close();
        } catch (IOException e) {
            throw new ConfigurationException("config file " + fileName + " not loaded");
        }
    }

    public String getStringValue(String localKey) throws ConfigurationException {
        if ( properties == null )
            throw new ConfigurationException("Configurator not initialized");
        if ( localKey == null )
            throw new ConfigurationException("localKey is null");
        String key = localKey;
        String value = properties.getProperty(key);
        if ( value == null )
            throw new ConfigurationException("key " + key + " not found");
        return value.trim();
    }
    
    /**
     * Boolean.valueOf yields true only for "true" in any letter case, so "yes" or "1" read as
     * false without any error.
     */
    public boolean getBooleanValue(String localKey) throws ConfigurationException {
        return Boolean.valueOf(getStringValue(localKey)).booleanValue();
    }

    /**
     * A non-numeric or out-of-range value such as "12x" or "99999999999" becomes a
     * ConfigurationException wrapping the NumberFormatException, reachable through getSource.
     */
    public int getIntValue(String localKey) throws ConfigurationException {
        try {
            return Integer.valueOf(getStringValue(localKey).trim()).intValue();
        } catch (NumberFormatException nfe) {
            throw new ConfigurationException(nfe);
        }
    }

    public long getLongValue(String localKey) throws ConfigurationException {
        try {
            return Long.valueOf(getStringValue(localKey).trim()).longValue();
        } catch (NumberFormatException nfe) {
            throw new ConfigurationException(nfe);
        }
    }
    
    /**
     * Splits on ';' and trims each piece; StringTokenizer skips runs of delimiters and the Set
     * drops duplicates, so "a; b;;a" gives {a, b}, and an empty value gives an empty set.
     */
    public Set getSetValue(String localKey) throws ConfigurationException {
        String value = getStringValue(localKey);
        if ( value == null )
            throw new ConfigurationException("key " + localKey + " not found");
        value = value.trim();
        StringTokenizer stok = new StringTokenizer(value,";");
        Set setValues = new HashSet(15);
        while ( stok.hasMoreTokens() ) {
            String val = stok.nextToken().trim();
            setValues.add(val);
        }
        return setValues;
    }

    public String toString() {
        return ((properties != null)?properties.toString():"null");    
    }
    
}
