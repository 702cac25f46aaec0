package com.cisco.wfapi.expression;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFPreprocessException;

/**
	* The class representing the logical complement operator !.
	*/
public class Not extends ASTNode {
	static final long serialVersionUID = -3725264879412923690L;
	private ASTNode expr;

	public Not( ASTNode _expr ) {
		expr = _expr;
	}

	public String typeCheck( WFContextDefinition ctx ) throws WFSemanticException {
		// Anything but a boolean operand is rejected, including the null identifier.
		if ( booleanClass.equals( expr.typeCheck( ctx ) ) ) {
			return type = booleanClass;
		}
		throw new WFSemanticException( "Type Mismatch" );
	}

	public void preprocess( WFContextDefinition ctx ) throws WFPreprocessException {
		expr.preprocess( ctx );
	}

	public Object evaluate( WFContext ctx ) throws WFEvaluationException {
		// The cast assumes typeCheck passed. A null value fails with NullPointerException.
		return new Boolean( !( (Boolean)expr.evaluate( ctx ) ).booleanValue() );
	}
}
