package com.cisco.wf.steps.http;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Wraps a vector of variable names and returns each variable's current value rather than the name.
 * The values are read from the context when nextElement is called, not when the enumeration is
 * built.
 */
public class OutputEnumeration implements Enumeration {

     WFContext ctx;
     Vector outputParams;
     Enumeration elements;

     /**
     * Create a new enumeration instance to return existing vars.
     */
     public OutputEnumeration(WFContext context_, Vector vec) {
          ctx = context_;
          outputParams = vec;
          // The vector is shared with the caller, so changing it while iterating affects the
          // enumeration.
          elements = vec.elements();
     }

     /**
     * True until the enumeration is completed.
     */
     public boolean hasMoreElements() {
          return elements.hasMoreElements();
     }

     /**
     * Return next object in the enumeration.  Returned object is actually the value of the next
     * variable in the context.
     */
     public Object nextElement() {
          String variable = (String)elements.nextElement();
          // Every element must be a String, and ctx must also be a WFContextDefinition, or a
          // ClassCastException is thrown.
          return ((WFContextDefinition) ctx).getValue(variable);
     }

}
