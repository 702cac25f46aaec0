/*
 * Hands a call to a voice browser dialog. The dialog fetches a page URL computed from an
 * expression, sends chosen workflow variables as request parameters, and has the values it
 * collects copied back into workflow variables. Setters hold the configuration: URL formula,
 * method, parameter name and variable lists, and the contact and exit-expression variable names.
 * compile checks that configuration, and preprocess turns it into context indexes, a parsed URL
 * expression and a tracing log. preprocess must run before execute, because execute relies on all
 * three. State is saved only through the versioned writeObject/readObject pair, which writes each
 * configuration field in a fixed order.
 */
package com.cisco.wf.steps.voicebrowser;

import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationInterruptedException;
import com.cisco.app.ApplicationInterruption;
import com.cisco.app.ApplicationTrigger;
import com.cisco.app.WFAppStep;
import com.cisco.app.WFAppTask;
import com.cisco.app.WFWorkflowAppTask;
import com.cisco.channel.ChannelUnsupportedException;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactApplicationTrigger;
import com.cisco.dialog.DialogChannel;
import com.cisco.dialog.DialogObject;
import com.cisco.dialog.VoiceBrowserDialog;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFObjectNotFoundException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFTracingLog;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowContainer;
import com.cisco.wfapi.WFWorkflowRTContainer;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.WFEvaluationException;
import com.cisco.wfapi.expression.WFExpressionException;
import com.cisco.wfapi.step.CompilationReport;
import com.cisco.wfapi.step.jbstep.WFJBStep;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * Serves both as a bean step configured in the designer (WFJBStep) and as an application step that
 * reports an expected running time and accepts interruptions (WFAppStep).
 */
public class VoiceBrowserStep extends WFJBStep implements WFAppStep {
    /* Constants defined for tracing purpose */
    static final String STEP_NAME = "Voice Browser";
    /**
     * Facility name that preprocess passes to registerTracingService to obtain tLog.
     */
    static final String SUBFACILITYNAME = "STEP_VOICEBROWSER";

    private static final long serialVersionUID = -6969593043337468930L;

    /* common properties to all steps */
    public static final String DEFAULT_CONTACT_ITEM = "--Triggering Contact--";
    public static final String EMPTY_ENTRY = "";

    public static final int VALUE_MANUAL = 0;
    public static final int VALUE_VARIABLE = 1;

    public static final String TYPE_INPUT = "IN";
    public static final String TYPE_OUTPUT = "OUT";

    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";

    /**
     * Built from urlFormula by preprocess and evaluated against the task context in execute; being
     * transient, it exists only after preprocess has run on this instance.
     */
    protected transient Expression urlExpr;
    protected transient String method;
    protected transient boolean bInterruptible;
    /**
     * Returned by getStepProperty for the expected-running-time property; starts at 1800000, and
     * readObject may replace it from a properties file.
     */
    protected transient Long VB_STEP_EXPECTED_RUNNING_TIME = 1800000L;

    /* parameters */
    /* name of OUT return parameters to be collected into workflow variables */
    protected transient Vector retParamName = new Vector();

    /* name of return parameter variables */
    protected transient Vector retParamValue = new Vector();

    /* name of parameters to be sent using GET or POST */
    protected transient Vector reqParamName = new Vector();

    /* name of request parameter variables */
    protected transient Vector reqParamValue = new Vector();

    /**
     * The DEFAULT_CONTACT_ITEM marker means the task's triggering contact; any other value names a
     * workflow variable holding a Contact, resolved to contactVarIndex in preprocess.
     */
    private String contactVarName = DEFAULT_CONTACT_ITEM;

    /**
     * Stays -1 for the trigger marker; otherwise preprocess sets it, since preprocessPublic throws
     * instead of returning -1.
     */
    private transient int contactVarIndex = -1;

    protected transient String exprVarName = "";

    /**
     * Set only when exprVarName is non-empty at preprocess time; execute stores the exit
     * expression only when this is not -1.
     */
    private transient int exprVarIndex = -1;

