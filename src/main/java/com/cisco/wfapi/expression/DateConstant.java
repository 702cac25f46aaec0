/*
 * Parses a date literal with the default locale's DateFormat styles. The static typeCheck,
 * preprocess and evaluate repeat one search and differ only in what they return and which
 * exception they throw; the instance methods call them on the stored text. An empty literal stands
 * for the current moment, so it is never cached and each evaluate returns a new Date.
 */
package com.cisco.wfapi.expression;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFPreprocessException;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

public class DateConstant extends ASTNode {

  static final long serialVersionUID = -1002513038383341531L;

  private static final String EXCEPTION_MESSAGE = "Invalid Date Constant";

  public static String typeCheck(String value)
    throws WFSemanticException {
    if (value.length() == 0) {
      return dateClass;
    }
    // FULL to SHORT are consecutive int constants, so this loop tries four date-only styles before
    // moving on.
    for (int d = DateFormat.FULL; d <= DateFormat.SHORT; d++) {
      try {
        DateFormat.getDateInstance(d).parse(value);
        return dateClass;
      }
      catch (ParseException e) {
        // allow to fall through and try again.
      }
    }
    // Then all sixteen date and time style pairs are tried, for up to twenty parse attempts in
    // total; the first that succeeds wins.
    for (int d = DateFormat.FULL; d <= DateFormat.SHORT; d++) {
      for (int t = DateFormat.FULL; t <= DateFormat.SHORT; t++) {
        try {
          DateFormat.getDateTimeInstance(d, t).parse(value);
          return dateClass;
        }
        catch (ParseException e) {
          // allow to fall through and try again.
        }
      }
    }
    throw new WFSemanticException(EXCEPTION_MESSAGE);
  }

  public static Object preprocess(String value)
    throws WFPreprocessException {
    if (value.length() == 0) {
      // Gives the time of this call; the instance preprocess does not cache it.
      return new Date();
    }
    for (int d = DateFormat.FULL; d <= DateFormat.SHORT; d++) {
      try {
        return DateFormat.getDateInstance(d).parse(value);
      }
      catch (ParseException e) {
        // allow to fall through and try again.
      }
    }
    for (int d = DateFormat.FULL; d <= DateFormat.SHORT; d++) {
      for (int t = DateFormat.FULL; t <= DateFormat.SHORT; t++) {
        try {
          return DateFormat.getDateTimeInstance(d, t).parse(value);
        }
        catch (ParseException e) {
          // allow to fall through and try again.
        }
      }
    }
    throw new WFPreprocessException(EXCEPTION_MESSAGE);
  }

  public static Object evaluate(String value)
    throws WFEvaluationException {
    if (value.length() == 0) {
      return new Date();
    }
    for (int d = DateFormat.FULL; d <= DateFormat.SHORT; d++) {
      try {
        return DateFormat.getDateInstance(d).parse(value);
      }
      catch (ParseException e) {
        // allow to fall through and try again.
      }
    }
    for (int d = DateFormat.FULL; d <= DateFormat.SHORT; d++) {
      for (int t = DateFormat.FULL; t <= DateFormat.SHORT; t++) {
        try {
          return DateFormat.getDateTimeInstance(d, t).parse(value);
        }
        catch (ParseException e) {
          // allow to fall through and try again.
        }
      }
    }
    throw new WFEvaluationException(EXCEPTION_MESSAGE);
  }

  public DateConstant(String value) {
    this.strValue = value;
  }

  public String typeCheck(WFContextDefinition ctx)
    throws WFSemanticException {
    type = typeCheck(strValue);
    return type;
  }

  public void preprocess(WFContextDefinition ctx)
    throws WFPreprocessException {
    // Runs the parse even for empty text so an unparseable literal fails here; only non-empty text
    // is cached, since empty text must give the current time at each evaluation.
    objPrecomputed = preprocess(strValue);

    if (strValue.length() != 0) {
      bPrecomputed = true;
    }
  }

  public Object evaluate(WFContext ctx)
    throws WFEvaluationException {
    if (bPrecomputed) {
      return objPrecomputed;
    }
    return evaluate(strValue);
  }

  public String getValue() {
    return strValue;
  }

  private String strValue;
  private transient boolean bPrecomputed = false;
  /**
   * Transient, so a deserialized node reparses strValue on every evaluate until preprocess runs
   * again.
   */
  private transient Object objPrecomputed = null;
}
