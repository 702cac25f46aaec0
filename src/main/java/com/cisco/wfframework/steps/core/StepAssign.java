/*
 * Implements the workflow step that assigns the value of an expression to one named workflow
 * variable. Only varName and formula persist; varIndex and expr are transient and are rebuilt by
 * preprocess, and compile rebuilds expr. compile reports problems into a CompilationReport, while
 * preprocess throws. preprocess must run before execute, because execute relies on the resolved
 * index and the validated expression. execute evaluates the expression and converts the result to
 * the variable's declared type before storing it in the task's context: it parses strings, narrows
 * or widens numbers, converts between seconds and TimeInterval, and turns Locale or Date values
 * into strings.
 */
package com.cisco.wfframework.steps.core;

import com.cisco.date.TimeInterval;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFObjectNotFoundException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.WFExpressionException;
import com.cisco.wfapi.step.CompilationReport;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Time;
import java.util.Date;
import java.util.Locale;

public class StepAssign extends CoreJBStep
{
	private static final long serialVersionUID = 1156610436871908278L;

	static final String STEP_NAME = "Set";
	/**
	 * Passed to registerTracingService when the step is preprocessed.
	 */
	static final String SUBFACILITYNAME = "GENERAL_STEPS";

	/**
	 * Empty by default, so getDescription falls back to the superclass text until a variable is
	 * set.
	 */
	protected String varName = ""; // name of the variable to set
	protected String formula = ""; // <formula> "$bar+2"

	/**
	 * Stays -1 until preprocess resolves varName in the container's context definition; execute
	 * uses it as the slot to read the target type from and to write the value into.
	 */
	protected transient int varIndex = -1;
	protected transient Expression expr = null;

        private static final long CURRENT_VERSION = 1L;


	/**
	 * Returns the BigInteger equivalent of a generic Java Number.
	 * A BigDecimal is truncated to its integer part and a BigInteger
	 * is returned as-is. Double, Float, Long and Integer values are
	 * converted via <code>longValue()</code>. Otherwise, an attempt
	 * is made to convert via the string representation,
	 * i.e. new BigInteger(someValue.toString()).
	 *
	 * @param n any arbitrary Java Number
	 * @return the same value as <code>n</code>, but of type BigInteger
	 */
	static java.math.BigInteger toBigInteger(Number n)
	{
	  // Null passes through, so callers that convert a null evaluation result get null back.
	  if (n == null)
	  {
	    return null;
	  }
	  else if (n instanceof java.math.BigDecimal)
	  {
	    // Truncates toward zero, so 3.7 becomes 3 and -3.7 becomes -3.
	    return ((java.math.BigDecimal) n).toBigInteger();
	  }
	  else if (n instanceof java.math.BigInteger)
	  {
	    return (java.math.BigInteger) n;
	  }
	  else if (n instanceof Double ||
           n instanceof Float ||
           n instanceof Long ||
           n instanceof Integer )

	  {
	    // Double and Float go through longValue, which drops the fraction, so 2.9 becomes 2.
	    return java.math.BigInteger.valueOf( n.longValue() );
	  }
	  else
	  {
	    // Any other Number subclass is parsed from its string form, which throws
	    // NumberFormatException if that text is not an integer literal.
	    return new java.math.BigInteger( n.toString() );
	  }
	}

	/**
	 * Returns the BigDecimal equivalent of a generic Java Number.
	 * If the parameter <code>d</code> is already a BigDecimal, it
	 * is simply returned as-is. BigInteger values are wrapped,
	 * Double and Float values are converted via <code>doubleValue()</code>
	 * and Long and Integer values via <code>longValue()</code>.
	 * Otherwise, an attempt is made to convert via the string
	 * representation, i.e. new BigDecimal(someValue.toString()).
	 *
	 * @param d any arbitrary Java Number
	 * @return the same value as <code>d</code>, but of type BigDecimal
	 */
	static java.math.BigDecimal toBigDecimal(Number d)
	{
	  if (d == null)
	  {
	    return null;
	  }
	  else if (d instanceof java.math.BigDecimal)
	  {
	    return (java.math.BigDecimal) d;
	  }
	  else if (d instanceof java.math.BigInteger)
	  {
	    return new java.math.BigDecimal( (java.math.BigInteger) d);
	  }
	  else if (d instanceof Double ||
             d instanceof Float )
	  {
	    // The BigDecimal(double) constructor keeps the exact binary value, so Double 0.1 gives
	    // 0.1000000000000000055511151231257827... rather than 0.1.
	    return new java.math.BigDecimal( d.doubleValue() );
	  }
	  else if (d instanceof Long ||
             d instanceof Integer )
	  {
	    // Whole numbers get scale 0, so Long 5 becomes 5.
	    return java.math.BigDecimal.valueOf(d.longValue() );
	  }
	  else
	  {
	    return new java.math.BigDecimal( d.toString() );
	  }
	}


