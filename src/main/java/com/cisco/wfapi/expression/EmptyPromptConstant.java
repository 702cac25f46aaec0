/*
 * AST leaf whose value is one shared empty prompt object, looked up by reflection once when the
 * class initializes. If the lookup fails, the cause is kept, and type checking, preprocessing and
 * evaluation each throw their own exception carrying it. Otherwise the node types as Playable and
 * evaluates to that same object every time.
 */
package com.cisco.wfapi.expression;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFPreprocessException;

public class EmptyPromptConstant extends ASTNode {
	static final long serialVersionUID = -1002513038383341531L;
	/**
	 * Null whenever the static lookup failed; typeCheck, preprocess and evaluate all test this
	 * before doing anything else.
	 */
	static Object prompt;
	private static Throwable error;
	
	static {
		try {

			Class promptClass = Class.forName("com.cisco.prompt.EmptyPrompt");
			prompt = promptClass.getField("prompt").get(null);
		}
		catch (java.lang.LinkageError e) {
			prompt = null;
			e.printStackTrace();
			error = e;
		}
		catch (Exception e) {
			prompt = null;
			e.printStackTrace();
			error = e;
		}
	}
	public String typeCheck (WFContextDefinition context)
	throws WFSemanticException {
		if (prompt == null) {
			throw new WFSemanticException ("Empty Prompt Constant is unavailable", error);
		}
		type = "com.cisco.prompt.Playable";
		return type;
	}

	public void preprocess (WFContextDefinition context)
	throws WFPreprocessException {
		if (prompt == null) {
			throw new WFPreprocessException ("Empty Prompt Constant is unavailable", error);
		}
	}

	public Object evaluate (WFContext context)
	throws WFEvaluationException {
		if (prompt == null) {
			throw new WFEvaluationException ("Empty Prompt Constant is unavailable", error);
		}
		return prompt;
	}
}
