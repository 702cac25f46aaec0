/*
 * Implements a workflow Switch step that evaluates one expression and picks an output branch by
 * matching the result against a list of cases, with a final Default output when nothing matches.
 * The switch kind held in toSwitch (String, Integer or Locale) sets the return type the formula is
 * validated against in preprocess or compile, and the type every case must have. execute then
 * evaluates the prepared expression and returns the index of the output to follow.
 * setConditionAndLabel keeps cases, labels and output points in line and can fire variable-outputs
 * events through a helper. Custom serialization writes a version number first, and older stream
 * layouts are converted when read.
 */
package com.cisco.wfframework.steps.core;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.WFExpressionException;
import com.cisco.wfapi.step.CompilationReport;
import com.cisco.wfapi.step.WFVariableOutputsEvent;
import com.cisco.wfapi.step.WFVariableOutputsListener;
import com.cisco.wfapi.step.WFVariableOutputsStep;
import com.cisco.wfapi.step.WFVariableOutputsStepHelper;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

public class StepSwitch extends CoreJBStep implements WFVariableOutputsStep {
    /**
     * Compiled form of formula; transient, so it is rebuilt by preprocess or compile rather than
     * serialized, and execute relies on one of them having run first.
     */
    protected transient Expression expr = null;
    protected String formula = "";
    /**
     * Case values, matched in order; index i corresponds to output point i, so when cases repeat
     * the first equal one wins.
     */
    protected Vector conditions = null;
    /**
     * Output labels, one per case; setConditionAndLabel sizes the output points from this vector,
     * not from conditions.
     */
    protected Vector labels = null;
    /**
     * Switch kind, starting as SWITCH_INT; any value other than SWITCH_STRING or SWITCH_LOCALE is
     * treated as an Integer switch by preprocess, execute, compile and getDescription.
     */
    private Integer toSwitch = new Integer(1);
    
    final static String STEP_NAME = "Switch";

    final static String SUBFACILITYNAME = "GENERAL_STEPS";

    final static int SWITCH_STRING = 0;

    final static int SWITCH_INT = 1;

    final static int SWITCH_LOCALE = 2;

    final static String EMPTY_ENTRY = "";

    protected static final char[] hexDigit = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    static final long serialVersionUID = 4790391605557552255L;

    /**
     * Stream layout version that writeObject puts first; readObject compares it to choose the
     * current reader or an older converter.
     */
    private static final long CURRENT_VERSION = 3;

    private transient WFVariableOutputsStepHelper vosHelper = new WFVariableOutputsStepHelper();
    
    /**
       Returns the type of switch corresponding to the specified
       <code>Class</code> object.
       
       Data Type              | ClassToSwitchType
       Integer                | 1
       String                 | 0
       Locale                 | 2
       Other types            | -1
       
       @param clazz Class
       
       the <code>Class</code> to check
       
       @return <code>int</code> describing the switch type
    */
    static final public int classToSwitchType(Class clazz) {
        // A null class is reported as unsupported (-1) instead of failing.
        if (clazz == null)
            return -1;
        Class integerClass = Integer.class;
        Class stringClass = String.class;
        Class localeClass = Locale.class;
        // Integer, String and Locale are final classes, so these checks only succeed for exactly
        // those classes; every other type falls through to -1.
        if (integerClass.isAssignableFrom(clazz))
            return StepSwitch.SWITCH_INT;
        else if (stringClass.isAssignableFrom(clazz))
            return StepSwitch.SWITCH_STRING;
        else if (localeClass.isAssignableFrom(clazz))
            return StepSwitch.SWITCH_LOCALE;
        return -1;
    }