    /**
     * Expression text rather than a literal URL; compile validates it, preprocess parses it, and
     * getDescription shows it.
     */
    private String urlFormula = "";

    /**
     * Context indexes of the retParamValue variables, filled in list order by preprocess, so
     * element i pairs with retParamName element i in execute.
     */
    protected transient Vector retParamIndex = new Vector();

    /**
     * Context indexes of the reqParamValue variables, aligned by position with reqParamName for
     * getRequestParamaters.
     */
    protected transient Vector reqParamIndex = new Vector();

    private transient boolean versionOne = true;

    private static final int CURRENT_VERSION = 1;

    /**
     * Assigned only by registerTracingService during preprocess; execute traces through it
     * directly, so preprocess must come first.
     */
    private transient WFTracingLog tLog = null;

    /**
     * Cache for getTypeName; null means not yet computed.
     */
    private transient String strTypeName = null;

    // /////////////////////////////////////////////////////////////////////
    protected void setAllOutputLabels() {
        // One output point only; execute returns 0 on every path that does not throw.
        setNumberOfOutputPoints(1);
    }

    /**
     * Defaults to GET and an interruptible dialog; on deserialization both come from the stream
     * instead.
     */
    public VoiceBrowserStep() {
        setAllOutputLabels();
        method = METHOD_GET;
        bInterruptible = true;
    }

    public int interrupt(WFWorkflowAppTask task,
            ApplicationInterruption interruption) {
        return 0;
    }

