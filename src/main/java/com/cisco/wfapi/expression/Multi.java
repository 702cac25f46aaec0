/*
 * Multiplies two numeric subexpressions. typeCheck chooses the result type by widening the operand
 * types, and evaluate chooses the arithmetic from the operands' getType results, so typeCheck must
 * run before evaluate. Values are widened through FloatConstant.toBigDecimal and
 * IntConstant.toBigInteger when a big type is involved, and through the primitive Number accessors
 * otherwise.
 */
package com.cisco.wfapi.expression;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFPreprocessException;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
	* The class representing a multiplication operator expression.
	*/
public class Multi extends ASTNode {
	static final long serialVersionUID = 8349834135903812473L;
	private ASTNode expr1;
	private ASTNode expr2;
	/**
		* Create new object
		*@param lexpr an expression representing the left hand side of the multiplication expression
		*@param rexpr an expression representing the right hand side of the multiplication expression
		*/
	public Multi( ASTNode lexpr, ASTNode rexpr ) {
		expr1 = lexpr;
		expr2 = rexpr;
	}
	public Object evaluate( WFContext ctx ) throws WFEvaluationException {
		Number n1, n2;
		Object o1, o2;
		o1 = expr1.evaluate( ctx );
		o2 = expr2.evaluate( ctx );
		// Any BigDecimal operand forces exact decimal multiplication.
		if ( expr1.getType().compareTo("java.math.BigDecimal") == 0
			|| expr2.getType().compareTo("java.math.BigDecimal") == 0 ) {
			BigDecimal n1b = FloatConstant.toBigDecimal((Number)o1);
			BigDecimal n2b = FloatConstant.toBigDecimal((Number)o2);
			return n1b.multiply(n2b);
		} else if (     expr1.getType().compareTo("java.math.BigInteger") == 0 &&
				( expr2.getType().compareTo("java.lang.Float") == 0 || expr2.getType().compareTo("java.lang.Double") == 0 )
			|| expr2.getType().compareTo("java.math.BigInteger") == 0 &&
				( expr1.getType().compareTo("java.lang.Float") == 0 || expr1.getType().compareTo("java.lang.Double") == 0 )
		) {
			// A BigInteger paired with Float or Double is multiplied as BigDecimal, so 10 times
			// 2.5 gives 25.0 with no rounding to a primitive.
			BigDecimal n1b = FloatConstant.toBigDecimal((Number)o1);
			BigDecimal n2b = FloatConstant.toBigDecimal((Number)o2);
			return n1b.multiply(n2b);
		} else if (expr1.getType().compareTo("java.math.BigInteger") == 0
			|| expr2.getType().compareTo("java.math.BigInteger") == 0 ) {
			// the other operand may be an Integer or Long
			BigInteger n1b = IntConstant.toBigInteger((Number)o1);
			BigInteger n2b = IntConstant.toBigInteger((Number)o2);
			return n1b.multiply(n2b);
		} else if ( expr1.getType().compareTo("java.lang.Double") == 0
			|| expr2.getType().compareTo("java.lang.Double") == 0 ) {
			n1 = (Number)o1;
			n2 = (Number)o2;
			// With no big type involved, Double outranks Float, which outranks Long, so a Float
			// times a Double is computed in double.
			return new Double( n1.doubleValue() * n2.doubleValue() );
		} else if ( expr1.getType().compareTo("java.lang.Float") == 0
			|| expr2.getType().compareTo("java.lang.Float") == 0 ) {
			n1 = (Number)o1;
			n2 = (Number)o2;
			return new Float( n1.floatValue() * n2.floatValue() );
		} else if ( expr1.getType().compareTo("java.lang.Long") == 0
			|| expr2.getType().compareTo("java.lang.Long") == 0 ) {
			n1 = (Number)o1;
			n2 = (Number)o2;
			// A Long times an Integer uses long arithmetic: 3L times 4 gives Long 12.
			return new Long( n1.longValue() * n2.longValue() );
		} else {
			n1 = (Number)o1;
			n2 = (Number)o2;
			// Only Integer operands remain here; int multiplication wraps on overflow, so 65536
			// times 65536 yields 0.
			return new Integer( n1.intValue() * n2.intValue() );
		}
	}
	public String typeCheck( WFContextDefinition ctx ) throws WFSemanticException {
		String argType1 = expr1.typeCheck( ctx );
		String argType2 = expr2.typeCheck( ctx );
		// A null type, such as the null literal from Identifier, has no numeric meaning.
		if ( argType1 == null || argType2 == null )
			throw new WFSemanticException( "Type Mismatch" );
		boolean isInt1 = argType1.compareTo("java.lang.Integer") == 0;
		boolean isInt2 = argType2.compareTo("java.lang.Integer") == 0;
		if ( isInt1 && isInt2 ) {
			type = "java.lang.Integer";
			return type;
		}
		boolean isLong1 = argType1.compareTo("java.lang.Long") == 0;
		boolean isLong2 = argType2.compareTo("java.lang.Long") == 0;
		if ( isLong1 && isLong2 ) {
			type = "java.lang.Long";
			return type;
		}
		boolean isFloat1 = argType1.compareTo("java.lang.Float") == 0;
		boolean isFloat2 = argType2.compareTo("java.lang.Float") == 0;
		if ( isFloat1 && isFloat2 ) {
			type = "java.lang.Float";
			return type;
		}
		// Mixed Integer and Long widen to Long, e.g. Integer times Long gives Long.
		if (    ( (isInt1 || isLong1 )  && ( isInt2 || isLong2 ) ) ) {
			type = "java.lang.Long";
			return type;
		}
		// Float with an integral type gives Float rather than Double.
		if (    ( (isInt1 || isLong1 || isFloat1) && ( isInt2 || isLong2 || isFloat2 ) ) ) {
			type = "java.lang.Float";
			return type;
		}
		boolean isDouble1 = argType1.compareTo("java.lang.Double") == 0;
		boolean isDouble2 = argType2.compareTo("java.lang.Double") == 0;
		if (    ( (isInt1 || isLong1 || isFloat1 || isDouble1 )  && ( isInt2 || isLong2 || isFloat2 || isDouble2 ) ) 
		) {
			type = "java.lang.Double";
			return type;
		}
		boolean isBigInt1 = argType1.compareTo("java.math.BigInteger") == 0;
		boolean isBigInt2 = argType2.compareTo("java.math.BigInteger") == 0;
		// BigInteger with any integral type stays integral, e.g. Long times BigInteger gives
		// BigInteger.
		if (  	(isInt1 || isLong1 || isBigInt1 )  && ( isInt2 || isLong2 || isBigInt2 ) 
		) {
			type = "java.math.BigInteger";
			return type;
		}
		// Every remaining numeric pairing, including Float or Double with BigInteger and anything
		// with BigDecimal, becomes BigDecimal; non-numeric types fall through to the mismatch.
		if (    ( (isInt1 || isLong1 || isFloat1 || isDouble1 || isBigInt1 || argType1.compareTo("java.math.BigDecimal") == 0 )  
				&&( isInt2 || isLong2 || isFloat2 || isDouble2 || isBigInt2 || argType2.compareTo("java.math.BigDecimal") == 0 ) ) 
		) {
			type = "java.math.BigDecimal";
			return type;
		}
		throw new WFSemanticException("Type Mismatch");
	}
	public void preprocess( WFContextDefinition ctx ) throws WFPreprocessException {
		expr1.preprocess(ctx);
		expr2.preprocess(ctx);
	}
}
