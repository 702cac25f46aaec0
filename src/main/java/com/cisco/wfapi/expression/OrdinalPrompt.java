/*
 * Builds a playable ordinal prompt from a child expression. It chooses by reflection between two
 * constructors of a class looked up once at load time, one taking a String and one taking a
 * Number. newPrompt picks the constructor from the argument's run-time type, and typeCheck accepts
 * exactly those two kinds of static type. preprocess turns string, integer or float literals into
 * a cached prompt, and evaluate returns that object or builds one from the child's run-time value.
 * If the lookup failed, each stage reports the recorded error.
 */
package com.cisco.wfapi.expression;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFPreprocessException;

import java.lang.reflect.Constructor;

public class OrdinalPrompt extends ASTNode {
    
    /**
     * After the static initializer both constructors are either set or null together, since a
     * failure on either lookup clears both; that is why typeCheck and evaluate test only gosctor.
     */
    private static Constructor gosctor;
    private static Constructor gonctor;
        
    private static Throwable error;
    
    static final long serialVersionUID = -1002513038383341531L;
    
    private ASTNode expr;
    
    /**
     * Transient: after deserialization these revert to false and null, so evaluate builds a prompt
     * per call until preprocess runs again.
     */
    private transient boolean bPrecomputed = false;
    
    private transient Object objPrecomputed = null;
    
    static {
        try {
            Class promptClass = Class.forName("com.cisco.prompt.GeneratedOrdinal");
            gosctor = promptClass.getConstructor(new Class[] {classForName("java.lang.String")});          
            gonctor = promptClass.getConstructor(new Class[] {classForName("java.lang.Number")});
        } catch (java.lang.LinkageError le) {
            gosctor = null;
            gonctor = null;
            le.printStackTrace();
            error = le;
        } catch (java.lang.Exception e) {
            gosctor = null;
            gonctor = null;
            e.printStackTrace();
            error = e;
        }
    }
    
    static Object newPrompt(Object arg) throws Exception {
        // Dispatch follows the value's run-time class: "3" goes to the String constructor and
        // Integer 3 to the Number one, while null matches neither and gives
        // IllegalArgumentException.
        if (arg instanceof String) {
            return gosctor.newInstance(new Object [] {arg});
        } else if (arg instanceof Number) {
            return gonctor.newInstance(new Object [] {arg});
        } else {
            throw new IllegalArgumentException("invalid argument");
        }
    }
    
    public OrdinalPrompt(ASTNode expression) {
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
       
        if (this.gosctor == null)
            throw new WFSemanticException("Ordinal Prompts are unavailable", this.error);
        
        // checks if type is string (only for Ordinal)
        if ( "java.lang.String".equals(exprType) ) {
            type = "com.cisco.prompt.Playable";
            return type;
        }

        Class valueClass = null;
        try {
	        // Class.forName does not resolve primitive names such as int, so numeric children must
	        // report boxed names like java.lang.Long.
	        valueClass = Class.forName(exprType);
        } catch (java.lang.Exception e) {
            throw new WFSemanticException("Type Mistmatch", e);
        } catch (java.lang.LinkageError e) {
            throw new WFSemanticException("Type Mistmatch", e);
        }
        if ((classForName("java.lang.Number")).isAssignableFrom(valueClass)) {
            type = "com.cisco.prompt.Playable";
            return type;
        } else {
            throw new WFSemanticException("Type Mismatch");
        }
    }
        
    public void preprocess(WFContextDefinition context) throws WFPreprocessException {
        // precompute constants eagerly
        if (expr instanceof StringConstant) {
            expr.preprocess(context);
            if (this.gosctor == null)
                throw new WFPreprocessException("Ordinal Prompts are unavailable", this.error);
            
            try {
                // A string literal is passed through its value field, while the numeric literals
                // below pass their objPrecomputed object after being preprocessed.
                objPrecomputed = OrdinalPrompt.newPrompt(((StringConstant) expr).value);
            } catch (Exception e) {
                throw new WFPreprocessException("unable to create Ordinal prompt", e);
            }
            bPrecomputed = true;
        } else if (expr instanceof IntConstant) {
            expr.preprocess(context);
            if (this.gonctor == null)
                throw new WFPreprocessException("Ordinal Prompts are unavailable", this.error);
            
            try {
                objPrecomputed = OrdinalPrompt.newPrompt(((IntConstant) expr).objPrecomputed);
            } catch (Exception e) {
                throw new WFPreprocessException("unable to create Ordinal prompt", e);
            }
            bPrecomputed = true;
        } else if (expr instanceof FloatConstant) {
            expr.preprocess(context);
            if (this.gonctor == null)
                throw new WFPreprocessException("Ordinal Prompts are unavailable", this.error);
            
            try {
                objPrecomputed = OrdinalPrompt.newPrompt(((FloatConstant) expr).objPrecomputed);
            } catch (Exception e) {
                throw new WFPreprocessException("unable to create Ordinal prompt", e);
            }
            bPrecomputed = true;
        }
        // Runs for every child, so non-literal children get preprocessed here as well.
        expr.preprocess(context);
    }

    
    public Object evaluate(WFContext context) throws WFEvaluationException {
        // precomputed values can be used directly
        if (bPrecomputed) {
            return objPrecomputed;
        }
        
        // otherwise evaluate expression at run time
        Object exprValue = expr.evaluate(context);
        // A run-time value that is neither String nor Number passes this check but fails in
        // newPrompt, and is reported as unable to create Ordinal prompt.
        if (this.gosctor == null)
            throw new WFEvaluationException("Ordinal Prompts are unavailable", this.error);
        
        try {
            return OrdinalPrompt.newPrompt(exprValue);
        } catch (Exception e) {
            throw new WFEvaluationException("unable to create Ordinal prompt", e);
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