    /**
     * Answers only EXPECTED_RUNNING_TIME, with whatever value readObject left; every other
     * property yields null.
     */
    public Object getStepProperty(WFWorkflowAppTask task, int property) {
        if (tLog != null && tLog.isDebugTraceEnabled())
            tLog.trace("VB_STEP_EXPECTED_RUNNING_TIME = "
                    + VB_STEP_EXPECTED_RUNNING_TIME.toString());

        switch (property) {
        case WFAppStep.Property.EXPECTED_RUNNING_TIME:
            // expected running time of the step
            return VB_STEP_EXPECTED_RUNNING_TIME;

        default:
            return null;
        }
    }
    /*
     * =======================================================================
     */
    public int execute(WFWorkflowTask task) throws WFExecutionException {
        Contact contact = null;
        int ReturnValue = 0;
        // Prefix on each trace and error message so output can be matched to a task.
        String appID = "Task:" + task.getID();
        if (tLog.isDebugTraceEnabled()) {
            tLog.trace(appID + " Executing VoiceBrowserStep");
        }

        WFContext context = task.getContext();

        /*
         * channel and dialog objects
         */
        if (contactVarName.equals(DEFAULT_CONTACT_ITEM)) {
            // The marker means the contact comes from the task's own trigger, which needs a
            // WFAppTask started by a ContactApplicationTrigger; any other task or trigger type
            // ends the step with WFExecutionException.
            tLog
                    .trace(appID
                            + " VoiceBrowserStep: default trigger is selected");
            if (!(task instanceof WFAppTask)) {
                String eMsg = appID
                        + " VoiceBrowserStep: Wrong task type"
                        + task.getClass().getName();
                if (tLog.isDebugTraceEnabled())
                    tLog.trace(eMsg);
                throw new WFExecutionException(eMsg);
            }
            ApplicationTrigger trigger = ((WFAppTask) task).getTrigger();
            if (!(trigger instanceof com.cisco.contact.ContactApplicationTrigger)) {
                String eMsg = appID
                        + " VoiceBrowserStep: Wrong trigger type"
                        + trigger.getClass().getName();
                if (tLog.isDebugTraceEnabled())
                    tLog.trace(eMsg);
                throw new WFExecutionException(eMsg);
            }

            contact = ((ContactApplicationTrigger) trigger)
                    .getContact();
        } else {
            // -1 here means the name was set after preprocess or preprocess never ran, because a
            // name that cannot be resolved makes preprocess throw.
            if (contactVarIndex == -1) {
                throw new WFExecutionException("Task: " + task.getID()
                        + " VoiceBrowserStep: variable, " + contactVarName
                        + ", is not available in the workflow."
                        + " A Current Version Run.");
            }
            Object obj = context.getValue(contactVarIndex);
            if (obj == null)
                throw new WFExecutionException("Task:" + task.getID()
                        + " VoiceBrowserStep: contact object" + contactVarName
                        + ", is NULL.");
            if (!(obj instanceof Contact)) {
                throw new WFExecutionException("Task: " + task.getID()
                        + " VoiceBrowserStep: " + contactVarName
                        + ", is not an instance of Contact.");
            }
            contact = (Contact) obj;
        }

        // Retrieve the dialog channel associated with the contact
        DialogChannel dialogChannel = null;
        // If no dialog channel comes back, create below throws NullPointerException, which the
        // handler reports as ChannelUnsupportedException.
        dialogChannel = (DialogChannel) contact.getChannel(DialogChannel.class);

        tLog.trace(appID + "channel created");

        VoiceBrowserDialog vbdialog = null;
        // ApplicationException and WFExecutionException propagate unchanged after tracing; any
        // other exception is wrapped in WFExecutionException with its cause.
        try {
            vbdialog = (VoiceBrowserDialog) dialogChannel
                    .create(VoiceBrowserDialog.class);
        } catch (ApplicationException e) {
            if (tLog.isDebugTraceEnabled()) {
                tLog.trace(appID + e.getMessage(), e);
            }
            throw e;
        } catch (com.cisco.wfapi.WFExecutionException e) {
            if (tLog.isDebugTraceEnabled()) {
                tLog.trace(appID + e.getMessage(), e);
            }
            throw e;
        } catch (NullPointerException ne) {
            if (tLog.isDebugTraceEnabled()) {
                tLog.trace(appID + "Exception: " + ne.getMessage(), ne);
            }
            throw new ChannelUnsupportedException(
                    "No dialog channel associated with the given contact", ne);
        } catch (Exception e) {
            if (tLog.isDebugTraceEnabled()) {
                tLog.trace(appID + "Exception: " + e.getMessage(), e);
            }
            throw new WFExecutionException("Exception: " + e.getMessage(), e);
        }
        // Covers a create that returns null without throwing.
        if (vbdialog == null) {
            if (tLog.isDebugTraceEnabled()) {
                tLog.trace(appID
                        + "VoiceBrowserDialog Object could not be created");
            }
            throw new ApplicationException(
                    "VoiceBrowserDialog Object could not be created");
        }

        // Check The URI entered by the user. If it is not valid
        // the call would fail.
        String mainPageURI = getMainPageURI(context);
        // A null or empty evaluated URL fails the step before any dialog is configured or invoked.
        if (!((mainPageURI == null) || (mainPageURI.equals("")))) {
            try {
                // With a null context, URL parsing accepts only an absolute URL with a known
                // protocol; anything else throws MalformedURLException, reported with the task
                // prefix.
                URL uri = new URL(null, mainPageURI);

                if (tLog.isDebugTraceEnabled()) {
                    tLog.trace(appID
                            + " Invoking Voice Browser with URL = "
                            + mainPageURI);
                }
                vbdialog.setURI(uri);
                // Null when no request parameters are configured, so the dialog's parameters are
                // then left as they are.
                Map map = getRequestParamaters(context);
                if (map != null) {
                    vbdialog.setRequestParameters(map);
                }
                vbdialog.setRquestMethod(method);
            } catch (MalformedURLException mue) {
                throw new WFExecutionException(appID + " " + mue);
            }

        } else {
            throw new WFExecutionException(appID + " URL is empty");
        }

        vbdialog.setInterruptible(bInterruptible);

        DialogObject.Result doResult;
        try {
            // InterruptedException becomes ApplicationInterruptedException with the cause kept,
            // ApplicationException passes through, and any other failure becomes an
            // ApplicationException built from the message text alone.
            doResult = vbdialog.invoke();
        } catch (InterruptedException ie) {
            String errMessage = appID + " VoiceBrowserStep: was interrupted.";
            if (tLog.isDebugTraceEnabled())
                tLog.trace(errMessage, ie);

            throw (new ApplicationInterruptedException(errMessage, ie));
        }  catch (ApplicationException e) {
            String errMessage = appID + " VoiceBrowserStep: ApplicationException.";
            if (tLog.isDebugTraceEnabled())
                tLog.trace(errMessage, e);
            throw e;
        } catch (Exception e) {
            String errMessage = appID
                    + " VoiceBrowserStep: VoiceBrowserDialog.invoke() Exception.";
            if (tLog.isDebugTraceEnabled())
                tLog.trace(errMessage, e);
            throw new ApplicationException(errMessage);
        }

        // Parse the results
        VoiceBrowserDialog.Result vbResult = null;
        // A result of any other type is ignored: no variables are written and the step still
        // returns 0.
        if (doResult instanceof com.cisco.dialog.VoiceBrowserDialog.Result) {
            tLog.trace(appID
                    + "VoiceBrowserStep: execute():"
                    + " executed successfully now collecting return values");

            vbResult = (VoiceBrowserDialog.Result) doResult;
            String exprValue = vbResult.getExitExpression();

            // The exit expression is stored only when it is non-empty and an exit-expression
            // variable was both named and resolved; otherwise that variable keeps its previous
            // value.
            if ((exprValue != null) && (exprValue.length() > 0)
                    && (exprVarIndex != -1) && (exprVarName.trim().length() > 0)) {
                context.setValue(exprVarIndex, exprValue);
                tLog.trace(appID + "VoiceBrowser Step" + exprVarName + " = "
                        + exprValue);
            }
            Map map = ((VoiceBrowserDialog.Result) doResult)
                    .getCollectedVariables();
            int length = retParamName.size();
            // Names and indexes are paired by position. Example: retParamName ["zip"], its
            // variable resolved to index 5, and collected {zip=12345} store the string "12345" at
            // index 5. Names missing from the map leave their variable unchanged, and an empty map
            // skips the loop entirely.
            for (int i = 0; i < length && !map.isEmpty(); i++) {
                Object val = map.get(retParamName.elementAt(i));
                if (val != null) {
                    String value = val.toString();
                    tLog.trace(appID + "VoiceBrowser Step"
                            + retParamName.elementAt(i) + " = " + value);
                    context.setValue(((Integer) retParamIndex.elementAt(i))
                            .intValue(), value);
                }
            }
        }

        return ReturnValue;
    }