	public StepAssign()
	{
		// Assignment has a single successor, so the step exposes exactly one output point.
		setNumberOfOutputPoints(1);
	}

	public String getVarName()
	{
		return varName;
	}

	public Expression getExpr()
	{
		return expr;
	}

	public void setExpr(Expression _expr)
	{
		expr = _expr;
	}

	public String getFormula()
	{
		return formula;
	}

  public void setFormula(String _formula)
  {
    formula = _formula;
  }

	public void preprocess()  throws WFPreprocessException
	{
		// Tracing is registered first, so the trace calls made in execute have a service to write
		// to.
		registerTracingService(SUBFACILITYNAME);
		getContainer();
		WFContextDefinition myContext = container.getContextDefinition();
		varIndex = myContext.indexOf(varName);

		// An unknown variable is rejected here, outside the try block, so it surfaces as
		// WFObjectNotFoundException rather than being wrapped.
		if (varIndex == -1)
			throw new WFObjectNotFoundException();

		try
		{
			expr = new Expression();

      // Numeric variables accept Number, String and TimeInterval sources, because execute can
      // parse strings and turn intervals into seconds; other variables use the table in
      // getAllowedTypes.
      if(Number.class.isAssignableFrom(myContext.getType(varIndex)) == true)
            expr.validate(myContext, formula, new Class[] {Number.class, String.class, TimeInterval.class}, false);
      else
			      expr.validate(myContext, formula, getAllowedTypes(myContext.getType(varIndex)), false);

			expr.preprocess(myContext);
		}
		catch (WFExpressionException ex)
		{
			// Only the message text of the cause is carried into the WFPreprocessException, for
			// both expression errors and any other failure.
			throw new WFPreprocessException(ex.toString());
		}
		catch (Exception ex)
		{
		    throw new WFPreprocessException(ex.toString());
		}

	} // end preprocess

	/**
	 * @return 0 - execute with no problem
	*/