    /**
     * Wraps str in double quotes and escapes newline, tab, carriage return, form feed, backslash,
     * quote and anything outside printable ASCII; null or empty input gives an empty string with
     * no quotes. When use_hex_format is set and any escape was written, a U prefix is added so
     * decode will resolve the escapes, e.g. a, tab, b becomes U"a\tb".
     */
    protected static String encode(String str, boolean use_hex_format) {
        if (str == null || str.length() == 0)
            return "";
        int len = str.length();
        // Twice the length is only a starting capacity; the buffer grows if escapes make the
        // output longer.
        StringBuffer buf = new StringBuffer(len * 2);
        boolean contains_nonprintable = false;
        int i = 0;
        buf.append('"');
        for (; i < len;) {
            char c = str.charAt(i++);
            switch (c) {
            case '\n':
                contains_nonprintable = true;
                buf.append('\\');
                buf.append('n');
                break;

            case '\t':
                contains_nonprintable = true;
                buf.append('\\');
                buf.append('t');
                break;

            case '\r':
                contains_nonprintable = true;
                buf.append('\\');
                buf.append('r');
                break;

            case '\f':
                contains_nonprintable = true;
                buf.append('\\');
                buf.append('f');
                break;

            case '\\':
                contains_nonprintable = true;
                buf.append('\\');
                buf.append('\\');
                break;

            case '"':
                contains_nonprintable = true;
                buf.append('\\');
                buf.append('"');
                break;

            default:
                if (c >= ' ' && c <= '~') {
                    buf.append(c);
                    break;
                }
                contains_nonprintable = true;
                buf.append('\\');
                buf.append('u');
                // Emits the four nibbles from most to least significant by shifting 12, 8, 4 and 0
                // bits and masking with 15.
                buf
                        .append(toHex(c >> 12 & 15));
                buf
                        .append(toHex(c >> 8 & 15));
                buf
                        .append(toHex(c >> 4 & 15));
                buf
                        .append(toHex(c >> 0 & 15));
                break;
            }
        }

        buf.append('"');
        // The prefix goes in front of the opening quote, so only escaped content in hex format
        // starts with U".
        if (contains_nonprintable && use_hex_format)
            buf.insert(0, "U");
        return buf.toString();
    }

    /**
     * we support the \n \r strings both
     */
    protected static String decode(String str) throws Exception {
        // Inverse of encode: text starting with u" or U" has its escapes resolved, while any other
        // text simply loses its first and last characters, taken to be the quotes; null or empty
        // gives an empty string.
        if (str == null || str.length() == 0)
            return "";
        if (str.startsWith("u\"") || str.startsWith("U\"")) {
            // Drops the two-character prefix and the closing quote, leaving only the escaped body.
            str = str.substring(2, str.length() - 1);
            int len = str.length();
            StringBuffer buf = new StringBuffer(len);
            int i = 0;
            while (i < len) {
                char c = str.charAt(i++);
                if (c == '\\') {
                    c = str.charAt(i++);
                    if (c == 'u') {
                        int value = 0;
                        for (int j = 0; j < 4; j++) {
                            c = str.charAt(i++);
                            switch (c) {
                            case 48: // '0'
                            case 49: // '1'
                            case 50: // '2'
                            case 51: // '3'
                            case 52: // '4'
                            case 53: // '5'
                            case 54: // '6'
                            case 55: // '7'
                            case 56: // '8'
                            case 57: // '9'
                                value = (value << 4) + c - 48;
                                break;

                            case 65: // 'A'
                            case 66: // 'B'
                            case 67: // 'C'
                            case 68: // 'D'
                            case 69: // 'E'
                            case 70: // 'F'
                                value = (value << 4) + 10 + c
                                        - 65;
                                break;

                            case 97: // 'a'
                            case 98: // 'b'
                            case 99: // 'c'
                            case 100: // 'd'
                            case 101: // 'e'
                            case 102: // 'f'
                                value = (value << 4) + 10 + c
                                        - 97;
                                break;

                            default:
                                throw new Exception("The entered value "
                                        + str
                                        + " is not a valid string: "
                                        + "malformed \\uxxxx encoding");
                            }
                        }

                        buf.append((char) value);
                        continue;
                    }
                    // Maps t, 0, r, n and f to their control characters; any other escaped
                    // character, such as a backslash or quote, is kept literally.
                    if (c == 't')
                        c = '\t';
                    else if (c == '0')
                        c = '\0';
                    else if (c == 'r')
                        c = '\r';
                    else if (c == 'n')
                        c = '\n';
                    else if (c == 'f')
                        c = '\f';
                    buf.append(c);
                } else {
                    buf.append(c);
                }
            }
            return buf.toString();
        } else {
            // Without the prefix no unescaping is done, so a plain quoted value comes back as its
            // inner text.
            return str.substring(1, str.length() - 1);
        }
    }

