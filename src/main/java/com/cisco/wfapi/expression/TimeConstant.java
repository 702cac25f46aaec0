/*
 * Holds a time literal and turns it into a java.sql.Time. The stored string is parsed with the
 * default-locale DateFormat time styles, tried in order, and the first style that succeeds wins.
 * An empty string means the current time. The three static helpers share this logic and differ
 * only in the exception they throw. preprocess caches the parsed value for non-empty strings,
 * while an empty string reads the clock again at each evaluation.
 */
package com.cisco.wfapi.expression;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFPreprocessException;

import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

public class TimeConstant extends ASTNode
{
	private String strValue;

	private static final String EXCEPTION_MESSAGE = "Invalid Time Constant";

	/**
	 * Parses only to validate and discards the result; the loop runs i from FULL (0) to SHORT (3),
	 * so it makes four attempts before failing.
	 */
	public static String typeCheck(String strValue) throws WFSemanticException
	{
		if (strValue.length() == 0){
			return "java.sql.Time";
		}
		// try each DateFormat style from FULL to SHORT until one parses the string
		for (int i = DateFormat.FULL; i <= DateFormat.SHORT; i++) {
			try {
				DateFormat.getTimeInstance(i).parse(strValue);
				return "java.sql.Time";
			} catch (ParseException pe) {
			}
		}

		throw new WFSemanticException(EXCEPTION_MESSAGE);
	}

	public static Object preprocess(String strValue) throws WFPreprocessException
	{
		if (strValue.length() == 0){
			// java.sql.Time built from raw milliseconds keeps the whole current timestamp, date
			// part included.
			return new Time((new Date()).getTime());
		}
		for (int i = DateFormat.FULL; i <= DateFormat.SHORT; i++) {
			try {
				return new Time(DateFormat.getTimeInstance(i).parse(strValue).getTime());
			} catch (ParseException pe) {
			}
		}

		throw new WFPreprocessException(EXCEPTION_MESSAGE);
	}

	public static Object evaluate(String strValue) throws WFEvaluationException
	{
		if (strValue.length() == 0){
			return new Time((new Date()).getTime());
		}
		for (int i = DateFormat.FULL; i <= DateFormat.SHORT; i++) {
			try {
				return new Time(DateFormat.getTimeInstance(i).parse(strValue).getTime());
			} catch (ParseException pe) {
			}
		}

		throw new WFEvaluationException(EXCEPTION_MESSAGE);
	}

	/**
	 * Transient, so a deserialized node parses again on each evaluation until preprocess runs.
	 */
	private transient boolean bPrecomputed = false;

	private transient Object objPrecomputed = null;

	static final long	serialVersionUID	= -1002513038383341531L;

	public TimeConstant(String strValue)
	{
		this.strValue = strValue;
	}

	public String typeCheck(WFContextDefinition context) throws WFSemanticException
	{
		return type = typeCheck(strValue);
	}

	public void preprocess(WFContextDefinition context) throws WFPreprocessException
	{
		// Parsing here also validates the literal, so an invalid string fails at preprocess even
		// before evaluation.
		objPrecomputed = preprocess(strValue);
		// an empty value means "now", so it must be computed at evaluation time
		if (strValue.length() != 0) {
			bPrecomputed = true;
		}
	}

	public Object evaluate(WFContext context) throws WFEvaluationException
	{
		if (bPrecomputed)
			return objPrecomputed;
		// Reached for empty literals or before preprocess; each call builds a new Time object.
		return evaluate(strValue);
	}
	public String getValue(){return strValue;}
}
