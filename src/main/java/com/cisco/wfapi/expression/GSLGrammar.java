/*
 * Builds a grammar object from a string expression, loading its implementation class and a default
 * slot name by reflection once, at class initialization. The constructor parses the text as a
 * formula and falls back to a literal. typeCheck requires a String subexpression and reports
 * com.cisco.grammar.Recognizable, and preprocess builds the grammar ahead of time only for literal
 * text. evaluate returns that cached grammar, or builds one from each evaluated value. Each stage
 * raises the stored load failure when the classes could not be resolved.
 */
package com.cisco.wfapi.expression;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.expression.parse.parser;

import java.lang.reflect.Constructor;

public class GSLGrammar extends ASTNode {
    private static Constructor grammarCtor;
    static Class stringClass;
    // the grammar classes are looked up reflectively; on failure grammarCtor stays null and loadError holds the cause
    static {
        try {
            Class grammarClass = Class.forName(
                "com.cisco.grammar.NameGrammar");
            // DEFAULT_SLOT is read as a static field of NameGrammar, hence the null receiver, and
            // is later passed as the first constructor argument.
            defaultSlot = (String)grammarClass.getField("DEFAULT_SLOT").get(null);
            grammarClass = Class.forName(
                "com.cisco.grammar.GSLTextGrammar");
            // Both conditionals evaluate to String.class, so the lookup requires a public
            // constructor taking two Strings.
            grammarCtor = grammarClass.getConstructor(new Class[] {
                String.class.equals(stringClass = String.class) ? stringClass :
                    classForName("java.lang.String"),
                String.class.equals(stringClass = String.class) ? stringClass :
                    classForName("java.lang.String"),
            });
        } catch (LinkageError e) {
            grammarCtor = null;
            defaultSlot = null;
            e.printStackTrace();
            loadError = e;
        } catch (Exception e) {
            // defaultSlot is cleared as well, since it may already have been read before a later
            // lookup failed.
            grammarCtor = null;
            defaultSlot = null;
            e.printStackTrace();
            loadError = e;
        }
    }
    private static String defaultSlot;
    static Object newGrammar(Object o) throws Exception {
        if (o instanceof String) {
            // Argument order is slot name first and grammar text second, matching the two-String
            // constructor found above; callers check grammarCtor for null before calling.
            return grammarCtor.newInstance(new Object[] { defaultSlot, (String)o });
        }
        throw new IllegalArgumentException("invalid argument");
    }
    private static Throwable loadError;
    static final long serialVersionUID = -1002513038383341531L;
    private ASTNode expr;
    private transient boolean precomputed = false;
    private transient Object precomputedValue = null;
    public GSLGrammar(String s) {
        try {
            parser parser = new parser();
            parser.setFormula(s);
            expr = (ASTNode)parser.parse().value;
        } catch (java.lang.Exception e) {
            expr = new StringConstant(s, true);
        }
    }
    public String typeCheck(WFContextDefinition ctx) throws WFSemanticException {
        String argType = expr.typeCheck(ctx);
        if (grammarCtor == null)
            throw new WFSemanticException(
                "GSL Grammars are unavailable", loadError);
        if ("java.lang.String".equals(argType)) {
            type = "com.cisco.grammar.Recognizable";
            return type;
        }
        throw new WFSemanticException("Type Mismatch");
    }

    public void preprocess(WFContextDefinition ctx) throws WFPreprocessException {
        // Only literal text is turned into a grammar here; for any other expression the text
        // depends on the context, so the grammar is built at evaluate time.
        if (expr instanceof StringConstant) {
            expr.preprocess(ctx);
            if (grammarCtor == null)
                throw new WFPreprocessException(
                    "GSL Grammars are unavailable", loadError);
            try {
                precomputedValue = newGrammar(((StringConstant)expr).value);
                precomputed = true;
            } catch (Exception e) {
                throw new WFPreprocessException(
                    "unable to create GSL grammar", e);
            }
        } else {
            expr.preprocess(ctx);
        }
    }

    public Object evaluate(WFContext ctx) throws WFEvaluationException {
        if (precomputed) {
            return precomputedValue;
        }
        Object value = expr.evaluate(ctx);
        // Checked after evaluating the subexpression, so evaluation errors in it surface first.
        if (grammarCtor == null)
            throw new WFEvaluationException(
                "GSL Grammars are unavailable", loadError);
        try {
            return newGrammar(value);
        } catch (Exception e) {
            throw new WFEvaluationException(
                "unable to create GSL grammar", e);
        }
    }

    static Class classForName( String className ) {
        try {
            return Class.forName( className );
        } catch ( ClassNotFoundException cnfe ) {
            throw new NoClassDefFoundError( cnfe.getMessage() );
        }
    }

}