    /**
     * encodes a nibble (4 bits)
     */
    protected static char toHex(int nibble) {
        // Masking with 15 keeps the index inside hexDigit for any int argument.
        return hexDigit[nibble & 15];
    }

    /**
     * Constructs a new Switch.
     */
    public StepSwitch() {
        // Starting with no cases and no labels gives a single output point named Default.
        setConditionAndLabel(new Vector(0), new Vector(0), null);
        System.out.println("constructor,  SWITCH = " + toSwitch.intValue());
    }

    /**
     * Prepares the step to run: builds expr from formula with the return type that matches the
     * switch kind, then checks that every case has that type, throwing WFPreprocessException at
     * the first problem.
     */
    public void preprocess() throws WFPreprocessException {
        this.registerTracingService(SUBFACILITYNAME);
        WFWorkflow workflow = getContainer();
        WFContextDefinition myContext = container.getContextDefinition();
        int getSwitchOption = getSwitchOption();
        if (getSwitchOption == SWITCH_STRING) {
            try {
                // Create and validate expression, use expected and actual
                // return types, to apply implicit casting to the String class.
                expr = new Expression();
                expr.validate(myContext, formula,
                        String.class, true);
                expr.preprocess(myContext);
            } catch (WFExpressionException ex) {
                // Expression errors and any other failure are both wrapped in
                // WFPreprocessException with the cause kept.
                throw new WFPreprocessException(ex.getMessage(), ex);
            } catch (Exception ex) {
                throw new WFPreprocessException(ex.getMessage(), ex);
            }
            // execute casts every case to String, so a case of the wrong type is rejected here
            // instead of failing while the workflow runs.
            for (int i = 0; i < conditions.size(); i++) {
                if (!(conditions.elementAt(i) instanceof String)) {
                    throw new WFPreprocessException(
                            "Invalid String case type: "
                                    + conditions.elementAt(i));
                }
            }
        } else if (getSwitchOption == SWITCH_LOCALE) {
            try {
                // Create and validate expression, use expected and actual
                // return types, to apply implicit casting to the Locale class.
                // Of course the actual return type should be a Locale...
                expr = new Expression();
                expr.validate(myContext, formula,
                        Locale.class, true);
                expr.preprocess(myContext);
            } catch (WFExpressionException ex) {
                throw new WFPreprocessException(ex.getMessage(), ex);
            } catch (Exception ex) {
                throw new WFPreprocessException(ex.getMessage(), ex);
            }
            for (int i = 0; i < conditions.size(); i++) {
                if (!(conditions.elementAt(i) instanceof Locale)) {
                    throw new WFPreprocessException(
                            "Invalid Language case type: "
                                    + conditions.elementAt(i));
                }
            }
        } else {
            try {
                // Create and validate expression, use expected and actual
                // return types, to apply implicit casting.
                expr = new Expression();
                expr.validate(myContext, formula,
                        Integer.class, true);
                expr.preprocess(myContext);
            } catch (WFExpressionException ex) {
                throw new WFPreprocessException(ex.getMessage(), ex);
            } catch (Exception ex) {
                throw new WFPreprocessException(ex.getMessage(), ex);
            }
            for (int i = 0; i < conditions.size(); i++) {
                if (!(conditions.elementAt(i) instanceof Integer)) {
                    throw new WFPreprocessException(
                            "Invalid Integer case type: "
                                    + conditions.elementAt(i));
                }
            }
        }
    }

