/*
 * Builds a text-document object from a sub-expression whose value must be a String. The document
 * class's single-String constructor is looked up by name once, at class load. The constructor
 * parses the formula, and text that does not parse becomes a string literal. typeCheck checks the
 * operand and reports the document type. preprocess builds the document once when the operand is a
 * literal, and evaluate returns that cached document or builds one from the operand's value at run
 * time.
 */
package com.cisco.wfapi.expression;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.expression.parse.parser;

import java.lang.reflect.Constructor;

public class TextDoc extends ASTNode
{
	/**
	 * Null when the lookup failed; every phase checks this before calling newDoc.
	 */
	private static Constructor textdctor;

	/**
	 * Kept so that later "unavailable" exceptions can carry the load failure as their cause.
	 */
	private static Throwable error;

	static final long	serialVersionUID	= -590058633437618755L;

	private ASTNode expr;

	/**
	 * The cache fields are transient, so after deserialization they are reset and evaluate
	 * rebuilds the document from expr.
	 */
	private transient boolean bPrecomputed = false;

	private transient Object objPrecomputed = null;

	static Class stringClass;

	static {
		// A missing class or constructor, or a linkage failure, leaves textdctor null instead of
		// failing class initialization.
		try {
			Class implClass = Class.forName("com.cisco.doc.util.TextDocumentImpl");
			textdctor = implClass.getConstructor(new Class[] { stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass });
		} catch (LinkageError t) {
			textdctor = null;
			t.printStackTrace();
			error = t;
		} catch (Exception t) {
			textdctor = null;
			t.printStackTrace();
			error = t;
		}
	}

	/**
	 * Only a String is accepted; null fails the instanceof test and gets the same
	 * IllegalArgumentException, which callers wrap in their own exception type.
	 */
	static Object newDoc(Object str) throws Exception
	{
		if (str instanceof String) {
			return textdctor.newInstance(new Object[] { str });
		} else {
			throw new IllegalArgumentException("invalid argument");
		}

	}

	public TextDoc(String formula)
	{
		try {
			parser p = new parser();
			p.setFormula(formula);
			expr = (ASTNode)p.parse().value;
		} catch (Exception pe) {
			// not a parsable formula: treat it as a literal string
			expr = new StringConstant(formula, true);
		}
	}

	public String typeCheck(WFContextDefinition context) throws WFSemanticException
	{
		// The operand is checked first, so its own errors are reported before the availability and
		// type checks.
		String type1 = expr.typeCheck(context);
		if (textdctor == null) {
			throw new WFSemanticException("Text Documents are unavailable", error);
		}
		if (!"java.lang.String".equals(type1)) {
			throw new WFSemanticException("Type Mismatch");
		}
		return type = "com.cisco.doc.Document";
	}

	public void preprocess(WFContextDefinition context) throws WFPreprocessException
	{
		if (expr instanceof StringConstant) {
			expr.preprocess(context);
			if (textdctor == null) {
				throw new WFPreprocessException("Text Documents are unavailable", error);
			}
			try {
				// bPrecomputed is set only after the document is built, so a failure here leaves
				// evaluate on the run-time path.
				objPrecomputed = newDoc(((StringConstant)expr).value);
			} catch (Exception e) {
				throw new WFPreprocessException("unable to create Text document", e);
			}
			bPrecomputed = true;
		} else {
			expr.preprocess(context);
		}
	}

	public Object evaluate(WFContext context) throws WFEvaluationException
	{
		if (bPrecomputed) {
			return objPrecomputed;
		} else {
			Object obj = expr.evaluate(context);
			if (textdctor == null) {
				throw new WFEvaluationException("Text Documents are unavailable", error);
			}
			try {
				return newDoc(obj);
			} catch (Exception e) {
				throw new WFEvaluationException("unable to create Text document", e);
			}
		}
	}

	/**
	 * Turns the checked ClassNotFoundException into an Error so the call can sit inside a
	 * field-caching expression.
	 */
	static Class classForName(String name)
	{
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
