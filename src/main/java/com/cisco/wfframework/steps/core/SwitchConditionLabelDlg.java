/*
 * Collects one case of a switch step and the output label it leads to, checks the typed case
 * against the switch type chosen at construction (string, language or integer), and returns the
 * case in its normalized form. A caller must first fill the fields and the result target through
 * setConditionAndLabel, then show the dialog. Pressing OK validates the case: on error a message
 * box appears and the dialog stays open; on success the dialog is disposed and the ResultProcessor
 * receives the case, the label, the row and the new-branch flag. Cancel and the window close
 * button never call the processor.
 */
package com.cisco.wfframework.steps.core;

import com.cisco.text.LocaleFormat;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Locale;

public class SwitchConditionLabelDlg extends Dialog {
    public SwitchConditionLabelDlg(Frame parent, int tp) {
        super(parent);
        type = tp;
        // With a null layout every child keeps the absolute bounds set below, and those are later
        // shifted by the window insets in addNotify.
        setLayout(null);
        setSize(358,132);
        setVisible(false);
        if (type == StepSwitch.SWITCH_STRING) {
            ConditionLabel.setText("String Case:");
        }
        else if (type == StepSwitch.SWITCH_LOCALE) {
            ConditionLabel.setText("Language Case:");
        }
        else {
            ConditionLabel.setText("Integer Case:");
        }
        add(ConditionLabel);
        ConditionLabel.setBounds(12,24,120,24);
        add(Condition);
        Condition.setBounds(134,24,212,24);
        OutputLabel.setText("Output Label Name:");
        add(OutputLabel);
        OutputLabel.setBounds(12,52,120,24);
        add(OutputLabelName);
        OutputLabelName.setBounds(134,52,212,24);
        OkBtn.setLabel("OK");
        add(OkBtn);
        OkBtn.setBackground(Color.lightGray);
        OkBtn.setBounds(100,95,60,24);
        CancelBtn.setLabel("Cancel");
        add(CancelBtn);
        CancelBtn.setBackground(Color.lightGray);
        CancelBtn.setBounds(196,95,60,24);
        setTitle("Switch Case and Label");
        
        SymWindow aSymWindow = new SymWindow(this);
        this.addWindowListener(aSymWindow);            
        SymAction lSymAction = new SymAction();
        OkBtn.addActionListener(lSymAction);
        CancelBtn.addActionListener(lSymAction);
    }

	public SwitchConditionLabelDlg(Frame parent, boolean modal, int tp) {
	    this(parent, tp);
        setModal(modal);
	}

     /**
      * The client size is read before super.addNotify, because the insets are only known once the
      * peer exists. The window then grows by the insets and each child moves by the left and top
      * insets. With a left inset of 4 and a top inset of 23, ConditionLabel moves from (12,24) to
      * (16,47).
      */
     public void addNotify() {
	Dimension d = getSize();
	super.addNotify();
	// The flag keeps the shift from being applied twice if the peer is created again after
	// dispose.
	if (fComponentsAdjusted) 
	    return;
	Insets insets = getInsets();
	setSize(insets.left + insets.right + d.width, insets.top 
	    + insets.bottom + d.height);
	Component components[] = getComponents();
	for (int i = 0; i < components.length; i++) {
	    Point p = components[i].getLocation();
	    p.translate(insets.left, insets.top);
	    components[i].setLocation(p);
	}
	fComponentsAdjusted = true;
     }
     
     boolean fComponentsAdjusted = false;
     /**
      * Passed unchanged to processResult, so the caller can tell a new branch from an edit of an
      * existing row.
      */
     boolean newBranch = false;
     
     public SwitchConditionLabelDlg(Frame parent, String title, boolean modal,int tp) {
        this(parent, modal, tp);
        setTitle(title);
     }

    public void setVisible(boolean b) {
        if(b) {
            Rectangle bounds = getParent().getBounds();
            Rectangle abounds = getBounds();

            // Centers the dialog over its parent. With a parent at (100,100) sized 800x600 and a
            // dialog of 358x132, it lands at (321,334).
            setLocation(bounds.x + (bounds.width - abounds.width)/ 2,
                bounds.y + (bounds.height - abounds.height)/2);
        }
        super.setVisible(b);
    }
        
    Label ConditionLabel = new Label();
    TextField Condition = new TextField();
    Label OutputLabel = new Label();
    TextField OutputLabelName = new TextField();
    Button OkBtn = new Button();
    Button CancelBtn = new Button();
    /**
     * Set only by setConditionAndLabel; OK calls processResult on it, so that method must run
     * before OK is pressed.
     */
    ResultProcessor rp;
    int row;
    /**
     * One of the StepSwitch switch types; it picks both the label text and the validation rule
     * used on OK.
     */
    int type;

    static class SymWindow extends java.awt.event.WindowAdapter {
        private final SwitchConditionLabelDlg owner;