    /**
     * Invoked when this step runs.
     *  
     */
    public int execute(WFWorkflowTask task) throws WFExecutionException {
        // Returns the output index to follow: the index of the first matching case, or
        // conditions.size() for no match, which is the Default output when cases and labels have
        // the same length; with a null case list it returns 0.
        WFContext ctx = task.getContext();
        tLog.trace("execute : SwitchOption = " + getSwitchOption());
        if (getSwitchOption() == SWITCH_STRING) {
            String str = (String) expr.evaluate(ctx);
            tLog.trace("execute : stringToSwitch = '" + str
                    + "'");
            if (conditions != null) {
                for (int i = 0; i < conditions.size(); i++) {
                    // String cases match regardless of letter case, e.g. a value GOLD selects a
                    // case gold.
                    if (str.equalsIgnoreCase((String) conditions.elementAt(i)))
                        return i;
                }

            } else
                return 0;
        } else if (getSwitchOption() == SWITCH_LOCALE) {
            Locale locale = (Locale) expr.evaluate(ctx);
            tLog.trace("execute : localeToSwitch = '"
                    + locale + "'");
              if (conditions != null) {
                // Matching works on the locale's text form, and each case is compared through
                // String.valueOf, so Locale cases match by their toString value.
                StringBuffer lang = new StringBuffer(locale.toString());
                // Look at all possibilities
                while (true) {
                    String currentLang = lang.toString();
                    for (int i = 0; i < conditions.size(); i++) {
                        tLog.trace("execute : Switch case # "
                                + i + " = '" + conditions.elementAt(i) + "'");
                        if (currentLang.equals(String.valueOf(conditions
                                .elementAt(i)))) {
                            return i;
                        }
                    }
                    // No match, what about language without country?
                    // chop off the last token and try again
                    int lastToken = currentLang.lastIndexOf('_');
                    if (lastToken > 0) {
                        lang.setLength(lastToken);
                        tLog
                                .trace("execute : fallback to localeToSwitch = '"
                                        + lang + "'");
                    } else { // As a last resort look for default
                        return conditions.size();
                    }
                }
            } else
                return 0;
        } else {
            // The result is cast to Integer and unboxed, so the expression must have been prepared
            // for the Integer type.
            int intToSwitch = ((Integer) expr.evaluate(ctx)).intValue();
            if (conditions != null) {
                for (int i = 0; i < conditions.size(); i++) {
                    if (intToSwitch == ((Integer) conditions.elementAt(i))
                            .intValue())
                        return i;
                }

            } else
                return 0;
        }
        // Reached when no String or Integer case matched, giving the Default output index.
        return conditions.size();
    }

    public String getDescription() {
        // Without a formula the inherited description is used; otherwise the kind and formula are
        // shown, e.g. Switch Integer ( x ).
        if (formula == null || formula.length() == 0)
            return super.getDescription();
        if (getSwitchOption() == SWITCH_STRING) {
            return "Switch String ( " + formula + " ) ";
        } else if (getSwitchOption() == SWITCH_LOCALE) {
            return "Switch Language ( " + formula + " ) ";
        } else {
            return "Switch Integer ( " + formula + " ) ";
        }
    }

    public Expression getExpr() {
        return expr;
    }

    /**
     * Keeps formula in line with the new expression and notifies description listeners, since
     * getDescription is built from formula; a null argument fails at getFormula.
     */
    public void setExpr(Expression _expr) {
        expr = _expr;
        formula = _expr.getFormula();
        super.informDescriptionListeners();
    }

    public String getFormula() {
        return formula;

    }

    /**
     * Sets the switch cases and their output labels; a "Default" output is
     * always added after the labelled ones.
     */
    public void setConditionAndLabel(Vector _conditions, Vector _labels,
            Enumeration mapping) {
        // The given vectors are stored as they are and so stay shared with the caller.
        conditions = _conditions;
        labels = _labels;
        // The output count comes from labels alone: three labels give four outputs, indices 0 to 2
        // labelled and 3 named Default, and no labels give one Default output.
        int num = labels.size();
        if (num != 0) {
            setNumberOfOutputPoints(num + 1);
            for (int i = 0; i < num; i++) {
                setOutputLabelAt(i, (String) labels.elementAt(i));
            }    
            setOutputLabelAt(num, "Default");
        } else {
            setNumberOfOutputPoints(1);
            setOutputLabelAt(0, "Default");
        }
        // Listeners are told of the change only when a mapping is given; the constructor passes
        // null and fires nothing.
        if (mapping != null)
            fireOutputsChanged(new WFVariableOutputsEvent(this, mapping));
    }

