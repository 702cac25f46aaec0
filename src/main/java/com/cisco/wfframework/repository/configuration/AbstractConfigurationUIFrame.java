/*
 * Supplies an AWT frame base for configuration screens plus three nested helpers: a modal message
 * box, a labelled text field, and a labelled drop-down that maps displayed labels to stored
 * values. The frame registers itself as its own window listener, so closing it ends the JVM, and
 * every other window event is ignored. Each helper is built entirely in its constructor, with the
 * label on the West side and the input filling the rest, so a subclass only creates and arranges
 * them.
 */
package com.cisco.wfframework.repository.configuration;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public abstract class AbstractConfigurationUIFrame extends Frame
  implements WindowListener {
      
  public AbstractConfigurationUIFrame(String title) {
    super(title);
    addWindowListener(this);
  }
  
  public void windowActivated(WindowEvent evt) {}
  public void windowClosed(WindowEvent evt) {}
  /**
   * Exit status 1 is used whenever the window is closed, so callers see a nonzero code even on a
   * normal close.
   */
  public void windowClosing(WindowEvent evt) {
    System.exit(1);
  }
  public void windowDeactivated(WindowEvent evt) {}
  public void windowDeiconified(WindowEvent evt) {}
  public void windowIconified(WindowEvent evt) {}
  public void windowOpened(WindowEvent evt) {}
  
  public static class MsgDialog extends Dialog implements ActionListener {
    Button okBtn;
    private final AbstractConfigurationUIFrame owner;
    
    public MsgDialog(AbstractConfigurationUIFrame owner, Frame parent, String message) {
      // The dialog is modal, so showing it blocks the caller until OK hides it; its title is
      // copied from the parent frame.
      super(parent, parent.getTitle(), true);
      this.owner = owner;
      okBtn = new Button("OK");
      setLayout(new BorderLayout());
      add(new Label(message), "Center");
      Panel btnPnl = new Panel(new FlowLayout());
      btnPnl.add(okBtn);
      add(btnPnl, "South");
      okBtn.addActionListener(this);
      pack();
      // center ourself
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension frameSize = getSize();
      // Only the width is overridden, to a third of the screen; the height stays as pack() left
      // it. On a 1920x1080 screen the dialog is 640 wide and placed at x = 960 - 320 = 640,
      // centred vertically on its packed height.
      frameSize.width = screenSize.width/3; // normalize a bit
      setSize(frameSize);
      setLocation((screenSize.width)/2 - (frameSize.width)/2, (screenSize.height)/2 - (frameSize.height)/2); 
    }
    
    public void actionPerformed(ActionEvent evt) {
      setVisible(false);
    }
  }
  
  public static class LabelFieldPair extends Panel {
    protected TextField field;
    private final AbstractConfigurationUIFrame owner;
    
    public LabelFieldPair(AbstractConfigurationUIFrame owner, String labelName) {
      this.owner = owner;
      field = new TextField();
      setLayout(new BorderLayout(3,3));
      add(new Label(labelName), "West");
      add(field, "Center");
    }
    
    public LabelFieldPair(AbstractConfigurationUIFrame owner, String labelName, boolean encrypted) {
      this.owner = owner;
      field = new TextField();
      // Each typed character shows as '*' on screen, but getValue still returns the real text.
      field.setEchoChar('*');
      setLayout(new BorderLayout(3,3));
      add(new Label(labelName), "West");
      add(field, "Center");
    }
    
    public String getValue() {
      return field.getText();
    }
    
    public void setValue(String txt) {
      field.setText(txt);
    }
  }
  
  public static class LabelListPair extends Panel {
    protected Choice llist;
    protected int choiceLen;
    protected String[] choices;
    protected String[] choiceValues;
    private final AbstractConfigurationUIFrame owner;
    
    public LabelListPair(AbstractConfigurationUIFrame owner, String labelName, String[] choices, String[] choiceValues) {
      this.owner = owner;
      llist = new Choice();
      choiceLen = 0;
      // The two arrays are parallel and kept by reference. Labels are added in array order, so
      // index i in the Choice, in choices and in choiceValues always names the same entry.
      this.choices = choices;
      this.choiceValues = choiceValues;
      choiceLen = choices.length;
      for (int i = 0; ((i < choiceLen)); i++) {
        llist.add(choices[i]);
      }
      setLayout(new BorderLayout(3,3));
      add(new Label(labelName), "West");
      add(llist, "Center");
    }
    
    public String getValue() {
      String lchoice = llist.getSelectedItem();
      int i = 0;
      // This is a linear search for the selected label, and the first match wins. For example,
      // with choices {"Yes","No"}, values {"true","false"} and "No" selected, it stops at i = 1
      // and returns "false".
      while (((i < choiceLen) && (!lchoice.equals(choices[i])))) {
        i++;
      }
      return choiceValues[i];
    }
    
    /**
     * Selects the first choice whose stored value matches, ignoring case; an unknown value leaves
     * the selection as it is.
     */
    public void setByValue(String value) {
      for (int i = 0; i < choiceLen; i++) {
        if (choiceValues[i].equalsIgnoreCase(value)) {
          llist.select(i);
          return;
        }
      }
    }
  }
}