    /**
     * Reads each request variable through its preprocess index and converts it with toString.
     * Returns null, not an empty map, when no names are configured. A name that appears twice
     * keeps only the value of its last occurrence.
     */
    private Map getRequestParamaters(WFContext context) {
        String name = null;
        String value = null;
        HashMap map = null;
        int length = reqParamName.size();

        if (length == 0)
            return map;
        else
            map = new HashMap();

        for (int i = 0; i < length; i++) {
            name = reqParamName.elementAt(i).toString();
            value = context.getValue(
                    ((Integer) reqParamIndex.elementAt(i)).intValue())
                    .toString();
            map.put(name, value);
        }
        return map;
    }

    /**
     * Return the URI of the desired main page. Evaluate main page URI from the
     * formula field
     * 
     * @throws WFEvaluationException
     */
    private String getMainPageURI(WFContext context)
            throws WFEvaluationException {
        String mainPageURI = null;
        // The cast relies on the formula yielding a String, the type that compile and preprocess
        // validate it against.
        mainPageURI = (String) urlExpr.evaluate(context);

        tLog
                .trace("VoiceBrowserStep: getMainPageURI: main page URI is  = "
                        + mainPageURI);

        return mainPageURI;
    }

    public String getMethod() {
        return method;
    }

    public boolean getInterruptible() {
        return bInterruptible;
    }

    public Vector getReturnParamName() {
        return retParamName;
    }

    public Vector getReturnParamValue() {
        return retParamValue;
    }

