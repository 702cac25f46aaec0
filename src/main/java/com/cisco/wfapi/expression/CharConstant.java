package com.cisco.wfapi.expression;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFPreprocessException;

/**
 * Character literal such as '#' or '\n'; the parser hands over the decoded character.
 */
public class CharConstant extends ASTNode {

	static final long serialVersionUID = -8446229627266960845L;

	private Character ch;

	/**
	 * Boxed once, so every evaluation returns the same Character object.
	 */
	public CharConstant( char c ) {
		ch = new Character( c );
	}

	public String typeCheck( WFContextDefinition ctx ) throws WFSemanticException {
		// The type is fixed and needs nothing from the context.
		return type = charClass;
	}

	public void preprocess( WFContextDefinition ctx ) throws WFPreprocessException {
	}

	public Object evaluate( WFContext ctx ) throws WFEvaluationException {
		return ch;
	}
}
