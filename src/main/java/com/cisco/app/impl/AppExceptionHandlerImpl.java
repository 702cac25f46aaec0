/*
 * Lets a workflow handle an ApplicationInterruption by running a configured application step in
 * place of a normal exception step. When the workflow reports an execution exception,
 * getExceptionStep checks whether it is an interruption that matches this handler's own
 * interruption. If it matches, the handler returns a WFWrapperStep. That wrapper forwards nearly
 * every WFStep operation to the handler's step. Its execution, however, calls appStep.interrupt
 * and uses the returned output index to choose one of the wrapped step's connections. The wrapper
 * reads step, appStep and log from its handler. The one-argument constructor sets all three to
 * null, so only handlers built with the four-argument form give the wrapper the objects it
 * dereferences.
 */
package com.cisco.app.impl;

import com.cisco.app.ApplicationInterruption;
import com.cisco.app.WFAppStep;
import com.cisco.app.WFWorkflowAppTask;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.step.CompilationReport;
import com.cisco.wfapi.step.WFTextListener;
import com.cisco.wfframework.obj.WFConnection;
import com.cisco.wfframework.obj.WFExceptionHandler;
import com.cisco.wfframework.obj.WFImageInfo;
import com.cisco.wfframework.obj.WFStep;
import com.cisco.wfframework.obj.WFWorkflowTask;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * The handler's identity for the superclass is the interruption's class name, and matching is
 * delegated to ApplicationInterruption.matches.
 */
class AppExceptionHandlerImpl extends WFExceptionHandler implements LogLevels, Mnemonics {
    
    /**
     * Both equality and the exception match are decided against this interruption.
     */
    private final ApplicationInterruption   interruption;
    /**
     * The step whose connections, labels, description and other properties the wrapper forwards
     * to.
     */
    private final WFStep                    step;
    /**
     * Receives the interrupt call and decides which output of step to follow.
     */
    private final WFAppStep                 appStep;
    private final Log                       log;

    /**
     * Calls the superclass with nulls only to satisfy the compiler, then throws at once. This
     * makes the no-argument form unusable, even when it is reached through reflection.
     */
    private AppExceptionHandlerImpl( ) {
        super(null, null, null);
        throw new IllegalStateException("invalid constructor");
    }

    public AppExceptionHandlerImpl(
        ApplicationInterruption     interruption
    ) {
        // The superclass is given the interruption's class name, for example
        // "com.cisco.app.impl.AppTaskStopInterruption", with its other two arguments null.
        super(interruption.getClass().getName(), null, null);
        this.interruption = interruption;

        this.step = null;
        this.appStep = null;
        this.log = null;
    }

    public AppExceptionHandlerImpl(
        ApplicationInterruption     interruption,
        WFStep                      step,
        WFAppStep                   appStep,
        Log                         log
    ) {
        // Uses the same superclass identity as the one-argument form; only the fields below
        // differ.
        super(interruption.getClass().getName(), null, null);
        this.interruption = interruption;
        this.step = step;
        this.appStep = appStep;
        this.log = log;
    }

    /**
     * Returns null when the exception is not an interruption or does not match, which leaves the
     * case to other handlers. Otherwise it returns a new wrapper bound to the actual interruption
     * i, not to the configured one.
     */
    public WFStep getExceptionStep(WFExecutionException e) {
        // The cast through Object lets the compiler accept an instanceof test and cast between
        // WFExecutionException and ApplicationInterruption, whose declared types it cannot
        // otherwise relate.
        if ( ((Object)e) instanceof ApplicationInterruption ) {
            ApplicationInterruption i = (ApplicationInterruption)(Object)e;
            if ( interruption.matches(i) ) {
                return new WFWrapperStep(this, i);
            }
        }
        return null;
    }

    /**
     * Two handlers are equal only when both are of this class, the superclass considers them
     * equal, and this handler's interruption matches the other's.
     */
    public boolean equals(Object o) {
        return ( (o instanceof AppExceptionHandlerImpl) && super.equals(o) 
            && interruption.matches(((AppExceptionHandlerImpl)o).interruption));
    }

    /**
     * The wrapper stands in for the handler's step. It is created with the interruption that
     * actually occurred, so that appStep.interrupt receives that instance.
     */
    static class WFWrapperStep extends WFStep {