        SymWindow(SwitchConditionLabelDlg owner) {
            this.owner = owner;
        }

        public void windowClosing(java.awt.event.WindowEvent event) {
           Object object = event.getSource();
           if (object == owner)
              owner.SwitchConditionLabelDlg_WindowClosing(event);
        }
    }
    
    void SwitchConditionLabelDlg_WindowClosing(java.awt.event.WindowEvent event) {
       // Closing the window only hides the dialog, unlike Cancel, which disposes it.
       setVisible(false);
    }
    
    class SymAction implements java.awt.event.ActionListener {
        public void actionPerformed(java.awt.event.ActionEvent event) {
           Object object = event.getSource();
           if (object == OkBtn)
              OkBtn_ActionPerformed(event);
           else if (object == CancelBtn)
              CancelBtn_ActionPerformed(event);
        }
    }
    
    void OkBtn_ActionPerformed(java.awt.event.ActionEvent event) {
        String tString = Condition.getText();
        if (tString == null || tString.length() == 0) {
            popErrorDlg("Switch Case Error","Invalid Empty Case");
            return;
        }
        if (type == StepSwitch.SWITCH_STRING) {
            // A u- or U-prefixed literal is decoded first, and a decode failure is reported as a
            // type error. The result is then re-encoded, so what is passed on comes from encode
            // and is not the raw text.
            if (tString.startsWith("U\"") || tString.startsWith("u\"")) {
                // Rejects a bare U" of length 2, which has no closing quote.
                if (tString.length() < 3 || !tString.endsWith("\"")) {
                    popErrorDlg("Switch Case Error","Case must be String type: missing ending double quotes");
                    return;
                }
                try {
                    tString = StepSwitch.decode(tString);
                }
                catch (Exception e) {
                    popErrorDlg("Switch Case Error","Case must be String type.");
                    return;
                }
                tString = StepSwitch.encode(tString, true);
            }
            else if (!tString.startsWith("\"")) {
                popErrorDlg("Switch Case Error","Case must be String type: missing starting double quotes");
                return;
            }
            else {
                // A lone " has length 1 and is rejected. The text "abc" is reduced to abc before
                // encoding.
                if (tString.length() < 2 || !tString.endsWith("\"")) {
                    popErrorDlg("Switch Case Error","Case must be String type: missing ending double quotes");
                    return;
                }
                tString = tString.substring(1, tString.length() - 1);
                tString = StepSwitch.encode(tString, true);
            }
        }
        else if (type == StepSwitch.SWITCH_LOCALE) {
            if (!tString.startsWith("L[") && !tString.startsWith("l[")) {
                popErrorDlg("Switch Case Error","Case must be Language type: missing starting 'L['");
                return;
            }
            // L[] has length 3 and is rejected, so at least one character must sit between the
            // brackets.
            if (tString.length() <= 3 || !tString.endsWith("]")) {
                popErrorDlg("Switch Case Error","Case must be Language type: missing ending square bracket");
                return;
            }
            Locale locale = null;
            try {
                locale = LocaleFormat.parseLocale(tString.substring(2, tString.length() - 1));
            }
            catch (Exception e) {
                popErrorDlg("Switch Case Error","Case must be Language type.");
                return;
            }
            // The input is rebuilt from the parsed locale, so a lowercase l[ prefix becomes L[.
            // For input l[en_US], the text en_US is parsed and the result is L[ plus the locale's
            // toString plus ].
            tString = "L[" + locale.toString() + "]";
        }
        else {
            try {
                // Used only to validate the case; the text as typed, such as 007, is passed on
                // unchanged.
                Integer.valueOf(tString);
            }
            catch (NumberFormatException e) {
                popErrorDlg("Switch Case Error","Case must be Integer type.");
                return;
            }
        }
        // The dialog is disposed before the processor is called. The output label name is never
        // validated and may be empty.
        this.dispose();
      
        rp.processResult(this, tString, OutputLabelName.getText(), row, newBranch);
    }
    
    void CancelBtn_ActionPerformed(java.awt.event.ActionEvent event) {
       this.dispose();
    }
    void popErrorDlg(String title, String errMsg) {
        CoreMessageBox myDlg;
        // The message box is positioned relative to this dialog's parent: an eighth of its width
        // in from the left edge and a quarter of its height down from the top.
        myDlg = new CoreMessageBox(new Frame());
        Dimension dim = getParent().getSize();
        int x = getParent().getLocation().x + dim.width/8;
        int y = getParent().getLocation().y + dim.height/4;
        myDlg.setLocation(x,y);
        myDlg.setTitle(title);
        myDlg.setText(errMsg);
        myDlg.show();
    } 
    void setConditionAndLabel(ResultProcessor rp, String condition, String label, int row, boolean newBranch) {
        Condition.setText(condition);
        OutputLabelName.setText(label);
        this.rp = rp;
        this.row = row;
        this.newBranch = newBranch;
    }      
}
