package com.cisco.wfapi.expression.parse;

import com.cisco.wfapi.expression.ASTNode;
import com.cisco.wfapi.expression.And;
import com.cisco.wfapi.expression.Arithmetic;
import com.cisco.wfapi.expression.BooleanConstant;
import com.cisco.wfapi.expression.CharConstant;
import com.cisco.wfapi.expression.Compare;
import com.cisco.wfapi.expression.CurrencyConstant;
import com.cisco.wfapi.expression.CurrencyPrompt;
import com.cisco.wfapi.expression.DateConstant;
import com.cisco.wfapi.expression.DelayPrompt;
import com.cisco.wfapi.expression.DigitGrammar;
import com.cisco.wfapi.expression.EmptyGrammarConstant;
import com.cisco.wfapi.expression.EmptyPromptConstant;
import com.cisco.wfapi.expression.FileDoc;
import com.cisco.wfapi.expression.FloatConstant;
import com.cisco.wfapi.expression.GSLGrammar;
import com.cisco.wfapi.expression.GrammarConstant;
import com.cisco.wfapi.expression.Identifier;
import com.cisco.wfapi.expression.IntConstant;
import com.cisco.wfapi.expression.LocaleConstant;
import com.cisco.wfapi.expression.Multi;
import com.cisco.wfapi.expression.Not;
import com.cisco.wfapi.expression.NumberPrompt;
import com.cisco.wfapi.expression.Or;
import com.cisco.wfapi.expression.OrdinalPrompt;
import com.cisco.wfapi.expression.Plus;
import com.cisco.wfapi.expression.PromptConstant;
import com.cisco.wfapi.expression.Property;
import com.cisco.wfapi.expression.SpellingPrompt;
import com.cisco.wfapi.expression.StringConstant;
import com.cisco.wfapi.expression.SystemGrammarConstant;
import com.cisco.wfapi.expression.SystemPromptConstant;
import com.cisco.wfapi.expression.TextDoc;
import com.cisco.wfapi.expression.TimeConstant;
import com.cisco.wfapi.expression.TimeIntervalConstant;
import com.cisco.wfapi.expression.Uminus;
import com.cisco.wfapi.expression.WFExpressionException;
import com.cisco.wfapi.expression.WFLexicalException;
import com.cisco.wfapi.expression.WFParseException;

/**
 * Expression parser: turns a formula into a tree of ASTNodes. Operators, lowest precedence first:
 * <pre>
 *   ||
 *   &amp;&amp;
 *   ==  !=
 *   &lt;  &lt;=  &gt;  &gt;=
 *   +  -                (+ also joins Strings and prompts)
 *   *  /  %
 *   -  !                (unary)
 * </pre>
 * Operands: integer and decimal numbers, "text" (taken as written), U"text" (with backslash
 * escapes), 'c' characters, true, false, null, variable names, name.field.field properties,
 * parentheses, and literals written as a prefix, in any letter case, followed by a bracketed text:
 * D[date], T[time], L[locale], C[currency], TI[time interval], P[user prompt], SP[system prompt],
 * G[grammar], SG[system grammar], DG[digit grammar], GG[GSL grammar], FILE[document file],
 * TEXT[document text], SPELLING[text]; P[], SP[], G[] and SG[] are the empty prompt and grammar.
 * NUMBER[expression], ORDINAL[expression], CURRENCY[expression] and DELAY[expression] make
 * generated prompts from an expression. Errors give the position, counted from 1.
 */
public class parser
{
	// token kinds
	private static final int EOF = 0;
	private static final int NUMBER = 1;
	private static final int STRING = 2;
	private static final int CHAR = 3;
	private static final int NAME = 4;
	private static final int OPERATOR = 5;
	private static final int LITERAL = 6;
	private static final int PROMPT = 7;

	/**
	 * Prefixes whose bracketed text is taken as written, and those whose bracket holds an
	 * expression.
	 */
	private static final String[] literalPrefixes = { "D", "T", "L", "C", "TI", "P", "SP", "G", "SG",
		"DG", "GG", "FILE", "TEXT", "SPELLING" };
	/**
	 * These are checked before literalPrefixes. A name in neither list that is followed by '[' is
	 * an error.
	 */
	private static final String[] promptPrefixes = { "NUMBER", "ORDINAL", "CURRENCY", "DELAY" };

	/**
	 * Empty until setFormula is called, so parsing before then fails with "unexpected end of
	 * formula" at position 1.
	 */
	private String formula = "";
	private int pos;