        private final ApplicationInterruption   i;
        private final AppExceptionHandlerImpl   handler;

        WFWrapperStep(AppExceptionHandlerImpl handler, ApplicationInterruption i) {
            this.handler = handler;
            this.i = i;
        }

        public void dump(PrintWriter out) {
            handler.step.dump(out);
        }

        /**
         * Left empty, like setNumberOfOutputs: the wrapper keeps no outputs of its own and relies
         * entirely on the wrapped step's connections.
         */
        protected void initialize(int nOutputs) {
        }

        public void setConnectionAt(WFConnection connection, int nOutput) {
            handler.step.setConnectionAt(connection, nOutput);
        }

        public WFConnection getConnectionAt(int nOutput) {
            return handler.step.getConnectionAt(nOutput);
        }

        public WFConnection execute(WFWorkflowTask task) throws WFExecutionException {

            // The index from executeImpl selects the wrapped step's connection. For example, if
            // interrupt returns 1, the workflow continues along handler.step.getConnectionAt(1).
            return handler.step.getConnectionAt(executeImpl(task));
        }

        protected void setNumberOfOutputs(int nOutputs) {
        }

        public long getID() {
            return handler.step.getID();
        }

        /**
         * Reports zero outputs even though getConnectionAt and getConnections forward to the
         * wrapped step.
         */
        protected int getNumberOfOutputs() {
            return 0;
        }

        public Vector getConnections() {
            return handler.step.getConnections();
        }

        public void setContainer(WFWorkflow ambient) {
            handler.step.setContainer(ambient);
        }

        public WFWorkflow getContainer() {
            return handler.step.getContainer();
        }

        public WFContextDefinition getContextDefinitionPrivate() {
            return handler.step.getContextDefinitionPrivate();
        }


        protected int executeImpl(WFWorkflowTask task) throws WFExecutionException {
            // The level check comes first so that the long debug string is built only when XDEBUG
            // output is enabled.
            if ( handler.log.isEnabled(LogLevels.XDEBUG) ) {
                handler.log.debug(LogLevels.XDEBUG, "Invoking interruption handler step: "
                    + "Task Id=" + task.getID()
                    + ",Interruption=" + i
                    + ",WFAppStep=" + handler.appStep
                    + ",WFStep=" + handler.step.getDescription());
            }
            // The task must be a WFWorkflowAppTask; any other WFWorkflowTask fails this cast with
            // a ClassCastException.
            return handler.appStep.interrupt((WFWorkflowAppTask)task, i);
        }


        public void preprocess( ) throws WFPreprocessException {
            handler.step.preprocess();
        }

        public boolean isStartable( ) {
            return handler.step.isStartable();
        }

        public boolean isEndable( ) {
            return handler.step.isEndable();
        }

        public boolean isGoto( ) {
            return handler.step.isGoto();
        }

        public boolean isLabel( ) {
            return handler.step.isLabel();
        }

        public String getLabel( ) {
            return handler.step.getLabel();
        }

        public void setLabel(String theLabel) {
            handler.step.setLabel(theLabel);
        }

        public WFImageInfo getSmallIcon( ) {
            return handler.step.getSmallIcon();
        }

        public WFImageInfo getLargeIcon( ) {
            return handler.step.getLargeIcon();
        }

        public String getTypeName( ) {
            return handler.step.getTypeName();
        }

        public String getOutputLabelAt(int index) {
            return handler.step.getOutputLabelAt(index);
        }

        public void setOutputLabelAt(int index, String label) {
            handler.step.setOutputLabelAt(index, label);
        }

        public String getDescription( ) {
            // The prefix lets logs and tools tell the wrapper apart from the step it wraps.
            return "Interruption Handler: " + handler.step.getDescription();
        }

        public void addDescriptionListener(WFTextListener listener) {
            handler.step.addDescriptionListener(listener);
        }

        public void removeDescriptionListener(WFTextListener listener) {
            handler.step.removeDescriptionListener(listener);
        }

        public void compile(CompilationReport report) {
            handler.step.compile(report);
        }

        public String[] getResourceDescriptions( ) {
            return handler.step.getResourceDescriptions();
        }

        WFStep getStep( ) {
            return handler.step;
        }
    }
}
