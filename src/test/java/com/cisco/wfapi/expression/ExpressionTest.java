package com.cisco.wfapi.expression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cisco.wfframework.obj.WFWorkflowModifiableContext;
import org.junit.Before;
import org.junit.Test;

/**
 * Formulas as the steps validate and evaluate them, against a workflow context holding the
 * script's variables.
 */
public class ExpressionTest {

    private WFWorkflowModifiableContext ctx;

    @Before
    public void setUp() {
        ctx = new WFWorkflowModifiableContext();
        ctx.add("counter", "java.lang.Integer", new Integer(3));
        ctx.add("name", "java.lang.String", "Bob");
        ctx.add("addr", "java.lang.String", null);
    }

    private Object eval(String formula, Class expected) throws Exception {
        Expression expr = new Expression();
        assertTrue(expr.validate(ctx, formula, expected, false));
        expr.preprocess(ctx);
        return expr.evaluate(ctx);
    }

    @Test
    public void precedence() throws Exception {
        assertEquals(new Integer(7), eval("1 + 2 * 3", Number.class));
        assertEquals(new Integer(9), eval("(1 + 2) * 3", Number.class));
        assertEquals(new Integer(-4), eval("-2 * 3 + 7 / 2 - 10 % 4 + 1", Number.class));
        assertEquals(Boolean.TRUE, eval("counter + 1 > 3 && !(name == \"Al\") || 1 / 0 == 0", Boolean.class));
    }

    @Test
    public void typesAndValues() throws Exception {
        Expression expr = new Expression();
        expr.validate(ctx, "counter * 2 + 0.5", new Class[] {Number.class}, false);
        assertEquals(Float.class, expr.getType());
        expr.validate(ctx, "name + counter", new Class[] {String.class}, false);
        assertEquals(String.class, expr.getType());
        assertEquals("Bob3", expr.evaluate(ctx));

        // formulas the steps build themselves
        assertEquals(Boolean.TRUE, eval("counter >= 3", Boolean.class));
        assertEquals(Boolean.TRUE, eval("addr == null", Boolean.class));
        assertEquals(new Character('#'), eval("'#'", Character.class));
        assertEquals("AA\\x", eval("\"AA\\x\"", String.class));
        assertEquals("a\tb", eval("U\"a\\tb\"", String.class));
        assertEquals(new Long(3000000003L), eval("3000000000 + counter", Long.class));
    }

    @Test
    public void cloneEvaluatesLikeOriginal() throws Exception {
        Expression expr = new Expression();
        assertTrue(expr.validate(ctx, "counter + 1", Integer.class, false));
        Expression copy = (Expression) expr.clone();
        copy.preprocess(ctx);
        assertEquals(new Integer(4), copy.evaluate(ctx));
    }

    @Test
    public void propertyOfNullFieldIsNull() throws Exception {
        ctx.add("holder", Holder.class.getName(), new Holder());
        assertEquals(null, eval("holder.text", String.class));
    }

    public static class Holder {
        public String text;
    }

    @Test
    public void syntaxErrorIsParseException() throws Exception {
        try {
            new Expression().validate(ctx, "counter + * 2", Number.class, false);
            fail();
        } catch (WFParseException e) {
            assertTrue(e.getMessage(), e.getMessage().indexOf("position 11") >= 0);
        }
        try {
            new Expression().validate(ctx, "P[welcome.wav", Object.class, false);
            fail();
        } catch (WFLexicalException e) {
            assertTrue(e.getMessage(), e.getMessage().indexOf("position 1") >= 0);
        }
    }

    @Test
    public void typeErrorIsSemanticException() throws Exception {
        String[] bad = {"name - 1", "counter && true", "name < 3", "missing + 1"};
        for (int i = 0; i < bad.length; i++) {
            try {
                new Expression().validate(ctx, bad[i], Object.class, false);
                fail(bad[i]);
            } catch (WFSemanticException e) {
            }
        }
        try {
            new Expression().validate(ctx, "counter + 1", Boolean.class, false);
            fail();
        } catch (WFSemanticException e) {
        }
    }

    @Test
    public void minusNegatesOtherNumberTypes() throws Exception {
        ctx.add("small", "java.lang.Short", new Short((short) 5));
        assertEquals(-5, ((Number) eval("-small", Number.class)).intValue());
    }
}
