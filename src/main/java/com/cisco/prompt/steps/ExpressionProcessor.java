/*
 * A callback that receives a parent dialog, an object and an int code.
 */
package com.cisco.prompt.steps;

import java.awt.Dialog;

interface ExpressionProcessor 
{
	void processExpression( Dialog parent, Object obj, int what );
}
