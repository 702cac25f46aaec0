/*
 * An AWT dialog that edits one output point label and its tag, which it keeps in two string fields
 * between uses. showDialog copies the stored values into the text fields and shows the dialog.
 * After show returns, it copies the edited text back only if the ok flag is still true. The OK and
 * Cancel buttons set that flag and hide the dialog through the SymAction listener. Controls sit at
 * absolute coordinates, and addNotify shifts them by the window insets once the native peer
 * exists.
 */
package com.cisco.wf.steps.ivr;

import com.cisco.wfapi.WFContextDefinition;

import java.awt.Dialog;
import java.awt.Frame;

public class AddEditOutputsDialog extends Dialog
{
    private String outputPointLabel = null;
    private String tag = null;
    private boolean ok = false;

    /**
     * The control fields used here already exist: field initializers run right after super(parent)
     * and before the rest of this body, wherever they appear in the class.
     */
    public AddEditOutputsDialog (Frame parent) {
	super( parent );

	setLayout( null );
	setSize( 265, 120 );
	setVisible( false );
	OutputLabel.setText( "Output Point:" );
	add( OutputLabel );
	OutputLabel.setBounds( 12, 12, 72, 24 );
	Tag.setText( "Tag:" );
	add( Tag );
	Tag.setBounds( 12, 48, 48, 24 );
	add( outputLabelText );
	outputLabelText.setBounds( 96, 12, 156, 24 );
	add( tagText );
	tagText.setBounds( 96, 48, 156, 24 );
	Ok.setLabel( "OK" );
	add( Ok );
	Ok.setBackground( java.awt.Color.lightGray );
	Ok.setBounds( 60, 84, 60, 24 );
	Cancel.setLabel( "Cancel" );
	add( Cancel );
	Cancel.setBackground( java.awt.Color.lightGray );
	Cancel.setBounds( 144, 84, 60, 24 );

	SymWindow aSymWindow = new SymWindow( this );
	this.addWindowListener( aSymWindow );
	SymAction lSymAction = new SymAction();
	Ok.addActionListener( lSymAction );
	Cancel.addActionListener( lSymAction );
    }

    public AddEditOutputsDialog (Frame parent, boolean modal) {
	this( parent );
	setModal( modal );
    }

    /**
     * Insets are known only after super.addNotify creates the peer, so the size is recorded first
     * and then grown. Example: with insets left 4 and top 23, the OK button at (60,84) moves to
     * (64,107).
     */
    public void addNotify() {
	// Record the size of the window prior to calling parents addNotify.
	java.awt.Dimension d = getSize();
	
	super.addNotify();
	
	// Stops the components from being shifted a second time if addNotify runs again on this
	// dialog.
	if ( fComponentsAdjusted )
	    return;
	
	// Adjust components according to the increased size
	java.awt.Insets insets = getInsets();

	setSize(insets.left + insets.right + d.width, insets.top + insets.bottom + d.height);

	java.awt.Component components[] = getComponents();
	for (int i = 0; i < components.length; i++)
	{
	    java.awt.Point p = components[i].getLocation();
	    p.translate(insets.left, insets.top);
	    components[i].setLocation(p);
	}
	fComponentsAdjusted = true;
    }

    boolean fComponentsAdjusted = false;

    public AddEditOutputsDialog (Frame parent, String title, boolean modal)
    {
	this(parent, modal);
	setTitle(title);
    }

    /**
     * Centers the dialog on the parent when it is shown. Example: a parent at x 100 with width 800
     * and a dialog 265 wide gives x = 100 + (800 - 265) / 2 = 367.
     */
    public void setVisible( boolean b)
    {
	if ( b )
	{
	    java.awt.Rectangle bounds = getParent().getBounds();
	    java.awt.Rectangle abounds = getBounds();

	    setLocation( bounds.x + (bounds.width - abounds.width)/ 2, bounds.y + (bounds.height - abounds.height)/2 );
	}
	
	super.setVisible(b);
    }

    //{{DECLARE_CONTROLS
    java.awt.Label OutputLabel = new java.awt.Label();
    java.awt.Label Tag = new java.awt.Label();
    java.awt.TextField outputLabelText = new java.awt.TextField();
    java.awt.TextField tagText = new java.awt.TextField();
    java.awt.Button Ok = new java.awt.Button();
    java.awt.Button Cancel = new java.awt.Button();
    //}}
    
    static class SymWindow
	extends java.awt.event.WindowAdapter
    {
	SymWindow(AddEditOutputsDialog adaptee)
	{
	    this.adaptee = adaptee;
	}
	
	public void windowClosing(java.awt.event.WindowEvent event)
	{
	    Object object = event.getSource();
	    
	    if (object == adaptee)
		adaptee.AddEditOutputsDialog_WindowClosing(event);
	}
	private final AddEditOutputsDialog adaptee;
    }
    
    void AddEditOutputsDialog_WindowClosing(java.awt.event.WindowEvent event)
    {
	setVisible( false );
    }
    
    class SymAction
	implements java.awt.event.ActionListener
    {
	
	public void actionPerformed (java.awt.event.ActionEvent event)
	{
	    Object object = event.getSource();
	    
	    if (object == Ok)
		Ok_ActionPerformed(event);
	    else if (object == Cancel)
		Cancel_ActionPerformed(event);
	}
    }
    
    /**
     * If either field is blank, this dialog stays open behind a modal OkDialog message. Only text
     * in both fields hides the dialog and lets showDialog resume with ok true.
     */
    void Ok_ActionPerformed(java.awt.event.ActionEvent event)
    {

	ok = true;
	if (outputLabelText.getText() != null && tagText.getText() != null)
	{
	    if (outputLabelText.getText().equals("") || tagText.getText().equals(""))
	    {
		System.out.println(" empty tag or outputlabel ");
		OkDialog dlg = new OkDialog(new Frame(), true);
		dlg.setText("Please specify both a OutputLabel and a tag.");
		dlg.show();	
	    }
	    else
	    {
		setVisible(false);
	    }
	    
	}
	else
	{
	    System.out.println(" null tag or phrase ");
	    OkDialog dlg = new OkDialog(new Frame(), true);
	    dlg.setText("Please specify both a OutputLabel and a tag.");
	    dlg.show();	
	}
    }
    
    void Cancel_ActionPerformed(java.awt.event.ActionEvent event)
    {
	ok = false;
	setVisible( false );
    }
    
    /**
     * The read-back after show() reflects the user's choice only when the dialog was built modal,
     * because otherwise show() returns at once. Cancel clears ok, so the stored label and tag are
     * kept unchanged.
     */
    boolean showDialog ( WFContextDefinition context) 
    {
	ok = true;

	outputLabelText.setText( getOutputLabel());
	tagText.setText( getTag());

	show();
	
	if ( !ok)
	    return ok;

	setOutputLabel(outputLabelText.getText());
	setTag( tagText.getText());

	return ok;
    }
    
    public void setOutputLabel(String label)
    {
	outputPointLabel = label;
    }

    public String getOutputLabel()
    {
	return outputPointLabel;
    }
    
    public void setTag(String tag)
    {
	this.tag = tag;
    }

    public String getTag()
    {
	return tag;
    }
}
