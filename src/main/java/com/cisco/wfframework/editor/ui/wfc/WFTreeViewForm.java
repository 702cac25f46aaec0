/*
 * Hosts a workflow as an editable tree in a WFC form and routes clipboard, delete, expand/collapse
 * and debugger key commands to the embedded WFTreeView. The form and the tree share one undo
 * manager and the debug flag: the flag disables undo/redo and the step-properties item, and
 * enables the debugger keys. The context menu re-enables its items from the tree's state each time
 * it opens. Printing emits the tree as indented text, then a variables table, then a resources
 * list, all read from the workflow given to setWorkflow. That workflow, and the view info used by
 * the debugger keys, must be set before printing or debugging.
 */
package com.cisco.wfframework.editor.ui.wfc;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfframework.editor.debugger.DebugSupport;
import com.cisco.wfframework.editor.debugger.WorkflowDebuggerTask;
import com.cisco.wfframework.editor.ui.wfc.print.PrintGraphicsRecorder;
import com.cisco.wfframework.editor.ui.wfc.print.PrintSupport;
import com.cisco.wfframework.editor.ui.wfc.print.Printer;
import com.cisco.wfframework.editor.ui.wfc.print.PrinterException;
import com.cisco.wfframework.editor.undo.UndoRedoSupport;
import com.cisco.wfframework.editor.undo.WFUndoRedoManager;
import com.cisco.wfframework.obj.WFConnection;
import com.cisco.wfframework.obj.WFStep;
import com.cisco.wfframework.obj.WFWorkflow;
import com.ms.wfc.core.Container;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.wfc.core.IResourceManager;
import com.ms.wfc.core.ResourceManager;
import com.ms.wfc.ui.Bitmap;
import com.ms.wfc.ui.Color;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.Graphics;
import com.ms.wfc.ui.Icon;
import com.ms.wfc.ui.ImageListStreamer;
import com.ms.wfc.ui.MenuItem;
import com.ms.wfc.ui.MessageBox;
import com.ms.wfc.ui.Point;
import com.ms.wfc.ui.RasterOp;
import com.ms.wfc.ui.TreeNode;
import com.ms.wfc.ui.TreeView;

import java.util.Enumeration;
import java.util.Vector;

