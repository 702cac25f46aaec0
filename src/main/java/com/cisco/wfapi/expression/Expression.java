/*
 * Holds an expression's formula text and its parsed syntax tree, and turns numeric results into
 * the caller's expected types. validate parses the text, type-checks the tree and compares its
 * type with the expected classes, strictly or loosely; only when a type is accepted does it store
 * the tree and formula. evaluate then walks the stored tree and converts a Number result to the
 * first expected type that can hold it. typeCheck, preprocess and evaluate all delegate to the
 * root node, so a tree must be stored before preprocess is called.
 */
package com.cisco.wfapi.expression;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.expression.parse.WFparser;
import com.cisco.wfapi.expression.parse.parser;

import java.io.Serializable;

public class Expression implements Serializable {

    static final long serialVersionUID = -1668763291489140867L;

    /**
     *	Expression constructor.
     */
    public Expression() {
        setFormula("");
    }

	/**
	 *	Set the head of the expression's AST
	 */
	protected synchronized void setASTRoot(ASTNode root) {
		expr = root;
	}

	/**
	 *	Get the head of the expression's AST
	 */
	public synchronized ASTNode getASTRoot() {
		return expr;
	}

	/**
	 *	Set the formula text.
	 */
	public synchronized void setFormula(String tempFormula) {
		formula = tempFormula;
	}

	/**
	 *	Get formula
	 */
	public synchronized String getFormula() {
		return formula;
	}

	/**
	 *	Convenience method
	 */
	public synchronized String toString() {
		// Collapses newlines, tabs and carriage returns to spaces and then trims, so a multi-line
		// formula prints on one line; for example "a +\n b\t" becomes "a +  b".
		String result = formula.replace('\n', ' ');
		result = result.replace('\t', ' ');
		result = result.replace('\r', ' ');
		return result.trim();
	}