    public Vector getRequestParamName() {
        return reqParamName;
    }

    public Vector getRequestParamValue() {
        return reqParamValue;
    }

    public String getContactVarName() {
        return contactVarName;
    }

    public String getExprVarName() {
        return exprVarName;
    }

    public String getUrlFormula() {
        return urlFormula;
    }

    public void setUrlFormula(String formula) {
        urlFormula = formula;
    }

    public void setMethod(String value) {
        method = value;
    }

    public void setInterruptible(boolean bFlag) {
        bInterruptible = bFlag;
    }

    public void setRequestParamName(Vector names) {
        reqParamName = names;
    }

    public void setRequestParamValue(Vector values) {
        reqParamValue = values;
    }

    public void setReturnParamName(Vector names) {
        retParamName = names;
    }

    public void setReturnParamValue(Vector values) {
        retParamValue = values;
    }

    /**
     * Package-private; notifies description listeners because getDescription embeds the contact
     * name.
     */
    void setContactVarName(String varName) {
        contactVarName = varName;
        super.informDescriptionListeners();
    }

    /**
     * Notifies description listeners the same way, although getDescription does not include this
     * name.
     */
    void setExprVarName(String varName) {
        exprVarName = varName;
        super.informDescriptionListeners();
    }

    public String getDescription() {
        // Example: the trigger marker with formula "menu" gives "Voice Browser (contact:
        // --Triggering Contact--, URL: menu)"; an empty formula drops the URL part.
        if (!urlFormula.equals(""))
            return "Voice Browser (contact: " + contactVarName + ", URL: "
                    + urlFormula + ")";
        else
            return "Voice Browser (contact: " + contactVarName + ")";
    }

    /**
     * Records each problem in the report instead of throwing, so one pass lists every error: the
     * URL formula must validate as a String expression, name and value lists must match in length,
     * each request and return variable must exist and be assignable to String, and a named contact
     * variable must exist.
     */
    public void compile(CompilationReport report) {
        // Obtain the context definition associated with the workflow
        WFContextDefinition context = getContainer()
                .getContextDefinition();

        try {
            Expression expr = new Expression();
            if (!expr
                    .validate(context, urlFormula,
                            String.class,
                            false)) {
                report.addCompileError("Voice Browser URL: Invalid Expression",
                        CompilationReport.ERROR_LEVEL1);
            }
        } catch (WFExpressionException e) {
            report.addCompileError("Voice Browser URL: " + e.getMessage(),
                    CompilationReport.ERROR_LEVEL1);
        } catch (Exception e) {
            report.addCompileError("Voice Browser URL: " + e.getMessage(),
                    CompilationReport.ERROR_LEVEL1);
        }

        // Lengths must match because execute and getRequestParamaters pair names with indexes by
        // position.
        if (reqParamValue.size() != reqParamName.size()) {
            report.addCompileError(
                    "Voice BrowserNumber of request parameter name"
                            + " and value mismatch",
                    CompilationReport.ERROR_LEVEL1);
        }
        if (retParamValue.size() != retParamName.size()) {
            report.addCompileError(
                    "Voice BrowserNumber of return parameter name"
                            + " and value mismatch",
                    CompilationReport.ERROR_LEVEL1);
        }
        for (Enumeration values = reqParamValue.elements(); values
                .hasMoreElements();) {
            String value = (String) values.nextElement();
            // Validate each variable, if it exists in the context definition
            if (!context.contains(value)) {
                report.addCompileError(
                        "Voice Browser: Request Parameter value '" + value
                                + "' does not exist.",
                        CompilationReport.ERROR_LEVEL1);
            }

            // Validate the type of each variable
            else {
                // Reached only when the variable exists, so there is a type to look up.
                Class varType = context.getType(value);
                if (!String.class.isAssignableFrom(varType))
                    report.addCompileError(
                            "Voice Browser: Request Parameter value '" + value
                                    + "' has type mismatch.",
                            CompilationReport.ERROR_LEVEL1);
            }
        }

        for (Enumeration values = retParamValue.elements(); values
                .hasMoreElements();) {
            String value = (String) values.nextElement();
            // Validate each variable, if it exists in the context definition
            if (!context.contains(value)) {
                report.addCompileError(
                        "Voice Browser: Return Parameter Variable '" + value
                                + "' does not exist.",
                        CompilationReport.ERROR_LEVEL1);
            }

            // Validate the type of each variable
            else {
                Class varType = context.getType(value);
                if (!String.class.isAssignableFrom(varType))
                    report.addCompileError(
                            "Voice Browser: Return Parameter variable '"
                                    + value + "' has type mismatch.",
                            CompilationReport.ERROR_LEVEL1);
            }
        }

        // Only existence is checked here; whether the variable actually holds a Contact is checked
        // by execute at run time.
        if (!contactVarName.equals(DEFAULT_CONTACT_ITEM)) {
            if (!context.contains(contactVarName))
                report
                        .addCompileError(
                                "Variable '"
                                        .concat(contactVarName)
                                        .concat(
                                                "' is not defined"),
                                CompilationReport.ERROR_LEVEL1);
        }

    }

