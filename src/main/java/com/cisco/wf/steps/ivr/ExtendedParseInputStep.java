/*
 * Implements a workflow step that collects a string of keypad digits from a contact. Every option
 * is held as a formula string, and each formula has a matching transient Expression. compile
 * type-checks each formula against the container's context definition. preprocess builds the
 * expressions and resolves the variable indices. execute evaluates the expressions, enforces
 * ranges and key rules, and hands the values to the inherited myExecute. Formulas persist through
 * a custom versioned stream that can also read stream versions 1 to 4. Expressions are not
 * serialized, so preprocess must run again after loading and before execute or getStepProperty.
 */
package com.cisco.wf.steps.ivr;

import com.cisco.app.ApplicationInterruption;
import com.cisco.app.WFAppStep;
import com.cisco.app.WFWorkflowAppTask;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.WFEvaluationException;
import com.cisco.wfapi.expression.WFSemanticException;
import com.cisco.wfapi.step.CompilationReport;
import com.cisco.wfapi.step.jbstep.WFJBStep;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Parses inputted digits from a contact into a destination variable. Blocks
 * until the specified number of digits are received, or the
 * Offer receives an error or is disconnected, including timeout.
 *
 */
public class ExtendedParseInputStep extends ParseInputStep
    implements Mnemonics, Constants, LogLevels, WFAppStep {
    static final String STEP_NAME = "Extended Get Digit String";
    /**
     * Same text as the log name that preprocess passes to Log.getLog when it sets the inherited
     * mcLog.
     */
    static final String SUBFACILITYNAME = "STEP_MEDIA_CONTROL";
    static final long serialVersionUID = 2808713684551155587L;

    /**
     * These constants are indices into the twelve-slot array built by getFilter. Digit keys use
     * their own value, star uses 10 and pound uses 11. execute reads slots STAR and POUND to
     * reject terminating or cancel keys that are also allowed as input.
     */
    public static int ZERO = 0;
    public static int ONE = 1;
    public static int TWO = 2;
    public static int THREE = 3;
    public static int FOUR = 4;
    public static int FIVE = 5;
    public static int SIX = 6;
    public static int SEVEN = 7;
    public static int EIGHT = 8;
    public static int NINE = 9;
    public static int STAR = 10;
    public static int POUND = 11;

    /**
     * Each option is a pair: a transient Expression and the formula string that is written to the
     * stream. The Expression is built by preprocess or supplied through a setter. It is null after
     * construction and after deserialization until one of those runs, and evaluating it in that
     * state throws NullPointerException.
     */
    private transient Expression mediaAddrExpr = null;
    /**
     * The formula starts empty, and compile reports an empty media address formula as an error. A
     * freshly constructed step therefore does not compile until this formula is set.
     */
    private String mediaAddrFormula = "";

    private transient Expression interruptibleExpr = null;
    private String interruptibleFormula = "true";

    private transient Expression bargeInExpr = null;
    private String bargeInFormula = "true";

    private transient Expression copeExpr = null;
    private String copeFormula = "true";

    private transient Expression maxRetriesExpr = null;
    /**
     * execute lowers the evaluated value by one before range checking. The default of 3 therefore
     * reaches myExecute as 2.
     */
    private String maxRetriesFormula = "3";

    private transient Expression inputLengthExpr = null;
    /**
     * The default is ten digits. execute rejects any evaluated length below 1.
     */
    private String inputLengthFormula = "10";

    private transient Expression initTimeoutExpr = null;
    /**
     * The value is in seconds. execute accepts 0 to 8 and converts it to milliseconds, so the
     * default 5 becomes 5000.
     */
    private String initTimeoutFormula = "5";

    private transient Expression interdigitTimeoutExpr = null;
    private String interdigitTimeoutFormula = "3";

    private transient Expression flushInputBufferExpr = null;
    private String flushInputBufferFormula = "false";

    private transient Expression clearBufferExpr = null;
    private String clearBufferFormula = "true";

    private transient Expression terminatingKeyExpr = null;
    /**
     * getTerminatingKey accepts either a Character or a String result from this formula. execute
     * then accepts only '#', '*' or 'N'/'n', and 'N'/'n' stands for no key.
     */
    private String terminatingKeyFormula = "'#'";

    private transient Expression cancelKeyExpr = null;
    private String cancelKeyFormula = "'*'";

    /**
     * The filter array has twelve slots: ten digits plus star and pound.
     */
    private static final int maxEntries = 12;
    private transient Expression inputFilterExpr = null;
    /**
     * The default formula is the ten digits wrapped in double quotes. getFilter turns it into
     * slots 0 to 9 set and slots STAR and POUND clear. That lets the default '#' terminating key
     * and '*' cancel key pass execute's filter-conflict checks.
     */
    private String inputFilterFormula =
        new StringBuffer().append("\"").append("0123456789").append("\"")
                          .toString();

    /**
     * readObjectVersionOne sets versionOne for stream versions 1 and 2. When a flag is set,
     * preprocess leaves the inherited contactVarIndex untouched instead of recomputing it. Being
     * transient, the flags read as false on every other construction or load path.
     */
    private transient boolean versionOne = false;
    private transient boolean versionTwo = false;

    /**
     * Latest supported version of serialization.
     */
    private final static int CURRENT_VERSION = 5;

    // lazily resolved classes of the expected expression types
    static Class stringClass;
    static Class playableClass;
    static Class documentClass;
    static Class booleanClass;
    static Class integerClass;
    static Class characterClass;

    /**
     * Media address option 0 is pushed into the superclass here. No setter in this class changes
     * it.
     */
    public ExtendedParseInputStep() {
        // this step always uses media address option 0
        super.setMediaAddrOption(0);
    }

    /**
     * Returns 0 for every interruption and changes no state.
     */
    public int interrupt(WFWorkflowAppTask task,
        ApplicationInterruption interruption) {
        return 0;
    }

    /**
     * Evaluates the timeout, retry and length expressions against the task's context to estimate
     * run time. The task is cast to WFWorkflowTask, so other task types throw ClassCastException.
     * Only EXPECTED_RUNNING_TIME yields a value; it is non-zero only while XDEBUG5 logging is
     * enabled. With the default formulas (initial 5, interdigit 3, retries 3, length 10), the
     * returned value is 3 * (5000 + 10000 + 3000 * 9) = 126000 milliseconds.
     */
    public Object getStepProperty(WFWorkflowAppTask task, int property) {
        WFContext context = ((WFWorkflowTask) task).getContext();
        int initialTimeout = 0;
        int interDigitTimeout = 0;
        int maxNumRetries = 0;
        int inputLength = 0;

        // The four evaluations run in order, and an evaluation exception is only logged. Any value
        // evaluated before the failing one keeps its result, and the rest stay 0.
        try {
            initialTimeout = getInitialTimeout(context);
            interDigitTimeout = getInterdigitTimeout(context);
            maxNumRetries = getMaxRetries(context);
            inputLength = getInputLength(context);
        } catch (WFEvaluationException wfee) {
            if (super.mcLog.isEnabled(XDEBUG5)) {
                super.mcLog.debug(new StringBuffer().append("ExtendedGetDigitString received WFEvaluationException : ")
                                                    .append(wfee.toString())
                                                    .toString());
            }
        }

        // The logged figure uses a different grouping from the returned one. With the defaults it
        // is 5000 + 3 * (10000 + 3000 * 9) = 116000 milliseconds.
        if (super.mcLog.isEnabled(XDEBUG5)) {
            super.mcLog.debug(new StringBuffer().append("ExtendedGetDigitString running ")
                                                .append(((initialTimeout * 1000) +
                    (maxNumRetries *
                    (10000 +
                    (interDigitTimeout * 1000 * (inputLength - 1))))))
                                                .append(" milliseconds.")
                                                .toString());
        }

        // Any property other than EXPECTED_RUNNING_TIME falls through to null.
        switch (property) {
        case WFAppStep.Property.EXPECTED_RUNNING_TIME:
            if (super.mcLog.isEnabled(XDEBUG5)) {
                // The raw retry count is used here, without the decrement that execute applies.
                return new Long((maxNumRetries *
                    ((initialTimeout * 1000) + 10000 +
                        (interDigitTimeout * 1000 * (inputLength - 1)))));
            } else {
                return new Long(0L);
            }

        default:
            return null;
        }
    }

    /**
     * Evaluates every option in the current context and validates the results. On success it
     * delegates the actual digit collection to the inherited myExecute and returns its result.
     * Each rejected value is logged at DEBUG and then thrown as a WFExecutionException with the
     * same text, which begins with the task ID.
     */
    public int execute(WFWorkflowTask task)
        throws WFExecutionException {
        if (super.mcLog.isEnabled(DEBUG)) {
            super.mcLog.debug(new StringBuffer().append("Task:")
                                                .append(task.getID())
                                                .append(" Executing ExtendedGetDigitString (ExtendedParseInputStep)")
                                                .toString());
        }

        WFContext context = task.getContext();
        // All expressions are evaluated before any check. A failing or mistyped evaluation
        // therefore surfaces before any range message, and the checks see only the values produced
        // by the getters' null defaults.
        int inputLength = getInputLength(context);
        Character termKey = getTerminatingKey(context);
        Character cancelKey = getCancelKey(context);
        int maxNumRetries = getMaxRetries(context);

        // The configured count is lowered by one before it is checked or passed on. For example, 3
        // becomes 2, 1 becomes 0, and 0 or any negative value becomes 0.
        if (maxNumRetries > 1) {
            maxNumRetries--;
        } else {
            maxNumRetries = 0;
        }

        int initialTimeout = getInitialTimeout(context);
        int interdigitTimeout = getInterdigitTimeout(context);
        boolean flushInputBuffer = getFlushInputBuffer(context);
        boolean interruptible = getInterruptible(context);
        boolean clearbuffer = getClearBuffer(context);
        boolean[] filter = getFilter(context);
        boolean bargeIn = getBargeIn(context);
        boolean continueOnPromptErrors = getContinueOnPromptErrors(context);

        // The checks run in a fixed order: retries, initial timeout, interdigit timeout, input
        // length, then the key rules. Only the first failing rule is reported. The retry range
        // applies after the decrement, so a configured 6 passes as 5 while 7 fails as 6.
        if ((maxNumRetries >= 0) && (maxNumRetries <= 5)) {
            if ((initialTimeout >= 0) && (initialTimeout <= 8)) {
                if ((interdigitTimeout >= 0) && (interdigitTimeout <= 8)) {
                    // The input length must be at least 1. A null result from the length formula
                    // becomes 0 and is rejected here.
                    if ((inputLength >= 1) && (inputLength <= 2147483647)) {
                        // The terminating key must be '#', '*' or 'N' in either case. For example,
                        // a String formula result "9" gives '9' and is rejected.
                        if ((termKey.charValue() != '#') &&
                                (termKey.charValue() != '*') &&
                                (Character.toUpperCase(termKey.charValue()) != 'N')) {
                            if (super.mcLog.isEnabled(DEBUG)) {
                                super.mcLog.debug(new StringBuffer().append("Task:")
                                                                    .append(task.getID())
                                                                    .append(" ExtendedGetDigitString (ExtendedParseInputStep): Invalid Terminating Key: ")
                                                                    .append(termKey)
                                                                    .toString());
                            }

                            throw new WFExecutionException(new StringBuffer().append("Task:")
                                                                             .append(task.getID())
                                                                             .append(" ExtendedGetDigitString (ExtendedParseInputStep): Invalid Terminating Key: ")
                                                                             .append(termKey)
                                                                             .toString());
                        } else if ((cancelKey.charValue() != '#') &&
                                (cancelKey.charValue() != '*') &&
                                (Character.toUpperCase(cancelKey.charValue()) != 'N')) {
                            // This branch is reached when the cancel key falls outside the same
                            // '#', '*' or 'N'/'n' set allowed for the terminating key.
                            if (super.mcLog.isEnabled(DEBUG)) {
                                super.mcLog.debug(new StringBuffer().append("Task:")
                                                                    .append(task.getID())
                                                                    .append(" ExtendedGetDigitString (ExtendedParseInputStep): Invalid Cancel Key: ")
                                                                    .append(cancelKey)
                                                                    .toString());
                            }

                            throw new WFExecutionException(new StringBuffer().append("Task:")
                                                                             .append(task.getID())
                                                                             .append(" ExtendedGetDigitString (ExtendedParseInputStep): Invalid Cancel Key: ")
                                                                             .append(cancelKey)
                                                                             .toString());
                        } else if ((termKey.charValue() == cancelKey.charValue()) &&
                                (Character.toUpperCase(termKey.charValue()) != 'N')) {
                            // Identical keys are rejected unless the shared key is 'N' or 'n',
                            // which means neither key is set. Case counts in the equality test, so
                            // 'n' and 'N' are not treated as the same key.
                            if (super.mcLog.isEnabled(DEBUG)) {
                                super.mcLog.debug(new StringBuffer().append("Task:")
                                                                    .append(task.getID())
                                                                    .append(" ExtendedGetDigitString (ExtendedParseInputStep): Terminating Key and Cancel Key can't be the same")
                                                                    .toString());
                            }

                            throw new WFExecutionException(new StringBuffer().append("Task:")
                                                                             .append(task.getID())
                                                                             .append(" ExtendedGetDigitString (ExtendedParseInputStep): Terminating Key and Cancel Key can't be the same")
                                                                             .toString());
                        } else if (((termKey.charValue() == '#') &&
                                filter[POUND]) ||
                                ((termKey.charValue() == '*') && filter[STAR])) {
                            // A key cannot both end input and be accepted as input. For example, a
                            // filter of "0123456789#" with terminating key '#' sets slot POUND and
                            // is rejected.
                            if (super.mcLog.isEnabled(DEBUG)) {
                                super.mcLog.debug(new StringBuffer().append("Task:")
                                                                    .append(task.getID())
                                                                    .append(" ExtendedGetDigitString (ExtendedParseInputStep): Terminating Key can't be one of the filter key")
                                                                    .toString());
                            }

                            throw new WFExecutionException(new StringBuffer().append("Task:")
                                                                             .append(task.getID())
                                                                             .append(" ExtendedGetDigitString (ExtendedParseInputStep): Terminating Key can't be one of the filter key")
                                                                             .toString());
                        } else if (((cancelKey.charValue() == '#') &&
                                filter[POUND]) ||
                                ((cancelKey.charValue() == '*') && filter[STAR])) {
                            // The cancel key must also be absent from the filter. A null filter
                            // formula enables all twelve slots, so either '#' or '*' as the cancel
                            // key fails here.
                            if (super.mcLog.isEnabled(DEBUG)) {
                                super.mcLog.debug(new StringBuffer().append("Task:")
                                                                    .append(task.getID())
                                                                    .append(" ExtendedGetDigitString (ExtendedParseInputStep): Cancel Key can't be one of the filter key")
                                                                    .toString());
                            }

                            throw new WFExecutionException(new StringBuffer().append("Task:")
                                                                             .append(task.getID())
                                                                             .append(" ExtendedGetDigitString (ExtendedParseInputStep): Cancel Key can't be one of the filter key")
                                                                             .toString());
                        } else {
                            // The timeouts are converted from seconds to milliseconds for
                            // myExecute: initial 5 becomes 5000 and interdigit 3 becomes 3000. The
                            // media address expression itself is passed, not its value, so
                            // myExecute evaluates it.
                            return super.myExecute(task, inputLength, termKey,
                                cancelKey, maxNumRetries,
                                (initialTimeout * 1000),
                                (interdigitTimeout * 1000), flushInputBuffer,
                                interruptible, clearbuffer, mediaAddrExpr,
                                filter, bargeIn, continueOnPromptErrors);
                        }
                    } else {
                        // This check runs only after the retry and both timeout checks have
                        // passed.
                        if (super.mcLog.isEnabled(DEBUG)) {
                            super.mcLog.debug(new StringBuffer().append("Task:")
                                                                .append(task.getID())
                                                                .append(" ExtendedGetDigitString (ExtendedParseInputStep): Invalid InputLength: ")
                                                                .append(inputLength)
                                                                .toString());
                        }

                        throw new WFExecutionException(new StringBuffer().append("Task:")
                                                                         .append(task.getID())
                                                                         .append(" ExtendedGetDigitString (ExtendedParseInputStep): Invalid InputLength: ")
                                                                         .append(inputLength)
                                                                         .toString());
                    }
                } else {
                    // The interdigit timeout is in seconds and is rejected outside 0 to 8.
                    if (super.mcLog.isEnabled(DEBUG)) {
                        super.mcLog.debug(new StringBuffer().append("Task:")
                                                            .append(task.getID())
                                                            .append(" ExtendedGetDigitString (ExtendedParseInputStep): Interdigit Timeout: ")
                                                            .append(interdigitTimeout)
                                                            .append(" is out of range")
                                                            .toString());
                    }

                    throw new WFExecutionException(new StringBuffer().append("Task:")
                                                                     .append(task.getID())
                                                                     .append(" ExtendedGetDigitString (ExtendedParseInputStep): Interdigit Timeout: ")
                                                                     .append(interdigitTimeout)
                                                                     .append(" is out of range")
                                                                     .toString());
                }
            } else {
                // The initial timeout is in seconds and is rejected outside 0 to 8.
                if (super.mcLog.isEnabled(DEBUG)) {
                    super.mcLog.debug(new StringBuffer().append("Task:")
                                                        .append(task.getID())
                                                        .append(" ExtendedGetDigitString (ExtendedParseInputStep): Initial Timeout: ")
                                                        .append(initialTimeout)
                                                        .append(" is out of range")
                                                        .toString());
                }

                throw new WFExecutionException(new StringBuffer().append("Task:")
                                                                 .append(task.getID())
                                                                 .append(" ExtendedGetDigitString (ExtendedParseInputStep): Initial Timeout: ")
                                                                 .append(initialTimeout)
                                                                 .append(" is out of range")
                                                                 .toString());
            }
        } else {
            // The value reported is the decremented count. A configured 7 is reported as 6.
            if (super.mcLog.isEnabled(DEBUG)) {
                super.mcLog.debug(new StringBuffer().append("Task:")
                                                    .append(task.getID())
                                                    .append(" ExtendedGetDigitString (ExtendedParseInputStep): MaxRetries: ")
                                                    .append(maxNumRetries)
                                                    .append(" is out of range")
                                                    .toString());
            }

            throw new WFExecutionException(new StringBuffer().append("Task:")
                                                             .append(task.getID())
                                                             .append(" ExtendedGetDigitString (ExtendedParseInputStep): MaxRetries: ")
                                                             .append(maxNumRetries)
                                                             .append(" is out of range")
                                                             .toString());
        }
    }

    /**
     * Returns a description string containing contact and variable information.
     */
    public String getDescription() {
        // Example result: with contact "c" and input variable "digits", this returns "Extended Get
        // Digit String (contact: c, result digit string: digits)". An empty or null input name
        // drops the second part.
        String inputVarName = super.getInputVarName();

        if ((inputVarName == null) || (inputVarName.length() == 0)) {
            return new String(new StringBuffer().append("Extended Get Digit String (contact: ")
                                                .append(super.getContactVarName())
                                                .append(")")
                                                .toString());
        } else {
            return new String(new StringBuffer().append("Extended Get Digit String (contact: ")
                                                .append(super.getContactVarName())
                                                .append(", result digit string: ")
                                                .append(super.getInputVarName())
                                                .append(")")
                                                .toString());
        }
    }

    /**
     * Adds ERROR_LEVEL1 entries to the report for undefined variables and for empty or mistyped
     * formulas. Formulas are compiled into throwaway Expression objects, so the step's own
     * expression fields are left unchanged.
     */
    public void compile(CompilationReport report) {
        WFContextDefinition context = getContainer().getContextDefinition();
        String inputVarName = super.getInputVarName();
        String contactVarName = super.getContactVarName();

        // The marker string "--Triggering Contact--" refers to the contact that started the
        // workflow. It is exempt from the variable lookup.
        if (!contactVarName.equals("--Triggering Contact--") &&
                !context.contains(contactVarName)) {
            report.addCompileError(new StringBuffer().append("ExtendedGetDigitString (ExtendedParseInputStep): Variable '")
                                                     .append(contactVarName)
                                                     .append("' is not defined")
                                                     .toString(),
                CompilationReport.ERROR_LEVEL1);
        }

        // An empty result variable is reported, and then none of the formulas are checked at all.
        // Those checks live only in the else branch.
        if (inputVarName.equals("")) {
            report.addCompileError("ExtendedGetDigitString (ExtendedParseInputStep) has no Result Digit variable defined",
                CompilationReport.ERROR_LEVEL1);
        } else {
            if (!context.contains(inputVarName)) {
                report.addCompileError(new StringBuffer().append("Variable '")
                                                         .append(inputVarName)
                                                         .append("' is not defined")
                                                         .toString(),
                    CompilationReport.ERROR_LEVEL1);
            }

            // All formula checks share one try block. The first WFSemanticException or other
            // exception stops the remaining checks and adds its message as one error. A
            // NoClassDefFoundError from classForName is an Error, so neither catch handles it.
            try {
                // The media address, error prompt and timeout prompt formulas may each produce a
                // String, Playable or Document. The static Class caches are filled on first use
                // and reused afterwards.
                Class[] expectedTypes = {
                    (stringClass == null) ? (stringClass = classForName(
                        "java.lang.String")) : stringClass,
                    (playableClass == null) ? (playableClass = classForName(
                        "com.cisco.prompt.Playable")) : playableClass,
                    (documentClass == null) ? (documentClass = classForName(
                        "com.cisco.doc.Document")) : documentClass
                };

                //Compile each formula
                if ((mediaAddrFormula != null) && (mediaAddrFormula.length() > 0)) {
                    Expression expr = new Expression();

                    // validate parses the formula against the accepted types, and typeCheck then
                    // signals a type mismatch by throwing. The check is skipped for an empty
                    // formula, which is reported instead.
                    expr.validate(context, mediaAddrFormula, expectedTypes, false);
                    expr.typeCheck(context); //throws exception if there is an error
                } else {
                    report.addCompileError("Invalid Expression for MediaAddress",
                        CompilationReport.ERROR_LEVEL1);
                }

                // The error and timeout prompt formulas are optional. An empty one adds no error,
                // unlike every formula checked after them.
                if ((super.getErrorPromptFormula() != null) &&
                        (super.getErrorPromptFormula().length() > 0)) {
                    Expression expr = new Expression();

                    expr.validate(context, super.getErrorPromptFormula(),
                        expectedTypes, false);
                    expr.typeCheck(context); //throws exception if there is an error
                }

                if ((super.getTimeoutPromptFormula() != null) &&
                        (super.getTimeoutPromptFormula().length() > 0)) {
                    Expression expr = new Expression();

                    expr.validate(context, super.getTimeoutPromptFormula(),
                        expectedTypes, false);
                    expr.typeCheck(context); //throws exception if there is an error
                }

                // The interruptible, barge-in, continue-on-prompt-errors, clear-buffer and flush
                // formulas must each produce a Boolean.
                if ((interruptibleFormula != null) &&
                        (interruptibleFormula.length() > 0)) {
                    Expression expr = new Expression();

                    expr.validate(context, interruptibleFormula,
                        (booleanClass == null)
                        ? (booleanClass = classForName("java.lang.Boolean"))
                        : booleanClass, false);
                    expr.typeCheck(context); //throws exception if there is an error
                } else {
                    report.addCompileError("Invalid Expression for Interruptible",
                        CompilationReport.ERROR_LEVEL1);
                }

                if ((bargeInFormula != null) && (bargeInFormula.length() > 0)) {
                    Expression expr = new Expression();

                    expr.validate(context, bargeInFormula,
                        (booleanClass == null)
                        ? (booleanClass = classForName("java.lang.Boolean"))
                        : booleanClass, false);
                    expr.typeCheck(context); //throws exception if there is an error
                } else {
                    report.addCompileError("ExtendedGetDigitString: Invalid Expression for barge in",
                        CompilationReport.ERROR_LEVEL1);
                }

                if ((copeFormula != null) && (copeFormula.length() > 0)) {
                    Expression expr = new Expression();

                    expr.validate(context, copeFormula,
                        (booleanClass == null)
                        ? (booleanClass = classForName("java.lang.Boolean"))
                        : booleanClass, false);
                    expr.typeCheck(context); //throws exception if there is an error
                } else {
                    report.addCompileError("ExtendedGetDigitString: Invalid Expression for continue on prompt errors",
                        CompilationReport.ERROR_LEVEL1);
                }

                if ((clearBufferFormula != null) &&
                        (clearBufferFormula.length() > 0)) {
                    Expression expr = new Expression();

                    expr.validate(context, clearBufferFormula,
                        (booleanClass == null)
                        ? (booleanClass = classForName("java.lang.Boolean"))
                        : booleanClass, false);
                    expr.typeCheck(context); //throws exception if there is an error
                } else {
                    report.addCompileError("Invalid Expression for ClearBuffer",
                        CompilationReport.ERROR_LEVEL1);
                }

                // The retry, length and both timeout formulas must each produce an Integer. The
                // getters in execute cast their results to Integer.
                if ((maxRetriesFormula != null) &&
                        (maxRetriesFormula.length() > 0)) {
                    Expression expr = new Expression();

                    expr.validate(context, maxRetriesFormula,
                        (integerClass == null)
                        ? (integerClass = classForName("java.lang.Integer"))
                        : integerClass, false);
                    expr.typeCheck(context); //throws exception if there is an error
                } else {
                    report.addCompileError("Invalid Expression for MaxRetries",
                        CompilationReport.ERROR_LEVEL1);
                }

                if ((inputLengthFormula != null) &&
                        (inputLengthFormula.length() > 0)) {
                    Expression expr = new Expression();

                    expr.validate(context, inputLengthFormula,
                        (integerClass == null)
                        ? (integerClass = classForName("java.lang.Integer"))
                        : integerClass, false);
                    expr.typeCheck(context); //throws exception if there is an error
                } else {
                    report.addCompileError("Invalid Expression for InputLength",
                        CompilationReport.ERROR_LEVEL1);
                }

                if ((initTimeoutFormula != null) &&
                        (initTimeoutFormula.length() > 0)) {
                    Expression expr = new Expression();

                    expr.validate(context, initTimeoutFormula,
                        (integerClass == null)
                        ? (integerClass = classForName("java.lang.Integer"))
                        : integerClass, false);
                    expr.typeCheck(context); //throws exception if there is an error
                } else {
                    report.addCompileError("Invalid Expression for InitTimeout",
                        CompilationReport.ERROR_LEVEL1);
                }

                if ((interdigitTimeoutFormula != null) &&
                        (interdigitTimeoutFormula.length() > 0)) {
                    Expression expr = new Expression();

                    expr.validate(context, interdigitTimeoutFormula,
                        (integerClass == null)
                        ? (integerClass = classForName("java.lang.Integer"))
                        : integerClass, false);
                    expr.typeCheck(context); //throws exception if there is an error
                } else {
                    report.addCompileError("Invalid Expression for DigitTimeout",
                        CompilationReport.ERROR_LEVEL1);
                }

                if ((flushInputBufferFormula != null) &&
                        (flushInputBufferFormula.length() > 0)) {
                    Expression expr = new Expression();

                    expr.validate(context, flushInputBufferFormula,
                        (booleanClass == null)
                        ? (booleanClass = classForName("java.lang.Boolean"))
                        : booleanClass, false);
                    expr.typeCheck(context); //throws exception if there is an error
                } else {
                    report.addCompileError("Invalid Expression for FlushInputBuffer",
                        CompilationReport.ERROR_LEVEL1);
                }

                // The key formulas may produce a Character or a String, matching the two cases
                // handled by getTerminatingKey and getCancelKey.
                if ((terminatingKeyFormula != null) &&
                        (terminatingKeyFormula.length() > 0)) {
                    Expression expr = new Expression();

                    expr.validate(context, terminatingKeyFormula,
                        new Class[] {
                            (characterClass == null)
                            ? (characterClass = classForName("java.lang.Character"))
                            : characterClass,
                            (stringClass == null)
                            ? (stringClass = classForName("java.lang.String"))
                            : stringClass
                        }, false);
                    expr.typeCheck(context); //throws exception if there is an error
                } else {
                    report.addCompileError("Invalid Expression for TerminatingKey",
                        CompilationReport.ERROR_LEVEL1);
                }

                if ((cancelKeyFormula != null) && (cancelKeyFormula.length() > 0)) {
                    Expression expr = new Expression();

                    expr.validate(context, cancelKeyFormula,
                        new Class[] {
                            (characterClass == null)
                            ? (characterClass = classForName("java.lang.Character"))
                            : characterClass,
                            (stringClass == null)
                            ? (stringClass = classForName("java.lang.String"))
                            : stringClass
                        }, false);
                    expr.typeCheck(context); //throws exception if there is an error
                } else {
                    report.addCompileError("Invalid Expression for CancelKey",
                        CompilationReport.ERROR_LEVEL1);
                }

                // The filter formula must produce a String. getFilter reads that String character
                // by character.
                if ((inputFilterFormula != null) &&
                        (inputFilterFormula.length() > 0)) {
                    Expression expr = new Expression();

                    expr.validate(context, inputFilterFormula,
                        (stringClass == null)
                        ? (stringClass = classForName("java.lang.String"))
                        : stringClass, false);
                    expr.typeCheck(context); //throws exception if there is an error
                } else {
                    report.addCompileError("Invalid Expression for InputFilter",
                        CompilationReport.ERROR_LEVEL1);
                }
            } catch (WFSemanticException e) {
                // Semantic and other exceptions are recorded the same way, using only their
                // message text.
                report.addCompileError(e.getMessage(),
                    CompilationReport.ERROR_LEVEL1);
            } catch (Exception e) {
                report.addCompileError(e.getMessage(),
                    CompilationReport.ERROR_LEVEL1);
            }
        }
    }

    /**
    * Prepare to execute the step. Evaluate all expressions and create final
    * values for the fields.
    */
    public void preprocess() throws com.cisco.wfapi.WFPreprocessException {
        // Extract the input and contact variable names from this step, and verify
        // them
        super.mcLog = Log.getLog("STEP_MEDIA_CONTROL");

        //versionOne and versionTwo handle preprocessing the contactVarIndex
        if (!versionOne && !versionTwo) {
            // Outside stream versions 1 and 2, a named contact variable is resolved to its index
            // in the context. The triggering-contact marker is stored as -1.
            if (!super.getContactVarName().equals("--Triggering Contact--")) {
                contactVarIndex = preprocessPublic(super.getContactVarName());
            } else { //triggering contact

                //the triggering contact is marked with a contactVarIndex of -1
                contactVarIndex = -1;

                if (super.mcLog.isEnabled(DEBUG)) {
                    super.mcLog.debug("ExtendedParseInput.Preprocess(): contactVarName is empty");
                }
            }
        } //if-not-versionOne or Two

        // An empty result variable name is stored as index -1 rather than being resolved. compile
        // reports that case as an error.
        if (!super.getInputVarName().equals("")) {
            inputVarIndex = preprocessPublic(super.getInputVarName());
        } else {
            inputVarIndex = -1;

            if (super.mcLog.isEnabled(DEBUG)) {
                super.mcLog.debug("ExtendedParseInput.Preprocess(): inputVarName is empty");
            }
        }

        // Any failure while building the expressions ends preprocessing. Expressions already built
        // stay assigned, and those later in the sequence keep their previous values.
        try {
            WFContextDefinition context = getContainer()
                                                           .getContextDefinition();

            // Each expression is built the same way: a new object, validate against the formula
            // and expected types, then preprocess against the context. This sequence has to run
            // before execute can evaluate it.
            mediaAddrExpr = new Expression();

            // These accepted types are the same as in compile, shared by the media address and
            // both prompt formulas.
            Class[] expectedTypes = {
                (stringClass == null) ? (stringClass = classForName(
                    "java.lang.String")) : stringClass,
                (playableClass == null) ? (playableClass = classForName(
                    "com.cisco.prompt.Playable")) : playableClass,
                (documentClass == null) ? (documentClass = classForName(
                    "com.cisco.doc.Document")) : documentClass
            };

            mediaAddrExpr.validate(context, mediaAddrFormula, expectedTypes,
                false);
            mediaAddrExpr.preprocess(context);

            //ErrorPrompt and TimeoutPrompt are held in the base class
            if (super._errorPromptFormula.length() > 0) {
                // The prompt expressions are built only for non-empty formulas, and they live in
                // the superclass fields. An empty formula leaves its field as it was.
                super._errorPromptExpr = new Expression();
                super._errorPromptExpr.validate(context,
                    super._errorPromptFormula, expectedTypes, false);
                super._errorPromptExpr.preprocess(context);
            }

            if (super._timeoutPromptFormula.length() > 0) {
                super._timeoutPromptExpr = new Expression();
                super._timeoutPromptExpr.validate(context,
                    super._timeoutPromptFormula, expectedTypes, false);
                super._timeoutPromptExpr.preprocess(context);
            }

            // Every Boolean option is built even if its formula is empty. A failure in validate
            // then propagates through the catch blocks below instead of being reported the way
            // compile reports it.
            interruptibleExpr = new Expression();
            interruptibleExpr.validate(context, interruptibleFormula,
                (booleanClass == null)
                ? (booleanClass = classForName("java.lang.Boolean"))
                : booleanClass, false);
            interruptibleExpr.preprocess(context);

            bargeInExpr = new Expression();
            bargeInExpr.validate(context, bargeInFormula,
                (booleanClass == null)
                ? (booleanClass = classForName("java.lang.Boolean"))
                : booleanClass, false);
            bargeInExpr.preprocess(context);

            copeExpr = new Expression();
            copeExpr.validate(context, copeFormula,
                (booleanClass == null)
                ? (booleanClass = classForName("java.lang.Boolean"))
                : booleanClass, false);
            copeExpr.preprocess(context);

            clearBufferExpr = new Expression();
            clearBufferExpr.validate(context, clearBufferFormula,
                (booleanClass == null)
                ? (booleanClass = classForName("java.lang.Boolean"))
                : booleanClass, false);
            clearBufferExpr.preprocess(context);

            // These Integer options feed getMaxRetries, getInputLength, getInitialTimeout and
            // getInterdigitTimeout, which unwrap null as 0.
            maxRetriesExpr = new Expression();
            maxRetriesExpr.validate(context, maxRetriesFormula,
                (integerClass == null)
                ? (integerClass = classForName("java.lang.Integer"))
                : integerClass, false);
            maxRetriesExpr.preprocess(context);

            inputLengthExpr = new Expression();
            inputLengthExpr.validate(context, inputLengthFormula,
                (integerClass == null)
                ? (integerClass = classForName("java.lang.Integer"))
                : integerClass, false);
            inputLengthExpr.preprocess(context);

            initTimeoutExpr = new Expression();
            initTimeoutExpr.validate(context, initTimeoutFormula,
                (integerClass == null)
                ? (integerClass = classForName("java.lang.Integer"))
                : integerClass, false);
            initTimeoutExpr.preprocess(context);

            interdigitTimeoutExpr = new Expression();
            interdigitTimeoutExpr.validate(context, interdigitTimeoutFormula,
                (integerClass == null)
                ? (integerClass = classForName("java.lang.Integer"))
                : integerClass, false);
            interdigitTimeoutExpr.preprocess(context);

            flushInputBufferExpr = new Expression();
            flushInputBufferExpr.validate(context, flushInputBufferFormula,
                (booleanClass == null)
                ? (booleanClass = classForName("java.lang.Boolean"))
                : booleanClass, false);
            flushInputBufferExpr.preprocess(context);

            // The key expressions accept Character or String results, matching what
            // getTerminatingKey and getCancelKey unwrap.
            terminatingKeyExpr = new Expression();
            terminatingKeyExpr.validate(context, terminatingKeyFormula,
                new Class[] {
                    (characterClass == null)
                    ? (characterClass = classForName("java.lang.Character"))
                    : characterClass,
                    (stringClass == null)
                    ? (stringClass = classForName("java.lang.String"))
                    : stringClass
                }, false);
            terminatingKeyExpr.preprocess(context);

            cancelKeyExpr = new Expression();
            cancelKeyExpr.validate(context, cancelKeyFormula,
                new Class[] {
                    (characterClass == null)
                    ? (characterClass = classForName("java.lang.Character"))
                    : characterClass,
                    (stringClass == null)
                    ? (stringClass = classForName("java.lang.String"))
                    : stringClass
                }, false);
            cancelKeyExpr.preprocess(context);

            // The filter expression is last, so a failure in any earlier expression leaves it
            // unbuilt.
            inputFilterExpr = new Expression();
            inputFilterExpr.validate(context, inputFilterFormula,
                (stringClass == null)
                ? (stringClass = classForName("java.lang.String"))
                : stringClass, false);
            inputFilterExpr.preprocess(context);
        } catch (WFPreprocessException e) {
            // A WFPreprocessException passes through unchanged. Any other exception is wrapped
            // with its message and kept as the cause.
            throw e;
        } catch (Exception e) {
            throw new WFPreprocessException(e.getMessage(), e);
        }
    }

    /**
     * Returns the bargeInFormula's Expression object.
     */
    public Expression getBargeInExpr() {
        // The getters return null until preprocess or the matching setter has assigned the
        // expression.
        return bargeInExpr;
    }

    /**
     * Returns the copeFormula's Expression object.
     */
    public Expression getCOPEExpr() {
        return copeExpr;
    }

    /**
     * Returns the mediaAddrFormula's Expression object.
     */
    public Expression getMediaAddrExpr() {
        return mediaAddrExpr;
    }

    /**
     * Returns the interruptibleFormula's Expression object.
     */
    public Expression getInterruptibleExpr() {
        return interruptibleExpr;
    }

    /**
     * Returns the clearBufferFormula's Expression object.
     */
    public Expression getClearBufferExpr() {
        return clearBufferExpr;
    }

    /**
     * Returns the maxRetriesFormula's Expression object.
     */
    public Expression getMaxRetriesExpr() {
        return maxRetriesExpr;
    }

    /**
     * Returns the inputLengthFormula's Expression object.
     */
    public Expression getInputLengthExpr() {
        return inputLengthExpr;
    }

    /**
     * Returns the initTimeoutFormula's Expression object.
     */
    public Expression getInitTimeoutExpr() {
        return initTimeoutExpr;
    }

    /**
     * Returns the interdigitTimeoutFormula's Expression object.
     */
    public Expression getInterdigitTimeoutExpr() {
        return interdigitTimeoutExpr;
    }

    /**
     * Returns the flushInputBufferFormula's Expression object.
     */
    public Expression getFlushInputBufferExpr() {
        return flushInputBufferExpr;
    }

    /**
     * Returns the terminatingKeyFormula's Expression object.
     */
    public Expression getTerminatingKeyExpr() {
        return terminatingKeyExpr;
    }

    /**
     * Returns the cancelKeyFormula's Expression object.
     */
    public Expression getCancelKeyExpr() {
        return cancelKeyExpr;
    }

    /**
     * Returns the inputFilterFormula's Expression object.
     */
    public Expression getInputFilterExpr() {
        return inputFilterExpr;
    }

    //BargeIn 
    /**
     * Returns the bargeIn formula.
     */
    public String getBargeInFormula() {
        return bargeInFormula;
    }

    //continue onprompt errors 
    /**
     * Returns the continue on prompt errors formula.
     */
    public String getCOPEFormula() {
        return copeFormula;
    }

    /**
     * Returns the mediaAddrFormula.
     */
    public String getMediaAddrFormula() {
        return mediaAddrFormula;
    }

    /**
     * Returns the interruptibleFormula.
     */
    public String getInterruptibleFormula() {
        return interruptibleFormula;
    }

    /**
     * Returns the clearBufferFormula.
     */
    public String getClearBufferFormula() {
        return clearBufferFormula;
    }

    /**
     * Returns the maxRetriesFormula.
     */
    public String getMaxRetriesFormula() {
        return maxRetriesFormula;
    }

    /**
     * Returns the inputLengthFormula.
     */
    public String getInputLengthFormula() {
        return inputLengthFormula;
    }

    /**
     * Returns the initTimeoutFormula.
     */
    public String getInitTimeoutFormula() {
        return initTimeoutFormula;
    }

    /**
     * Returns the interdigitTimeoutFormula.
     */
    public String getInterdigitTimeoutFormula() {
        return interdigitTimeoutFormula;
    }

    /**
     * Returns the flushInputBufferFormula.
     */
    public String getFlushInputBufferFormula() {
        return flushInputBufferFormula;
    }

    /**
     * Returns the terminatingKeyFormula.
     */
    public String getTerminatingKeyFormula() {
        return terminatingKeyFormula;
    }

    /**
     * Returns the cancelKeyFormula.
     */
    public String getCancelKeyFormula() {
        return cancelKeyFormula;
    }

    /**
     * Returns the inputFilterFormula.
     */
    public String getInputFilterFormula() {
        return inputFilterFormula;
    }

    /**
     * Sets the bargeInFormula's Expression object.
     */
    public void setBargeInExpr(Expression exp) {
        // Each setter stores the expression and copies its formula, so the live expression and the
        // serialized string stay consistent. A null argument throws NullPointerException before
        // either field changes.
        bargeInExpr = exp;
        bargeInFormula = exp.getFormula();
    }

    /**
     * Sets the continue on prompt error's Expression object.
     */
    public void setCOPEExpr(Expression exp) {
        copeExpr = exp;
        copeFormula = exp.getFormula();
    }

    /**
     * Sets the mediaAddrFormula's Expression object.
     */
    public void setMediaAddrExpr(Expression expr) {
        // This setter replaces only the media address expression and formula. The media address
        // option set in the constructor is unaffected.
        mediaAddrExpr = expr;
        mediaAddrFormula = expr.getFormula();
    }

    /**
     * Sets the interruptibleFormula's Expression object.
     */
    public void setInterruptibleExpr(Expression expr) {
        interruptibleExpr = expr;
        interruptibleFormula = expr.getFormula();
    }

    /**
     * Sets the clearBufferFormula's Expression object.
     */
    public void setClearBufferExpr(Expression expr) {
        clearBufferExpr = expr;
        clearBufferFormula = expr.getFormula();
    }

    /**
     * Sets the maxRetriesFormula's Expression object.
     */
    public void setMaxRetriesExpr(Expression expr) {
        maxRetriesExpr = expr;
        maxRetriesFormula = expr.getFormula();
    }

    /**
     * Sets the inputLengthFormula's Expression object.
     */
    public void setInputLengthExpr(Expression expr) {
        inputLengthExpr = expr;
        inputLengthFormula = expr.getFormula();
    }

    /**
     * Sets the initTimeoutFormula's Expression object.
     */
    public void setInitTimeoutExpr(Expression expr) {
        initTimeoutExpr = expr;
        initTimeoutFormula = expr.getFormula();
    }

    /**
     * Sets the interdigitTimeoutFormula's Expression object.
     */
    public void setInterdigitTimeoutExpr(Expression expr) {
        interdigitTimeoutExpr = expr;
        interdigitTimeoutFormula = expr.getFormula();
    }

    /**
     * Sets the flushInputBufferFormula's Expression object.
     */
    public void setFlushInputBufferExpr(Expression expr) {
        flushInputBufferExpr = expr;
        flushInputBufferFormula = expr.getFormula();
    }

    /**
     * Sets the terminatingKeyFormula's Expression object.
     */
    public void setTerminatingKeyExpr(Expression expr) {
        terminatingKeyExpr = expr;
        terminatingKeyFormula = expr.getFormula();
    }

    /**
     * Sets the cancelKeyFormula's Expression object.
     */
    public void setCancelKeyExpr(Expression expr) {
        cancelKeyExpr = expr;
        cancelKeyFormula = expr.getFormula();
    }

    /**
     * Sets the inputFilter's expression
     */
    public void setInputFilterExpr(Expression expr) {
        inputFilterExpr = expr;
        inputFilterFormula = expr.getFormula();
    }

    /**
     * Builds the array of keys accepted as input, indexed by digit value with STAR at 10 and POUND
     * at 11. For example, a filter of "12#" sets slots 1, 2 and 11. Characters other than digits,
     * '*' and '#' are ignored. An empty string enables nothing, while a null result enables all
     * twelve slots.
     */
    private boolean[] getFilter(WFContext context)
        throws WFEvaluationException {
        boolean[] filter = new boolean[maxEntries];
        // The result is cast to String, so a non-String value throws ClassCastException.
        String dtmfFilter = (String) inputFilterExpr.evaluate(context);

        if (dtmfFilter != null) {
            for (int xy = 0; xy < maxEntries; xy++) {
                filter[xy] = false;
            }

            for (int ii = 0; ii < dtmfFilter.length(); ii++) {
                if (dtmfFilter.charAt(ii) == '#') {
                    filter[POUND] = true;
                } else if (dtmfFilter.charAt(ii) == '*') {
                    filter[STAR] = true;
                } else if (Character.isDigit(dtmfFilter.charAt(ii))) {
                    // Character.digit turns each digit character into a value from 0 to 9, which
                    // is used directly as the slot index.
                    int index = Character.digit(dtmfFilter.charAt(ii), 10);
                    filter[index] = true;
                }
            }

            return filter;
        }

        // This is reached only when the filter formula evaluates to null. Every key is then
        // allowed, including star and pound.
        for (int xy = 0; xy < maxEntries; xy++) {
            filter[xy] = true;
        }

        return filter;
    }

    /**
     * A null evaluation result becomes 0, which execute's length check then rejects.
     */
    private int getInputLength(WFContext context)
        throws WFEvaluationException {
        Integer intObj = (Integer) inputLengthExpr.evaluate(context);

        if (intObj != null) {
            return intObj.intValue();
        }

        return 0;
    }

    /**
     * A String result yields its first character, so "#*" gives '#'. An empty String, a null or
     * any other type yields 'N', the no-key marker that execute accepts.
     */
    private Character getTerminatingKey(WFContext context)
        throws WFEvaluationException {
        Object tKey = terminatingKeyExpr.evaluate(context);

        if (tKey instanceof String) {
            String termKey = (String) tKey;

            if (termKey.length() == 0) {
                return new Character('N');
            } else {
                return new Character(termKey.charAt(0));
            }
        } else if (tKey instanceof Character) {
            return (Character) tKey;
        } else {
            return new Character('N');
        }
    }

    /**
     * The same rules as getTerminatingKey apply. An empty String, null or other type gives 'N',
     * and a String gives its first character.
     */
    private Character getCancelKey(WFContext context)
        throws WFEvaluationException {
        Object cKey = cancelKeyExpr.evaluate(context);

        if (cKey instanceof String) {
            String cancelKey = (String) cKey;

            if (cancelKey.length() == 0) {
                return new Character('N');
            } else {
                return new Character(cancelKey.charAt(0));
            }
        } else if (cKey instanceof Character) {
            return (Character) cKey;
        } else {
            return new Character('N');
        }
    }

    /**
     * A null evaluation result becomes 0. After execute's decrement, 0 stays 0 and passes its
     * range check.
     */
    private int getMaxRetries(WFContext context)
        throws WFEvaluationException {
        Integer intObj = (Integer) maxRetriesExpr.evaluate(context);

        if (intObj != null) {
            return intObj.intValue();
        }

        return 0;
    }

    /**
     * A null result becomes 0 seconds, which execute accepts and passes on as 0 milliseconds.
     */
    private int getInitialTimeout(WFContext context)
        throws WFEvaluationException {
        Integer intObj = (Integer) initTimeoutExpr.evaluate(context);

        if (intObj != null) {
            return intObj.intValue();
        }

        return 0;
    }

    /**
     * A null result becomes 0 seconds, which execute accepts as an interdigit timeout of 0.
     */
    private int getInterdigitTimeout(WFContext context)
        throws WFEvaluationException {
        Integer intObj = (Integer) interdigitTimeoutExpr.evaluate(context);

        if (intObj != null) {
            return intObj.intValue();
        }

        return 0;
    }

    /**
     * A null result means false here, unlike the other Boolean getters, which default to true.
     */
    private boolean getFlushInputBuffer(WFContext context)
        throws WFEvaluationException {
        Boolean boolObj = (Boolean) flushInputBufferExpr.evaluate(context);

        if (boolObj != null) {
            return boolObj.booleanValue();
        }

        return false;
    }

    /**
     * A null result means true.
     */
    private boolean getInterruptible(WFContext context)
        throws WFEvaluationException {
        Boolean boolObj = (Boolean) interruptibleExpr.evaluate(context);

        if (boolObj != null) {
            return boolObj.booleanValue();
        }

        return true;
    }

    /**
     * A null result means true.
     */
    private boolean getBargeIn(WFContext context)
        throws WFEvaluationException {
        Boolean boolObj = (Boolean) bargeInExpr.evaluate(context);

        if (boolObj != null) {
            return boolObj.booleanValue();
        }

        return true;
    }

    /**
     * A null result means true.
     */
    private boolean getContinueOnPromptErrors(WFContext context)
        throws WFEvaluationException {
        Boolean boolObj = (Boolean) copeExpr.evaluate(context);

        if (boolObj != null) {
            return boolObj.booleanValue();
        }

        return true;
    }

    /**
     * A null result means true.
     */
    private boolean getClearBuffer(WFContext context)
        throws WFEvaluationException {
        Boolean boolObj = (Boolean) clearBufferExpr.evaluate(context);

        if (boolObj != null) {
            return boolObj.booleanValue();
        }

        return true;
    }

    /**
     * The first int in the stream selects the layout. The current version (5) goes to
     * readObjectCurrentVersion, and every other number goes to readObjectIncompatibleVersion.
     * defaultReadObject is not called, so each field is restored only by these explicit reads.
     */
    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException {
        int objectVersion = in.readInt();

        if (objectVersion == getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(objectVersion, in);
        }
    }

    /**
     * Always writes version 5 and then the fifteen formula strings. The order must match
     * readObjectCurrentVersion exactly, or the strings load into the wrong fields.
     */
    private void writeObject(ObjectOutputStream out)
        throws IOException {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    /**
     * Reads the fifteen strings in write order. Slots two and three go to the superclass's error
     * and timeout prompt formulas through its setters.
     */
    private void readObjectCurrentVersion(ObjectInputStream stream)
        throws IOException, ClassNotFoundException {
        mediaAddrFormula = (String) stream.readObject();
        super.setErrorPromptFormula((String) stream.readObject());
        super.setTimeoutPromptFormula((String) stream.readObject());
        interruptibleFormula = (String) stream.readObject();
        maxRetriesFormula = (String) stream.readObject();
        inputLengthFormula = (String) stream.readObject();
        initTimeoutFormula = (String) stream.readObject();
        interdigitTimeoutFormula = (String) stream.readObject();
        flushInputBufferFormula = (String) stream.readObject();
        clearBufferFormula = (String) stream.readObject();
        terminatingKeyFormula = (String) stream.readObject();
        cancelKeyFormula = (String) stream.readObject();
        inputFilterFormula = (String) stream.readObject();
        bargeInFormula = (String) stream.readObject();
        copeFormula = (String) stream.readObject();
    }

    /**
     * The version 4 layout has thirteen strings. It lacks the two prompt formulas, which are left
     * for the superclass to hold.
     */
    private void readObjectVersionFour(ObjectInputStream stream)
        throws IOException, ClassNotFoundException {
        mediaAddrFormula = (String) stream.readObject();
        interruptibleFormula = (String) stream.readObject();
        maxRetriesFormula = (String) stream.readObject();
        inputLengthFormula = (String) stream.readObject();
        initTimeoutFormula = (String) stream.readObject();
        interdigitTimeoutFormula = (String) stream.readObject();
        flushInputBufferFormula = (String) stream.readObject();
        clearBufferFormula = (String) stream.readObject();
        terminatingKeyFormula = (String) stream.readObject();
        cancelKeyFormula = (String) stream.readObject();
        inputFilterFormula = (String) stream.readObject();
        bargeInFormula = (String) stream.readObject();
        copeFormula = (String) stream.readObject();
    }

    /**
     * The version 3 layout has eleven strings. Barge-in copies the interruptible formula, and
     * continue-on-prompt-errors is fixed to "true".
     */
    private void readObjectVersionThree(ObjectInputStream stream)
        throws IOException, ClassNotFoundException {
        mediaAddrFormula = (String) stream.readObject();
        interruptibleFormula = (String) stream.readObject();
        maxRetriesFormula = (String) stream.readObject();
        inputLengthFormula = (String) stream.readObject();
        initTimeoutFormula = (String) stream.readObject();
        interdigitTimeoutFormula = (String) stream.readObject();
        flushInputBufferFormula = (String) stream.readObject();
        clearBufferFormula = (String) stream.readObject();
        terminatingKeyFormula = (String) stream.readObject();
        cancelKeyFormula = (String) stream.readObject();
        inputFilterFormula = (String) stream.readObject();
        // Copying the formula string gives barge-in the same value the interruptible option had in
        // this layout.
        bargeInFormula = interruptibleFormula;
        copeFormula = "true";
    }

    /**
     * This reader handles stream versions 1 and 2. It reads the same eleven strings as version 3
     * and also resets the superclass's output labels.
     */
    private void readObjectVersionOne(ObjectInputStream stream)
        throws IOException, ClassNotFoundException {
        mediaAddrFormula = (String) stream.readObject();
        interruptibleFormula = (String) stream.readObject();
        maxRetriesFormula = (String) stream.readObject();
        inputLengthFormula = (String) stream.readObject();
        initTimeoutFormula = (String) stream.readObject();
        interdigitTimeoutFormula = (String) stream.readObject();
        flushInputBufferFormula = (String) stream.readObject();
        clearBufferFormula = (String) stream.readObject();
        terminatingKeyFormula = (String) stream.readObject();
        cancelKeyFormula = (String) stream.readObject();
        inputFilterFormula = (String) stream.readObject();
        super.setAllOutputLabels();
        // Setting this flag makes preprocess skip recomputing contactVarIndex for steps loaded
        // from these layouts.
        versionOne = true;
        bargeInFormula = interruptibleFormula;
        copeFormula = "true";
    }

    /**
     * The order here is the contract shared with readObjectCurrentVersion. Adding a field means
     * appending it on both sides and raising CURRENT_VERSION.
     */
    private void writeObjectCurrentVersion(ObjectOutputStream stream)
        throws IOException {
        stream.writeObject(mediaAddrFormula);
        stream.writeObject(super.getErrorPromptFormula());
        stream.writeObject(super.getTimeoutPromptFormula());
        stream.writeObject(interruptibleFormula);
        stream.writeObject(maxRetriesFormula);
        stream.writeObject(inputLengthFormula);
        stream.writeObject(initTimeoutFormula);
        stream.writeObject(interdigitTimeoutFormula);
        stream.writeObject(flushInputBufferFormula);
        stream.writeObject(clearBufferFormula);
        stream.writeObject(terminatingKeyFormula);
        stream.writeObject(cancelKeyFormula);
        stream.writeObject(inputFilterFormula);
        stream.writeObject(bargeInFormula);
        stream.writeObject(copeFormula);
    }

    private void readObjectIncompatibleVersion(int versionID,
        ObjectInputStream stream) throws IOException, ClassNotFoundException {
        // Versions 1 and 2 share a reader, 3 and 4 each have their own, and any other number reads
        // nothing further from the stream.
        switch (versionID) {
        case 1:
            readObjectVersionOne(stream);

            break;

        case 2:
            readObjectVersionOne(stream);

            break;

        case 3:
            readObjectVersionThree(stream);

            break;

        case 4:
            readObjectVersionFour(stream);

            break;
        }
    }

    /**
     * Both readObject and writeObject take the version from here, so changing CURRENT_VERSION
     * changes which layout counts as current.
     */
    private int getVersionID() {
        return CURRENT_VERSION;
    }

    /**
     * Converts a missing class into NoClassDefFoundError. Being an Error, it passes through the
     * catch (Exception) blocks in compile and preprocess.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (java.lang.ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
}
