/*
 * Tree node that shows a workflow step's description, prefixed with its breakpoint state, and
 * keeps that text current. Attaching a WFTreeWorkflowNode through setData looks up the step's
 * breakpoint in the BreakpointQuery, registers a description listener on the step and a breakpoint
 * listener on the query, and builds the text. Either listener later calls setNewText to rebuild
 * it. Listeners for the previous data are removed before new data is attached, and again on
 * finalize.
 */
package com.cisco.wfframework.editor.ui.wfc;

import com.cisco.wfapi.step.WFTextListener;
import com.cisco.wfapi.step.WFTextValueChangedEvent;
import com.cisco.wfframework.editor.debugger.Breakpoint;
import com.cisco.wfframework.editor.debugger.BreakpointQuery;
import com.cisco.wfframework.editor.debugger.WFBreakpointEvent;
import com.cisco.wfframework.editor.debugger.WFBreakpointListener;
import com.cisco.wfframework.obj.WFStep;
import com.cisco.wfframework.obj.WFTreeWorkflowNode;

/**
 * This class represents a tree Node which will represent a step.
 * It extends from WFTreeNode.
*/
public class WFStepTreeNode extends WFTreeNode
{
    /**
     * Supplied by the public constructor and used both to look up a step's breakpoint and to
     * register and remove the node's breakpoint listener.
     */
    private BreakpointQuery breakPtQuery = null;
    /**
     * Together these two flags pick the text prefix in setNewText.
     */
    boolean breakpoint = false;
    boolean enabledBreakPt = false;

    private WFDescriptionListener listener = new WFDescriptionListener();

    /**
     * A new listener is made in setStep each time a step is attached; setData removes the previous
     * one first, since once replaced it could no longer be removed.
     */
    private WFBreakpointListener BPListener  = null;

    private void addListener() {
        WFStep step = null;
        if (super.data != null) {
            step = ((WFTreeWorkflowNode)super.data).getStep();
        }
        // The step is read from super.data, so this assumes setData has already stored a
        // WFTreeWorkflowNode with a step.
        step.addDescriptionListener(this.listener);
        this.breakPtQuery.addListener(BPListener);
    }

    private WFStepTreeNode() {};

	/**
	 * @param initialValue java.lang.String
	 * @param imageIndex int
	 * @param selectedImageIndex int
	 */
	public WFStepTreeNode(String initialValue, int imageIndex, int selectedImageIndex, BreakpointQuery query)
	{
		super(initialValue, imageIndex, selectedImageIndex);
        this.breakPtQuery = query;
	}



    public void setData(Object obj)
    {

        // Must run before super.setData, while data still refers to the old node, so the old step
        // and query stop notifying this node.
        this.removeListener();
        super.setData(obj);
        // Data of any other type is stored but gets no listeners and no text update.
        if (obj instanceof WFTreeWorkflowNode)
        {
            this.setStep(((WFTreeWorkflowNode)obj).getStep());
        }

    }

    protected void setStep(WFStep data) {
        if (data != null) {
            // A null result means no breakpoint is set for this step ID, which leaves both flags
            // false and the text unprefixed.
            Breakpoint bp = this.breakPtQuery.getBreakpoint(data.getID());
            this.breakpoint = (bp != null);
            this.enabledBreakPt = (bp == null) ? false : bp.getEnabled() ;
            this.BPListener = new WFBPListener();
            this.addListener();
        // only the text changes at this point.
            this.setNewText();
        }
    }




    public void finalize() {
           this.removeListener();
    }
   

    private void removeListener() {
        WFStep step = null;
        if (super.data != null) {
            step = ((WFTreeWorkflowNode)super.data).getStep();
        }

        // Nothing is removed when no step is attached, as for a node whose data was never set.
        if (step != null) {
            step.removeDescriptionListener(this.listener);
            this.breakPtQuery.removeListener(this.BPListener);
        }

    }


    /*
     * Rebuilds the node text from the breakpoint state and the step description.
     */
    void setNewText() {

       StringBuffer header = new StringBuffer("");

       if (this.breakpoint) { 
           if (this.enabledBreakPt) {
              header.append("(Breakpoint) ");
           }
           else {
              header.append("(Disabled Breakpoint) ");
           }
       }

        WFStep step = null;
        if (super.data != null) {
            step = ((WFTreeWorkflowNode)super.data).getStep();
        }

        String str = step.getDescription();

        // Line breaks and tabs are replaced one for one with spaces so the text stays on one line:
        // "Read\r\nvalue" becomes "Read  value".
        str = str.replace('\n', ' ');
        str = str.replace('\t', ' ');
        str = str.replace('\r', ' ');

        
		header.append(str);

        this.setText(new String(header));
    }





    public class WFBPListener extends WFBreakpointListener {

        /**
         * getID
         *
         * @return
         * the ID of this node's step.
         */
        public long getID() {
            // Reports the ID of the step currently attached through the node's data.
            WFStep step = null;
            if (WFStepTreeNode.this.data != null) {
                step = ((WFTreeWorkflowNode)WFStepTreeNode.this.data).getStep();
            }
            return step.getID();
        }


        public void notify (WFBreakpointEvent e) {
            // The event carries the new state directly, so no query lookup is needed before the
            // text is rebuilt.
            WFStepTreeNode.this.breakpoint = e.exists;
            WFStepTreeNode.this.enabledBreakPt = e.enabled;
            WFStepTreeNode.this.setNewText();
        }
    }


        public class WFDescriptionListener implements WFTextListener {
        public void valueChanged(WFTextValueChangedEvent e){
            WFStep step = null;
            if (WFStepTreeNode.this.data != null)
            {
                step = ((WFTreeWorkflowNode)WFStepTreeNode.this.data).getStep();
            }
            // The text is rebuilt from the step's current description rather than from the event.
            WFStepTreeNode.this.setNewText();
        }

    }

}