	// current token: kind, text (operator, name, number, decoded string or literal prefix),
	// bracketed text of a literal, start offset, and whether a number has a fraction or exponent
	private int kind;
	private String text;
	private String inner;
	private int start;
	private boolean decimal;

	public parser()
	{
	}

	public void setFormula(String formula)
	{
		this.formula = formula;
	}

	/**
	 * Parses the whole formula; the value of the result is the root ASTNode.
	 */
	public Symbol parse() throws WFExpressionException
	{
		// Reset so that the same parser can parse another formula after setFormula.
		pos = 0;
		next();
		ASTNode root = or();
		// The whole formula must be consumed, so "a b" fails at b.
		if (kind != EOF) {
			throw unexpected();
		}
		return new Symbol(root);
	}

	private ASTNode or() throws WFExpressionException
	{
		ASTNode node = and();
		while (isOperator("||")) {
			next();
			node = new Or(node, and());
		}
		return node;
	}

	private ASTNode and() throws WFExpressionException
	{
		ASTNode node = equality();
		while (isOperator("&&")) {
			next();
			node = new And(node, equality());
		}
		return node;
	}

	private ASTNode equality() throws WFExpressionException
	{
		ASTNode node = relation();
		while (isOperator("==") || isOperator("!=")) {
			// After isOperator matched, text holds the operator token itself.
			int op = text.equals("==") ? Compare.EQ : Compare.NE;
			next();
			node = new Compare(op, node, relation());
		}
		return node;
	}

	private ASTNode relation() throws WFExpressionException
	{
		ASTNode node = sum();
		while (isOperator("<") || isOperator("<=") || isOperator(">") || isOperator(">=")) {
			int op = text.equals("<") ? Compare.LT : text.equals("<=") ? Compare.LE
				: text.equals(">") ? Compare.GT : Compare.GE;
			next();
			node = new Compare(op, node, sum());
		}
		return node;
	}

	private ASTNode sum() throws WFExpressionException
	{
		ASTNode node = product();
		// The loops make operators left-associative: a - b - c is (a - b) - c.
		while (isOperator("+") || isOperator("-")) {
			boolean plus = text.equals("+");
			next();
			node = plus ? (ASTNode) new Plus(node, product()) : new Arithmetic('-', node, product());
		}
		return node;
	}

	private ASTNode product() throws WFExpressionException
	{
		ASTNode node = unary();
		while (isOperator("*") || isOperator("/") || isOperator("%")) {
			char op = text.charAt(0);
			next();
			node = op == '*' ? (ASTNode) new Multi(node, unary()) : new Arithmetic(op, node, unary());
		}
		return node;
	}

	private ASTNode unary() throws WFExpressionException
	{
		// Unary operators nest by recursion, so - - x is two Uminus nodes. -2 is Uminus of 2, not
		// a negative constant.
		if (isOperator("-")) {
			next();
			return new Uminus(unary());
		}
		if (isOperator("!")) {
			next();
			return new Not(unary());
		}
		return primary();
	}

	private ASTNode primary() throws WFExpressionException
	{
		ASTNode node;
		switch (kind) {
			case NUMBER:
				node = decimal ? (ASTNode) new FloatConstant(text) : new IntConstant(text);
				next();
				return node;
			case STRING:
				node = new StringConstant(text);
				next();
				return node;
			case CHAR:
				// '' decodes to empty text and yields the NUL character.
				node = new CharConstant(text.length() == 0 ? '\0' : text.charAt(0));
				next();
				return node;
			case LITERAL:
				node = literal(text, inner);
				next();
				return node;
			case PROMPT:
				String prefix = text;
				next();
				// The bracket holds a full expression, and its ']' comes back as an operator
				// token.
				node = or();
				if (!isOperator("]")) {
					throw unexpected();
				}
				next();
				if (prefix.equals("NUMBER")) {
					return new NumberPrompt(node);
				} else if (prefix.equals("ORDINAL")) {
					return new OrdinalPrompt(node);
				} else if (prefix.equals("CURRENCY")) {
					return new CurrencyPrompt(node);
				}
				// DELAY is the only prompt prefix left.
				return new DelayPrompt(node);
			case NAME:
				String name = text;
				next();
				// true and false are recognised in any letter case. Every other name, null
				// included, becomes an Identifier or a Property.
				if (name.equalsIgnoreCase("true") || name.equalsIgnoreCase("false")) {
					return new BooleanConstant(name);
				}
				if (!isOperator(".")) {
					return new Identifier(name);
				}
				StringBuffer sequence = new StringBuffer(name);
				// A dotted chain becomes one Property with the full name. A '.' not followed by a
				// name is a syntax error.
				while (isOperator(".")) {
					next();
					if (kind != NAME) {
						throw unexpected();
					}
					sequence.append('.').append(text);
					next();
				}
				return new Property(sequence.toString());
			default:
				if (isOperator("(")) {
					next();
					node = or();
					if (!isOperator(")")) {
						throw unexpected();
					}
					next();
					return node;
				}
				throw unexpected();
		}
	}