	/**
	 *	Return the type of this expression as a class
	 */
	public synchronized Class getType() {
		// Returns null when no tree is stored, when the root reports no type name, or when that
		// name does not resolve to a loadable class.
		if ((expr == null) || (expr.getType() == null)) {
			return null;
		}
		try {
			return (Class.forName(expr.getType()));
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	/**
	 *	Clone this expression.
	 */
	public synchronized Object clone () {
		// The copy refers to the same tree node and the same expected-type array as this one; only
		// the holding Expression is new.
		Expression result = new Expression ();
		result.setASTRoot (getASTRoot());
		result.setFormula (getFormula());
		result.expectedReturnTypes = expectedReturnTypes;
		return result;
	}
	
	public Class typeCheck (WFContextDefinition context)
			throws WFSemanticException {
		if (expr == null) {
			return null;
		}
		try {
			// The root's typeCheck returns a class name; a name that cannot be loaded yields null
			// rather than an error.
			return (Class.forName (expr.typeCheck(context)));
		} catch (ClassNotFoundException e) {
			return null;
		}
	}	

	public static String getFriendlyName (String name) {
		return (ASTNode.getFriendlyName(name));
	}

	public Object evaluate (WFContext context)
		throws WFEvaluationException
	{
		Object result;

		if (expr == null) {
			return null;
		}
		// Evaluation exceptions pass through unchanged, and any other exception, including runtime
		// ones, is wrapped, so callers only ever see WFEvaluationException.
		try {
			result = expr.evaluate (context);
		} 
		catch (WFEvaluationException e) {
			// Rethrow
			throw e;
		}
		catch (Exception e) {
			throw new WFEvaluationException ("Unknown Expression Evaluation Error", e);
		}
		// Null and non-numeric results are returned as they are; only a Number goes through the
		// expected-type matching below.
		if (result != null) {
			if (!(result instanceof Number)) {
				return result;
			}
			Number number = (Number) result; 
			// Expected types are tried in order, and the first one that accepts a number decides
			// the result. A supertype of Number, such as Object, gets the number unchanged. A
			// listed Number subclass gets a converted value, so Integer 7 with expected types
			// {Double} comes back as Double 7.0. Any other type is skipped.
			for (int i = 0; i < expectedReturnTypes.length; i++) {
				try {
					
					Class expectedReturnType = Class.forName (expectedReturnTypes[i]);
						// numberClass is filled on first use through classLiteral and then reused
						// by every instance.
						if (expectedReturnType.isAssignableFrom(numberClass == null ? (numberClass = classLiteral("java.lang.Number")) : numberClass)) {
							return number;
						}
						else if (
							(numberClass == null ? (numberClass = classLiteral("java.lang.Number")) : numberClass).isAssignableFrom(expectedReturnType)) {
							if (expectedReturnTypes[i].compareTo ("java.lang.Number") == 0) {
								return number;
							}
							else if (expectedReturnTypes[i].compareTo ("java.lang.Float") == 0) {
								return new Float (number.floatValue());
							}
							else if (expectedReturnTypes[i].compareTo ("java.lang.Integer") == 0) {
								return new Integer (number.intValue());
							}
							else if (expectedReturnTypes[i].compareTo ("java.lang.Long") == 0) {
								return new Long (number.longValue());
							}
							else if (expectedReturnTypes[i].compareTo ("java.lang.Double") == 0) {
								return new Double (number.doubleValue());
							}
							else if (expectedReturnTypes[i].compareTo ("java.math.BigInteger") == 0) {
								return IntConstant.toBigInteger(number);
							}
							else if (expectedReturnTypes[i].compareTo ("java.math.BigDecimal") == 0) {
								return FloatConstant.toBigDecimal (number);
							}
							
						}
				}
				catch (ClassNotFoundException e) {
					throw new WFEvaluationException ("Cannot find class for " + expectedReturnTypes[i], e);
				}
			}
			// Reached when no expected type can hold a number; for example, expected types
			// {String} with a result of Integer 3.
			throw new WFEvaluationException ("Evaluated object mismatch to the Expected object");
		}
		return result;
	}	 /*------ evaluate ()-----*/


	/**
	 * Precondition: a tree must already be stored, by validate or setASTRoot, because the root is
	 * called directly.
	 */
	public void preprocess (WFContextDefinition context)
		throws WFPreprocessException
	{
		expr.preprocess (context);
	}

	/**
	 *	Checks for empty formula
	 */
	public boolean empty(String formula) {
	// True when the text holds only spaces, tabs, carriage returns and newlines, or has zero
	// length; any other character, including other whitespace such as a form feed, counts as
	// content.
	int i;
	char c;

	for (i = 0; i < formula.length(); i++) {
		c = formula.charAt(i);
		if ((c == ' ') || (c == '\n') || (c == '\r') || (c == '\t')) {
		continue;
		}
		else {
		return false;
		}
	}
	return true;
	}  /*----- empty ()-----*/


	public boolean validate (WFContextDefinition _context, String tempFormula, Class[] _expectedReturnTypes,
							boolean strict)
		throws WFLexicalException, WFParseException, WFSemanticException, Exception
	{
		// Whitespace-only text is rejected as a lexical error before any parsing.
		if (empty(tempFormula)) {
			throw new WFLexicalException ("No formula entered");
		}

		// The expected type names are recorded before parsing, so they change even when validation
		// then fails.
		expectedReturnTypes = new String [_expectedReturnTypes.length];
		for (int i = 0; i < expectedReturnTypes.length; i++) {
			expectedReturnTypes[i] = _expectedReturnTypes[i].getName();
		}
		parser p = WFparser.instance();
		p.setFormula(tempFormula);
		ASTNode tree = (ASTNode) p.parse().value;

        String exprType = tree.typeCheck (_context);

		boolean retVal = false;

        // A null type from type checking skips the comparison and is accepted.
        if (exprType != null) {
			retVal = false;
			String types = "";
			// Each expected type is tried in order. A failed check is ignored unless it is the
			// last one, whose failure throws a message listing all the types, for example
			// "Expected java.lang.Integer or java.lang.String while actual type is:
			// java.lang.Boolean". The first success ends the loop. With no expected types the loop
			// does not run, and validate returns false without storing anything.
			for (int i = 0; i < expectedReturnTypes.length; i++) {
				if (i == expectedReturnTypes.length - 1) {
					types = types + expectedReturnTypes[i];
				} else {
					types = types + expectedReturnTypes[i] + " or ";
				}
				try {	
					if (strict) {
						retVal = strictValidation (expectedReturnTypes[i], exprType);
					}
					else {
						retVal = nonStrictValidation(expectedReturnTypes[i], exprType);
					} 
				}
				catch (WFSemanticException e) {	
			        if (i == expectedReturnTypes.length - 1) {
						throw new WFSemanticException ("Expected " + types + " while actual type is: " + exprType);
					} else {
						continue;
					}
				}
				if (retVal) {
					break;
				}
			}
        }
		else {
			retVal = true;
		}

        // Tree and formula are stored only after a type is accepted, so a failed validation leaves
        // the previous tree and formula in place.
        if (retVal) {
			setASTRoot (tree);
			setFormula (tempFormula);
            return true;
        }
        return false;
	}	 /*----- validate ()-----*/

	public boolean validate (WFContextDefinition _context, String tempFormula, Class _expectedReturnType,
							boolean strict)			
		throws WFLexicalException, WFParseException, WFSemanticException, Exception
	{
		Class [] _expectedReturnTypes = new Class [] { _expectedReturnType };

		return (validate (_context, tempFormula, _expectedReturnTypes, strict));
	}	 /*----- validate ()-----*/


	/**
	 * Succeeds when the expected class is the actual class or a supertype of it; this never
	 * returns false, because a mismatch throws.
	 */
	private boolean strictValidation (String expectedReturnType, String actualType)
		throws WFSemanticException
	{
		try {
			Class _expectedReturnType = Class.forName (expectedReturnType);
			Class _actualType = Class.forName (actualType);
			if (_expectedReturnType.isAssignableFrom(_actualType)) {
				return true;
			}
			else {
				throw new WFSemanticException  ("Expected " + expectedReturnType + " type");
			}
		}
		catch (ClassNotFoundException e) {
			throw new WFSemanticException ("Class " + actualType + " not found");
		}
	}	 /*----- strictValidation ()-----*/


	/**
	 * Accepts everything strict validation accepts, and also any pair of Number types; for
	 * example, an Integer formula for an expected Double, which evaluate later converts.
	 */
	private boolean nonStrictValidation (String expectedReturnType, String actualType)
		throws WFSemanticException
	{
		try {
			Class _expectedReturnType = Class.forName (expectedReturnType);
			Class _actualType = Class.forName (actualType);
			if (_expectedReturnType.isAssignableFrom(_actualType)) {
				return true;
			}
			else if ( (numberClass == null ? (numberClass = classLiteral("java.lang.Number")) : numberClass).isAssignableFrom (_actualType) 
					 && (numberClass == null ? (numberClass = classLiteral("java.lang.Number")) : numberClass).isAssignableFrom(_expectedReturnType))
			{
				return true;
			}
			throw new WFSemanticException  ("Expected " + expectedReturnType + " type");
		}
		catch (ClassNotFoundException e) {
			throw new WFSemanticException ("Class " + actualType + " not found");
		}
	}	 /*----- nonStrictValidation ()-----*/

	/**
	 * Turns the checked ClassNotFoundException into the unchecked NoClassDefFoundError, so callers
	 * need no try block.
	 */
	static Class classLiteral(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

    private ASTNode expr;
    private String formula;

 	/**
 	 * Kept as fully qualified names and resolved with Class.forName each time evaluate runs.
 	 */
 	private String[] expectedReturnTypes;
	/**
	 * The Number class, shared by all instances and filled on first need.
	 */
	static Class numberClass;
};
