/*
 * Turns a text expression into a digit grammar through a static create method, found by reflection
 * on the grammar class at class load; if that lookup fails, the method stays null and each phase
 * throws with the saved cause. The formula is parsed into a child expression, which must
 * type-check as String. A string-constant child lets preprocess build the grammar once. Any other
 * child is evaluated and passed to create on each evaluate.
 */
package com.cisco.wfapi.expression;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.expression.parse.parser;

import java.lang.reflect.Method;

/**
 * Generated digit grammar.
 */
public class DigitGrammar extends ASTNode {

    private static Method dgcreate;
    private static Throwable error;

    static final long serialVersionUID = -1002513038383341531L;

    static {
        try {
            Class up = Class.forName("com.cisco.grammar.DigitGrammar");
            // The single parameter type is String, with its Class object cached lazily in
            // stringClassRef.
            dgcreate = up.getMethod("create", new Class[]{
                (DigitGrammar.stringClassRef != null ? DigitGrammar.stringClassRef : (stringClassRef = classForName("java.lang.String")))
            });
        } catch (LinkageError e) {
            dgcreate = null;
            e.printStackTrace();
            error = e;
        } catch (Exception e) {
            dgcreate = null;
            e.printStackTrace();
            error = e;
        }
    }

    static Object newGrammar(Object value) throws Exception {
        if (value instanceof String) {
	        // A null target is passed because create is invoked as a static method.
	        return dgcreate.invoke(null, new Object[]{value});
        }
        else {
            throw new IllegalArgumentException("invalid argument");
        }            
    }
    
    public DigitGrammar(String formula) {
        // A formula the parser cannot handle, for any exception, is kept instead as a string
        // constant holding the raw text.
        try {
                parser p = new parser();
                p.setFormula(formula);
                expr = (ASTNode) p.parse().value;
        }
        catch (Exception e) {
		expr = new StringConstant(formula,true);
        }
    }

    public String typeCheck(WFContextDefinition ctx)
        throws WFSemanticException {
        String exprType = expr.typeCheck(ctx);

        if (dgcreate == null) {
            throw new WFSemanticException(
                "Digit Grammars are unavailable", error);
        }
        
        // Only String children are allowed; any other type, numbers included, is a type mismatch.
        if (stringClass.equals(exprType)) {
            type = grammarClass;
            return type;
        } else {
            throw new WFSemanticException("Type Mismatch");
        }
    }
    
    public void preprocess(WFContextDefinition ctx)
        throws WFPreprocessException {
        if(expr instanceof StringConstant) {
            expr.preprocess(ctx);
            
            if (dgcreate == null) {
                throw new WFPreprocessException(
                    "Digit Grammars are unavailable", error);
            }                    

            try {
                // Reads the constant's value field after its own preprocess and builds the grammar
                // from it.
                objPrecomputed = newGrammar(((StringConstant)expr).value);
                bPrecomputed = true;
            } catch(Exception e){
                throw new WFPreprocessException("unable to create Digit grammar", e);
            }
        }
        else {
            expr.preprocess(ctx);
        }
    }

    public Object evaluate(WFContext ctx)
        throws WFEvaluationException {
        if (bPrecomputed) {
            return objPrecomputed;
        }
                
        // The child is evaluated on each call and its result must be a String, or newGrammar
        // throws and the failure is wrapped.
        Object value = expr.evaluate(ctx);
        
        if (dgcreate == null) {
            throw new WFEvaluationException(
                "Digit Grammars are unavailable", error);
        }                    
         
        try {
            return (newGrammar(value));
        } catch(Exception e){
            throw new WFEvaluationException("unable to create Digit grammar", e);
        }
    }

    private ASTNode expr;
    private transient boolean bPrecomputed = false;
    private transient Object objPrecomputed = null;

    static Class stringClassRef;
    
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        } 
    }    
}
