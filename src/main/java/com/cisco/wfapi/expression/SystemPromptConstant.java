/*
 * Holds a string value and turns it into a playable system prompt by reflectively calling a String
 * constructor located once when the class loads. typeCheck only confirms that the constructor was
 * found, and preprocess builds the prompt and caches it. evaluate returns that cached object or,
 * without earlier preprocessing on this instance, constructs a new one from the same string on
 * each call.
 */
package com.cisco.wfapi.expression;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFPreprocessException;

import java.lang.reflect.Constructor;

public class SystemPromptConstant extends ASTNode {
    /**
     * Null if the class or its String constructor could not be found; error then holds the cause
     * reported by typeCheck and preprocess.
     */
    private static Constructor ctor;
    
    private static Throwable error;
    
    static final long serialVersionUID = -1002513038383341531L;
    
    private static final String EXCEPTION_MESSAGE = "System Prompt Constant is invalid";
    
    private String strValue;
    
    /**
     * Transient: a deserialized node starts uncached, so evaluate constructs a prompt per call
     * until preprocess runs again.
     */
    private transient boolean bPrecomputed = false;
    
    private transient Object objPrecomputed = null;
    
    static {
        try {
            Class promptClass = Class.forName("com.cisco.prompt.SystemPrompt"); 
            ctor = promptClass.getConstructor(new Class[] {classForName("java.lang.String")});
        } catch (java.lang.LinkageError le) {
            ctor = null; 
            le.printStackTrace();
            error = le;
        } catch (java.lang.Exception e) {
            ctor = null;
            e.printStackTrace();
            error = e;
        }
    }
    
    static Object newPrompt(String strValue) throws Exception {
        return ctor.newInstance(new Object [] {strValue});
    }
    
    public SystemPromptConstant(String value) {
        this.strValue = value;
    }
    
    /**
     * This method type-checks the syntax tree, and binds inferred result type
     * information to each node of the tree
     *
     * @param context list of declarations for visible variables
     * @return a validated type
     */
    public String typeCheck(WFContextDefinition context) throws WFSemanticException {
        if (ctor == null) {
           throw new WFSemanticException("System Prompt Constants are unavailable", this.error);
        } 
        // The string is not inspected here; it is first used when preprocess or evaluate calls the
        // constructor.
        type = "com.cisco.prompt.Playable"; 
        return type;
    }
    
    public void preprocess(WFContextDefinition context) throws WFPreprocessException {
        if (ctor == null) {
           throw new WFPreprocessException("System Prompt Constants are unavailable", this.error);
        }       

        try {
            objPrecomputed = SystemPromptConstant.newPrompt(strValue);
            // Reached only if construction succeeded, so a failure leaves the node uncached.
            bPrecomputed = true; 
       } catch (Exception e) {
            throw new WFPreprocessException(EXCEPTION_MESSAGE, e);
        }
    }
    
    public Object evaluate(WFContext context) throws WFEvaluationException {
        // precomputed values can be used directly
        if (bPrecomputed) {
            return objPrecomputed;
        }
        
        // otherwise evaluate expression at run time
        try {
            // Any exception from the reflective call is rethrown with the shared invalid constant
            // message, keeping the original as cause.
            return SystemPromptConstant.newPrompt(strValue);
        } catch (Exception e) {
           throw new WFEvaluationException(EXCEPTION_MESSAGE, e);
        }
    }
   
    public String getValue() {
        return strValue;
    }
    
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (java.lang.ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
