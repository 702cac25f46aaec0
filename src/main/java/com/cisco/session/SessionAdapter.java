/*
 * Gives empty bodies to session listener callbacks, so a subclass overrides only the events it
 * handles.
 */
package com.cisco.session;

/**
 * Abstract with no abstract methods, so it can only be used through a subclass.
 */
public abstract class SessionAdapter implements SessionListener{
    public void sessionCreated(SessionEvent event){   
    }  
   
    public void sessionIdle(SessionEvent event){
    }
           
    public void sessionInUse(SessionEvent event){
    }
   
    public void sessionDisposed(SessionEvent event){
    }
    
    public void contactAdded(SessionEvent event) {
    }
    
    public void contactRemoved(SessionEvent event) {
    }
    
    public void parentChanged(SessionEvent event) {
    }
}
