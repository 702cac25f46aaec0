/*
 * Shows a modal message box with a label and an OK button; either the button or closing the window
 * disposes it. addNotify grows the window by its insets once and shifts every child so that its
 * layout coordinates sit inside the border, and a flag stops this from running twice. setText then
 * resizes the window and places the label and button to fit the measured width of the message.
 */
package com.cisco.grammar.steps;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

public class OkDialog extends Dialog
{

    /**
     * These pixel sizes drive the layout worked out in setText.
     */
    private static final int EXTRA_DIALOG_WIDTH = 50;
    private static final int EXTRA_MSG_WIDTH = 10;
    private static final int OKBTN_WIDTH = 60;
    private static final int HEIGHT_SPACING = 15;
    private static final int OKBTN_HEIGHT = 30;


    /**
     * The title given to super is replaced by setTitle("OkDialog") further down, so callers set
     * their own title afterwards.
     */
    public OkDialog(Frame parent)
    {
        super(parent,"Error",true);
        setLayout(null);
        setSize(336,96);
        setVisible(false);
        okBtn.setLabel("OK");
        add(okBtn);
        okBtn.setBackground(java.awt.Color.lightGray);
        okBtn.setBounds(144,48,60,28);
        msgLabel.setText("Please reenter.");
        add(msgLabel);
        msgLabel.setBounds(12,12,264,24);
        setTitle("OkDialog");
        SymWindow aSymWindow = new SymWindow(this);
        this.addWindowListener(aSymWindow);
        SymAction lSymAction = new SymAction();
        okBtn.addActionListener(lSymAction);
    }

    public OkDialog(Frame parent, boolean modal)
    {
        this(parent);
        setModal(modal);
    }

    public void addNotify()
    {
        // Record the size of the window prior to calling parents addNotify.
        Dimension d = getSize();

        super.addNotify();

        // Without this flag, each later addNotify would add the insets and shift the components
        // again.
        if (fComponentsAdjusted)
            return;

        // Adjust components according to the insets
        Insets ins = getInsets();
        setSize(ins.left + ins.right + d.width, ins.top + ins.bottom + d.height);
        Component components[] = getComponents();
        for (int i = 0; i < components.length; i++)
        {
            Point p = components[i].getLocation();
            p.translate(ins.left, ins.top);
            components[i].setLocation(p);
        }
        fComponentsAdjusted = true;
    }

    // Used for addNotify check.
    boolean fComponentsAdjusted = false;

    public OkDialog(Frame parent, String title,boolean modal)
    {
      this(parent,modal);
      setTitle(title);
    }

    public void setVisible(boolean b)
    {
        // On show, the dialog is centred on its parent's bounds. For example, a parent at (0,0)
        // sized 800x600 and a 250x110 dialog put it at (275,245).
        if (b == true)
        {
                 Rectangle bounds = getParent().getBounds();
                 Rectangle abounds = getBounds();

           setLocation(bounds.x + (bounds.width - abounds.width)/ 2,
                       bounds.y + (bounds.height - abounds.height)/2);

        }

        super.setVisible(b);

    }

    static class SymWindow extends java.awt.event.WindowAdapter
    {
        private final OkDialog dialog;

        SymWindow(OkDialog dialog)
      {
            this.dialog = dialog;
        }

        public void windowClosing(java.awt.event.WindowEvent event)
      {
            Object object = event.getSource();
            if (object == dialog)
                dialog.OkDialog_WindowClosing(event);
        }
    }

    void OkDialog_WindowClosing(java.awt.event.WindowEvent event)
  {
        dispose();
  }

    java.awt.Button okBtn = new java.awt.Button();
    java.awt.Label msgLabel = new java.awt.Label();
    /**
     * Set the message text.
     */
    public void setText(String aMsg)
    {
        msgLabel.setText(aMsg);

        // pack creates the peer if there is none, which runs addNotify first, so the font metrics
        // and insets used below are valid. The setBounds calls that follow override pack's size.
        pack();

        Font f = msgLabel.getFont();
        FontMetrics fm = getFontMetrics(f);

        int dynamicWidth = fm.stringWidth(aMsg);
        int dynamicHeight = fm.getHeight();

        // The width is the text width plus 50, and the height is the top inset plus 30+30, the
        // text height and 10. For example, a text 200 wide and 15 high with a 25 inset gives
        // 250x110.
        setBounds(getLocation().x,getLocation().y,
                     dynamicWidth + EXTRA_DIALOG_WIDTH,
                     getInsets().top+OKBTN_HEIGHT+OKBTN_HEIGHT+dynamicHeight
              + EXTRA_MSG_WIDTH);

        msgLabel.setBounds(getInsets().left + 20,
                               getInsets().top + HEIGHT_SPACING,
                               dynamicWidth + EXTRA_MSG_WIDTH,dynamicHeight);

        // The button is centred in that width: (250-60)/2 = 95. It sits one button height plus the
        // text height below the top inset, at 25+30+15 = 70.
        okBtn.setBounds((dynamicWidth+EXTRA_DIALOG_WIDTH - OKBTN_WIDTH)/2,
                            getInsets().top+OKBTN_HEIGHT+dynamicHeight,
                            OKBTN_WIDTH, OKBTN_HEIGHT);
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

    void okBtn_ActionPerformed(java.awt.event.ActionEvent event)
  {
        dispose();
  }
}
