package com.cisco.wfapi.expression;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFPreprocessException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;

/**
	* The class representing the numeric operators +, -, / and %; multiplication is Multi.
	*/
public class Arithmetic extends ASTNode {
	static final long serialVersionUID = 8763689200015628489L;
	private char op;
	private ASTNode expr1;
	private ASTNode expr2;

	/**
	 * The index is the rank that promote uses. Its 2 and 3 (Float, Double), 4 (BigInteger) and 5
	 * (BigDecimal) depend on this order.
	 */
	private static final String[] numericTypes = {
		intClass, longClass, floatClass, doubleClass, bigIntegerClass, bigDecimalClass };

	/**
		* Create new object
		*@param op one of '+', '-', '/' or '%'
		*@param lexpr the left hand side of the expression
		*@param rexpr the right hand side of the expression
		*/
	public Arithmetic( char op, ASTNode lexpr, ASTNode rexpr ) {
		this.op = op;
		expr1 = lexpr;
		expr2 = rexpr;
	}

	/**
	 * Rank of a numeric type in the order Integer, Long, Float, Double, BigInteger, BigDecimal;
	 * -1 for any other type.
	 */
	static int rank( String type ) {
		for ( int i = 0; i < numericTypes.length; i++ ) {
			if ( numericTypes[i].equals( type ) ) return i;
		}
		return -1;
	}

	/**
	 * Promotes two numeric types as Multi does: the wider of the two, except that BigInteger with
	 * Float or Double gives BigDecimal.
	 */
	static String promote( String type1, String type2 ) throws WFSemanticException {
		int r1 = rank( type1 );
		int r2 = rank( type2 );
		if ( r1 < 0 || r2 < 0 ) {
			throw new WFSemanticException( "Type Mismatch" );
		}
		int r = Math.max( r1, r2 );
		int low = Math.min( r1, r2 );
		// Neither BigInteger nor Float/Double holds the other exactly. BigInteger with Double
		// gives BigDecimal, while Long with Float gives Float.
		if ( r == 4 && ( low == 2 || low == 3 ) ) {
			r = 5;
		}
		return numericTypes[r];
	}

	/**
	 * Gives the result type of the operator for the two operand types.
	 */
	String resultType( String type1, String type2 ) throws WFSemanticException {
		return promote( type1, type2 );
	}

	public String typeCheck( WFContextDefinition ctx ) throws WFSemanticException {
		String argType1 = expr1.typeCheck( ctx );
		String argType2 = expr2.typeCheck( ctx );
		return type = resultType( argType1, argType2 );
	}

	public void preprocess( WFContextDefinition ctx ) throws WFPreprocessException {
		expr1.preprocess( ctx );
		expr2.preprocess( ctx );
	}

	public Object evaluate( WFContext ctx ) throws WFEvaluationException {
		return combine( expr1.evaluate( ctx ), expr2.evaluate( ctx ) );
	}

	/**
	 * Applies the operator in the type recorded by typeCheck, so typeCheck must run first.
	 * Integer division by zero fails with ArithmeticException, which Expression reports as an
	 * evaluation error.
	 */
	Object combine( Object o1, Object o2 ) throws WFEvaluationException {
		Number n1 = (Number)o1;
		Number n2 = (Number)o2;
		// The widest type is checked first. Any type not matched falls to int arithmetic.
		if ( type.equals( bigDecimalClass ) ) {
			BigDecimal a = FloatConstant.toBigDecimal( n1 );
			BigDecimal b = FloatConstant.toBigDecimal( n2 );
			switch ( op ) {
				case '+': return a.add( b );
				case '-': return a.subtract( b );
				// DECIMAL128 rounds to 34 digits, so 1/3 does not throw for a non-terminating
				// quotient. Dividing by zero still throws.
				case '/': return a.divide( b, MathContext.DECIMAL128 );
				// Any operator other than +, - and / is taken as %.
				default:  return a.remainder( b );
			}
		} else if ( type.equals( bigIntegerClass ) ) {
			BigInteger a = IntConstant.toBigInteger( n1 );
			BigInteger b = IntConstant.toBigInteger( n2 );
			switch ( op ) {
				case '+': return a.add( b );
				case '-': return a.subtract( b );
				case '/': return a.divide( b );
				default:  return a.remainder( b );
			}
		} else if ( type.equals( doubleClass ) ) {
			double a = n1.doubleValue();
			double b = n2.doubleValue();
			switch ( op ) {
				case '+': return new Double( a + b );
				case '-': return new Double( a - b );
				// Floating point division by zero gives infinity or NaN rather than an exception.
				case '/': return new Double( a / b );
				default:  return new Double( a % b );
			}
		} else if ( type.equals( floatClass ) ) {
			float a = n1.floatValue();
			float b = n2.floatValue();
			switch ( op ) {
				case '+': return new Float( a + b );
				case '-': return new Float( a - b );
				case '/': return new Float( a / b );
				default:  return new Float( a % b );
			}
		} else if ( type.equals( longClass ) ) {
			long a = n1.longValue();
			long b = n2.longValue();
			switch ( op ) {
				case '+': return new Long( a + b );
				case '-': return new Long( a - b );
				case '/': return new Long( a / b );
				default:  return new Long( a % b );
			}
		} else {
			int a = n1.intValue();
			int b = n2.intValue();
			switch ( op ) {
				// Int and long arithmetic wraps on overflow: Integer.MAX_VALUE + 1 gives
				// Integer.MIN_VALUE.
				case '+': return new Integer( a + b );
				case '-': return new Integer( a - b );
				case '/': return new Integer( a / b );
				default:  return new Integer( a % b );
			}
		}
	}
}
