/*
 * Wraps a child expression in a currency prompt, building the prompt through reflection so the
 * prompt class is only needed if it can be found at run time. Class loading looks up two
 * constructors, one for text and one for numbers. If either lookup fails, both stay null and the
 * cause is kept in error, and each phase then throws with that cause. For a string, integer or
 * float constant child, preprocess builds the prompt once; otherwise evaluate builds a new one
 * from the child's value on each call.
 */
package com.cisco.wfapi.expression;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFPreprocessException;

import java.lang.reflect.Constructor;

/**
 * Generated currency prompt.
 */
public class CurrencyPrompt extends ASTNode {

    private static Constructor gcsctor;
    private static Constructor gcnctor;
    private static Throwable error;

    static final long serialVersionUID = -1002513038383341531L;

    static {
        try {
            Class up = Class.forName("com.cisco.prompt.GeneratedCurrency");
            // The parameter Class object is cached lazily in stringClassRef; the second parameter
            // is the primitive boolean type.
            gcsctor = up.getConstructor(
                (CurrencyPrompt.stringClassRef != null ? CurrencyPrompt.stringClassRef : (stringClassRef = classForName("java.lang.String"))),
                Boolean.TYPE);
            gcnctor = up.getConstructor(
                (CurrencyPrompt.numberClassRef != null ? CurrencyPrompt.numberClassRef : (numberClassRef = classForName("java.lang.Number"))),
                Boolean.TYPE);
        } catch (LinkageError e) {
            // Both constructors are cleared together, so a later null check on gcsctor alone
            // covers gcnctor as well.
            gcsctor = null;
            gcnctor = null;
            e.printStackTrace();
            error = e;
        } catch (Exception e) {
            gcsctor = null;
            gcnctor = null;
            e.printStackTrace();
            error = e;
        }
    }

    /**
     * Picks the constructor from the runtime type of value and always passes TRUE as the second
     * argument; for example an Integer goes to the Number constructor, and a Boolean is rejected.
     */
    static Object newPrompt(Object value) throws Exception {
        if (value instanceof String) {
            return gcsctor.newInstance(value, Boolean.TRUE);
        }
        
        if (value instanceof Number) {
            return gcnctor.newInstance(value, Boolean.TRUE);
        }
        
        throw new IllegalArgumentException("invalid argument");
    }
    
    public CurrencyPrompt(ASTNode _expr) {
        this.expr = _expr;
    }

    public String typeCheck(WFContextDefinition ctx)
        throws WFSemanticException {
        // The child is checked first, so its own type errors surface before the availability
        // check.
        String exprType = expr.typeCheck(ctx);

        if (gcsctor == null) {
            throw new WFSemanticException(
                "Currency Prompts are unavailable", error);
        }
        
        if (stringClass.equals(exprType)) {
            type = promptClass;
            return type;
        }
        
        Class exprClass;

        try {
            // The child's type string is loaded as a class; for example java.lang.Integer loads
            // and passes the Number test below, while java.lang.Boolean loads but fails it.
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
        if(expr instanceof StringConstant) {
            expr.preprocess(ctx);
            
            if (gcsctor == null) {
                throw new WFPreprocessException(
                    "Currency Prompts are unavailable", error);
            }                    

            try {
                objPrecomputed = newPrompt(((StringConstant)expr).value);
                bPrecomputed = true;
            } catch(Exception e){
                throw new WFPreprocessException("unable to create currency prompt", e);
            }
        } else if (expr instanceof IntConstant) {
            expr.preprocess(ctx);
            
            if (gcnctor == null) {
                throw new WFPreprocessException(
                    "Currency Prompts are unavailable", error);
            }                    

            try {
                // The child is preprocessed first and its objPrecomputed field is then handed to
                // newPrompt; a value that is neither String nor Number makes newPrompt throw, and
                // that is wrapped here.
                objPrecomputed = newPrompt(((IntConstant)expr).objPrecomputed);
                bPrecomputed = true;
            } catch(Exception e){
                throw new WFPreprocessException("unable to create currency prompt", e);
            }
        } else if (expr instanceof FloatConstant) {
            expr.preprocess(ctx);
            
            if (gcnctor == null) {
                throw new WFPreprocessException(
                    "Currency Prompts are unavailable", error);
            }                    

            try {
                objPrecomputed = newPrompt(((FloatConstant)expr).objPrecomputed);
                bPrecomputed = true;
            } catch(Exception e){
                throw new WFPreprocessException("unable to create currency prompt", e);
            }
        }
        
        // Reached for every child, so children of other kinds are preprocessed here and the
        // constant ones handled above pass through it as well.
        expr.preprocess(ctx);
    }

    public Object evaluate(WFContext ctx)
        throws WFEvaluationException {
        if (bPrecomputed) {
            return objPrecomputed;
        }
                
        // Without a cached prompt, the child is evaluated and a new prompt built on every call.
        Object value = expr.evaluate(ctx);
        
        if (gcsctor == null) {
            throw new WFEvaluationException(
                "Currency Prompts are unavailable", error);
        }                    
         
        try {
            return (newPrompt(value));
        } catch(Exception e){
            throw new WFEvaluationException("unable to create currency prompt", e);
        }
    }

    private ASTNode expr;
    private transient boolean bPrecomputed = false;
    private transient Object objPrecomputed = null;

    static Class stringClassRef;
    static Class numberClassRef;
    
    /**
     * Turns a missing class into NoClassDefFoundError so the lazy caching expressions above need
     * no checked exception handling.
     */
    static Class classForName(String className) {
        try {
            return (Class.forName(className));
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