public class WFTreeViewForm extends com.ms.wfc.ui.Form implements WFWorkflowView, 
																PrintSupport, 
																ClipboardSupport, 
																UndoRedoSupport, 
																DebugSupport {
	
	/**
	 * Set by setWorkflow; every print routine dereferences it, so it must be non-null before print
	 * is called.
	 */
	WFWorkflow workflow = null;
	String fileName = null;
	String defaultFileName = null;
	/**
	 * One manager per form, handed to the tree in the constructor so that tree edits and
	 * getUndoRedoStack use the same stack.
	 */
	WFUndoRedoManager undoRedo = new WFUndoRedoManager();
	/**
	 * When true, canUndo and canRedo return false, the step-properties item is disabled and the
	 * key handler drives the debugger.
	 */
	boolean debugMode = false;
	WFWorkflowViewInfo workflowInfo = null;
	
	private static transient int newDocNumber = 1;
	
	//Overloadable...
	protected void printVariables(Printer printer) throws PrinterException {
		// Prints a three-column Name/Type/Value table on a fresh page, with column starts taken
		// from the widest name and type so the columns line up.
		Point nextPt = new Point(0,0);
		Graphics g = printer.getGraphics();
		printer.startPage();
		g.drawString("Variables", nextPt);
		// Twice the heading's height leaves one blank line under the title.
		nextPt.y += 2 * g.getTextSize("Variables").y;
		WFContextDefinition ctxDef = workflow.getContextDefinition();
		int typePosX = getTypePosX(ctxDef, g);
		int valuePosX = getValuePosX(ctxDef, g);

		printString("Name", nextPt, printer);
		printString("Type", new Point(typePosX, nextPt.y), printer);
		printString("Value", new Point(valuePosX, nextPt.y), printer);
		// Measuring the three strings joined gives one height that covers every cell in the row.
		String columns = "NameTypeValue";		
		nextPt.y += g.getTextSize(columns).y;

		Enumeration variables = ctxDef.getNames();
		while(variables.hasMoreElements()) {
			String name = (String)variables.nextElement();
			String typeName = ctxDef.getTypeName(name);
			// A variable whose value is null prints as the literal text null.
			String value = "null";
			Object ob = ctxDef.getValue(name);
			if(ob != null) {
				value = ob.toString();
			}
			printString(name, nextPt, printer);
			printString(typeName, new Point(typePosX, nextPt.y), printer);
			printString(value, new Point(valuePosX, nextPt.y), printer);
			StringBuffer buf = new StringBuffer(name);
			buf.append(typeName);
			buf.append(value);
			nextPt.y += g.getTextSize(new String(buf)).y;
		}

		printer.endPage();
	}

	/** Initialize your form with this method. */
	private void initialize() {
		// Runs after initForm, so the Untitled title replaces the one loaded from resources.
		try {
			this.setText("Untitled");
		} catch (Exception e) {
			this.treeView.setEnabled(false);
		}
	}
	
	public WFWorkflow getWorkflow() {
		return this.workflow;
	}
	
	public void setWorkflow(WFWorkflow workflow) {
		this.workflow = workflow;
		// The form title follows the workflow's file name, and the tree is given the same workflow
		// object.
		this.setText(workflow.getFileName());
		treeView.setWorkflow(workflow);
		
		
	}
  	
	private void expandMenuItemClick(Object source, Event e) {
		treeView.expandNodes(false);
	}
	
	public void paste(Object source, Event e) {
		treeView.paste();
		
	}
	
	public void setDebugMode(boolean mode) {
		// Returns early when the mode is unchanged, so the tree is only told about real changes.
		if(this.debugMode == mode) return;
		
		this.debugMode = mode;
		this.treeView.setDebugMode(mode);
	}
	
	public void setBreakpointQuery(com.cisco.wfframework.editor.debugger.BreakpointQuery query) {
		this.treeView.setBreakpointQuery(query);
	}
		
   	Container components = new Container();
   	com.cisco.wfframework.editor.ui.wfc.WFTreeView treeView = new com.cisco.wfframework.editor.ui.wfc.WFTreeView();
   	com.ms.wfc.ui.ContextMenu WorkflowContextMenu = new com.ms.wfc.ui.ContextMenu();
   	com.ms.wfc.ui.MenuItem StepPropsMenuItem = new com.ms.wfc.ui.MenuItem();
   	com.ms.wfc.ui.ImageList workflowImages = new com.ms.wfc.ui.ImageList();
   	com.ms.wfc.ui.MenuItem popupExpandAllMenuItem = new com.ms.wfc.ui.MenuItem();
   	com.ms.wfc.ui.MenuItem popupCollapseMenuItem = new com.ms.wfc.ui.MenuItem();
   	com.ms.wfc.ui.MenuItem menuItem2 = new com.ms.wfc.ui.MenuItem();
   	com.ms.wfc.ui.MenuItem menuItem3 = new com.ms.wfc.ui.MenuItem();
   	com.ms.wfc.ui.MenuItem popupCutMenuItem = new com.ms.wfc.ui.MenuItem();
   	com.ms.wfc.ui.MenuItem popupPasteMenuItem = new com.ms.wfc.ui.MenuItem();
   	com.ms.wfc.ui.MenuItem popupCopyMenuItem = new com.ms.wfc.ui.MenuItem();
   	com.ms.wfc.ui.MenuItem popupDeleteMenuItem = new com.ms.wfc.ui.MenuItem();
   	com.ms.wfc.ui.MenuItem popupExpandMenuItem = new com.ms.wfc.ui.MenuItem();
   	com.ms.wfc.ui.MenuItem popupToggleNodeMenuItem = new com.ms.wfc.ui.MenuItem();
   	com.ms.wfc.ui.MenuItem menuItem6 = new com.ms.wfc.ui.MenuItem();
   	com.ms.wfc.ui.MenuItem menuItem7 = new com.ms.wfc.ui.MenuItem();

   	/** 
   	  * This method contains the visual design of the user interface of the form.
   	  */
   	private void initForm()
   	{
   	   	// Handlers are bound by method name through EventHandler strings, so each string must
   	   	// match a method on this form.
   	   	IResourceManager resources = new ResourceManager(this, "WFTreeViewForm");
   	   	this.setText(resources.getString("this_text"));
   	   	this.setAutoScaleBaseSize(new Point(5, 13));
   	   	this.setClientSize((Point)
   	   		resources.getObject("this_clientSize"));
   	   	this.setIcon((Icon)resources.getObject("this_icon"));
   	   	StepPropsMenuItem.setText(resources.getString("StepPropsMenuItem_text"));
   	   	workflowImages.setMaskColor(Color.WINDOW);
   	   	workflowImages.setUseMask(false);
   	   	workflowImages.setBackColor(Color.WINDOW);
   	   	workflowImages.setColorDepth(com.ms.wfc.ui.ColorDepth.DEPTH8BIT);
   	   	workflowImages.setImageStream(
   	   		(ImageListStreamer)resources.getObject("workflowImages_imageStream"));
   	   	popupExpandAllMenuItem.setText(resources.getString("popupExpandAllMenuItem_text"));
   	   	popupExpandAllMenuItem.addOnClick(new EventHandler(this, "expandAllMenuItemClick"));
   	   	popupCollapseMenuItem.setText(resources.getString("popupCollapseMenuItem_text"));
   	   	popupCollapseMenuItem.addOnClick(new EventHandler(this, "collapseMenuItemClick"));
   	   	menuItem2.setText(resources.getString("menuItem2_text"));
   	   	menuItem3.setText(resources.getString("menuItem3_text"));
   	   	popupCutMenuItem.setText(resources.getString("popupCutMenuItem_text"));
   	   	popupCutMenuItem.addOnClick(new EventHandler(this, "cut"));
   	   	popupPasteMenuItem.setText(resources.getString("popupPasteMenuItem_text"));
   	   	popupPasteMenuItem.addOnClick(new EventHandler(this, "paste"));
   	   	popupCopyMenuItem.setText(resources.getString("popupCopyMenuItem_text"));
   	   	popupCopyMenuItem.addOnClick(new EventHandler(this, "copy"));
   	   	popupDeleteMenuItem.setText(resources.getString("popupDeleteMenuItem_text"));
   	   	popupDeleteMenuItem.addOnClick(new EventHandler(this, "popupDeleteMenuItem_click"));
   	   	popupExpandMenuItem.setText(resources.getString("popupExpandMenuItem_text"));
   	   	popupExpandMenuItem.addOnClick(new EventHandler(this, "expandMenuItemClick"));
   	   	popupToggleNodeMenuItem.setText(resources.getString("popupToggleNodeMenuItem_text"));
   	   	popupToggleNodeMenuItem.addOnClick(new EventHandler(this, "popupToggleNodeClick"));
   	   	menuItem6.setText(resources.getString("menuItem6_text"));
   	   	menuItem7.setText(resources.getString("menuItem7_text"));
   	   	// The array order is the order shown in the popup; the numbered items get text only and no
   	   	// click handler.
   	   	WorkflowContextMenu.setMenuItems(new MenuItem[] {
   	   		this.StepPropsMenuItem,
   	   		this.menuItem2,
   	   		this.popupCutMenuItem,
   	   		this.popupCopyMenuItem,
   	   		this.popupPasteMenuItem,
   	   		this.popupDeleteMenuItem,
   	   		this.menuItem3,
   	   		this.popupToggleNodeMenuItem,
   	   		this.menuItem6,
   	   		this.popupExpandMenuItem,
   	   		this.popupCollapseMenuItem,
   	   		this.menuItem7,
   	   		this.popupExpandAllMenuItem});
   	   	// Refreshes item enablement each time the menu opens; the constructor adds a second popup
   	   	// handler on the tree.
   	   	WorkflowContextMenu.addOnPopup(new EventHandler(this, "WorkflowContextMenu_popup"));
   	   	treeView.setAllowDrop(true);
   	   	treeView.setBackColor(Color.WINDOW);
   	   	treeView.setContextMenu(WorkflowContextMenu);
   	   	treeView.setDock(com.ms.wfc.ui.DockStyle.FILL);
   	   	treeView.setSize((Point)
   	   		resources.getObject("treeView_size"));
   	   	treeView.setTabIndex(resources.getInt("treeView_tabIndex"));
   	   	treeView.setText(resources.getString("treeView_text"));
   	   	treeView.addOnKeyUp(new com.ms.wfc.ui.KeyEventHandler(this, "WFTreeViewForm_keyUp"));
   	   	this.setNewControls(new Control[] {
   	   		this.treeView});
   	}
	
	public boolean canCut(){
		return treeView.canCut();
	}
	

	public static void main(String[] args) {
		com.ms.wfc.app.Application.run(new WFTreeViewForm());
	}
	
	/**
	 * Depends only on debug mode and returns true otherwise, whatever the undo stack holds.
	 */
	public boolean canRedo(){
		if(debugMode) return false;
		
		return true;
	}
	
	/**
	 * Type column start is the wider of "Name   " and the widest variable name plus three spaces;
	 * for example, a name measuring 120 against a header of 50 puts the column at 120.
	 */
	private int getTypePosX(WFContextDefinition ctxDef, Graphics g) {
		int pos = g.getTextSize("Name   ").x;
		Enumeration namesEnum = ctxDef.getNames();
		while(namesEnum.hasMoreElements()) {
			StringBuffer buf = new StringBuffer((String)namesEnum.nextElement());
			buf.append("   ");
			if(g.getTextSize(new String(buf)).x > pos) {
				pos = g.getTextSize(new String(buf)).x;
			}
		}
		return pos;
	}
	
	/**
	 * Only the first element is used, so the array must hold at least one.
	 */
	public void selectObjects(Object[] ob){
		treeView.selectObject(ob[0]);
	}
	
	public WFUndoRedoManager getUndoRedoStack(){
		return undoRedo;
	}
	
	public void cut(Object source, Event e) {
		treeView.cut();
	}
	
	/**
	 * Subtracts the window rectangle's corner from the client origin in screen coordinates; a
	 * window at (100,100) with its client at (104,130) gives an offset of (4,30).
	 */
	protected static Point getClientOffset(Control control) {
		Point point = control.pointToScreen(new Point());
		com.ms.win32.RECT rect = new com.ms.win32.RECT();
		Win32.GetWindowRect(control.getHandle(), rect);
		return new Point(point.x - rect.left, point.y - rect.top);
	}

	/**
	 * Renders the client area into its own bitmap, then the full window into a larger one, and
	 * pastes the client image at its offset inside the frame before scaling the result onto one
	 * printed page.
	 */
	protected void printWorkflow(Printer printer) throws PrinterException {
		printer.startPage();
		Point clientSize = this.getClientSize();
		Bitmap bmpClient = new Bitmap(clientSize.x, clientSize.y);
		// 791 = WM_PRINT
		int ret = this.sendMessage(791, bmpClient.getGraphics().getHandle(), 12);
		int cx = this.getWidth();
		int cy = this.getHeight();
		Bitmap bmp = new Bitmap(cx, cy);
		Graphics gBmp = bmp.getGraphics();
		ret = this.sendMessage(791, gBmp.getHandle(), 2);
		gBmp.drawImage(bmpClient, getClientOffset(this));
		// A third WM_PRINT call with different flags draws onto the composite after the client
		// image has been placed.
		ret = this.sendMessage(791, gBmp.getHandle(), 21);
		Graphics g = printer.getGraphics();
		// Each window pixel is stretched by the logical size the printer graphics reports for
		// 0.01, so the printout keeps the window's aspect ratio.
		g.drawImage(bmp, 0, 0, cx * g.getLogicalSizeX(0.01f), cy * g.getLogicalSizeY(0.01f), true, RasterOp.SOURCE);
		printer.endPage();
	}
	
	/**
	 * Lists each step's resource descriptions one per line after a heading; steps that return null
	 * are skipped.
	 */
	protected void printResources(Printer printer) throws PrinterException {
		Point nextPt = new Point(0,0);
		Graphics g = printer.getGraphics();
		printer.startPage();
		g.drawString("Resources", nextPt);
		nextPt.y += 2 * g.getTextSize("Resources").y;
		Enumeration e = workflow.getSteps();
		while(e.hasMoreElements()) {
			WFStep step = (WFStep)e.nextElement();
			String[] resources = step.getResourceDescriptions();
			if(resources != null) {
				for(int j = 0; j < resources.length; j++) {
					String resource = resources[j];
					printString(resource, nextPt, printer);
					nextPt.y += g.getTextSize(resource).y;
				}
			}
		}
		printer.endPage();
	}

	/**
	 * Writes a step, then follows its connections recursively: with several outputs each gets its
	 * label indented one level and its branch indented two, while a single output continues at the
	 * same indent unless the step is a goto. The step must have at least one connection, since
	 * firstElement is taken when there is not more than one.
	 */
	private void drawSteps(WFStep step, Graphics g, PrintGraphicsRecorder recorder, Point pt) throws PrinterException {
		String indent = "   ";
		String str = step.getDescription();
		recorder.drawString(str, pt);
		pt.y += g.getTextSize(str).y;
		Vector conns = step.getConnections();
		if(conns.size() > 1) {
			pt.x += g.getTextSize(indent).x;
			int connNum = 0;
			Enumeration e = conns.elements();
			while(e.hasMoreElements()) {
				WFConnection conn = (WFConnection)e.nextElement();
				String connStr = step.getOutputLabelAt(connNum);
				recorder.drawString(connStr, pt);
				pt.y += g.getTextSize(connStr).y;
				// The branch draws on a copy, so its extra indent does not shift the next label,
				// but its final y is copied back so later lines go below it.
				Point myPt = new Point(pt.x, pt.y);
				myPt.x += g.getTextSize(indent).x;
				WFStep nextStep = conn.getTo();
				if(nextStep != null) {
					drawSteps(nextStep, g, recorder, myPt);
					pt.y = myPt.y;
				}
				connNum++;
			}
		}
		else {
			WFConnection conn = (WFConnection)step.getConnections().firstElement();
			WFStep nextStep = conn.getTo();
			if(nextStep != null && !step.isGoto()) {
				drawSteps(nextStep, g, recorder, pt);
			}
		}
	}
	
	private void WorkflowContextMenu_popup(Object source, Event e) {
		StepPropsMenuItem.setEnabled(!debugMode);
		popupCutMenuItem.setEnabled(canCut());
		popupCopyMenuItem.setEnabled(canCopy());
		popupPasteMenuItem.setEnabled(canPaste());
		
		popupDeleteMenuItem.setEnabled(treeView.canDelete());
			
		boolean hasChildren = treeView.selectionHasChildren();
		popupExpandMenuItem.setEnabled(hasChildren);
		popupCollapseMenuItem.setEnabled(hasChildren);
		popupToggleNodeMenuItem.setEnabled(hasChildren);
		// The toggle item's caption names the action a click would perform on the selected node.
		if(hasChildren) {
			if(treeView.selectionIsExpanded())
				popupToggleNodeMenuItem.setText("C&ollapse");
			else
				popupToggleNodeMenuItem.setText("&Expand");
		}
	}
	
	private void expandAllMenuItemClick(Object source, Event e) {
		treeView.expandNodes(true);
	}
	
	private void popupToggleNodeClick(Object source, Event e) {
		if(treeView.selectionHasChildren()) {
			if(treeView.selectionIsExpanded())
				treeView.getSelectedNode().collapse();
			else
				treeView.getSelectedNode().expand();
		}
	}

	/**
	 * Always a one-element array holding whatever the tree reports as selected.
	 */
	public Object[] getSelectedObjects() {
		Object[] objects = new Object[1];
		objects[0] = treeView.getSelectedObject();
		return objects;
	}
	
	public boolean canUndo(){
		if(debugMode) return false;
		
		return true;
	}

	/**
	 * initForm must run first because it creates the menu items and resources that the later steps
	 * wire to the tree.
	 */
	public WFTreeViewForm() {
	    
		//set up the form graphic elements
		this.initForm();
		
		//set up any other GUI elements
		this.initialize();

		treeView.setUndoRedoStack(undoRedo);

		StepPropsMenuItem.addOnClick(new EventHandler(treeView, "onStepProps"));
		// Both this handler and the form's own popup handler from initForm run when the menu
		// opens.
		WorkflowContextMenu.addOnPopup(new EventHandler(treeView, "WorkflowContextMenu_popup"));
	}
	
	/**
	 * Starts a new page when the string's bottom would pass the printable height, and resets the
	 * caller's point to y = 0 so the following rows continue at the top; with a height of 1000, y
	 * at 990 and text 20 high, 1010 exceeds 1000 and the page breaks.
	 */
	private void printString(String str, Point pt, Printer p) throws PrinterException {
		//Get printer dimensions
		Graphics g = p.getGraphics();
		Point dim = p.getPrintableDim();
		int y = pt.y + g.getTextSize(str).y;
		if(y > dim.y) {
			p.endPage();
			p.startPage();
			pt.y = 0;
		}
		g.drawString(str, pt);
	}
	
	/**
	 * Adds one indent width on entry, so even top-level nodes are indented; the shared point
	 * carries y through the whole recursion, while oldX restores x after each child subtree.
	 */
	private void printTreeNode(TreeNode[] nodes, Graphics g, PrintGraphicsRecorder recorder, Point pt) throws PrinterException {
		String indent = "   ";
		pt.x += g.getTextSize(indent).x;
				
		for(int i = 0; i < nodes.length; ++i){
			int oldX = pt.x;
			String str = nodes[i].getText();
			recorder.drawString(str, pt);
			pt.y += g.getTextSize(str).y;
			printTreeNode(nodes[i].getNodes(), g, recorder, pt);
			pt.x = oldX;
		}
	}
	
	public void setWorkflowViewInfo(WFWorkflowViewInfo workflowInfo){
		this.workflowInfo = workflowInfo;
	}

	/**
	 * Value column start is the type column start plus the wider of "Type   " and the widest type
	 * name plus three spaces; with the type column at 120 and a widest type of 80, values start at
	 * 200.
	 */
	private int getValuePosX(WFContextDefinition ctxDef, Graphics g) {
		int typePos = getTypePosX(ctxDef, g);
		int pos = g.getTextSize("Type   ").x;
		Enumeration namesEnum = ctxDef.getNames();
		while(namesEnum.hasMoreElements()) {
			String name = (String)namesEnum.nextElement();
			StringBuffer buf = new StringBuffer(ctxDef.getTypeName(name));
			buf.append("   ");
			if(g.getTextSize(new String(buf)).x > pos) {
				pos = g.getTextSize(new String(buf)).x;
			}
		}
		return pos + typePos;
	}
	
	private void popupDeleteMenuItem_click(Object source, Event e) {
		treeView.delete();
	}
	
	public boolean canPaste(){
		return treeView.canPaste();
	}
	
	public void copy(Object source, Event e) {
		treeView.copy();
	}
	
	/**
	 * Writes the file name, the title and author when they are non-empty, a blank line, a script
	 * header and then the tree text. All of these go through the recorder, and splitOverPages and
	 * play are called only after every line has been recorded.
	 */
	protected void printWorkflowAsText(Printer printer) throws PrinterException {
		PrintGraphicsRecorder recorder = new PrintGraphicsRecorder(printer);
		Graphics g = printer.getGraphics();
		Point pt = new Point(0, 0);
		
		String filenamePrint = "File name: " + workflow.getFileName();
		// This line height is reused below for the blank line before the script header.
		int stdTxtY = g.getTextSize(filenamePrint).y;	
		recorder.drawString(filenamePrint, pt);
		pt.y += stdTxtY;
		
		String wfTitle = workflow.getSummaryInfo().getTitle();
		if ((wfTitle != null) && (wfTitle.length() > 0)) {
			String titlePrint = "Script Title: " + wfTitle;
			recorder.drawString(titlePrint, pt);
			pt.y += g.getTextSize(titlePrint).y;
		}
		
		String wfAuthor = workflow.getSummaryInfo().getAuthor();
		if ((wfAuthor != null) && (wfAuthor.length() > 0)) {
			String authorPrint = "Script Author: " + wfAuthor;
			recorder.drawString(authorPrint, pt);
			pt.y += g.getTextSize(authorPrint).y;
		}
		
		pt.y += stdTxtY;
		String headerPrint = "Script: " + wfAuthor;
		recorder.drawString(headerPrint, pt);
		pt.y += g.getTextSize(headerPrint).y;
		
		printTreeNode(((TreeView)treeView).getNodes(), g, recorder, pt);
		recorder.splitOverPages();
		recorder.play();
		
	}
	
	private void collapseMenuItemClick(Object source, Event e) {
		treeView.collapseNodes(false);
	}
	
	/**
	 * Customizers are released while the tree is still alive, then the form, then the component
	 * container.
	 */
	public void dispose() {
		treeView.disposeAllCustomizers();
		super.dispose();
		components.dispose();
	}
	
	/**
	 * Sections print in a fixed order, and the first PrinterException skips the remaining ones and
	 * is shown in an error box.
	 */
	public void print(Printer printer) {
		try {
			printWorkflowAsText(printer);
			printVariables(printer);
			printResources(printer);
		} catch(PrinterException e) {
			MessageBox.show(e.getMessage(), "Printer Error", MessageBox.ICONERROR);
		}
	}
	
	/**
	 * Nodes that are not WFTreeNode instances are ignored; passes true where the undo action's
	 * redo passes false.
	 */
	public void delete(Object source, Event e) {
		TreeNode tn = ((TreeView)treeView).getSelectedNode();
		
		if (tn instanceof WFTreeNode)
		{
			treeView.deleteNode((WFTreeNode)tn, true);
		}
	}
	
	/**
	 * Acts only in debug mode and reads the debugger task from the view info, so
	 * setWorkflowViewInfo must have been called first; failures from pause or step are shown in a
	 * message box.
	 */
	private void WFTreeViewForm_keyUp(Object source, com.ms.wfc.ui.KeyEvent e) {
		if(debugMode) {
			// Ctrl+Break (key code 3) pauses the debugger
			if(e.getKeyCode() == 3 && e.getControl()) {
				WorkflowDebuggerTask dbgTask = workflowInfo.debuggerTask;
				try {
					dbgTask.pause();
				}
				catch(Exception excpt) {
					MessageBox.show(excpt.getMessage(), "Error", MessageBox.ICONERROR);
				}
			}
			// F10 (key code 121) steps the debugger
			else if(e.keyData == 121) {
				WorkflowDebuggerTask dbgTask = workflowInfo.debuggerTask;
				try {
					dbgTask.step();
				}
				catch(Exception excpt) {
					MessageBox.show(excpt.getMessage(), "Error", MessageBox.ICONERROR);
				}
			}
		}
	}

	public boolean canCopy(){
		return treeView.canCopy();
	}
}