	public int execute(WFWorkflowTask task)
			throws WFExecutionException
	{
		WFContext context = task.getContext();

		// The target type is read from the runtime context at the index resolved in preprocess.
		Class type = context.getType(varIndex);				// type of the variable on the LHS

		Class srcType = expr.getType();								// type of the expression on the RHS

		Object newVal = null;

    if (srcType != null)
    {
      // A compatible value is stored unchanged only for non-numeric targets; numeric targets
      // always go through conversion, so Integer to Integer still passes through the numeric
      // branch below.
      if(type.isAssignableFrom(srcType) && Number.class.isAssignableFrom(type) == false)
      {
          newVal = expr.evaluate(context);
      }
      else
      {

        // A null result skips all conversion and is stored as null. Each branch below evaluates
        // the expression again instead of reusing this result.
        if (expr.evaluate(context) == null)
        {
                        newVal = null;
        }
        else if ( srcType.getName().compareTo("java.lang.String") == 0 )
        {
            // replace '*' with '.'
            String str = (String) expr.evaluate(context);
            // Every '*' becomes '.', so "3*5" parses as 3.5 for a Double target.
            if (str != null)
                str = str.replace('*','.');

                  if ( type.getName().compareTo("java.util.Locale") == 0 )
                  {
                    //handle locale values
                    if (str.length() == 5 &&
                                str.charAt(2) == '_')
                        {
                            // "en_US" has length 5 with '_' at index 2, giving language "en" and
                            // country "US".
                            newVal = new Locale(
                                 str.substring(0, 2),
                                 str.substring(3, 5));
                        }
                        else if (str.length() > 6 &&
                            str.charAt(2) == '_' &&
                            str.charAt(5) == '_')
                        {
                             // For "en_US_POSIX", the underscores sit at indexes 2 and 5 and the
                             // text after index 6 becomes the variant, "POSIX". A string such as
                             // "en_US_" has length 6 and falls through to the error below.
                             newVal = new Locale(
                                    str.substring(0, 2),
                                    str.substring(3, 5),
                                    str.substring(6));
                        }
                        else
                        {
                              throw new WFExecutionException("Unable to convert string to Locale "+ str);
                        }
              } // end of handling locale

              else if (type.getName().compareTo("java.lang.Integer") == 0 )
              {
                try
                {
                  // Integer.valueOf rejects text with a fraction or with surrounding spaces, and
                  // that failure is rethrown as WFExecutionException.
                  newVal = Integer.valueOf(str);
                }
                catch(NumberFormatException e)
                {
                  throw new WFExecutionException("unable to convert string", e);
                }
              }
              else if (type.getName().compareTo("java.lang.Long") == 0 )
              {
                try
                {
                  newVal = Long.valueOf(str);
                }
                catch(NumberFormatException e)
                {
                  throw new WFExecutionException("unable to convert string", e);
                }
              }
              else if (type.getName().compareTo("java.lang.Float") == 0 )
              {
                try
                {
                  newVal = Float.valueOf(str);
                }
                catch(NumberFormatException e)
                {
                  throw new WFExecutionException("unable to convert string", e);
                }
              }
              else if (type.getName().compareTo("java.lang.Double") == 0 )
              {
                try
                {
                  newVal = Double.valueOf(str);
                }
                catch(NumberFormatException e)
                {
                  throw new WFExecutionException("unable to convert string", e);
                }
              }
              else if (type.getName().compareTo("java.math.BigInteger") == 0 )
              {
                try
                {
                  newVal = new java.math.BigInteger(str);
                }
                catch(NumberFormatException e)
                {
                  throw new WFExecutionException("unable to convert string", e);
                }
              }
              else if ( type.getName().compareTo("java.math.BigDecimal") == 0
                || type.getName().compareTo("java.lang.Number") == 0)
              {
                try
                {
                  // A variable declared as plain Number receives a BigDecimal parsed from the
                  // string, so "12.50" keeps its scale of 2.
                  newVal = new java.math.BigDecimal(str);
                }
                catch(NumberFormatException e)
                {
                  throw new WFExecutionException("unable to convert string", e);
                }
              }
              else {
                // The task id is traced before throwing, so a log entry ties the failure to the
                // task that hit it.
                super.tLog.trace("Task: " + task.getID() + " Type mismatch.");
              throw new WFExecutionException("Type mismatch.");
              }


            } //end of handling string values
            else if ( Number.class.isAssignableFrom(srcType) )
            {
              if ( type.getName().compareTo("java.lang.Integer") == 0 )
            {
                    // intValue narrows the value: Double 3.9 becomes 3, and a Long above the int
                    // range keeps only its low 32 bits.
                    newVal = new Integer(((java.lang.Number)expr.evaluate(context)).intValue());
              }
              else if ( type.getName().compareTo("java.lang.Long") == 0 )
              {
              newVal = new Long(((java.lang.Number)expr.evaluate(context)).longValue());
            }
              else if ( type.getName().compareTo("java.lang.Float") == 0 )
              {
                newVal = new Float(((java.lang.Number)expr.evaluate(context)).floatValue());
              }
              else if ( type.getName().compareTo("java.lang.Double") == 0 )
              {
                newVal = new Double(((java.lang.Number)expr.evaluate(context)).doubleValue());
              }
              else if ( type.getName().compareTo("java.math.BigInteger") == 0 )
              {
                newVal = toBigInteger((java.lang.Number)expr.evaluate(context));
              }
              else if ( type.getName().compareTo("java.math.BigDecimal") == 0 )
              {
                newVal = toBigDecimal((java.lang.Number)expr.evaluate(context));
              }
              else if ( type.getName().compareTo("com.cisco.date.TimeInterval") == 0 )
              {
                // The number is taken as whole seconds and split using 60 s, 60 min, 24 h, 30-day
                // months and 12-month years. For example, 90061 gives 1 second, then 1501 minutes,
                // so 1 minute, then 25 hours, so 1 hour and 1 day.
                long num = ((java.lang.Number)expr.evaluate(context)).longValue();
                TimeInterval ti = new TimeInterval();
                    ti.setSecond((int)(num % 60));
                    num = num/60;
                    ti.setMinute((int)(num % 60));
                    num = num/60;
                    ti.setHour((int)(num % 24));
                    num = num/24;
                    ti.setDay((int)(num % 30));
                    num = num/30;
                    ti.setMonth((int)(num % 12));
                    num = num/12;
                    ti.setYear((int)num);
              newVal = ti;
              }
              else if ( type.isAssignableFrom(srcType) )
              {
                // Reached for targets such as java.lang.Number, which accept the source type
                // directly, so the evaluated value is stored without conversion.
                newVal = expr.evaluate(context);
              }
              else {
                super.tLog.trace("Task: " + task.getID() + " Type mismatch.");
                throw new WFExecutionException("Type mismatch.");
            }
            }
            else if ( Locale.class.isAssignableFrom(srcType) )
            {
              Locale loc = (Locale)expr.evaluate(context);
              // Used when the target is not assignable from Locale, such as a String variable, so
              // Locale("en","US") is stored as "en_US".
              newVal = loc.toString();
            }
            else if ( Date.class.isAssignableFrom(srcType) )
            {
              Date date = (Date)expr.evaluate(context);
              // Uses Date's default toString format, not a locale-specific one.
              newVal = date.toString();
            }
            else if ( Time.class.isAssignableFrom(srcType) )
            {
              Time time = (Time)expr.evaluate(context);
              newVal = time.toString();
            }
            else if ( TimeInterval.class.isAssignableFrom(srcType) )
            {
              TimeInterval ti = (TimeInterval)expr.evaluate(context);
              // Reverses the split above with the same 30-day month and 12-month year, so 1 day, 1
              // hour, 1 minute and 1 second give 90061.
              long num = ti.getSecond();
          num += ti.getMinute() * 60;
          num += ti.getHour()*60*60;
          num += ti.getDay()*24*60*60;
          num += ti.getMonth()*30*24*60*60;
          num += ti.getYear()*12*30*24*60*60;

              // A TimeInterval assigned to any other target type is a type mismatch.
              if ( type.getName().compareTo("java.lang.Integer") == 0 )
            {
                    // The cast keeps only the low 32 bits of the total seconds.
                    newVal = new Integer((int)num);
              }
              else if ( type.getName().compareTo("java.lang.Long") == 0 )
              {
              newVal = new Long(num);
            }
              else if ( type.getName().compareTo("java.lang.Float") == 0 )
              {
                newVal = new Float(num);
              }
              else if ( type.getName().compareTo("java.lang.Double") == 0 )
              {
                newVal = new Double(num);
              }
              else if ( type.getName().compareTo("java.math.BigInteger") == 0 )
              {
                newVal = toBigInteger(new Long(num));
              }
              else if ( type.getName().compareTo("java.math.BigDecimal") == 0
                || type.getName().compareTo("java.lang.Number") == 0 )
              {
                // As with strings, a plain Number target receives a BigDecimal.
                newVal = toBigDecimal(new Long(num));
              }
              else {
                super.tLog.trace("Task: " + task.getID() + " Type mismatch.");
                throw new WFExecutionException("Type mismatch.");
              }
            }
            else
            {
              super.tLog.trace("Task: " + task.getID() + " Type mismatch.");
              throw new WFExecutionException("Type mismatch.");
            }

          }
        }
        // Null from the expression is stored as is.
        context.setValue(varIndex,newVal);
		// Every failure above ends in an exception, so reaching this point means the value was
		// stored.
		return 0;
	} // end execute()

