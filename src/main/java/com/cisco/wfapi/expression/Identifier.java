/*
 * Resolves a variable name against the context, treating the name null in any letter case as the
 * null literal, and checks at run time that the value fits the type recorded by typeCheck.
 */
package com.cisco.wfapi.expression;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFPreprocessException;

import java.io.IOException;
import java.io.ObjectInputStream;

/**
	* The class representing an identifier.
	*/
public class Identifier extends ASTNode {
	static final long serialVersionUID = -941287722318714353L;
	private String name;
	private transient int varIndex = -1;
	public Object evaluate( WFContext ctx ) throws WFEvaluationException {
		Object o;
		if (varIndex == -1) {
			if(name.equalsIgnoreCase("null")) {
				o = null;
			} else {
				o = ctx.getValue( name );
			}
		} else {
			o = ctx.getValue(varIndex);
		}
		// Null values skip the type test; otherwise a value whose class extends or implements the
		// checked type passes, e.g. an Integer for type java.lang.Number.
		if (o == null) return null;
		try {
			Class type = Class.forName( this.type );
			if ( type.isAssignableFrom(o.getClass()) ) return o;
			throw new WFEvaluationException("Variable " + name + " is not a sub-type of " + this.type );
		} catch ( ClassNotFoundException cnfe ) {
			throw new WFEvaluationException("Class " + this.type + " not found" );
		}
	}
	
	public int getIdentifierIndex(WFContextDefinition ctx) {
		int index = ctx.indexOf(name);
		return index;
	}

	public String typeCheck( WFContextDefinition ctx ) throws WFSemanticException {
		Class clazz = ctx.getType( name );
		if ( clazz == null ) {
			if(name.equalsIgnoreCase("null")) {
				// Returns null without setting type, which Multi.typeCheck, for one, rejects as a
				// mismatch.
				return null;
			} else {
				throw new WFSemanticException( "Variable '" + name + "' not defined" );
			}
		}
		return type = clazz.getName();
	}

	public Identifier( String name ) {
		this.name = name;
	}

	public void preprocess( WFContextDefinition ctx ) throws WFPreprocessException {
		if (ctx == null) {
			throw new WFPreprocessException();
		}

		int index = ctx.indexOf(name);
		// indexOf gives -1 for unknown names, and only the null literal may be missing.
		if(index == -1 && !name.equalsIgnoreCase("null")) {
			throw new WFPreprocessException("Object not found.");
		}
	}
	private void readObject( ObjectInputStream in ) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// A transient int would otherwise come back as 0, and evaluate would read slot 0 instead
		// of looking up by name.
		varIndex = -1;
	}

}
