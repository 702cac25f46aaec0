/*
 * Checked exception for configuration failures; when built from another exception it uses that
 * exception's toString as its message and keeps it for getSource.
 */
package com.cisco.wfframework.privilege;

public class ConfigurationException extends Exception {
    private Exception source = null;
    
    public ConfigurationException() {
        super();
    }
    
    public ConfigurationException(String s) {
        super(s);
    }
    
    public ConfigurationException(Exception e) {
        super(e.toString());
        source = e;
    }
    
    public Exception getSource() {
        return source;
    }
    
}