	// given the type, returns an array containing allowed source types for
	// the expression.  Would be nice if expression could figure it out...

	protected Class[] getAllowedTypes(Class lhstype)
	{
		// Any target type not matched below may only receive values of its own type; Number
		// targets never get here, because preprocess and compile build their list themselves.
		Class[] ret = new Class[] { lhstype };
		// special case for Locales - value will be a String or Locale
		if (lhstype.isAssignableFrom(Locale.class))
		{
      		// Tested as lhstype.isAssignableFrom, so an Object variable also matches here and
      		// accepts only Locale or String.
      		ret = new Class[] { Locale.class, String.class };
    	}
    	else if ( lhstype.isAssignableFrom(String.class) )
    	{
			// These are the source types that execute turns into strings: Locale, Date and Time
			// values through their toString.
			ret = new Class[] { String.class, Locale.class, Date.class, Time.class };
    	}
    	else if ( lhstype.isAssignableFrom(TimeInterval.class) )
    	{
	    	// Matches the seconds-to-interval conversion in execute.
	    	ret = new Class[] { TimeInterval.class, Number.class};
    	}
    	return ret;
	} // end getAllowedTypes()


	public void setNameValue(String n, Expression e)
	{
		// formula is copied from the expression so that getDescription and serialization stay in
		// step with expr; listeners are told only after all three fields are set.
		varName = n;
		expr = e;
		formula = e.getFormula();
		super.informDescriptionListeners();
	}

