/*
 * Holds a boolean literal that needs no preprocessing and always type-checks as Boolean.
 */
package com.cisco.wfapi.expression;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFPreprocessException;

public class BooleanConstant extends ASTNode {

  static final long serialVersionUID = -8017317372999544093L; 

  private Boolean bool;
  
  public BooleanConstant( String value ) {
    // Parses case-insensitively: only the text true gives true, and anything else, null included,
    // gives false.
    bool = new Boolean( value );
  }

  public Object evaluate( WFContext ctx )
    throws WFEvaluationException {
    return bool;
  }

  public String typeCheck( WFContextDefinition ctx )
    throws WFSemanticException {
    type = booleanClass;
    return type;
  }
  
  public void preprocess( WFContextDefinition ctx )
    throws WFPreprocessException {
  }

}
