/*
 * Holds a literal prompt string and turns it into a prompt object by reflectively calling a String
 * constructor located once when the class loads. typeCheck only confirms that the constructor was
 * found. preprocess builds the prompt once and caches it. evaluate returns the cached object or,
 * when preprocess has not run on this instance, builds a new one from the same string on each
 * call.
 */
package com.cisco.wfapi.expression;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFPreprocessException;

import java.lang.reflect.Constructor;

public class PromptConstant extends ASTNode {
    /**
     * Null when the lookup failed; error then keeps the cause so each later stage can report it.
     */
    private static Constructor ctor;
    
    private static Throwable error;
    
    static final long serialVersionUID = -1002513038383341531L;
    
    private static final String EXCEPTION_MESSAGE = "Prompt Constant is invalid";
    
    private String strValue;
    
    /**
     * Transient, so a deserialized node goes back to building the prompt inside evaluate until
     * preprocess is called again.
     */
    private transient boolean bPrecomputed = false;
    
    private transient Object objPrecomputed = null;
    
    static {
        try {
            Class promptClass = Class.forName("com.cisco.prompt.UserPrompt"); 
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
    
    public PromptConstant(String value) {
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
           throw new WFSemanticException("Prompt Constants are unavailable", this.error);
        } 
        // The string is not examined here; a bad value only surfaces when preprocess or evaluate
        // invokes the constructor.
        type = "com.cisco.prompt.Playable";
        return type;
    }
    
    public void preprocess(WFContextDefinition context) throws WFPreprocessException {
        if (ctor == null) {
           throw new WFPreprocessException("Prompt Constants are unavailable", this.error);
        }       

        try {
            objPrecomputed = PromptConstant.newPrompt(strValue);
            // Set only after the constructor returns, so a failure leaves the node uncached.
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
        if (ctor == null) {
           throw new WFEvaluationException("Prompt Constants are unavailable", this.error);
        }
        try {
            // Any exception from the reflective call, including one raised inside the constructor,
            // is wrapped with the shared invalid constant message.
            return PromptConstant.newPrompt(strValue);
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