    public Vector getConditions() {
        
        return conditions;
        
    }

    public Vector getLabels() {
        return labels;
    }
    /**
     * Get the type of switch.
     * 
     * @return <tt>SWITCH_INT</tt> if the switch option is on Integers;
     *         <tt>SWITCH_STRING</tt> if the switch option is on String;
     *         <tt>SWITCH_LOCALE</tt> if the switch option is on Locale.
     */
    public int getSwitchOption() {
        return this.toSwitch.intValue();
    }
    /**
     * Set the type of switch.
     * 
     * @param switch_option
     *            <tt>SWITCH_INT</tt> sets the switch option to Integer,
     *            <tt>SWITCH_STRING</tt> to String and <tt>SWITCH_LOCALE</tt>
     *            to Locale.
     */
    public void setSwitchOption(int switch_option) {
        System.out.println("SET SWITCH = " + switch_option);

        // No range check is made; elsewhere in this class an unknown value behaves as an Integer
        // switch.
        this.toSwitch = new Integer(switch_option);
    }


    /**
     * Compile-time verification. This step verifies that the expression's
     * syntax is correct and does implicit data type casting. It traverses the
     * conditions to check consistency of data types.
     *  
     */
    public void compile(CompilationReport rep) {
        // Unlike preprocess, problems are added to the report instead of thrown, so one call can
        // report an expression error together with every case of the wrong type.
        WFWorkflow workflow = getContainer();
        WFContextDefinition context = workflow.getContextDefinition();
        try {
            // Create and validate expression, use expected and actual return
            // types,
            // to apply implicit casting.
            if (this.formula != null) {
                this.expr = new Expression();
                // The nested condition picks the same expected type as preprocess, with Integer
                // for every kind other than String and Locale; typeCheck is called here where
                // preprocess calls expr.preprocess.
                this.expr.validate(context,
                        this.formula,
                        getSwitchOption() == SWITCH_STRING ? String.class
                                : getSwitchOption() == SWITCH_LOCALE ? Locale.class
                                        : Integer.class, true);
                this.expr.typeCheck(context);
            } else {
                rep.addCompileError("Invalid Expression",
                        CompilationReport.ERROR_LEVEL1);
            }
        } catch (WFExpressionException e) {
            rep.addCompileError(e.getMessage(), CompilationReport.ERROR_LEVEL1);
        } catch (Exception ex) {
            rep.addCompileError(ex.getMessage(), CompilationReport.ERROR_LEVEL1);
        }
        // Without cases the type checks cannot run, so compile stops here and the labels check is
        // skipped.
        if (conditions == null) {
            rep.addCompileError("Missing Conditions", CompilationReport.ERROR_LEVEL1);
            return;
        }
        if (getSwitchOption() == SWITCH_STRING) {
            for (int i = 0; i < conditions.size(); i++) {
                if (!(conditions.elementAt(i) instanceof String)) {
                    rep.addCompileError("Invalid String case type: "
                            + conditions.elementAt(i), CompilationReport.ERROR_LEVEL1);
                }
            }
        } else if (getSwitchOption() == SWITCH_LOCALE) {
            for (int i = 0; i < conditions.size(); i++) {
                if (!(conditions.elementAt(i) instanceof Locale)) {
                    rep.addCompileError("Invalid Language case type: "
                            + conditions.elementAt(i), CompilationReport.ERROR_LEVEL1);
                }
            }
        } else {
            for (int i = 0; i < conditions.size(); i++) {
                if (!(conditions.elementAt(i) instanceof Integer)) {
                    rep.addCompileError("Invalid Integer case type: "
                            + conditions.elementAt(i), CompilationReport.ERROR_LEVEL1);
                }
            }
        }
        if (labels == null) {
            rep.addCompileError("Missing Labels", CompilationReport.ERROR_LEVEL1);
            return;
        }
    }

    private void readObject(ObjectInputStream in) throws java.io.IOException,
            java.lang.ClassNotFoundException {
        // The first long is the layout version; the current one reads the four fields directly,
        // while older versions go to the converters.
        long version = in.readLong();
        if (version == getVersionID())
            readObjectCurrentVersion(in);
        else
            readObjectIncompatibleVersion(version, in);
    }

