/*
 * Negates a numeric sub-expression. typeCheck accepts six boxed or big numeric types and keeps the
 * operand's type. Any other Number subclass is also accepted but reported as java.lang.Number.
 * preprocess folds negation of integer and float literals into a cached value. evaluate otherwise
 * picks the negation by the operand type that typeCheck recorded, so typeCheck must have run
 * before evaluate for non-literal operands.
 */
package com.cisco.wfapi.expression;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFPreprocessException;

import java.math.BigDecimal;
import java.math.BigInteger;

public class Uminus extends ASTNode
{
	private ASTNode expr;

	private transient boolean bPrecomputed = false;

	private transient Object objPrecomputed = null;

	/**
	 * Transient caches: set only by literal folding in preprocess and lost on deserialization.
	 */
	static final long	serialVersionUID	= -590058633437618755L;

	public Uminus(ASTNode _expr)
	{
		expr = _expr;
	}

	/**
	 * Lazily filled cache of the Number class, used for the subclass test in typeCheck.
	 */
	static Class numberClass;

	public String typeCheck(WFContextDefinition context) throws WFSemanticException
	{
		String type1 = expr.typeCheck(context);
		if (type1 == null)
			throw new WFSemanticException("Type Mismatch");
		// For these six types the result type equals the operand type, for example Long stays
		// Long.
		if ((type1.compareTo("java.lang.Integer") == 0) || (type1.compareTo("java.lang.Long") == 0) || (type1.compareTo("java.lang.Float") == 0) || (type1.compareTo("java.lang.Double") == 0) || (type1.compareTo("java.math.BigInteger") == 0) || (type1.compareTo("java.math.BigDecimal") == 0))
			return type = type1;
		try{
			// Loads the operand type by name: a Number subclass such as AtomicInteger passes with
			// result type java.lang.Number, String fails, and an unloadable name is reported as a
			// mismatch with its cause.
			if(!(numberClass == null ? (numberClass = classForName("java.lang.Number")) : numberClass).isAssignableFrom(Class.forName(type1)))
				throw new WFSemanticException("Type Mismatch");
		}catch(ClassNotFoundException e){
			throw new WFSemanticException("Type Mismatch",e);
		}

		return type = (numberClass == null ? (numberClass = classForName("java.lang.Number")) : numberClass).getName();
	}

	public void preprocess(WFContextDefinition context) throws WFPreprocessException
	{
		// The literal is preprocessed first so that its own objPrecomputed holds an Integer, Long
		// or BigInteger, which is then negated; for example, literal 5 caches Integer -5. Negating
		// Integer.MIN_VALUE gives Integer.MIN_VALUE, because int arithmetic wraps.
		if (expr instanceof IntConstant) {
			bPrecomputed = true;
			expr.preprocess(context);
			objPrecomputed = ((IntConstant)expr).objPrecomputed;
			if (objPrecomputed instanceof Integer) {
				objPrecomputed = new Integer(-(((Integer)objPrecomputed).intValue()));
			} else if (objPrecomputed instanceof Long) {
				objPrecomputed = new Long(-(((Long)objPrecomputed).longValue()));
			} else if (objPrecomputed instanceof BigInteger) {
				objPrecomputed = ((BigInteger)objPrecomputed).negate();
			} else {
				throw new WFPreprocessException("invalid integer constant");
			}
		} else if (expr instanceof FloatConstant) {
			bPrecomputed = true;
			expr.preprocess(context);
			objPrecomputed = ((FloatConstant)expr).objPrecomputed;
			if (objPrecomputed instanceof Float) {
				objPrecomputed = new Float(-(((Float)objPrecomputed).floatValue()));
			} else if (objPrecomputed instanceof Double) {
				objPrecomputed = new Double(-(((Double)objPrecomputed).doubleValue()));
			} else if (objPrecomputed instanceof BigDecimal) {
				objPrecomputed = ((BigDecimal)objPrecomputed).negate();
			} else {
				throw new WFPreprocessException("invalid float constant");
			}
		} else {
			// Any other operand is left for evaluate, which negates its value each time.
			expr.preprocess(context);
		}
	}

	public Object evaluate(WFContext context) throws WFEvaluationException
	{
		if (bPrecomputed) {
			return objPrecomputed;
		} else {
			// Dispatch follows the operand's static type from typeCheck; any other Number subclass
			// is negated as a BigDecimal.
			Object obj = expr.evaluate(context);
			if (expr.getType().compareTo("java.math.BigDecimal") == 0) {
				return ((BigDecimal)obj).negate();
			} else if (expr.getType().compareTo("java.math.BigInteger") == 0) {
				return ((BigInteger)obj).negate();
			} else if (expr.getType().compareTo("java.lang.Float") == 0) {
				return new Float(-(((Float)obj).floatValue()));
			} else if (expr.getType().compareTo("java.lang.Double") == 0) {
				return new Double(-(((Double)obj).doubleValue()));
			} else if (expr.getType().compareTo("java.lang.Long") == 0) {
				return new Long(-(((Long)obj).longValue()));
			} else if (expr.getType().compareTo("java.lang.Integer") == 0) {
				return new Integer(-(((Integer)obj).intValue()));
			} else if (obj instanceof Number) {
				return FloatConstant.toBigDecimal((Number)obj).negate();
			}
		}
		// Reached when an operand typed as Number yields a value that is not a Number, such as
		// null.
		throw new WFEvaluationException("Type Mismatch");
	}

	/**
	 * Wraps ClassNotFoundException as an Error so lookups can be used inline within expressions.
	 */
	static Class classForName(String name)
	{
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError (e.getMessage());
		}
	}
}
