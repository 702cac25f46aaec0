package com.cisco.wfapi.expression;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFPreprocessException;

/**
 * String literal. The plain form "..." is taken as written; the escaped form U"..." and the text
 * of literals such as TEXT[...] or DG[...] have their backslash escapes decoded.
 */
public class StringConstant extends ASTNode {

	static final long serialVersionUID = 3666487419392692339L;

	/**
	 * The string this constant yields, already decoded.
	 */
	public String value;

	public StringConstant( String value ) {
		this.value = value;
	}

	/**
	 * With escaped true the text is decoded as by decode; text that does not decode is kept as
	 * written.
	 */
	public StringConstant( String value, boolean escaped ) {
		// Set first so the written text stays when decoding fails.
		this.value = value;
		if ( escaped ) {
			try {
				this.value = decode( value );
			} catch ( IllegalArgumentException e ) {
				// not a valid escaped text: keep it literally
			}
		}
	}

	/**
	 * Decodes \t, \r, \n, \f, \0 and \\uxxxx; any other escaped character stands for itself, so \"
	 * gives " and \\ a backslash.
	 */
	public static String decode( String text ) throws IllegalArgumentException {
		int len = text.length();
		StringBuffer buf = new StringBuffer( len );
		int i = 0;
		while ( i < len ) {
			char c = text.charAt( i++ );
			if ( c != '\\' ) {
				buf.append( c );
				continue;
			}
			// A lone backslash at the end is an error, not a literal backslash.
			if ( i == len ) {
				throw new IllegalArgumentException( "backslash at the end of " + text );
			}
			c = text.charAt( i++ );
			if ( c == 'u' ) {
				// Exactly four hex digits must follow u. A shorter run fails, and characters after
				// the fourth are kept as written.
				if ( i + 4 > len ) {
					throw new IllegalArgumentException( "malformed \\uxxxx encoding in " + text );
				}
				int code = 0;
				for ( int x = 0; x < 4; x++ ) {
					int digit = Character.digit( text.charAt( i++ ), 16 );
					if ( digit < 0 ) {
						throw new IllegalArgumentException( "malformed \\uxxxx encoding in " + text );
					}
					// Each digit shifts the code four bits: the digits 1, 2, 3, 4 give 0x1234.
					code = ( code << 4 ) + digit;
				}
				c = (char)code;
			}
			else if ( c == 't' ) c = '\t';
			else if ( c == 'r' ) c = '\r';
			else if ( c == 'n' ) c = '\n';
			else if ( c == 'f' ) c = '\f';
			else if ( c == '0' ) c = '\0';
			// Unknown escapes arrive here unchanged. \0 reads one zero only, so \012 gives a NUL
			// followed by "12".
			buf.append( c );
		}
		return buf.toString();
	}

	public String typeCheck( WFContextDefinition ctx ) throws WFSemanticException {
		return type = stringClass;
	}

	public void preprocess( WFContextDefinition ctx ) throws WFPreprocessException {
	}

	public Object evaluate( WFContext ctx ) throws WFEvaluationException {
		return value;
	}
}
