/*
 * Holds the text of a floating-point literal and turns it into a Double, or into a BigDecimal when
 * Double parsing fails. Its static helpers are reused by other nodes to type, convert and widen
 * numbers. The instance methods delegate to the static forms on strValue, and preprocess caches
 * the decoded value so evaluate returns it without reparsing.
 */
package com.cisco.wfapi.expression;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFPreprocessException;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
	* Class representing a Float or Double constant value, which
	* resolves to an instance of {@code java.lang.Double} or 
	* {@code java.math.BigDecimal}.
	*/
public class FloatConstant extends ASTNode {

	/**
	 * When neither parser accepts the text, the NumberFormatException from BigDecimal escapes, and
	 * callers wrap it in their stage's exception.
	 */
	static Object decode( String strNumber ) throws NumberFormatException {
		try {
			return Double.valueOf( strNumber );
		} catch ( NumberFormatException nfe ) {
			return new BigDecimal( strNumber );
		}
	}
	
	/** converts {@code java.lang.Number} into a {@code java.math.BigDecimal}
	*/
	static BigDecimal toBigDecimal( Number num ) {
		if ( num == null ) return null;
		if ( num instanceof BigDecimal ) return (BigDecimal)num;
		if ( num instanceof BigInteger ) return new BigDecimal( (BigInteger)num );
		if ( num instanceof Double || num instanceof Float ) {
			// new BigDecimal(double) keeps the exact binary value, so a Double 0.1 becomes
			// 0.1000000000000000055511151231257827021181583404541015625 rather than 0.1.
			return new BigDecimal( num.doubleValue() );
		}
		if ( num instanceof Long || num instanceof Integer ) {
			// Integer and Long convert exactly through their long value; any other Number type
			// goes through toString at the end.
			return BigDecimal.valueOf( num.longValue() );
		}
		return new BigDecimal( num.toString() );
	}
	public static String typeCheck( String value ) throws WFSemanticException {
		// The first parser that accepts the text decides the reported type, tried in the order
		// Float, Double, BigDecimal.
		try {
			Float.valueOf(value);
			return "java.lang.Float";
		} catch (NumberFormatException nfe) {
			try {
				Double.valueOf(value);
				return "java.lang.Double";
			} catch (NumberFormatException nfee) {
				try {
					new BigDecimal(value);
					return "java.math.BigDecimal";
				} catch (NumberFormatException nfeee) {
					throw new WFSemanticException("invalid float constant", nfe);
				}
			}
		}
	}

	public static Object preprocess( String value ) throws WFPreprocessException {
		try {
			return decode( value );
		} catch (NumberFormatException x) {
			throw new WFPreprocessException("invalid float constant",x);
		}
	}

	public static Object evaluate( String value ) throws WFEvaluationException {
		try {
			return decode( value );
		} catch (NumberFormatException x) {
			throw new WFEvaluationException("invalid float constant",x);
		}
	}

	static final long serialVersionUID = -1002513038383341531L;

	private Integer value;
	private String strValue;
	/**
	 * Transient, so after deserialization evaluate decodes strValue on every call.
	 */
	private transient boolean bPrecomputed = false;
	transient Object objPrecomputed = null;

	/**
		* Creates a new object.
		*@param value a String representing a float or double value.
		*/
	public FloatConstant( String value ) {
		strValue = value;
	}

	public String typeCheck( WFContextDefinition ctx ) throws WFSemanticException {
		return type = typeCheck( strValue );
	}

	public void preprocess( WFContextDefinition ctx ) throws WFPreprocessException {
		bPrecomputed = true;
		objPrecomputed = preprocess( strValue );
	}

	public Object evaluate( WFContext ctx ) throws WFEvaluationException {
		if ( bPrecomputed ) return objPrecomputed;
		return evaluate( strValue );
	}

	public String getValue() {
		return strValue;
	}
}
