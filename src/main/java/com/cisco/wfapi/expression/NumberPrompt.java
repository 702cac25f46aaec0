/*
 * Builds a playable number prompt from a numeric expression node. It does this by calling, through
 * reflection, a constructor that takes a Number, on a class looked up once when this class loads.
 * The static initializer records either that constructor or the error that kept it from being
 * found, and typeCheck, preprocess and evaluate report that error. The stages run as typeCheck,
 * then preprocess, then evaluate: preprocess turns an integer or float literal into a prompt once,
 * and evaluate returns that cached object or builds a new prompt from the child's run-time value.
 */
package com.cisco.wfapi.expression;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFPreprocessException;

import java.lang.reflect.Constructor;

public class NumberPrompt extends ASTNode {
    
    /**
     * Null when the prompt class or its Number constructor could not be found; error then holds
     * the cause.
     */
    private static Constructor gnctor;
        
    private static Throwable error;
    
    static final long serialVersionUID = -1002513038383341531L;
    
    private ASTNode expr;
    
    /**
     * Transient, so a deserialized node starts with false and null here, and evaluate builds a new
     * prompt on each call until preprocess runs again.
     */
    private transient boolean bPrecomputed = false;
    
    private transient Object objPrecomputed = null;
    
    static {
        try {
            Class promptClass = Class.forName("com.cisco.prompt.GeneratedNumber");
            // classForName turns ClassNotFoundException into NoClassDefFoundError, so a missing
            // class ends in the LinkageError branch below rather than escaping the initializer.
            gnctor = promptClass.getConstructor(new Class[] {classForName("java.lang.Number")});        
        } catch (java.lang.LinkageError le) {
            gnctor = null;
            le.printStackTrace();
            error = le;
        } catch (java.lang.Exception e) {
            gnctor = null;
            e.printStackTrace();
            error = e;
        }   
    }
    
    static Object newPrompt(Object arg) throws Exception {
        // A null argument also fails this test and leads to IllegalArgumentException, which
        // callers wrap in their own exception types.
        if (arg instanceof Number) {
            return gnctor.newInstance(new Object [] {arg});
        } else {
            throw new IllegalArgumentException("invalid argument");
        }
    }
    
    public NumberPrompt(ASTNode expression) {
        this.expr = expression;
    }
    
    /**
     * This method type-checks the syntax tree, and binds inferred result type
     * information to each node of the tree
     *
     * @param context list of declarations for visible variables
     * @return a validated type
     */
    public String typeCheck(WFContextDefinition context) throws WFSemanticException {
        String exprType = expr.typeCheck(context);
	
        if (this.gnctor == null)
            throw new WFSemanticException("Number Prompts are unavailable", this.error);
        
        Class valueClass = null;
        try {
	        // Class.forName does not resolve primitive names such as int, so only boxed names such
	        // as java.lang.Integer, as Property.typeCheck produces, get past this step.
	        valueClass = Class.forName(exprType);
        } catch (java.lang.Exception e) {
            throw new WFSemanticException("Type Mistmatch", e);
        } catch (java.lang.LinkageError e) {
            throw new WFSemanticException("Type Mistmatch", e);
        }
        // Example: java.lang.Integer or java.lang.Double is accepted, while java.lang.String is
        // rejected with Type Mismatch.
        if ((classForName("java.lang.Number")).isAssignableFrom(valueClass)) {
            type = "com.cisco.prompt.Playable";
            return type;
        } else {
            throw new WFSemanticException("Type Mismatch");
        }
    }
        
    public void preprocess(WFContextDefinition context) throws WFPreprocessException {
        // precompute constants eagerly
        if (expr instanceof IntConstant) {
            // The literal is preprocessed before its objPrecomputed value is read and passed to
            // newPrompt.
            expr.preprocess(context);
            if (this.gnctor == null)
                throw new WFPreprocessException("Number Prompts are unavailable", this.error);
            
            try {
                objPrecomputed = NumberPrompt.newPrompt(((IntConstant) expr).objPrecomputed);
            } catch (Exception e) {
                throw new WFPreprocessException("unable to create Number prompt", e);
            }
            // Set only after newPrompt succeeds, so a failed attempt never leaves a stale cache
            // flag.
            bPrecomputed = true;
        } else if (expr instanceof FloatConstant) {
            expr.preprocess(context);
            if (this.gnctor == null)
                throw new WFPreprocessException("Number Prompts are unavailable", this.error);
            
            try {
                objPrecomputed = NumberPrompt.newPrompt(((FloatConstant) expr).objPrecomputed);
            } catch (Exception e) {
                throw new WFPreprocessException("unable to create Number prompt", e);
            }
            bPrecomputed = true;
        }
        expr.preprocess(context);
    }

    
    public Object evaluate(WFContext context) throws WFEvaluationException {
        // precomputed values can be used directly
        if (bPrecomputed) {
            return objPrecomputed;
        }
        
        // otherwise evaluate expression at run time
        Object exprValue = expr.evaluate(context);
        if (this.gnctor == null)
            throw new WFEvaluationException("Number Prompts are unavailable", this.error);
        
        try {
            // Example: a child value of Integer 7 is passed to the Number constructor; a failure
            // inside the constructor arrives as a reflection exception and is rethrown as
            // WFEvaluationException.
            return NumberPrompt.newPrompt(exprValue);
        } catch (Exception e) {
            throw new WFEvaluationException("unable to create Number prompt", e);
        }
    }
    
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (java.lang.ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
