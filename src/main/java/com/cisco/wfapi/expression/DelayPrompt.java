/*
 * Wraps a numeric child expression in a silence prompt whose constructor takes a long, found by
 * reflection at class load. If the lookup fails, the constructor stays null, the cause is kept in
 * error, and each phase throws with that cause. Integer and float constant children get their
 * prompt built once in preprocess. Any other child is evaluated and turned into a new prompt on
 * each evaluate.
 */
package com.cisco.wfapi.expression;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFPreprocessException;

import java.lang.reflect.Constructor;

/**
 * Generated Delay prompt.
 */
public class DelayPrompt extends ASTNode {

    private static Constructor spctor;
    private static Throwable error;

    static final long serialVersionUID = -1002513422223341531L;

    static {
        try {
            Class up = Class.forName("com.cisco.prompt.SilencePrompt");
            spctor = up.getConstructor(Long.TYPE);
        } catch (LinkageError e) {
            spctor = null;
            e.printStackTrace();
            error = e;
        } catch (Exception e) {
            spctor = null;
            e.printStackTrace();
            error = e;
        }
    }

    /**
     * A Long is passed as it is, any other Number is truncated through longValue, for example a
     * Float of 2.7 becomes 2, and anything else is rejected.
     */
    static Object newPrompt(Object value) throws Exception {
        if (value instanceof Long) {
            return spctor.newInstance(value);
        }
        
        if (value instanceof Number) {
            return spctor.newInstance(new Long(((Number)value).longValue()));
        }
        
        throw new IllegalArgumentException("invalid argument");
    }
    
    public DelayPrompt(ASTNode _expr) {
        this.expr = _expr;
    }

    public String typeCheck(WFContextDefinition ctx)
        throws WFSemanticException {
        // The child's type must name a class that loads and is a Number subclass; unlike the
        // currency prompt, String is not accepted.
        String exprType = expr.typeCheck(ctx);

        if (spctor == null) {
            throw new WFSemanticException(
                "Delay Prompts are unavailable", error);
        }                    
        
        Class exprClass;

        try {
            exprClass = Class.forName(exprType);
        } catch (java.lang.Exception e) {
            throw new WFSemanticException("Type Mistmatch", e);
        } catch (java.lang.LinkageError e) {
            throw new WFSemanticException("Type Mistmatch", e);
        }

        if ((numberClassRef != null ? numberClassRef : (numberClassRef = classForName("java.lang.Number"))).isAssignableFrom(exprClass)) {
            type = promptClass;
            return type;
        } else {
            throw new WFSemanticException("Type Mismatch");
        }

    }
    
    public void preprocess(WFContextDefinition ctx)
        throws WFPreprocessException {
        if (expr instanceof IntConstant) {
            expr.preprocess(ctx);
            
            if (spctor == null) {
                throw new WFPreprocessException(
                     "Delay Prompts are unavailable", error);
            }                    

            try {
                // The child is preprocessed first and its objPrecomputed field is then handed to
                // newPrompt, which throws if that field is neither a Long nor another Number.
                objPrecomputed = newPrompt(((IntConstant)expr).objPrecomputed);
                bPrecomputed = true;
            } catch(Exception e){
                throw new WFPreprocessException("unable to create Delay prompt", e);
            }
        } else if (expr instanceof FloatConstant) {
            expr.preprocess(ctx);
            
            if (spctor == null) {
                throw new WFPreprocessException(
                     "Delay Prompts are unavailable", error);
            }                    
 
            try {
                objPrecomputed = newPrompt(((FloatConstant)expr).objPrecomputed);
                bPrecomputed = true;
            } catch(Exception e){
                throw new WFPreprocessException("unable to create Delay prompt", e);
            }
        }
        
        // Reached for every child, so the constant ones handled above pass through it as well.
        expr.preprocess(ctx);
    }

    public Object evaluate(WFContext ctx)
        throws WFEvaluationException {
        if (bPrecomputed) {
            return objPrecomputed;
        }
                
        // The value is only checked at run time by newPrompt, which is where a non-numeric result
        // fails.
        Object value = expr.evaluate(ctx);
        
        if (spctor == null) {
            throw new WFEvaluationException(
                 "Delay Prompts are unavailable", error);
        }                    
        
        try {
            return (newPrompt(value));
        } catch(Exception e){
            throw new WFEvaluationException("unable to create Delay prompt", e);
        }
    }

    private ASTNode expr;
    private transient boolean bPrecomputed = false;
    private transient Object objPrecomputed = null;

    /**
     * Lazily cached Number class, filled on the first typeCheck.
     */
    static Class numberClassRef;
    
    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError so the lazy lookup can sit inside an
     * expression.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