	/**
	 * Builds the node of a prefix[text] literal.
	 */
	private ASTNode literal(String prefix, String text)
	{
		// Only P, SP, G and SG treat empty brackets specially. The other prefixes get the empty
		// text.
		boolean empty = text.length() == 0;
		if (prefix.equals("D")) {
			return new DateConstant(text);
		} else if (prefix.equals("T")) {
			return new TimeConstant(text);
		} else if (prefix.equals("L")) {
			return new LocaleConstant(text);
		} else if (prefix.equals("C")) {
			return new CurrencyConstant(text);
		} else if (prefix.equals("TI")) {
			return new TimeIntervalConstant(text);
		} else if (prefix.equals("P")) {
			return empty ? (ASTNode) new EmptyPromptConstant() : new PromptConstant(text);
		} else if (prefix.equals("SP")) {
			return empty ? (ASTNode) new EmptyPromptConstant() : new SystemPromptConstant(text);
		} else if (prefix.equals("G")) {
			return empty ? (ASTNode) new EmptyGrammarConstant() : new GrammarConstant(text);
		} else if (prefix.equals("SG")) {
			return empty ? (ASTNode) new EmptyGrammarConstant() : new SystemGrammarConstant(text);
		} else if (prefix.equals("DG")) {
			return new DigitGrammar(text);
		} else if (prefix.equals("GG")) {
			return new GSLGrammar(text);
		} else if (prefix.equals("FILE")) {
			return new FileDoc(text);
		} else if (prefix.equals("TEXT")) {
			return new TextDoc(text);
		}
		// SPELLING is the only literal prefix left.
		return new SpellingPrompt(text);
	}

	private boolean isOperator(String op)
	{
		return kind == OPERATOR && text.equals(op);
	}

	private WFParseException unexpected()
	{
		if (kind == EOF) {
			return new WFParseException("Syntax error at position " + (start + 1) + ": unexpected end of formula");
		}
		// Quotes the current token, from its start to where reading stopped.
		return new WFParseException("Syntax error at position " + (start + 1) + ": unexpected '"
			+ formula.substring(start, pos) + "'");
	}

	private WFLexicalException lexical(String message, int at)
	{
		return new WFLexicalException(message + " at position " + (at + 1));
	}

	/**
	 * Reads the next token.
	 */
	private void next() throws WFLexicalException
	{
		int len = formula.length();
		while (pos < len && Character.isWhitespace(formula.charAt(pos))) {
			pos++;
		}
		start = pos;
		if (pos == len) {
			kind = EOF;
			text = "";
			return;
		}
		char c = formula.charAt(pos);
		// A '.' starts a number only when a digit follows, so .5 is a number while a.b stays a
		// property.
		if (Character.isDigit(c) || c == '.' && pos + 1 < len && Character.isDigit(formula.charAt(pos + 1))) {
			number();
		} else if (c == '"') {
			// Plain strings take no escapes. The first following quote ends them, so they cannot
			// contain a quote.
			int end = formula.indexOf('"', pos + 1);
			if (end < 0) {
				throw lexical("Missing closing '\"'", start);
			}
			kind = STRING;
			text = formula.substring(pos + 1, end);
			pos = end + 1;
		} else if (c == '\'') {
			kind = CHAR;
			text = decode(quoted('\'', pos + 1));
			if (text.length() > 1) {
				throw lexical("Invalid character constant", start);
			}
		} else if (Character.isJavaIdentifierStart(c)) {
			while (pos < len && Character.isJavaIdentifierPart(formula.charAt(pos))) {
				pos++;
			}
			text = formula.substring(start, pos);
			// U in either case directly before a quote starts an escaped string. With a space
			// between, U is a name.
			if (pos < len && formula.charAt(pos) == '"' && text.equalsIgnoreCase("U")) {
				kind = STRING;
				text = decode(quoted('"', pos + 1));
			} else if (pos < len && formula.charAt(pos) == '[') {
				bracket();
			} else {
				kind = NAME;
			}
		} else {
			kind = OPERATOR;
			String two = formula.substring(pos, Math.min(pos + 2, len));
			// Two-character operators are tried first, so <= is not read as < then =. A lone = or
			// & is an invalid character.
			if (two.equals("==") || two.equals("!=") || two.equals("<=") || two.equals(">=")
				|| two.equals("&&") || two.equals("||")) {
				text = two;
			} else if ("+-*/%<>!().]".indexOf(c) >= 0) {
				text = String.valueOf(c);
			} else {
				throw lexical("Invalid character '" + c + "'", start);
			}
			pos += text.length();
		}
	}

