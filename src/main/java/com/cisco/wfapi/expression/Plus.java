package com.cisco.wfapi.expression;

/**
	* The class representing the + operator: string concatenation when either side is a String,
	* prompt concatenation when both sides are prompts, numeric addition otherwise.
	*/
public class Plus extends Arithmetic {
	static final long serialVersionUID = -3311830002435515921L;

	public Plus( ASTNode lexpr, ASTNode rexpr ) {
		super( '+', lexpr, rexpr );
	}

	/**
	 * Two prompts give a prompt, a String on either side gives a String (the other side may be of
	 * any type, or the null identifier), and numbers are promoted as for the other operators.
	 */
	String resultType( String type1, String type2 ) throws WFSemanticException {
		// Prompts are tested before Strings, and Strings before numbers, so a String with a prompt
		// gives a String.
		if ( isPrompt( type1 ) && isPrompt( type2 ) ) {
			return promptClass;
		}
		if ( stringClass.equals( type1 ) || stringClass.equals( type2 ) ) {
			return stringClass;
		}
		return super.resultType( type1, type2 );
	}

	/**
	 * A prompt type is the Playable interface or any class implementing it.
	 */
	static boolean isPrompt( String typeName ) {
		if ( typeName == null ) {
			return false;
		}
		try {
			// LinkageError is an Error, not an Exception, so it needs its own catch. Either
			// failure means the type is not a prompt.
			return Class.forName( promptClass ).isAssignableFrom( Class.forName( typeName ) );
		} catch ( ClassNotFoundException e ) {
			return false;
		} catch ( LinkageError e ) {
			return false;
		}
	}

	/**
	 * Prompts are joined into a new concatenated prompt, played one after the other.
	 */
	Object combine( Object o1, Object o2 ) throws WFEvaluationException {
		if ( type.equals( stringClass ) ) {
			// String.valueOf turns a null side into "null", so "a" + null gives "anull".
			return String.valueOf( o1 ) + String.valueOf( o2 );
		}
		if ( type.equals( promptClass ) ) {
			try {
				Class playable = Class.forName( promptClass );
				// Loaded by name and built through its constructor that takes two Playables, in
				// the order written.
				return Class.forName( "com.cisco.prompt.ConcatenatedPrompt" )
					.getConstructor( new Class[] { playable, playable } )
					.newInstance( new Object[] { o1, o2 } );
			} catch ( Exception e ) {
				throw new WFEvaluationException( "unable to concatenate prompts", e );
			} catch ( LinkageError e ) {
				throw new WFEvaluationException( "unable to concatenate prompts", e );
			}
		}
		return super.combine( o1, o2 );
	}
}
