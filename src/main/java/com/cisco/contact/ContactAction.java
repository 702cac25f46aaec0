package com.cisco.contact;

import com.cisco.app.ApplicationException;

/**
 * Identifies a method to invoke as part of an atomic operation on a contact's
 * context. The return value of an operation is determined by the method being
 * invoked.
 * 
 * @see ContactContext#setHandled(ContactAction)
 */
public interface ContactAction {
    
    /**
     * Invokes the method for this operation, returning
     * the result of the method to the caller.
     * 
     * @return The result of the operation.
     * 
     * @exception ApplicationException failure during action execution.
     */
    public Object run() throws ApplicationException;
}
