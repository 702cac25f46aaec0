/*
 * Builds a playable spelling prompt from text by reflectively calling a String constructor on a
 * class located once at load time. The constructor first tries to parse the text as an expression
 * and, if parsing fails, keeps it as a string literal, so the child is either a parsed expression
 * or a plain constant. typeCheck accepts only a child of type java.lang.String, and preprocess
 * caches a prompt when the child is a string literal. evaluate returns that cache or builds a
 * prompt from the child's run-time value.
 */
package com.cisco.wfapi.expression;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.expression.parse.parser;

import java.lang.reflect.Constructor;

public class SpellingPrompt extends ASTNode {
    
    private static Constructor gsctor;
        
    private static Throwable error;
    
    static final long serialVersionUID = -1002513038383341531L;
    
    private ASTNode expr;
    
    /**
     * Transient: a deserialized node starts uncached, and evaluate then builds a prompt per call
     * until preprocess runs again.
     */
    private transient boolean bPrecomputed = false;
    
    private transient Object objPrecomputed = null;
    
    static {
        try {
            Class promptClass = Class.forName("com.cisco.prompt.GeneratedSpelling");
            gsctor = promptClass.getConstructor(new Class[] {classForName("java.lang.String")});         
        } catch (java.lang.LinkageError le) {
            gsctor = null;
            le.printStackTrace();
            error = le;
        } catch (java.lang.Exception e) {
            gsctor = null;
            e.printStackTrace();
            error = e;
        }
    }
    
    static Object newPrompt(Object arg) throws Exception {
        // Only strings are accepted; a null child value fails this test and evaluate reports it as
        // unable to create Spelling prompt.
        if (arg instanceof String) {
            return gsctor.newInstance(new Object [] {arg});
        } else {
            throw new IllegalArgumentException("invalid argument");
        }
    }
    
    public SpellingPrompt(String text) {
        try {
            parser p = new parser();
            p.setFormula(text);
            // An exception from setting the formula or from parsing selects the literal fallback
            // below instead of propagating to the caller.
            this.expr = (ASTNode) p.parse().value;
        } catch (Exception e) {
            this.expr = new StringConstant(text, true);
        }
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
       
        if (this.gsctor == null)
            throw new WFSemanticException("Spelling Prompts are unavailable", this.error);
        
        // checks if type is string (only for Spelling)
        if ( "java.lang.String".equals(exprType) ) {
            type = "com.cisco.prompt.Playable";
            return type;
        }

        // Any other child type, numeric ones included, is rejected; no conversion to String is
        // attempted.
        throw new WFSemanticException("Type Mismatch");
    }
        
    public void preprocess(WFContextDefinition context) throws WFPreprocessException {
        // precompute constants eagerly
        if (expr instanceof StringConstant) {
            expr.preprocess(context);
            if (this.gsctor == null)
                throw new WFPreprocessException("Spelling Prompts are unavailable", this.error);
            
            try {
                // A literal's text is read from its value field; this covers both the parse
                // fallback and text that parsed into a string literal.
                objPrecomputed = SpellingPrompt.newPrompt(((StringConstant) expr).value);
            } catch (Exception e) {
                throw new WFPreprocessException("unable to create Spelling prompt", e);
            }
            bPrecomputed = true;
        } else {
            expr.preprocess(context);
        }
    }

    
    public Object evaluate(WFContext context) throws WFEvaluationException {
        // precomputed values can be used directly
        if (bPrecomputed) {
            return objPrecomputed;
        }
        
        // otherwise evaluate expression at run time
        Object exprValue = expr.evaluate(context);
        if (this.gsctor == null)
            throw new WFEvaluationException("Spelling Prompts are unavailable", this.error);
        
        try {
            return SpellingPrompt.newPrompt(exprValue);
        } catch (Exception e) {
            throw new WFEvaluationException("unable to create Spelling prompt", e);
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
