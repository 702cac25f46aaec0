/*
 * A single callback that receives an owner dialog, a data object and a field number.
 */
package com.cisco.wfframework.steps.core;

import java.awt.Dialog;

interface ExpressionProcessor
{
	public void processExpression(Dialog owner, Object data, int fieldnumber);
	
}