    // The function performs a search of a variable through the workflow
    // context
    public int preprocessPublic(String var) throws WFPreprocessException {
        WFWorkflow myWorkflow = getContainer();
        WFContextDefinition myContext = myWorkflow.getContextDefinition();

        // An unknown name throws WFObjectNotFoundException, so a successful return is never -1.
        int index = myContext.indexOf(var);
        if (index == -1)
            throw new WFObjectNotFoundException();

        return index;
    }

    public void preprocess() throws WFPreprocessException {
        // Order: tracing first, then variable names into indexes, then the URL formula. Any
        // variable that cannot be found aborts preprocess before the expression is built.
        registerTracingService(SUBFACILITYNAME);

        WFContextDefinition context = super.container
                .getContextDefinition();

        int index;

        // Nothing to resolve for the trigger marker; contactVarIndex stays -1 and execute uses the
        // trigger.
        if (!contactVarName.equals(DEFAULT_CONTACT_ITEM)) {
            contactVarIndex = preprocessPublic(contactVarName);
        }

        if (exprVarName != null && exprVarName.length() > 0)
            exprVarIndex = preprocessPublic(exprVarName);

        // Preprocess list of return parameters
        retParamIndex = new Vector(retParamValue.size());
        // Each index vector is rebuilt from scratch in list order, keeping it aligned with its
        // name vector even if the lists changed since the last preprocess.
        for (Enumeration values = retParamValue.elements(); values
                .hasMoreElements();) {
            String value = (String) values.nextElement();
            index = preprocessPublic(value);
            retParamIndex.addElement(new Integer(index));
        }

        // Preprocess list of request paramters.
        reqParamIndex = new Vector(reqParamValue.size());
        for (Enumeration values = reqParamValue.elements(); values
                .hasMoreElements();) {
            String value = (String) values.nextElement();
            index = preprocessPublic(value);
            reqParamIndex.addElement(new Integer(index));
        }
        // Any failure while building the expression is rethrown as WFPreprocessException carrying
        // only the message.
        try {
            // Evaluate main page URI from the formula field
            urlExpr = new Expression();
            urlExpr
                    .validate(
                            context,
                            urlFormula,
                            String.class,
                            false);
            urlExpr.preprocess(context);
        } catch (WFExpressionException e) {
            throw new WFPreprocessException(e.getMessage());
        } catch (Exception ex) {
            throw new WFPreprocessException(ex.getMessage());
        }
        return;
    }

    /**
     * Returns the runtime container of the workflow, or null if there is none.
     */
    private WFWorkflowRTContainer getWorkflowRTContainer() {
        WFWorkflow myContainer = getContainer();
        WFWorkflowContainer wfc = myContainer.getContainer();
        // Only a runtime container offers addTracingService; for any other container, or none,
        // this returns null.
        if (wfc != null && wfc instanceof WFWorkflowRTContainer) {
            return (WFWorkflowRTContainer) wfc;
        } else {
            return null;
        }
    }