	/**
	 * Digits with an optional fraction, exponent and f or d suffix; any of the last three makes
	 * a decimal number.
	 */
	private void number()
	{
		int len = formula.length();
		kind = NUMBER;
		decimal = false;
		while (pos < len && Character.isDigit(formula.charAt(pos))) {
			pos++;
		}
		if (pos < len && formula.charAt(pos) == '.') {
			decimal = true;
			pos++;
			while (pos < len && Character.isDigit(formula.charAt(pos))) {
				pos++;
			}
		}
		// The exponent needs at least one digit after an optional sign. In 2e or 2ex, 2 is the
		// number and the rest is read as a name.
		if (pos + 1 < len && (formula.charAt(pos) == 'e' || formula.charAt(pos) == 'E')) {
			int exp = pos + 1;
			// The exp + 1 < len test keeps the digit check below inside the formula when a sign is
			// present.
			if (exp + 1 < len && (formula.charAt(exp) == '+' || formula.charAt(exp) == '-')) {
				exp++;
			}
			if (Character.isDigit(formula.charAt(exp))) {
				decimal = true;
				pos = exp;
				while (pos < len && Character.isDigit(formula.charAt(pos))) {
					pos++;
				}
			}
		}
		// A suffix alone makes a decimal: 3f and 1.5e-3 are decimal, while 12 stays an integer.
		if (pos < len && "fFdD".indexOf(formula.charAt(pos)) >= 0) {
			decimal = true;
			pos++;
		}
		text = formula.substring(start, pos);
	}

	/**
	 * Returns the text up to the closing quote, which a backslash escapes, and moves past it.
	 */
	private String quoted(char quote, int from) throws WFLexicalException
	{
		int i = from;
		while (i < formula.length() && formula.charAt(i) != quote) {
			// A backslash skips the next character, so an escaped quote does not end the text. A
			// trailing backslash runs past the end and reports the closing quote as missing.
			i += formula.charAt(i) == '\\' ? 2 : 1;
		}
		if (i >= formula.length()) {
			throw lexical("Missing closing '" + quote + "'", start);
		}
		pos = i + 1;
		return formula.substring(from, i);
	}

	private String decode(String escaped) throws WFLexicalException
	{
		try {
			return StringConstant.decode(escaped);
		} catch (IllegalArgumentException e) {
			// Reported at the token start, not at the bad escape.
			throw lexical("Invalid escape sequence", start);
		}
	}

	/**
	 * A name followed by '[': a literal whose text runs to the matching ']', or the opening of a
	 * generated prompt.
	 */
	private void bracket() throws WFLexicalException
	{
		// Prefixes match in any letter case, and the token carries the upper-case form.
		String prefix = text.toUpperCase();
		for (int i = 0; i < promptPrefixes.length; i++) {
			if (promptPrefixes[i].equals(prefix)) {
				kind = PROMPT;
				text = prefix;
				// Moves past '[' only. The bracket's contents are then read as ordinary tokens.
				pos++;
				return;
			}
		}
		for (int i = 0; i < literalPrefixes.length; i++) {
			if (literalPrefixes[i].equals(prefix)) {
				// Nested brackets are counted, so TEXT[a[b]c] has the text a[b]c. Quotes inside
				// the bracket are not special.
				int depth = 0;
				for (int j = pos; j < formula.length(); j++) {
					char c = formula.charAt(j);
					if (c == '[') {
						depth++;
					} else if (c == ']' && --depth == 0) {
						kind = LITERAL;
						text = prefix;
						// The text is kept raw, with no escapes decoded here.
						inner = formula.substring(pos + 1, j);
						pos = j + 1;
						return;
					}
				}
				throw lexical("Missing closing ']' of " + formula.substring(start, pos + 1), start);
			}
		}
		throw lexical("Unknown literal " + formula.substring(start, pos + 1), start);
	}
}
