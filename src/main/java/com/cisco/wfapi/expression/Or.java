package com.cisco.wfapi.expression;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFPreprocessException;

/**
	* The class representing the conditional or operator ||.
	*/
public class Or extends ASTNode {
	static final long serialVersionUID = 1852154350134816290L;
	private ASTNode expr1;
	private ASTNode expr2;

	public Or( ASTNode lexpr, ASTNode rexpr ) {
		expr1 = lexpr;
		expr2 = rexpr;
	}

	public String typeCheck( WFContextDefinition ctx ) throws WFSemanticException {
		// The right side is type-checked only when the left side is boolean. Either failure gives
		// the same error.
		if ( booleanClass.equals( expr1.typeCheck( ctx ) ) && booleanClass.equals( expr2.typeCheck( ctx ) ) ) {
			return type = booleanClass;
		}
		throw new WFSemanticException( "Type Mismatch" );
	}

	public void preprocess( WFContextDefinition ctx ) throws WFPreprocessException {
		expr1.preprocess( ctx );
		expr2.preprocess( ctx );
	}

	/**
	 * The right hand side is evaluated only when the left hand side is false.
	 */
	public Object evaluate( WFContext ctx ) throws WFEvaluationException {
		if ( ( (Boolean)expr1.evaluate( ctx ) ).booleanValue() ) {
			return Boolean.TRUE;
		}
		// The cast keeps the result a Boolean. Any other value fails with ClassCastException.
		return (Boolean)expr2.evaluate( ctx );
	}
}