    protected void registerTracingService(String facility) {
        WFWorkflowRTContainer rtc = getWorkflowRTContainer();
        // Relies on a runtime container being present when preprocess calls this.
        tLog = rtc.addTracingService(facility);
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public String getTypeName() {
        // Computed once per instance: the bean display name, or the literal text "null" when
        // introspection fails or yields no descriptor.
        if (strTypeName == null) {
            strTypeName = "null";
            try {
                BeanDescriptor bd = Introspector.getBeanInfo(this.getClass())
                        .getBeanDescriptor();
                if (bd != null) {
                    strTypeName = bd.getDisplayName();
                }
            } catch (IntrospectionException ie) {
            } catch (Exception e) {
            }
        }
        return strTypeName;
    }

    public String getCompanyName() {
        return "Cisco Systems Inc.";
    }

    // / serialization -----------------------
    private void readObject(ObjectInputStream in) throws IOException,
            ClassNotFoundException {
        // The reset comes first so that a missing or unreadable properties file, or an absent or
        // non-numeric key, falls back to 1800000 through the empty catch.
        VB_STEP_EXPECTED_RUNNING_TIME = 1800000L;
        try {
            try {
                Properties config = new Properties();
                // The properties file sits at a fixed absolute path; try-with-resources closes it
                // whether or not load succeeds.
                try (FileInputStream propIn = new FileInputStream(
                        "/usr/wfavvid/voicebrowser.properties")) {
                    config.load(propIn);
                }
                VB_STEP_EXPECTED_RUNNING_TIME = Long.valueOf(config
                        .getProperty("com.cisco.voicebrowser.vb_expected_running_time"));
            } catch (Exception ioe) {
                // ignore this, just continue. the default would be used
            }

            // The int that writeObject wrote first must equal CURRENT_VERSION. A mismatch throws
            // ClassNotFoundException, which, like any other failure here, is caught below and only
            // printed, so deserialization returns without an error.
            int objVersion = in.readInt();

            if (objVersion != getVersionID()) {
                throw new ClassNotFoundException(
                        "Invalid serializable object version");
            }
            readObjectCurrentVersion(in);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Saves the state of this object.
     * 
     * @param out
     *            ObjectOutputStream
     * @throws IOException
     */
    private void writeObject(ObjectOutputStream out) throws java.io.IOException {
        // The version int goes out before the fields so readObject can reject a different layout;
        // any write failure is printed, not thrown.
        try {
            // Write out the object version first
            out.writeInt(getVersionID());
            writeObjectCurrentVersion(out);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * This order defines the stream format; readObjectCurrentVersion must read the same fields in
     * the same order. Index vectors, urlExpr and tLog are not written, because preprocess rebuilds
     * them.
     */
    private void writeObjectCurrentVersion(ObjectOutputStream stream)
            throws java.io.IOException {
        stream.writeBoolean(bInterruptible);
        stream.writeObject(urlFormula);
        stream.writeObject(method);
        stream.writeObject(reqParamName);
        stream.writeObject(reqParamValue);
        stream.writeObject(retParamName);
        stream.writeObject(retParamValue);
        stream.writeObject(contactVarName);
        stream.writeObject(exprVarName);
    }

    private void readObjectCurrentVersion(ObjectInputStream stream)
            throws java.io.IOException, ClassNotFoundException {
        // Mirrors writeObjectCurrentVersion field by field; a failed cast or read ends in the
        // Throwable handler of readObject.
        bInterruptible = stream.readBoolean();
        urlFormula = (String) stream.readObject();
        method = (String) stream.readObject();
        reqParamName = (Vector) stream.readObject();
        reqParamValue = (Vector) stream.readObject();
        retParamName = (Vector) stream.readObject();
        retParamValue = (Vector) stream.readObject();
        contactVarName = (String) stream.readObject();
        exprVarName = (String) stream.readObject();
    }

    // Get the object version
    private int getVersionID() {
        return CURRENT_VERSION;
    }
}