	public String getDescription()
	{
		if (varName == null || varName.length() == 0)
		{
			return super.getDescription();
		}
		// For example, varName "count" and formula "$bar+2" give "Set count = $bar+2".
		return "Set "+varName+" = "+formula;
	}

	public void compile(CompilationReport report)
	{

		WFWorkflow container = getContainer();
		WFContextDefinition context = container.getContextDefinition();

		// Checked by name, because compile does not resolve varIndex; an undefined variable stops
		// all further checks.
		if (context.contains(varName) == false)
		{
			report.addCompileError("Variable '" + varName + "' not defined",
					CompilationReport.ERROR_LEVEL1);
		}
		else
		{
			try {
				if (formula != null)
				{
					// expr is replaced even when validation fails, so after a failed compile it
					// holds an expression that did not validate.
					expr = new Expression();
	                // need to allow other formats that can be converted to a Number
                    if(Number.class.isAssignableFrom(context.getType(varName)) == true)
                        expr.validate(context, formula, new Class[] {Number.class, String.class, TimeInterval.class}, false);
                    else
                        expr.validate(context, formula,
                                      getAllowedTypes(context.getType(varName)), false);

					// typeCheck runs after validate, so type errors are added as compile errors
					// too, through the catch blocks below.
					expr.typeCheck(context);
				}
				else
				{
					report.addCompileError("Invalid Expression",
										   CompilationReport.ERROR_LEVEL1);
				}

			} catch (WFExpressionException ex)
			{
				report.addCompileError(ex.getMessage(),
										   CompilationReport.ERROR_LEVEL1);
				super.tLog.trace("Step Assign Add compile Error", ex);

			} catch (Exception ex)
			{
				// Any failure becomes a level-1 compile error with its message and is traced with
				// the exception, instead of escaping compile.
				report.addCompileError(ex.getMessage(),
										   CompilationReport.ERROR_LEVEL1);
				super.tLog.trace("Step Assign Add compile Error", ex);

			}
		}
	}

        /*
         * Versioned serialization
         */
        private void readObject( ObjectInputStream in ) throws IOException, ClassNotFoundException {
                // The version number is the first item in the stream, so it must be read before
                // any field.
                long objectVersion = in.readLong();
                    if ( objectVersion == getVersionID() ) {
                        readObjectCurrentVersion( in );
                    }
                    else {
                        // The incompatible-version path reads nothing, so varName and formula stay
                        // null, and getDescription then falls back to the superclass text.
                        readObjectIncompatibleVersion (objectVersion, in);
                    }
        }

        private void writeObject( ObjectOutputStream out ) throws IOException {
                // The write order of version, varName, then formula must match readObject and
                // readObjectCurrentVersion exactly.
                out.writeLong( getVersionID() );
                writeObjectCurrentVersion( out );
        }

        private long getVersionID() {
          return CURRENT_VERSION;
        }

        /**
         * Transient fields are not restored here, so varIndex reads as 0 rather than -1 after
         * deserialization until preprocess runs again.
         */
        private void readObjectCurrentVersion( ObjectInputStream stream ) throws IOException, ClassNotFoundException {
                varName = (String) stream.readObject();
                formula = (String) stream.readObject();
        }

        private void writeObjectCurrentVersion( ObjectOutputStream stream )throws IOException {
                stream.writeObject(varName);
                stream.writeObject(formula);
        }

        private void readObjectIncompatibleVersion(long versionID, ObjectInputStream stream)
                                                 throws IOException, ClassNotFoundException {
        }
}