    private void writeObject(ObjectOutputStream out) throws java.io.IOException {
        // Always writes the current layout, so a step read from version 1 or 2 is saved back as
        // version 3.
        out.writeLong(getVersionID());
        writeObjectCurrentVersion(out);

    }

    private long getVersionID() {
        return CURRENT_VERSION;

    }

    private void readObjectCurrentVersion(ObjectInputStream stream)
            throws java.io.IOException, java.lang.ClassNotFoundException {

        // Read order must match writeObjectCurrentVersion: formula, conditions, labels, toSwitch;
        // expr and vosHelper are transient and not restored here.
        formula = (String) stream.readObject();
        conditions = (Vector) stream.readObject();
        labels = (Vector) stream.readObject();
        toSwitch = (Integer) stream.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream stream)
            throws java.io.IOException {
        stream.writeObject(formula);
        stream.writeObject(conditions);
        stream.writeObject(labels);
        stream.writeObject(toSwitch);
    }

    /**
     * Convert vector of String to vector of Integer.
     */
    private static Vector toInteger(Vector v) throws java.io.IOException {
        // Converts in place and returns the same vector: for "1" and "2" the elements become
        // Integers 1 and 2; nulls and existing Integers are kept, and non-numeric text makes the
        // Integer constructor throw NumberFormatException.
        if (v != null) {
            for (int i = 0; i < v.size(); i++) {
                Object object = v.elementAt(i);
                if (object == null || object instanceof Integer)
                    continue;
                if (object instanceof String)
                    v.setElementAt(new Integer((String) object), i);
                else
                    throw new java.io.IOException("Unknow switch case type: "
                            + object);
            }

        }
        return v;
    }

    private void readObjectVersionOne(ObjectInputStream stream)
            throws java.io.IOException, java.lang.ClassNotFoundException {

        formula = (String) stream.readObject();
        // Version 1 layouts only had Integer switches, so the cases are converted from text and
        // the kind is fixed to SWITCH_INT.
        conditions = toInteger((Vector) stream.readObject());
        labels = (Vector) stream.readObject();
        toSwitch = new Integer(SWITCH_INT);
    }

    private void readObjectVersionTwo(ObjectInputStream stream)
            throws java.io.IOException, java.lang.ClassNotFoundException {

        formula = (String) stream.readObject();

        Vector v = (Vector) stream.readObject();
        labels = (Vector) stream.readObject();
        // Version 2 stored a separate string expression before the kind; for a String switch that
        // string replaces formula and the cases stay as read, otherwise the cases are converted to
        // Integer.
        String stringToSwitch = (String) stream.readObject();
        toSwitch = (Integer) stream.readObject();
        if (toSwitch.intValue() == SWITCH_STRING) {
            conditions = v;
            formula = stringToSwitch;
        } else
            conditions = toInteger(v);

    }

    private void readObjectIncompatibleVersion(long version,
            ObjectInputStream stream) throws java.io.IOException,
            java.lang.ClassNotFoundException {

        // Only versions 1 and 2 are converted, each read in the field order that version used.
        if (version == 1) {
            readObjectVersionOne(stream);
        } else if (version == 2) {

            readObjectVersionTwo(stream);

        }
    }

    public void addVariableOutputsListener(WFVariableOutputsListener ol) {
        // Every listener method calls verifyHelper first so it also works on a step restored from
        // a stream.
        verifyHelper();
        this.vosHelper.addVariableOutputsListener(ol);
    }

    public boolean removeVariableOutputsListener(WFVariableOutputsListener ol) {
        verifyHelper();
        return this.vosHelper.removeVariableOutputsListener(ol);
    }

    protected void fireOutputsChanged(WFVariableOutputsEvent evt) {
        verifyHelper();
        this.vosHelper.fireOutputsChanged(evt);
    }
    
    // The helper is transient, so it is recreated when missing after deserialization.
	private void verifyHelper() {
		if(vosHelper == null)					
			vosHelper = new WFVariableOutputsStepHelper();
	} 
}
