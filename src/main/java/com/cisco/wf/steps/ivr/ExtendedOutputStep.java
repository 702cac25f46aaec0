/*
 * Plays a prompt to a contact as a workflow step built on OutputStep, with four on/off behaviours
 * (interruptible, flush input buffer, barge-in, continue on prompt errors) each given as a Boolean
 * expression formula. The formula strings are the persisted state, while the Expression objects
 * are transient and are only rebuilt by preprocess, so preprocess must run before execute
 * evaluates them against the task's context. compile checks the contact variable, the prompt
 * formula and the four formulas, and reports problems to the CompilationReport instead of
 * throwing. Custom serialization writes a version number and then the four formulas, and it can
 * still read the older two-formula layout.
 */
package com.cisco.wf.steps.ivr;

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

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ExtendedOutputStep extends OutputStep implements 
          Mnemonics,
          Constants,
          LogLevels
{
    /**
     * A fixed serialVersionUID keeps older streams loadable, and layout changes are tracked by the
     * int written first in writeObject.
     */
    static final long serialVersionUID = -7791996156664678926L;
    static final String STEP_NAME = "Extended Play Prompt";
    static final String SUBFACILITYNAME = "STEP_MEDIA_CONTROL";
    /*
        behaviour for interruptible and "flush input buffer on play" is selectable
        via expression. This is to allow more flexible definition of behaviour
    */
    private transient Expression interruptibleExpr = null;
    /**
     * Each formula starts as "true" until a setter or deserialization replaces it, and only the
     * formula, not its transient Expression, survives serialization.
     */
    private String interruptibleFormula = "true";
    private transient Expression bargeInExpr = null;
    private String bargeInFormula = "true";
    private transient Expression copeExpr = null;
    private String copeFormula = "true";
    private transient Expression flushInputBufferExpr = null;
    private String flushInputBufferFormula = "true";  
  
    public ExtendedOutputStep() {
      super();
      super.setMediaAddrOption(1);
      super.setNumberOfOutputPoints(1);
    }
    
   /**
    * The four expressions are evaluated in this order against the task's context before myExecute
    * runs with their values, and an evaluation failure propagates as the declared
    * WFExecutionException.
    */
   public int execute(WFWorkflowTask task) throws WFExecutionException  {
      if(mcLog.isEnabled(DEBUG))
            mcLog.debug("Task:" + task.getID() + " Executing ExtentedPlayPromptStep (ExtendedOutputStep)");
      WFContext ctx = task.getContext();
      boolean interruptible = getInterruptibleFromExpression(ctx);
      boolean flushInputBuffer = getFlushInputBufferFromExpression(ctx);
      boolean bargeIn = getBargeIn(ctx);
      boolean copeValue = getContinueOnPromptErrors(ctx);
      return myExecute(task, interruptible, flushInputBuffer, bargeIn, copeValue);
    }
    
    /**
     * On the version-one path, a null media variable is shown as empty, and otherwise the prompt
     * part is added only when the prompt formula is non-empty; for example, contact c1 with prompt
     * P gives "Extended Play Prompt (contact: c1, prompt: P)".
     */
    public String getDescription() {
       if(super.deserializeVersionOne())
          {
              String str = super.getMediaVarName();
              if(str == null) str = "";
              return new String("Extended Play Prompt" + " (" + super.getMediaType() + " variable" + ": " + str + ")");
          } else {
	       if(super.getPromptDTMFFormula().equals("")) {
			return new String("Extended Play Prompt" + " (" + "contact" + ": " + super.getContactVarName() + ")");
	   }
              
              return new String("Extended Play Prompt" + " (" + "contact" + ": " + super.getContactVarName() + ", prompt: " + super.getPromptDTMFFormula() + ")");              
          }
    }
    
    /**
     * @return Returns the bargeInExpr.
     */
    public Expression getBargeInExpr() {
        return bargeInExpr;
    }

    /**
     * @return Returns the bargeInFormula.
     */
    public String getBargeInFormula() {
        
        return bargeInFormula;
    }

    /**
     * @param exp The bargeInExpr to set.
     */
    public void setBargeInExpr(Expression exp) {
        // Updating the formula together with the expression keeps the persisted string in step
        // with the object in use, and exp must not be null because getFormula is called on it.
        this.bargeInExpr = exp;
        this.bargeInFormula = exp.getFormula();
    }

    /**
     * @return Returns the copeExpr.
     */
    public Expression getCOPEExpr() {
        return copeExpr;
    }
    
    /**
     * @return Returns the copeFormula.
     */
    public String getCOPEFormula() {
        return copeFormula;
    }
    
    /**
     * @param exp The copeExpr to set.
     */
    public void setCOPEExpr(Expression exp) {
        this.copeExpr = exp;
        this.copeFormula = exp.getFormula();
    }

    /**
     * @param expr The interruptibleExpr to set.
     */
    public void setInterruptibleExpr(Expression expr) {
        this.interruptibleExpr = expr;
        
        interruptibleFormula = expr.getFormula();
    }
    
    public Expression getInterruptibleExpr() {
        return interruptibleExpr;
    }

    
    /**
     * @return Returns the interruptibleFormula.
     */
    public String getInterruptibleFormula() {
        return interruptibleFormula;
    }
    
    /**
     * @param expr The flushInputBufferExpr to set.
     */
    public void setFlushInputBufferExpr(Expression expr) {
        this.flushInputBufferExpr = expr;
        
        flushInputBufferFormula = expr.getFormula();
    }
    
    public Expression getFlushInputBufferExpr() {
        return flushInputBufferExpr;
    }

    
    /**
     * @return Returns the flushInputBufferFormula.
     */
    public String getFlushInputBufferFormula() {
        return flushInputBufferFormula;
    }

    /**
     * Reports each problem as a level-1 compile error, and both the missing-variable check and the
     * empty-formula checks go on to the next check after reporting.
     */
    public void compile(CompilationReport compileReport) {

          WFContextDefinition ctx = getContainer().getContextDefinition();

          // check for existence of variable
          String var = getContactVarName();

          // the triggering contact needs no variable definition
          if(!var.equals("--Triggering Contact--"))
          {
              if(!ctx.contains(var))
              {
                 compileReport.addCompileError(
             "ExtendedPlayPrompt (ExtendedOutputStep): Variable " + var + "' is not defined",
             CompilationReport.ERROR_LEVEL1);
              }
          } 
          
          // All checks share one try, so the first validate or typeCheck that throws skips the
          // rest, and only that exception's message is reported.
          try {          
            String promptFormula = getPromptDTMFFormula();
            if( promptFormula != null && promptFormula.length() > 0 )
            {
                Expression expr = new Expression();
                // The prompt may evaluate to a String, a Playable or a Document, whereas the four
                // behaviour formulas below must each evaluate to Boolean.
                Class[] validPromptTypes = {
                    class$("java.lang.String"), class$("com.cisco.prompt.Playable"), class$("com.cisco.doc.Document") };
                expr.validate(ctx, promptFormula, validPromptTypes, false);
                expr.typeCheck(ctx);
            }
            else
            {
                compileReport.addCompileError(
                    "Invalid Expression for Prompt Input",
                    CompilationReport.ERROR_LEVEL1);
            }
            if( interruptibleFormula != null && interruptibleFormula.length() > 0 )
            {
                Expression expr = new Expression();
                expr.validate(ctx, interruptibleFormula, class$("java.lang.Boolean"), false);
                expr.typeCheck(ctx);
            }
            else
            {
                compileReport.addCompileError(
                    "Invalid Expression for Interruptible",
                    CompilationReport.ERROR_LEVEL1);
            }
            if( bargeInFormula != null && bargeInFormula.length() > 0 )
            {
                Expression expr = new Expression();
                expr.validate(ctx, bargeInFormula, class$("java.lang.Boolean"), false);
                expr.typeCheck(ctx);
            }
            else
            {
                compileReport.addCompileError(
                    "ExtendedGetDigitString: Invalid Expression for barge in",
                    CompilationReport.ERROR_LEVEL1);
            }
            if( copeFormula != null && copeFormula.length() > 0 )
            {
                Expression expr = new Expression();
                expr.validate(ctx, copeFormula, class$("java.lang.Boolean"), false);
                expr.typeCheck(ctx);
            }
            else
            {
                compileReport.addCompileError(
                    "ExtendedGetDigitString: Invalid Expression for continue on prompt errors",
                    CompilationReport.ERROR_LEVEL1);
            }
             if( flushInputBufferFormula != null && flushInputBufferFormula.length() > 0 )
            {
                Expression expr = new Expression();
                expr.validate(ctx, flushInputBufferFormula, class$("java.lang.Boolean"), false);
                expr.typeCheck(ctx);
            }
            else
            {
                compileReport.addCompileError(
                    "Invalid Expression for FlushInputBuffer",
                    CompilationReport.ERROR_LEVEL1);
            }

          }
          catch(WFSemanticException wfse) 
          {
              compileReport.addCompileError(wfse.getMessage(),
                CompilationReport.ERROR_LEVEL1);
          }
          catch(Exception e) 
          {
              compileReport.addCompileError(e.getMessage(),
                CompilationReport.ERROR_LEVEL1);
          }
    }

    /**
     * The superclass runs first, then the log is fetched and each transient expression is rebuilt
     * from its formula; a WFPreprocessException passes through unchanged, while any other
     * exception is wrapped with its message and cause.
     */
    public void preprocess() throws WFPreprocessException {
        super.preprocess();
        mcLog = Log.getLog(SUBFACILITYNAME);
        WFContextDefinition contextDef = getContainer().getContextDefinition();
        try {                        
            interruptibleExpr = new Expression();
            interruptibleExpr.validate(contextDef, interruptibleFormula, class$("java.lang.Boolean"), false);
            interruptibleExpr.preprocess(contextDef);
            //"barge in"
            bargeInExpr = new Expression();
            bargeInExpr.validate(contextDef, bargeInFormula, class$("java.lang.Boolean"), false);
            bargeInExpr.preprocess(contextDef);
            
            //continue on prompt errors
            copeExpr = new Expression();
            copeExpr.validate(contextDef, copeFormula, class$("java.lang.Boolean"), false);
            copeExpr.preprocess(contextDef);                        
            
            flushInputBufferExpr = new Expression();
            flushInputBufferExpr.validate(contextDef, flushInputBufferFormula, class$("java.lang.Boolean"), false);
            flushInputBufferExpr.preprocess(contextDef); 
        }            
        catch(WFPreprocessException wfpe) {
            throw wfpe;
        }
        catch(Exception e) {
            throw new WFPreprocessException(e.getMessage(), e);
        }          
    }
      
    /**
     * A null result counts as interruptible, as it does for barge-in and continue on prompt
     * errors.
     */
    private boolean getInterruptibleFromExpression(WFContext context) throws WFEvaluationException {
        Boolean value = (Boolean) interruptibleExpr.evaluate(context);
        if(value != null)
            return value.booleanValue();
        return true;
    }
    
    private boolean getBargeIn(WFContext context) throws WFEvaluationException {
        Boolean value = (Boolean) bargeInExpr.evaluate(context);
        if(value != null)
            return value.booleanValue();
        return true;
    }
    
    private boolean getContinueOnPromptErrors(WFContext context) throws WFEvaluationException {
        Boolean value = (Boolean) copeExpr.evaluate(context);
        if(value != null)
            return value.booleanValue();
        return true;
    }
  
    /**
     * Unlike the other three, a null result here means no flush.
     */
    private boolean getFlushInputBufferFromExpression(WFContext context) throws WFEvaluationException {
        Boolean value = (Boolean) flushInputBufferExpr.evaluate(context);
        if(value != null)
            return value.booleanValue();
        return false;
    }
    
    /**
     * The version int is read first because writeObject writes it before the formulas, and it
     * selects which field layout follows.
     */
    private void readObject(ObjectInputStream steam) throws IOException, 
                       ClassNotFoundException {
        int objectVersion = steam.readInt();
        if(objectVersion == getVersionID())
            readObjectCurrentVersion(steam);
        else
            readObjectIncompatibleVersion(objectVersion, steam);
    }


    private void writeObject(ObjectOutputStream stream) throws IOException {
        stream.writeInt(getVersionID());
        writeObjectCurrentVersion(stream);
    }


    /**
     * The reads must keep the write order of writeObjectCurrentVersion: interruptible, flush,
     * barge-in, then continue on prompt errors.
     */
    private void readObjectCurrentVersion(ObjectInputStream stream) throws IOException, 
                                      ClassNotFoundException {
        interruptibleFormula = (String) stream.readObject();  
        flushInputBufferFormula = (String) stream.readObject();
        bargeInFormula = (String) stream.readObject();
        copeFormula = (String) stream.readObject();
    }

    /**
     * Version-one streams hold only the first two formulas, so barge-in copies the interruptible
     * formula and continue on prompt errors is set to "true".
     */
    private void readObjectVersionOne(ObjectInputStream stream) throws IOException, 
                                      ClassNotFoundException {
        interruptibleFormula = (String) stream.readObject();
        flushInputBufferFormula = (String) stream.readObject();
        bargeInFormula = interruptibleFormula;
        copeFormula = "true";
    }


    private void writeObjectCurrentVersion(ObjectOutputStream stream)
         throws IOException  {
             stream.writeObject(interruptibleFormula);
             stream.writeObject(flushInputBufferFormula);
             stream.writeObject(bargeInFormula);
             stream.writeObject(copeFormula);
    }

    /**
     * Version 1 is the only older layout handled here, and any other version reads nothing for
     * these four fields.
     */
    private void readObjectIncompatibleVersion(int version, ObjectInputStream stream) throws IOException, 
                                          ClassNotFoundException {
        switch(version) {
            case 1: 
                readObjectVersionOne(stream);
                break;
            default:
                break;
        }
    }
    
    /**
     * The value written ahead of the formulas, and it must change whenever the layout in
     * writeObjectCurrentVersion changes so that older streams take the incompatible-version path.
     */
    private int getVersionID() {
        return 2;
    }
    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, which is an Error, so the
     * catch(Exception) blocks in compile and preprocess do not catch it.
     */
    static Class class$(String x0) {
        try {
            return Class.forName(x0);
        } catch (ClassNotFoundException x1) {
            throw new NoClassDefFoundError(x1.getMessage());
        }
    }
}
