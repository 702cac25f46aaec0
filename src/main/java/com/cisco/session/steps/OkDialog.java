/*
 * A dialog shows one line of message text above an OK button, and disposes itself when OK is
 * pressed or the window is closed. Components are placed by absolute bounds. addNotify moves them
 * inside the window insets once. setText resizes the dialog, label and button to fit a new
 * message. setVisible(true) centres the dialog over its parent.
 */
package com.cisco.session.steps;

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

public class OkDialog extends Dialog
{
    private static final int EXTRA_DIALOG_WIDTH = 50;
    private static final int EXTRA_MSG_WIDTH = 10;
    private static final int OKBTN_WIDTH = 60;
    private static final int HEIGHT_SPACING = 15;
    private static final int OKBTN_HEIGHT = 30;

    public OkDialog(Frame parent)
    {
        super(parent, "Error", true);
        // With no layout manager each component keeps the bounds given here, and the 336x96 size
        // counts as client area until addNotify adds the insets.
        setLayout(null);
        setSize(336, 96);
        // Passing false skips the centring branch in setVisible, so no parent bounds are read
        // during construction.
        setVisible(false);
        okBtn.setLabel("OK");
        add(okBtn);
        okBtn.setBackground(Color.lightGray);
        okBtn.setBounds(144, 48, 60, 28);
        msgLabel.setText("Time ranges overlap. Please reenter.");
        add(msgLabel);
        msgLabel.setBounds(12, 12, 264, 24);
        // This replaces the "Error" title passed to super; the three-argument constructor sets its
        // own title after this one runs.
        setTitle("OkDialog");

        ClosingAdapter closeListener = new ClosingAdapter(this);
        addWindowListener(closeListener);

        OkButtonListener okListener = new OkButtonListener();
        okBtn.addActionListener(okListener);

    }

    public OkDialog(Frame parent, boolean modal)
    {
        this(parent);
        setModal(modal);
    }

    public void addNotify()
    {
        // The size is read before super.addNotify because the insets are only known once the peer
        // exists; with insets of 23 on top and 4 elsewhere, 336x96 becomes 344x123 and the OK
        // button moves from (144,48) to (148,71).
        Dimension d = getSize();
        super.addNotify();
        // The flag stops a second addNotify call from growing the dialog and shifting the
        // components again.
        if (fComponentsAdjusted)
        {
            return;
        }

        // Grow the dialog by its insets and shift the components inside them
        Insets ins = getInsets();
        setSize(ins.left + ins.right + d.width,
                ins.top + ins.bottom + d.height);

        Component components[] = getComponents();
        for (int i = 0; i < components.length; i++)
        {
            Point p = components[i].getLocation();
            p.translate(ins.left, ins.top);
            components[i].setLocation(p);
        }
        fComponentsAdjusted = true;
    }


    boolean fComponentsAdjusted = false;


    public OkDialog(Frame parent, String title, boolean modal)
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

            // A parent at (100,100) sized 600x400 and a 336x96 dialog give a location of
            // (232,252).
            setLocation(bounds.x + (bounds.width - abounds.width) / 2,
                    bounds.y + (bounds.height - abounds.height) / 2);
        }
        super.setVisible(b);
    }


    static class ClosingAdapter extends WindowAdapter
    {
        private final OkDialog dialog;


        ClosingAdapter(OkDialog dialog)
        {
            this.dialog = dialog;
        }


        public void windowClosing(WindowEvent event)
        {
            Object object = event.getSource();
            if (object == dialog)
                dialog.onWindowClosing(event);
        }

    }


    void onWindowClosing(WindowEvent event)
    {
        dispose();
    }


    /**
     * Field initializers run before any constructor body, so the constructor can already configure
     * both components.
     */
    Button okBtn = new Button();
    Label msgLabel = new Label();


    /**
     * This method sets the message text of the dialog box
     * 
     * @param aMsg the message to show
     */
    public void setText(String aMsg)
    {
        msgLabel.setText(aMsg);
        // pack makes the dialog displayable so the insets read below are real; the bounds set
        // afterwards replace the packed size.
        this.pack();

        // Determine how big message box needs to be, then resize the button and label etc.

        Font f = msgLabel.getFont();
        FontMetrics fm = this.getFontMetrics(f);
        int dynamicWidth = fm.stringWidth(aMsg);
        int dynamicHeight = fm.getHeight();

        // For text 200 wide and 15 high with a top inset of 20, the dialog becomes 250 wide and
        // 20+30+30+15+10 = 105 high, and the button lands at x (250-60)/2 = 95, y 20+30+15 = 65.
        this.setBounds(this.getLocation().x,
                this.getLocation().y,
                dynamicWidth + EXTRA_DIALOG_WIDTH,
                this.getInsets().top + OKBTN_HEIGHT + OKBTN_HEIGHT + dynamicHeight + EXTRA_MSG_WIDTH);
        msgLabel.setBounds(this.getInsets().left + 20,
                this.getInsets().top + HEIGHT_SPACING,
                dynamicWidth + EXTRA_MSG_WIDTH,
                dynamicHeight);

        okBtn.setBounds(((dynamicWidth + EXTRA_DIALOG_WIDTH) - OKBTN_WIDTH) / 2,
                this.getInsets().top + OKBTN_HEIGHT + dynamicHeight,
                OKBTN_WIDTH,
                OKBTN_HEIGHT);
    }


    class OkButtonListener implements ActionListener
    {
        public void actionPerformed(ActionEvent event)
        {
            Object object = event.getSource();
            if (object == okBtn)
                onOkButtonActionPerformed(event);
        }

    }


    void onOkButtonActionPerformed(ActionEvent event)
    {
        dispose();
    }
}
