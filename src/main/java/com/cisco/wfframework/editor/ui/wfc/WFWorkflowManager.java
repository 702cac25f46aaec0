package com.cisco.wfframework.editor.ui.wfc;

import com.cisco.wfframework.editor.WFEditorFramework;
import com.cisco.wfframework.obj.ObjectInputStreamLoader;
import com.cisco.wfframework.obj.WFBeanStep;
import com.cisco.wfframework.obj.WFClassLoader;
import com.cisco.wfframework.obj.WFObjectInputStream;
import com.cisco.wfframework.obj.WFWorkflow;
import com.ms.wfc.core.CancelEvent;
import com.ms.wfc.core.CancelEventHandler;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.wfc.io.File;
import com.ms.wfc.ui.CommonDialog;
import com.ms.wfc.ui.DialogResult;
import com.ms.wfc.ui.FileDialog;
import com.ms.wfc.ui.Form;
import com.ms.wfc.ui.MessageBox;
import com.ms.wfc.ui.OpenFileDialog;
import com.ms.wfc.ui.SaveFileDialog;

import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Opens, saves and closes workflow documents. Each open document form is keyed in table to its
 * view info until its Closed event removes it.
 */
public class WFWorkflowManager
   {
    private static final String defaultFileName = "Script";
    private static final String defaultFileExtension = "aef";
    /**
     * Shared by every manager and never reset, so new documents are numbered Script1, Script2, and
     * so on for the life of the program.
     */
    private static int newDocNumber = 1;

    // Map between a view & its view info
    Hashtable table = new Hashtable();
   
    /**
     * WFWorkflowManager() constructor
     */
    public WFWorkflowManager(){
	super();
    }
   
   /**
     * openWorkflow method
     *
     * @param fileName file to open
     *
     * @return document
     */
    public Form openWorkflow(String fileName) throws Exception {
		WFWorkflow workflow = WFWorkflow.load(fileName);

		WFTreeViewForm doc = new WFTreeViewForm();
		WFWorkflowViewInfo info = new WFWorkflowViewInfo(workflow, false /* no saveAs() needed */);
		doc.setWorkflowViewInfo(info);
		doc.setBreakpointQuery(info.breakPts);
		// The handlers are bound by method name, so renaming workflowClosing or workflowClosed
		// breaks this hookup.
		doc.addOnClosing(new CancelEventHandler(this, "workflowClosing"));
		doc.addOnClosed(new EventHandler(this, "workflowClosed"));
		
		doc.setWorkflow(workflow);

		table.put(doc, info);
		return doc;
    }

   
    /**
     * openWorkflow method
     *
     * @param fileName file to open
	 * @param isConvert if converted from rev 1 style symbol table
     *
     * @return document
     */
    public Form openWorkflow(String fileName, boolean isConvert) throws Exception {
		ClassLoader cl = WFClassLoader.ourLoader;
		FileInputStream file = new FileInputStream(fileName);
		ObjectInputStreamLoader in = null;

		// A converted file is given needsSaveAs true below, so its first save goes through the
		// Save As dialog.
		if (isConvert)
		    in = new WFObjectInputStream(1,
										 file,
										 cl,
										 WFEditorFramework.instance().getDomain());
		else in = new ObjectInputStreamLoader(file, cl);
		WFWorkflow workflow = null;
	
		// The file is closed even if load throws; the loader stream reads from it and is not
		// closed separately.
		try {
			workflow = WFWorkflow.load(fileName, in);
		} finally {
			if (file != null)
			file.close();
		}
		WFTreeViewForm doc = new WFTreeViewForm();
		WFWorkflowViewInfo info = new WFWorkflowViewInfo(workflow, isConvert);
		doc.setWorkflowViewInfo(info);
		doc.setBreakpointQuery(info.breakPts);
		doc.addOnClosing(new CancelEventHandler(this, "workflowClosing"));
		doc.addOnClosed(new EventHandler(this, "workflowClosed"));
		
		doc.setWorkflow(workflow);

		table.put(doc, info);
	    return doc;
    }

    public Form openWorkflow(WFWorkflow workflow) throws Exception {

		WFTreeViewForm doc = new WFTreeViewForm();
		WFWorkflowViewInfo info = new WFWorkflowViewInfo(workflow, false /* no saveAs() needed */);
		doc.setWorkflowViewInfo(info);
		doc.setBreakpointQuery(info.breakPts);
		doc.addOnClosing(new CancelEventHandler(this, "workflowClosing"));
		doc.addOnClosed(new EventHandler(this, "workflowClosed"));
		
		doc.setWorkflow(workflow);

		table.put(doc, info);		
		return doc;
    }
	
   /**
     * openWorkflow method pops up an OpenFileDialog to let the user choose a file name
     *
     *
     * @return document
     */
           
    public Form openWorkflow() throws Exception {
	    
	OpenFileDialog ofd = new OpenFileDialog();
	ofd.setMultiselect(false);
	ofd.setDefaultExt(defaultFileExtension);
	ofd.setFilter("CRA Script Files (*." + 
		      defaultFileExtension  + 
		      ")|*." + 
		      defaultFileExtension + 
		      "|All files (*.*)|*.*");
	ofd.setFilterIndex(1);

	int dlgResult = ofd.showDialog();
	
	// Returns null when the dialog is cancelled. A file that is already open returns its existing
	// form instead of a second copy.
	if (dlgResult == DialogResult.OK) {
	    WFWorkflowView view = getView(ofd.getFileName());
	    if (view != null) {
		return (Form)view;
	    }
	    return openWorkflow(ofd.getFileName());
	}
	return null; 
    }
	
	/**
	 * saveWorkflow
	 * @return boolean, true if saved false otherwise
	 */
	public boolean saveWorkflow(Form document) throws Exception {
	    WFWorkflowViewInfo info = getViewInfo((WFWorkflowView)document);
	    WFWorkflowView doc = (WFWorkflowView)document;

	    // Documents that have never been given a location go through the dialog, and the result is
	    // whatever saveWorkflowAs returns.
	    if (info.needsSaveAs) return saveWorkflowAs(document);
	    else {
		    WFWorkflow.save(doc.getWorkflow(), info.getFileName());
	    }
	    return true;
	}

	/**
     * Prompt user to save the changes in the workflow, if user has modified
     *
     */
    private boolean closeDocument(Form document) {
		WFWorkflowView doc = (WFWorkflowView)document;
		WFWorkflowViewInfo info = getViewInfo((WFWorkflowView)document);
	
		if (doc.getWorkflow().getModifiedFlag()) {
			document.bringToFront();

			StringBuffer msg = new StringBuffer("Do you want to save the changes you made to ");
	
			msg.append(info.getFileName());
			// 51 == Yes/No/Cancel buttons with a question icon
			int ret = MessageBox.show(new String(msg),"CUE Editor", 51);
			
			// 6 == Yes, 2 == Cancel
			if (ret == 6) {
				try {
					return saveWorkflow(document);
				} catch (Exception e) {
					StringBuffer buf = new StringBuffer("Unable to save ");
					buf.append(info.getFileName());
					MessageBox.show(new String(buf), "Save Error", MessageBox.ICONERROR);
					return false;
				}
			} else if (ret == DialogResult.CANCEL) {
				return false;
			}
	    }
	    return true;
    }
	
	/** 
	 * Get view for a file name
	 * 
	 * @param fileName Name of the file
	 * 
	 * @return Handle to the view
	 */
    public WFWorkflowView getView(String fileName) {
		Enumeration e = table.keys();
		WFWorkflowView view;
		WFWorkflowViewInfo info;
		
		while(e.hasMoreElements()){
		    view = (WFWorkflowView)e.nextElement();
		    info = (WFWorkflowViewInfo)table.get(view);
			if (info.getFileName() == null)
				return null;
		    // The match is an exact, case-sensitive string comparison of the stored file name.
		    int result = info.getFileName().compareTo(fileName);
		    if (result == 0) {
				return view;
		    }
	    }
	    return null;
    }
    
	/* The workflow is about to be closed
	   Prompt user to save, then let the workflow close
	   NOTE: (sender) can be Form only
	*/
    private void workflowClosing(Object sender, CancelEvent e) {
		if (sender instanceof WFTreeViewForm) {
			// if the user said "Cancel" when queried to save, cancel this closing
			e.cancel = !closeDocument((WFTreeViewForm)sender);
		}
    }
        
    /**
     * getViewInfo method
     *
     * @param view view
     *
     * @return info, associated with the view
     */
    public WFWorkflowViewInfo getViewInfo(WFWorkflowView view) {
		return (WFWorkflowViewInfo)table.get(view);
    }

    public Form createNewWorkflow() throws Exception{
		
		String fileName = getDefaultFileName();
		WFWorkflow workflow = new WFWorkflow();
		workflow.setFileName(fileName);
		
		// Every new workflow starts with this start step.
		WFBeanStep startStep = new WFBeanStep("com.cisco.wfframework.steps.core.StepStartBeanInfo");
		workflow.setStartStep(startStep);

		WFTreeViewForm doc = new WFTreeViewForm();
		WFWorkflowViewInfo info = new WFWorkflowViewInfo(workflow, true /* saveAs() needed */);
		doc.setWorkflowViewInfo(info);
		doc.setBreakpointQuery(info.breakPts);
		doc.addOnClosing(new CancelEventHandler(this, "workflowClosing"));
		doc.addOnClosed(new EventHandler(this, "workflowClosed"));
		
		doc.setWorkflow(workflow);

		table.put(doc, info);			
		// Cleared after setup so an untouched new document closes without a save prompt.
		workflow.setModifiedFlag(false);
	    return doc;
    }


    public boolean saveWorkflowAs(Form document) throws Exception {
		WFWorkflowViewInfo info = getViewInfo((WFWorkflowView)document);
		WFWorkflowView doc = (WFWorkflowView)document;
	    SaveFileDialog  sfd = new SaveFileDialog(); 

	    sfd.setDefaultExt(defaultFileExtension);
	    sfd.setFilter("CRA Script Files (*." + 
					defaultFileExtension  + 
					")|*." + 
					defaultFileExtension + 
					"|All files (*.*)|*.*");
	    sfd.setValidateNames(true);
	    sfd.setOverwritePrompt(true);

	    // A new document's name has no directory, so the initial folder is only taken from files
	    // that were actually opened or saved.
	    if (!info.needsSaveAs)
			sfd.setInitialDir(File.getDirectory(info.getFileName())); 
	    sfd.setFileName(info.getFileName());
	    int dlgResult =  sfd.showDialog();
	    if (dlgResult == DialogResult.OK) {
			WFWorkflow.save(doc.getWorkflow(), sfd.getFileName());
            // Later plain saves now go straight to this file.
            info.needsSaveAs = false;
            document.setText(sfd.getFileName());
            return true;
	    }
	    return false;
    }
    
   
    /**
     * workflowClosed handler.
     * 
     * @param sender object that sends the event
     * @param e Event that is fired
     */
    private void workflowClosed(Object sender, Event e) {
		table.remove(sender);
    }

    public void parentClosing(Object sender, CancelEvent e){
		if (sender instanceof Form) {
			Form parent = (Form)sender;
	
			Form[] docs = parent.getMDIChildren();
	
			// Stops at the first document that is not closed. Documents already saved before that
			// point stay saved.
			for (int i = 0; i < docs.length; i++){
			if (!closeDocument(docs[i])) {
				// closeDocument returns false because the user cancelled the close document dialog or the save failed
				e.cancel = true;
				break; 
			}
			}
		}
    }

    
    /**
     * The first call returns "Script1", and each call after that increments the number.
     */
    private String getDefaultFileName(){
		StringBuffer buf = new StringBuffer(defaultFileName);
		buf.append(newDocNumber);
		newDocNumber++;
		return new String(buf);
    }
}
