/*
 * Wraps a currency literal: the static methods work on the raw text and the instance methods
 * delegate to them, with preprocess building the Currency once and evaluate returning it.
 */
package com.cisco.wfapi.expression;

import com.cisco.util.Currency;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFPreprocessException;

public class CurrencyConstant extends ASTNode {

  static final long serialVersionUID = -1002513038383341531L;

  private static final String EXCEPTION_MESSAGE = "Invalid Language Constant";

  /**
   * Returns the Currency type for any text without looking at it; the text is only used when a
   * Currency is constructed from it.
   */
  public static String typeCheck(String value)
    throws WFSemanticException {
    return currencyClass;
  }

  public static Object preprocess(String value)
    throws WFPreprocessException {
    return (new Currency(value));
  }

  public static Object evaluate(String value)
    throws WFEvaluationException {
    return (new Currency(value));
  }

  public CurrencyConstant(String value) {
    this.strValue = value;
  }

  public String typeCheck(WFContextDefinition ctx)
    throws WFSemanticException {
    type = typeCheck(strValue);
    return type;
  }

  public void preprocess(WFContextDefinition ctx)
    throws WFPreprocessException {
    objPrecomputed = preprocess(strValue);

    bPrecomputed = true;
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
  /**
   * Transient, so after deserialization evaluate builds a new Currency from strValue on each call
   * until preprocess runs again.
   */
  private transient boolean bPrecomputed = false;
  private transient Object objPrecomputed = null;
}
