package com.cisco.wfapi.expression;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFPreprocessException;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
	* Class representing a Integer or Long constant value, which
	* resolves to an instance of {@code java.lang.Integer}, 
	* {@code java.lang.Long} or {@code java.math.BigInteger}.
	*/
public class IntConstant extends ASTNode {

	/** convert a string representing an integral number into a 
		* {@code java.lang.Integer}, 
		* {@code java.lang.Long} or {@code java.math.BigInteger}
		*/
	static Object decode( String strNumber ) throws NumberFormatException {
		// Picks the narrowest type: "100" gives Integer, "3000000000" gives Long, and
		// "10000000000000000000" gives BigInteger.
		try {
			return Integer.valueOf( strNumber );
		} catch (NumberFormatException nfe) {
			try {
				return Long.valueOf(strNumber);
			} catch (NumberFormatException nfee) {
				return new BigInteger(strNumber);
			}
		}
	}
	
	/** converts {@code java.lang.Number} into a {@code java.math.BigInteger}
	*/
	static BigInteger toBigInteger( Number num ) {
		if ( num == null ) return null;
		// Truncates toward zero, so 2.9 gives 2 and -2.9 gives -2.
		if ( num instanceof BigDecimal ) return ((BigDecimal)num).toBigInteger();
		if ( num instanceof BigInteger ) return (BigInteger)num;
		if ( num instanceof Double || num instanceof Float ) {
			// Goes through longValue, so fractions are truncated and values beyond the long range
			// are clamped.
			return BigInteger.valueOf(num.longValue());
		}
		if ( num instanceof Long || num instanceof Integer ) {
			return BigInteger.valueOf(num.longValue());
		}
		return new BigInteger( num.toString() );
	}
	
	public static String typeCheck( String value ) throws WFSemanticException {
		try {
			Object o = decode(value);
			return o == null ? null : o.getClass().getName();
		} catch (NumberFormatException x) {
			throw new WFSemanticException("invalid integer constant",x);
		}
	}

	public static Object preprocess( String value ) throws WFPreprocessException {
		try {
			return decode( value );
		} catch (NumberFormatException x) {
			throw new WFPreprocessException("invalid integer constant",x);
		}
	}

	public static Object evaluate( String value ) throws WFEvaluationException {
		try {
			return decode( value );
		} catch (NumberFormatException x) {
			throw new WFEvaluationException("invalid integer constant",x);
		}
	}

	static final long serialVersionUID = 5677509584941643714L;

	private Integer value;
	private String strValue;
	private transient boolean bPrecomputed = false;
	transient Object objPrecomputed = null;

	/** Create a new object 
		*@param integral a String representing an integral number
		*/
	public IntConstant( String integral ) {
		strValue = integral;
	}

	public String typeCheck( WFContextDefinition ctx ) throws WFSemanticException {
		return type = typeCheck( strValue );
	}

	public void preprocess( WFContextDefinition ctx ) throws WFPreprocessException {
		// Set before decoding; if decoding throws, evaluate still returns the null objPrecomputed.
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
