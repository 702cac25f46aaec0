/*
 * Builds a document object from a string expression, loading the document implementation class by
 * reflection once, when the class initializes. The constructor parses the text as a formula and
 * falls back to a string literal. typeCheck requires that subexpression to be a String, and
 * preprocess builds the document ahead of time when the subexpression is a literal. evaluate
 * returns that cached document, or builds one from each evaluated value. Every stage reports the
 * stored load failure when no constructor was found.
 */
package com.cisco.wfapi.expression;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.expression.parse.parser;

import java.lang.reflect.Constructor;

public class FileDoc extends ASTNode {
    private static Constructor docCtor;
    static Class stringClass;
    // the document class is looked up reflectively; on failure docCtor stays null and loadError holds the cause
    static {
        try {
            Class docClass = Class.forName("com.cisco.doc.util.FileDocumentImpl");
            // The conditional always yields String.class, because equals compares String.class
            // with itself, and it also stores that class in stringClass; the lookup therefore asks
            // for a public constructor taking one String.
            docCtor = docClass.getConstructor(new Class[] {
                String.class.equals(stringClass = String.class) ? stringClass : classForName("java.lang.String") });
        } catch (LinkageError e) {
            docCtor = null;
            e.printStackTrace();
            loadError = e;
        } catch (Exception e) {
            docCtor = null;
            e.printStackTrace();
            loadError = e;
        }
    }
    /**
     * Callers test docCtor for null first; a non-String argument, null included, gets
     * IllegalArgumentException.
     */
    static Object newDoc(Object o) throws Exception {
        if (o instanceof String) {
            return docCtor.newInstance(new Object[] { (String)o });
        }
        throw new IllegalArgumentException("invalid argument");
    }
    private static Throwable loadError;
    static final long serialVersionUID = -590058633437618755L;
    private ASTNode expr;
    /**
     * Transient, so a deserialized node starts uncached and evaluate builds a new document on each
     * call until preprocess runs again.
     */
    private transient boolean precomputed = false;
    private transient Object precomputedValue = null;
    public FileDoc(String s) {
        try {
            parser parser = new parser();
            parser.setFormula(s);
            expr = (ASTNode)parser.parse().value;
        } catch (java.lang.Exception e) {
            // Any parse failure makes the raw text itself the literal string handed to the
            // document constructor.
            expr = new StringConstant(s);
        }
    }
    public String typeCheck(WFContextDefinition ctx) throws WFSemanticException {
        // The subexpression is checked first, so its own errors are reported before a missing
        // document class is.
        String argType = expr.typeCheck(ctx);
        if (docCtor == null)
            throw new WFSemanticException(
                "File Documents are unavailable", loadError);
        if ("java.lang.String".equals(argType)) {
            type = "com.cisco.doc.Document";
            return type;
        }
        throw new WFSemanticException("Type Mismatch");
    }
    public void preprocess(WFContextDefinition ctx) throws WFPreprocessException {
        if (expr instanceof StringConstant) {
            expr.preprocess(ctx);
            if (docCtor == null)
                throw new WFPreprocessException(
                    "File Documents are unavailable", loadError);
            try {
                precomputedValue = newDoc(((StringConstant)expr).value);
                precomputed = true;
            } catch (Exception e) {
                throw new WFPreprocessException(
                    "unable to create File document", e);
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
        if (docCtor == null)
            throw new WFEvaluationException(
                "File Documents are unavailable", loadError);
        try {
            return newDoc(value);
        } catch (Exception e) {
            throw new WFEvaluationException(
                "unable to create File document", e);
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
