package com.cisco.util.msgq;

/**
 * Base for queued messages: carries a fixed integer ID and makes each subclass supply a
 * description.
 */
public abstract class Message {
    
    private int id;
    
    public Message(int id) {
        
        this.id = id;
    }
    
    public int getID() {
        
        return id;
    }
    
    public abstract String getDescription();
}
