/*
 * Holds a time-interval literal, parsed by a static String-taking method looked up by name on an
 * interval class. typeCheck calls that method once and caches the result. preprocess and evaluate
 * both go through typeCheck, so whichever phase runs first does the parse. Every failure,
 * including an interval class that could not be loaded, becomes that phase's exception with one
 * fixed message.
 */
package com.cisco.wfapi.expression;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFPreprocessException;

import java.lang.reflect.Method;

public class TimeIntervalConstant extends ASTNode
{
	private String strValue;

	private static final String EXCEPTION_MESSAGE = "Invalid Time Interval Constant";

	/**
	 * Null when the lookup failed; invoking a null Method throws NullPointerException, which
	 * typeCheck's Exception handler reports as an invalid constant.
	 */
	private static Method creator;

	private transient boolean bPrecomputed = false;

	private transient Object objPrecomputed = null;

	static final long	serialVersionUID	= -3190204559703388350L;

	static Class stringClass;

	static{
		try{
			Class cl = Class.forName("com.cisco.date.TimeInterval");
			// getDeclaredMethod finds only methods declared on that class itself, and invoke is
			// later called with a null target, which needs a static method.
			creator = cl.getDeclaredMethod("parseTimeInterval",new Class[]{stringClass==null?(stringClass=classForName("java.lang.String")):stringClass});
		}catch(Error t){
			creator = null;
			t.printStackTrace();
		}catch(Exception t){
			creator = null;
			t.printStackTrace();
		}
	}

	public TimeIntervalConstant(String strValue)
	{
		this.strValue = strValue;
		// Set at construction, so getType answers before any type check.
		type = "com.cisco.date.TimeInterval";
	}

	public String typeCheck(WFContextDefinition context) throws WFSemanticException
	{
		// Transient cache fields are reset after deserialization, so the first later call parses
		// again.
		if(!bPrecomputed){
			try{
				objPrecomputed = creator.invoke(null,new Object[]{strValue});
				bPrecomputed = true;
			}catch(Error e){
				throw new WFSemanticException(EXCEPTION_MESSAGE);
			}catch(Exception e){
				throw new WFSemanticException(EXCEPTION_MESSAGE);
			}
		}
		return type;
	}

	public void preprocess(WFContextDefinition context) throws WFPreprocessException
	{
		try{
			typeCheck(context);
		}catch(Exception e){
			throw new WFPreprocessException(EXCEPTION_MESSAGE);
		}
	}

	public Object evaluate(WFContext context) throws WFEvaluationException
	{
		try{
			typeCheck(context);
		}catch(Exception e){
			throw new WFEvaluationException(EXCEPTION_MESSAGE);
		}

		// Each evaluation returns the same cached interval object.
		return objPrecomputed;
	}
	public String getValue(){return strValue;}

	static Class classForName(String name)
	{
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError (e.getMessage());
		}
	}
}
