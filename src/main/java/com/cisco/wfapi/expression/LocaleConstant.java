/*
 * Holds the text of a locale literal, parses it with LocaleFormat.parseLocale and reports
 * java.util.Locale as its type. The static forms turn a parse failure into the stage's exception
 * with one shared message, without chaining the cause. The instance methods delegate to them, and
 * preprocess caches the parsed locale for evaluate.
 */
package com.cisco.wfapi.expression;

import com.cisco.text.LocaleFormat;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFPreprocessException;

/**
	* Class representing a {@link java.util.Locale Locale} constant value.
	*/
public class LocaleConstant extends ASTNode {
	private static final String EXCEPTION_MESSAGE = "Invalid Language Constant";
	
	public static String typeCheck( String value ) throws WFSemanticException {
		try {
			LocaleFormat.parseLocale(value); // side effect: validates format
			return "java.util.Locale";
		} catch (IllegalArgumentException iae) {
			throw new WFSemanticException(EXCEPTION_MESSAGE);
		}
	}

	public static Object preprocess( String value ) throws WFPreprocessException {
		try {
			return LocaleFormat.parseLocale(value);
		} catch (IllegalArgumentException iae) {
			throw new WFPreprocessException(EXCEPTION_MESSAGE);
		}
	}

	public static Object evaluate( String value ) throws WFEvaluationException {
		try {
			return LocaleFormat.parseLocale(value);
		} catch (IllegalArgumentException iae) {
			throw new WFEvaluationException(EXCEPTION_MESSAGE);
		}
	}

	static final long serialVersionUID = -1002513038383341531L;
	
	private String strValue;
	private transient boolean bPrecomputed = false;
	/**
	 * Transient, so a deserialized constant parses strValue on every evaluate until preprocess
	 * runs again.
	 */
	private transient Object objPrecomputed = null;

	/**
		* Creates a new object.
		*@param value a String representing a Locale value
		*/
	public LocaleConstant( String value ) {
		strValue = value;
	}

	public String typeCheck( WFContextDefinition ctx ) throws WFSemanticException {
		return type = typeCheck( strValue );
	}

	public void preprocess( WFContextDefinition ctx ) throws WFPreprocessException {
		objPrecomputed = preprocess( strValue );
		// Set only after parsing succeeds, so a failed preprocess leaves evaluate reparsing the
		// text.
		bPrecomputed = true;
	}

	public Object evaluate( WFContext ctx ) throws WFEvaluationException {
		if ( bPrecomputed ) return objPrecomputed;
		return evaluate( strValue );
	}

	public String getValue() { return strValue; }
}
