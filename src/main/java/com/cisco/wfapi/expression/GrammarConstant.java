/*
 * Wraps the raw text of a grammar constant and builds a grammar object from it through a
 * single-String constructor loaded by reflection, without parsing the text as an expression.
 * typeCheck only confirms the class was found. The text is first validated when preprocess builds
 * the grammar and caches it. evaluate returns that cache, or builds a new grammar on each call.
 * Any construction failure is reported with a shared message and the underlying cause.
 */
package com.cisco.wfapi.expression;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFPreprocessException;

import java.lang.reflect.Constructor;

public class GrammarConstant extends ASTNode {
    private static final String EXCEPTION_MESSAGE = 
        "Grammar Constant is invalid";
    private static Constructor ctor;
    static Class stringClass;
    // the grammar class is looked up reflectively; on failure ctor stays null and loadError holds the cause
    static {
        try {
            Class grammarClass = Class.forName(
                "com.cisco.grammar.UserGrammar");
            ctor = grammarClass.getConstructor(new Class[] {
                String.class.equals(stringClass = String.class) ? stringClass :
                    classForName("java.lang.String")
            });
        } catch (LinkageError e) {
            ctor = null;
            e.printStackTrace();
            loadError = e;
        } catch (Exception e) {
            ctor = null;
            e.printStackTrace();
            loadError = e;
        }
    }
    static Object newGrammar(String s) throws Exception {
        // Callers check ctor for null before calling; exceptions thrown by the grammar constructor
        // arrive wrapped in InvocationTargetException and reach the callers' generic catch.
        return ctor.newInstance(new Object[] { s });
    }
    private static Throwable loadError;
    static final long serialVersionUID = -1002513038383341531L;
    private String strValue;
    private transient boolean bPrecomputed = false;
    /**
     * Transient, so a deserialized constant rebuilds its grammar on each evaluate until preprocess
     * runs again.
     */
    private transient Object objPrecomputed = null;
    public GrammarConstant(String value) {
        strValue = value;
    }
    public String typeCheck(WFContextDefinition ctx) throws WFSemanticException {
        if (ctor == null) throw new WFSemanticException(
            "Grammar Constants are unavailable", loadError);
        return type = "com.cisco.grammar.Recognizable";
    }
    public void preprocess(WFContextDefinition ctx) throws WFPreprocessException {
        if (ctor == null) throw new WFPreprocessException(
            "Grammar Constants are unavailable", loadError);
        try {
            objPrecomputed = newGrammar(strValue);
            // Set only after construction succeeds, so a failed preprocess leaves evaluate to
            // attempt construction itself.
            bPrecomputed = true;
        } catch (Exception e) {
            throw new WFPreprocessException(EXCEPTION_MESSAGE, e);
        }
    }
    public Object evaluate(WFContext ctx) throws WFEvaluationException {
        if (bPrecomputed) return objPrecomputed;
        if (ctor == null) throw new WFEvaluationException(
            "Grammar Constants are unavailable", loadError);
        try {
            return newGrammar(strValue);
        } catch (Exception e) {
            throw new WFEvaluationException(EXCEPTION_MESSAGE, e);
        }
    }
    public String getValue() {
        return strValue;
    }

    static Class classForName( String className ) {
        try {
            return Class.forName( className );
        } catch ( ClassNotFoundException cnfe ) {
            throw new NoClassDefFoundError( cnfe.getMessage() );
        }
    }

}
