/*
 * Supplies one grammar object, created at class load through the no-argument constructor of a
 * grammar class and shared by every node of this type. When creation fails, the object stays null
 * and the cause is kept, so all three phases throw with it. Otherwise typeCheck reports the
 * grammar type, preprocess does nothing and evaluate returns the shared instance.
 */
package com.cisco.wfapi.expression;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFPreprocessException;

/**
 * Generated Empty Grammar Constant grammar.
 */
public class EmptyGrammarConstant extends ASTNode {

    /**
     * Package-visible and static, so every node sees the one object made in the static block
     * below.
     */
    static Object grammar;
    private static Throwable error;

    static final long serialVersionUID = -1002513038383341531L;

    static {
        try {
            Class up = Class.forName("com.cisco.grammar.MultiDigitGrammar");
            grammar = up.newInstance();
        } catch (LinkageError e) {
            grammar = null;
            e.printStackTrace();
            error = e;
        } catch (Exception e) {
            grammar = null;
            e.printStackTrace();
            error = e;
        }
    }
    
    public EmptyGrammarConstant() {
    }

    public String typeCheck(WFContextDefinition ctx)
        throws WFSemanticException {

        if (grammar == null) {
            throw new WFSemanticException(
                "Empty Grammar Constant is unavailable", error);
        }
        
        type = grammarClass;
        return type;
    }
    
    public void preprocess(WFContextDefinition ctx)
        throws WFPreprocessException {
        
        if (grammar == null) {
            throw new WFPreprocessException(
                "Empty Grammar Constant is unavailable", error);
        }
    }

    public Object evaluate(WFContext ctx)
        throws WFEvaluationException {

        if (grammar == null) {
            throw new WFEvaluationException(
                "Empty Grammar Constant is unavailable", error);
        }
                         
        // Every node and every call return this same object, not a copy.
        return grammar;
    }
}
