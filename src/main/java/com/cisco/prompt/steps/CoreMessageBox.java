/*
 * Shows a modal AWT message box with one label and an OK button. setText replaces the message,
 * resizes the dialog to the text's pixel width and moves both controls to match. Without setText
 * the box shows its default text at the fixed constructor bounds. OK and the window close button
 * both dispose the dialog.
 */
package com.cisco.prompt.steps;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;

public class CoreMessageBox extends Dialog
{
  private final static int EXTRA_DIALOG_WIDTH = 50;
  private final static int EXTRA_MSG_WIDTH = 10;
  private final static int OKBTN_WIDTH = 60;
  private final static int HEIGHT_SPACING = 15;
  private final static int OKBTN_HEIGHT = 30;

  public CoreMessageBox(Frame parent)
  {
    // The three-argument Dialog constructor makes the box modal from the start, and the
    // two-argument constructor can then change that.
    super(parent, "",true);
    setLayout(null);
    setSize(336,96);
    setVisible(false);
    okBtn.setLabel("OK");
    add(okBtn);
    okBtn.setBackground(Color.lightGray);
    okBtn.setBounds(144,48,60,28);
    msgLabel.setText("Time ranges overlap. Please reenter.");
    add(msgLabel);
    msgLabel.setBounds(12,12,264,24);
    setTitle("MessageBox");

    SymWindow aSymWindow = new SymWindow();
    this.addWindowListener(aSymWindow);
    SymAction lSymAction = new SymAction();
    okBtn.addActionListener(lSymAction);
  }

  public CoreMessageBox(Frame parent, boolean modal) {
    this(parent);
    setModal(modal);
  }

  public void addNotify() 
  {
    Dimension d = getSize();
    super.addNotify();
 
    if (fComponentsAdjusted)
      return;
    Insets ins = getInsets();
    // Adds the border to the size so the client area stays as set, then shifts each child by the
    // left and top insets.
    setSize(ins.left + ins.right + d.width, ins.top + ins.bottom + d.height);
    Component[] components = getComponents();
    for (int i = 0; i < components.length; i++){
      Point p = components[i].getLocation();
      p.translate(ins.left, ins.top);
      components[i].setLocation(p);
    }
    fComponentsAdjusted = true;
  }

  boolean fComponentsAdjusted = false;

  public CoreMessageBox(Frame parent, String title, boolean modal)
  {
    this(parent, modal);
    setTitle(title);
  }

  public void setVisible(boolean b)
  {
    if (b)
    {
      Rectangle bounds = getParent().getBounds();
      Rectangle abounds = getBounds();

      setLocation(bounds.x + (bounds.width - abounds.width)/ 2,
		  bounds.y + (bounds.height - abounds.height)/2);
    }
    super.setVisible(b);
  }

  class SymWindow extends java.awt.event.WindowAdapter
  {
    public void windowClosing(java.awt.event.WindowEvent event)
    {
      Object object = event.getSource();
      if (object == CoreMessageBox.this)
        MessageBox_WindowClosing(event);
    }
  }

  void MessageBox_WindowClosing(java.awt.event.WindowEvent event)
  {
    // Disposing, as OK also does, releases the native window rather than just hiding it.
    dispose();
  }
  class SymAction implements java.awt.event.ActionListener
  {
    public void actionPerformed(java.awt.event.ActionEvent event)
    {
      Object object = event.getSource();
      if (object == okBtn)
        okBtn_ActionPerformed(event);
    }
  }

  Button okBtn = new Button();
  Label msgLabel = new Label();

  public void setText(String aMsg)
  {
    msgLabel.setText(aMsg);
    // pack makes the dialog displayable, so the font metrics and insets used below reflect the
    // real window. It also runs addNotify's one-time shift, which the bounds set below then
    // replace.
    this.pack();

    Font f = msgLabel.getFont();
    FontMetrics fm =  this.getFontMetrics(f);
    int dynamicWidth = fm.stringWidth(aMsg);
    int dynamicHeight = fm.getHeight();
    // With a 200-pixel message, a 16-pixel font height and a top inset of 23, the dialog becomes
    // 250 wide and 23+15+30+15+16+10 = 109 high.
    this.setBounds(this.getLocation().x, this.getLocation().y, dynamicWidth + EXTRA_DIALOG_WIDTH, this.getInsets().top + HEIGHT_SPACING + OKBTN_HEIGHT + HEIGHT_SPACING + dynamicHeight + EXTRA_MSG_WIDTH );

    // In the same example, with a left inset of 4, the label sits at (24,38) and is 210 by 16.
    msgLabel.setBounds(this.getInsets().left +20, this.getInsets().top +15, dynamicWidth + EXTRA_MSG_WIDTH, dynamicHeight);
    // Centres the button across the dialog width. In the example x = (250-60)/2 = 95 and y =
    // 23+30+16 = 69.
    okBtn.setBounds((dynamicWidth + EXTRA_DIALOG_WIDTH-OKBTN_WIDTH) / 2, this.getInsets().top + OKBTN_HEIGHT + dynamicHeight, OKBTN_WIDTH, OKBTN_HEIGHT);

  }  
  void okBtn_ActionPerformed(java.awt.event.ActionEvent event)
  {
    dispose();
  }
}
