/*
 * A modal AWT dialog for picking a time range within one day in 15-minute steps, returned as a
 * TimeRange of millisecond offsets from midnight. The constructor fills the start list once.
 * Selecting a start rebuilds the end list, which then offers only later times up to midnight, each
 * labeled with the length of the span. showAddTimeDialog and showModifyTimeDialog clear the ok
 * flag, block in show(), and read the two list selections through getTimeRange only if the OK
 * button set the flag. showRange does the reverse mapping to preselect an existing range.
 */
package com.cisco.wf.steps.ivr;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import symantec.itools.awt.shape.HorizontalLine;

public class AddModifyTimeDialog
    extends Dialog
{
  private boolean ok = false;
  protected SimpleDateFormat timeFormat;

  /**
   * The controls used here are created by field initializers, which run before this constructor
   * body.
   */
  public AddModifyTimeDialog(Frame parent) {
    super(parent, "Range of Hours", true);
    
    setLayout(null);
    setSize(420, 325);
    setVisible(false);
    add(startTimeList);
    startTimeList.setBounds(12, 96, 108, 180);
    add(endTimeList);
    endTimeList.setBounds(168, 96, 240, 180);
    okBtn.setLabel("OK");
    add(okBtn);
    okBtn.setBackground(java.awt.Color.lightGray);
    okBtn.setBounds(120, 288, 72, 24);
    cancelBtn.setLabel("Cancel");
    add(cancelBtn);
    cancelBtn.setBackground(java.awt.Color.lightGray);
    cancelBtn.setBounds(228, 288, 72, 24);
    startTimeLabel.setText("Start Time:");
    add(startTimeLabel);
    startTimeLabel.setBounds(12, 12, 67, 23);
    startTimeField.setEditable(false);
    
    startTimeListLabel.setText("Start Time List:");
    add(startTimeListLabel);
    startTimeListLabel.setBounds(12, 60, 96, 24);

    add(startTimeField);
    startTimeField.setBounds(85, 13, 60, 24);
    endTimeLabel.setText("End Time:");
    add(endTimeLabel);
    endTimeLabel.setBounds(168, 12, 68, 24);
    endTimeField.setEditable(false);

    add(endTimeField);
    endTimeField.setBounds(236, 11, 172, 25);
    add(startTimeListLabel);
    endTimeListLabel.setText("End Time List:");
    add(endTimeListLabel);
    endTimeListLabel.setBounds(168, 60, 100, 24);
    
    try
    {
	horizontalLine1.setBevelStyle(0);
    }
    catch (java.beans.PropertyVetoException e)
    {
    }
    add(horizontalLine1);
    horizontalLine1.setBounds(12,48,396,2);

    setTitle("AddModifyTimeDialog");

    //{{REGISTER_LISTENERS
    SymWindow aSymWindow = new SymWindow(this);
    this.addWindowListener(aSymWindow);
    // }}
    
    ActionListener listener =
	new ActionListener()
	{
	    // Either button disposes the dialog, which ends the blocking show() in the show*Dialog
	    // methods; ok records which button was pressed.
	    public void actionPerformed(ActionEvent e)
	    {
		if (e.getActionCommand() == "OK")
		{
		    dispose();
		    ok = true;
		}
		else
		{
		    dispose();
		    ok = false;
		}
	    }
	};
   
    // register the click handler for each button
    okBtn.addActionListener (listener);
    cancelBtn.addActionListener (listener);
  
    // The start list gets 97 entries, from 12:00 AM through the following 12:00 AM, because the
    // loop runs TOTAL_INCREMENTS + 1 times. Entry i is i * 15 minutes after midnight, which is the
    // index getTimeRange relies on.
    timeFormat = new SimpleDateFormat("h:mm a" );

    Calendar aTime = Calendar.getInstance();
    aTime.set(Calendar.HOUR_OF_DAY, 0);
    aTime.set(Calendar.MINUTE, 0);
    
    for (int i = 0; i <= TOTAL_INCREMENTS; i++)
      {
	String timeStr = timeFormat.format(aTime.getTime());
	startTimeList.add(timeStr);
	aTime.add(Calendar.MINUTE, TIME_INCREMENT);
      }
  
    ItemListener startTimeListItemListener = new ItemListener()
	{
	    public void itemStateChanged( ItemEvent e)
	    {
		int stateChange = e.getStateChange();
		
		// A new start makes the old end list invalid, so the list is rebuilt and the end field
		// cleared. If the start is deselected and nothing is left selected, both are emptied.
		if ( stateChange == ItemEvent.SELECTED)
		{
		    fillInEndTimeList();
		    startTimeField.setText(startTimeList.getSelectedItem());
		    endTimeField.setText("");
		}
		else
		if ( stateChange == ItemEvent.DESELECTED &&
		     startTimeList.getSelectedIndex() == -1)
		{
		    startTimeField.setText("");
		    endTimeList.removeAll();
		}
	    }
	};
    startTimeList.addItemListener( startTimeListItemListener);
    
    ItemListener endTimeListItemListener = new ItemListener()
	{
	    public void itemStateChanged( ItemEvent e)
	    {
		int stateChange = e.getStateChange();
		
		if ( stateChange == ItemEvent.SELECTED)
		{
		    endTimeField.setText(endTimeList.getSelectedItem());
		}
		else if ( stateChange == ItemEvent.DESELECTED &&
			 endTimeList.getSelectedIndex() == -1)
		{
		    endTimeField.setText("");
		}
	    }
	};
    endTimeList.addItemListener( endTimeListItemListener);
}

    public AddModifyTimeDialog (Frame parent, boolean modal) {
	this( parent );
	setModal( modal );
    }

    /**
     * The size is recorded before the peer exists; the window is then grown by the insets, and
     * every component is shifted so its absolute bounds are measured from the inside corner.
     */
    public void addNotify() {
	// Record the size of the window prior to calling parents addNotify.
	java.awt.Dimension d = getSize();
	
	super.addNotify();
	
	if (fComponentsAdjusted)
	    return;
	
	// Adjust components according to the increased size
	java.awt.Insets ins = getInsets();
	
	setSize(ins.left + ins.right + d.width, ins.top + ins.bottom + d.height);
	java.awt.Component cs[] = getComponents();
	for (int i = 0; i < cs.length; i++)
	{
	    java.awt.Point p = cs [i].getLocation();
	    p.translate( ins.left, ins.top);
	    cs[i].setLocation(p);
	}
	
	fComponentsAdjusted = true;
    }

    boolean fComponentsAdjusted = false;

    public AddModifyTimeDialog (Frame parent, String title, boolean modal)
    {
	this(parent, modal);
	setTitle(title);
    }

    /**
     * Example: a parent at x 0 with width 1000 and a dialog 420 wide gives x = 290.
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
    java.awt.List startTimeList = new java.awt.List(4);
    java.awt.List endTimeList = new java.awt.List(4);
    java.awt.Button okBtn = new java.awt.Button();
    java.awt.Button cancelBtn = new java.awt.Button();
    java.awt.Label startTimeLabel = new java.awt.Label();
    java.awt.TextField startTimeField = new java.awt.TextField();
    java.awt.Label endTimeLabel = new java.awt.Label();
    java.awt.TextField endTimeField = new java.awt.TextField();
    java.awt.Label startTimeListLabel = new java.awt.Label();
    java.awt.Label endTimeListLabel = new java.awt.Label();
    HorizontalLine horizontalLine1 = new HorizontalLine();
    //}}
    
    static class SymWindow
	extends java.awt.event.WindowAdapter
    {
	SymWindow(AddModifyTimeDialog adaptee)
	{
	    this.adaptee = adaptee;
	}
	
	public void windowClosing(java.awt.event.WindowEvent event)
	{
	    Object object = event.getSource();
	    
	    if (object == adaptee)
		adaptee.AddModifyTimeDialog_WindowClosing(event);
	}
	private final AddModifyTimeDialog adaptee;
    }
    
    void AddModifyTimeDialog_WindowClosing(java.awt.event.WindowEvent event)
    {
	dispose();
    }
    
    /**
     * The end list depends on the start selection, so showRange must run before show(). ok is
     * cleared so that closing the window, which only disposes, returns null.
     */
    TimeRange showModifyTimeDialog( TimeRange aRange)
    {
	showRange( aRange);
	
	ok = false;
	show();
	
	if ( ok)
	    return getTimeRange();

	return null;
    }

    TimeRange showAddTimeDialog()
    {
	ok = false;
	show();

	if ( ok)
	    return getTimeRange();
	
	return null;
    }

    /**
     * Entries start one step after the selected start and run to midnight, TOTAL_INCREMENTS -
     * index of them, so list position j means an end (j + 1) steps after the start. Example: start
     * index 2 (12:30 AM) gives 94 entries: the first is '12:45 AM (15 minutes)', the fourth '1:30
     * AM (1 hours)' and the last '12:00 AM (23 hours 30 minutes)'.
     */
    private void fillInEndTimeList()
    {
      endTimeList.removeAll(); // reset end time list
      
      int index = startTimeList.getSelectedIndex(); // listIndex for the selected start time
      Calendar aTime = Calendar.getInstance();

      aTime.set(Calendar.HOUR_OF_DAY, 0);
      aTime.set(Calendar.MINUTE, 0);

      aTime.add(Calendar.MINUTE, (index + 1) * TIME_INCREMENT);

      String timeStr = timeFormat.format(aTime.getTime());

      int minutes = 0;
      int hours = 0;
      
      for (int i = 1; i <= TOTAL_INCREMENTS - index ; i++)
	{
	  timeStr = timeFormat.format(aTime.getTime());
	  // minutes and hours count the span from the start, not the clock time, carrying into hours
	  // at 60.
	  minutes += TIME_INCREMENT;
	  if (minutes == 60)
	  {
	    minutes = 0;
	    hours++;
	  }
	  String hoursStr = hours == 0 ? "" : hours + " hours";
	  String minutesStr = minutes == 0 ? "" : minutes + " minutes";
	  
	  String difference = hours == 0 ? "(" + minutesStr + ")" : minutes == 0 ? "(" + hoursStr + ")" : "(" + hoursStr + " " + minutesStr + ")";
	  
	  endTimeList.add(timeStr + " " + difference  );
	  
	  aTime.add(Calendar.MINUTE, TIME_INCREMENT);
	}
    }

    /**
     * Example: start index 4 and end index 3 give start 4 * 900,000 = 3,600,000 ms (1:00 AM) and
     * end 3,600,000 + 4 * 900,000 = 7,200,000 ms (2:00 AM). The result is null when either list
     * has no selection, so pressing OK can still yield null.
     */
    private TimeRange getTimeRange()
    {
	if ( startTimeList.getSelectedIndex() == -1 || endTimeList.getSelectedIndex() == -1)
	    return null;
	long start = startTimeList.getSelectedIndex() * TIME_INCREMENT_MS;
	long end = start + ((endTimeList.getSelectedIndex() + 1) * TIME_INCREMENT_MS);

	return new TimeRange( start, end);
    }

    /**
     * Reverses getTimeRange. The 1:00 to 2:00 AM range maps back to start index 4 and end index
     * (7,200,000 - 3,600,000) / 900,000 - 1 = 3. The end list is rebuilt between the two
     * selections because its contents depend on the start.
     */
    private void showRange( TimeRange aRange)
    {
	startTimeList.select(( int)( aRange.getStart() / TIME_INCREMENT_MS));
	fillInEndTimeList();
	endTimeList.select(( int)(( aRange.getEnd() - aRange.getStart()) / TIME_INCREMENT_MS - 1));
	
	startTimeField.setText(startTimeList.getSelectedItem());
	endTimeField.setText(endTimeList.getSelectedItem());
    }
    
   private static final int TIME_INCREMENT = 15;  
   /**
    * A 15-minute step is 900,000 ms, and a day holds 96 such steps.
    */
   private static final long TIME_INCREMENT_MS = TIME_INCREMENT * 60L * 1000L; // minutes * seconds/minute * ms/second
  private static final int TOTAL_INCREMENTS = (1440 / TIME_INCREMENT); // Total number of increments in a day
}
