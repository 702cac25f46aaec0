package com.cisco.wfapi.expression;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFPreprocessException;

/**
	* The class representing the comparison operators ==, !=, &lt;, &lt;=, &gt; and &gt;=.
	*/
public class Compare extends ASTNode {
	static final long serialVersionUID = -1897335888672188561L;

	/**
	 * EQ and NE must stay the two lowest values, because the code tests op <= NE to mean equality.
	 */
	public static final int EQ = 0;
	public static final int NE = 1;
	public static final int LT = 2;
	public static final int LE = 3;
	public static final int GT = 4;
	public static final int GE = 5;

	private int op;
	private ASTNode expr1;
	private ASTNode expr2;

	/**
		* Create new object
		*@param op one of EQ, NE, LT, LE, GT or GE
		*@param lexpr the left hand side of the comparison
		*@param rexpr the right hand side of the comparison
		*/
	public Compare( int op, ASTNode lexpr, ASTNode rexpr ) {
		this.op = op;
		expr1 = lexpr;
		expr2 = rexpr;
	}

	/**
	 * Numbers compare with numbers of any type. Equality also takes the null identifier on either
	 * side and any two related types; the ordering operators take two related Comparable types,
	 * such as two Strings or two Dates.
	 */
	public String typeCheck( WFContextDefinition ctx ) throws WFSemanticException {
		String argType1 = expr1.typeCheck( ctx );
		String argType2 = expr2.typeCheck( ctx );
		// For EQ and NE a null side skips the class checks. For ordering operators a null side is
		// an error.
		if ( op <= NE && ( argType1 == null || argType2 == null ) ) {
			return type = booleanClass;
		}
		if ( argType1 == null || argType2 == null ) {
			throw new WFSemanticException( "Type Mismatch" );
		}
		try {
			// Type names must be loadable classes. A name that is not loadable is reported as a
			// type mismatch.
			Class c1 = Class.forName( argType1 );
			Class c2 = Class.forName( argType2 );
			boolean related = c1.isAssignableFrom( c2 ) || c2.isAssignableFrom( c1 );
			if ( Number.class.isAssignableFrom( c1 ) && Number.class.isAssignableFrom( c2 )
				|| op <= NE && related
				|| related && Comparable.class.isAssignableFrom( c1 ) && Comparable.class.isAssignableFrom( c2 ) ) {
				return type = booleanClass;
			}
		} catch ( ClassNotFoundException e ) {
			throw new WFSemanticException( "Type Mismatch", e );
		}
		throw new WFSemanticException( "Type Mismatch" );
	}

	public void preprocess( WFContextDefinition ctx ) throws WFPreprocessException {
		expr1.preprocess( ctx );
		expr2.preprocess( ctx );
	}

	/**
	 * Numbers are compared by value whatever their types, so 2 == 2.0 holds; other values by
	 * equals or compareTo. A null operand of an ordering operator fails with NullPointerException,
	 * which Expression reports as an evaluation error.
	 */
	public Object evaluate( WFContext ctx ) throws WFEvaluationException {
		Object o1 = expr1.evaluate( ctx );
		Object o2 = expr2.evaluate( ctx );
		int c;
		if ( o1 instanceof Number && o2 instanceof Number ) {
			// BigDecimal compareTo ignores scale, so 2.0 and 2.00 compare as equal.
			c = FloatConstant.toBigDecimal( (Number)o1 ).compareTo( FloatConstant.toBigDecimal( (Number)o2 ) );
		} else if ( op <= NE ) {
			// Here c is only ever 0 or 1. The op <= NE test keeps it from reaching the ordering
			// cases.
			c = ( o1 == null ? o2 == null : o1.equals( o2 ) ) ? 0 : 1;
		} else {
			// Relies on typeCheck having accepted related Comparable types. Otherwise compareTo
			// may throw ClassCastException.
			c = ( (Comparable)o1 ).compareTo( o2 );
		}
		boolean result;
		switch ( op ) {
			case EQ: result = c == 0; break;
			case NE: result = c != 0; break;
			case LT: result = c < 0; break;
			case LE: result = c <= 0; break;
			case GT: result = c > 0; break;
			default: result = c >= 0; break;
		}
		return new Boolean( result );
	}
}
