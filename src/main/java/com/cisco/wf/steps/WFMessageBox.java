/*
 * Modal message box with one OK button. A caller builds it on a Frame and passes the message to
 * setText, which resizes the dialog to fit the text; the dialog is then shown centred over its
 * parent. OK and the window close box both dispose it. The constructor's fixed layout and
 * placeholder message apply only until setText replaces them.
 */
package com.cisco.wf.steps;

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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Reusable dialog message box. Caller gives the dialog a message and shows it as a modal dialog.
 *
 */
public class WFMessageBox extends Dialog
{

	/**
	 * Pixels added to the measured text width to size the dialog; EXTRA_MSG_WIDTH pads the label
	 * itself, and the remaining difference, halved, becomes the label's left margin, (50 - 10) / 2
	 * = 20.
	 */
	private static final int EXTRA_DIALOG_WIDTH 	= 50;
	private static final int EXTRA_MSG_WIDTH 	= 10;
	private static final int OKBTN_WIDTH 				= 60;
	private static final int HEIGHT_SPACING			= 15;
	private static final int OKBTN_HEIGHT 			= 30;

    public WFMessageBox(Frame parent)
    {
        // Modal from this constructor; the two-argument constructor can change that afterwards.
        super(parent, "", true);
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
        setTitle("WFMessageBox");
        SymWindow aSymWindow = new SymWindow(this);
        this.addWindowListener(aSymWindow);
        SymAction lSymAction = new SymAction();
        okBtn.addActionListener(lSymAction);
    }

    public WFMessageBox(Frame parent, boolean modal)
    {
        this(parent);
        setModal(modal);
    }

    /**
     * Grows the dialog by the insets once, after the peer supplies them; setText later resets the
     * size using getInsets directly.
     */
    public void addNotify()
    {
        Dimension d = getSize();

        super.addNotify();
        if(fComponentsAdjusted)
            return;

        Insets ins = getInsets();
        setSize(
					ins.left + ins.right + d.width, 
					ins.top + ins.bottom + d.height);
					
        Component components[] = getComponents();
        for(int i = 0; i < components.length; i++)
        {
            Point p = components[i].getLocation();
            p.translate(ins.left, ins.top);
            components[i].setLocation(p);
        }

        fComponentsAdjusted = true;
    }

    boolean fComponentsAdjusted = false;

    public WFMessageBox(Frame parent, String title, boolean modal)
    {
        this(parent, modal);
        setTitle(title);
    }

    public void setVisible(boolean b)
    {
        if(b)
        {
            Rectangle bounds = getParent().getBounds();
            Rectangle abounds = getBounds();

            setLocation(bounds.x + (bounds.width - abounds.width)/ 2,
                        bounds.y + (bounds.height - abounds.height)/ 2);
        }

        super.setVisible(b);
    }

    static class SymWindow extends WindowAdapter
    {
        public void windowClosing(WindowEvent event)
        {
            Object object = event.getSource();
            if (object == dialog)
                dialog.WFMessageBox_WindowClosing(event);
        }

        SymWindow(WFMessageBox adaptee)
        {
            dialog = adaptee;
        }

        private final WFMessageBox dialog;
    }

    /**
     * Closing through the window frame disposes the dialog, as OK does, rather than hiding it.
     */
    void WFMessageBox_WindowClosing(WindowEvent event)
    {
        dispose();
    }



    /**
     * pack makes the dialog displayable, so the font metrics and insets are real before sizing.
     * With text 200 wide and 15 high and a top inset of 23, the dialog becomes 250 by
     * 23+30+30+15+10 = 108. The label starts 20 px right of the left inset and 15 px below the top
     * inset, and the OK button sits at x (250-60)/2 = 95, y 23+30+15 = 68.
     */
    public void setText(String aMsg)
    {
        msgLabel.setText(aMsg);
        pack();
        Font f = msgLabel.getFont();        
				FontMetrics fm = getFontMetrics(f);
 				int dynamicWidth = fm.stringWidth( aMsg );
				int dynamicHeight = fm.getHeight();
				setBounds( getLocation().x, getLocation().y, dynamicWidth + EXTRA_DIALOG_WIDTH, getInsets().top + OKBTN_HEIGHT /* OK button height */ + 30 + dynamicHeight + 10 );
				msgLabel.setBounds( getInsets().left + (EXTRA_DIALOG_WIDTH - EXTRA_MSG_WIDTH) / 2, getInsets().top + HEIGHT_SPACING , dynamicWidth + EXTRA_MSG_WIDTH, dynamicHeight );
        okBtn.setBounds( (dynamicWidth + EXTRA_DIALOG_WIDTH - OKBTN_WIDTH) / 2, getInsets().top + OKBTN_HEIGHT + dynamicHeight , OKBTN_WIDTH, OKBTN_HEIGHT );
    }

    Button okBtn = new Button();
    Label msgLabel = new Label();


    class SymAction implements ActionListener
    {
        public void actionPerformed(ActionEvent event)
        {
            Object object = event.getSource();
            if (object == okBtn)
                okBtn_ActionPerformed(event);
        }
    }


    void okBtn_ActionPerformed(ActionEvent event)
    {
        dispose();
    }

}
