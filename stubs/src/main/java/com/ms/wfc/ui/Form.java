/*
 * Stand-in for the Windows UI framework's form (com.ms.wfc.ui.Form), which
 * runs nowhere here: a window that draws nothing. It holds its state, keeps
 * its MDI children and the active one, runs a modal message loop in
 * showDialog until it closes, and raises closing (cancelable), closed and
 * MDI child activation events. A button with a dialog result closes a modal
 * form with that result, as Enter/Escape keys would on screen.
 */
package com.ms.wfc.ui;

import com.ms.wfc.app.Application;
import com.ms.wfc.core.CancelEvent;
import com.ms.wfc.core.CancelEventHandler;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;

import java.util.Vector;

public class Form extends Control
{
    private static final Object EVENT_CLOSING = "closing";
    private static final Object EVENT_CLOSED = "closed";
    private static final Object EVENT_MDI_CHILD_ACTIVATE = "mdiChildActivate";

    private static final int CASCADE = 0;
    private static final int TILE_HORIZONTAL = 1;
    private static final int TILE_VERTICAL = 2;
    private static final int CASCADE_STEP = 24;

    private static Form activeForm = null;

    private Form previousActive = null;
    private volatile int dialogResult = 0;
    private boolean modal = false;
    private int windowState = 0;
    private int startPosition;
    private boolean controlBox = true;
    private boolean maximizeBox = true;
    private boolean minimizeBox = true;
    private Point autoScaleBaseSize;
    private Icon icon;
    private MainMenu menu;
    private Button acceptButton;
    private Button cancelButton;
    private Control activeControl;
    private boolean isMDIContainer = false;
    private Form mdiParent = null;
    private Vector mdiChildren = new Vector();
    private Form activeMDIChild = null;

    public Form()
    {
        visible = false;
    }

    /** The form last activated that is still open, or null. */
    public static Form getActiveForm()
    {
        return activeForm;
    }

    public void show()
    {
        setVisible(true);
    }

    /**
     * Shows the form modally: runs a message loop on this thread until the
     * form closes, then answers its dialog result.
     */
    public int showDialog()
    {
        return showDialog(null);
    }

    /**
     * The owner is ignored here; the framework makes it the owning window of the dialog.
     */
    public int showDialog(Control owner)
    {
        dialogResult = 0;
        modal = true;
        setVisible(true);
        try {
            Application.runDialog(this);
        } finally {
            modal = false;
        }
        return dialogResult;
    }

    public int getDialogResult()
    {
        return dialogResult;
    }

    /** A result other than 0 closes a modal form. */
    public void setDialogResult(int result)
    {
        dialogResult = result;
        if (modal && visible && result != 0)
            close();
    }

    /**
     * Raises closing; unless a handler cancels, hides the form, raises
     * closed, leaves the MDI parent and, when not modal, disposes the form.
     * A cancelled modal close clears the dialog result.
     */
    public void close()
    {
        if (isDisposed())
            return;
        if (modal && dialogResult == 0)
            dialogResult = DialogResult.CANCEL;
        CancelEvent ce = new CancelEvent();
        onClosing(ce);
        if (ce.cancel) {
            if (modal)
                dialogResult = 0;
            return;
        }
        Form[] children = getMDIChildren();
        for (int i = 0; i < children.length; i++) {
            children[i].visible = false;
            children[i].onClosed(new Event());
            children[i].dispose();
        }
        visible = false;
        onClosed(new Event());
        if (activeForm == this)
            activeForm = previousActive;
        leaveMDIParent();
        if (!modal)
            dispose();
    }

    public void dispose()
    {
        visible = false;
        leaveMDIParent();
        super.dispose();
    }

    /** Showing activates the form; hiding an active MDI child activates another. */
    public void setVisible(boolean v)
    {
        if (v == visible)
            return;
        visible = v;
        if (v)
            activate();
        else if (mdiParent != null && mdiParent.activeMDIChild == this)
            mdiParent.setActiveMDIChild(mdiParent.lastVisibleChildBut(this));
    }

    public void bringToFront()
    {
        super.bringToFront();
        if (visible)
            activate();
    }

    public void focus()
    {
        if (visible)
            activate();
    }

    private void activate()
    {
        if (mdiParent != null) {
            mdiParent.setActiveMDIChild(this);
        } else if (activeForm != this) {
            previousActive = activeForm;
            activeForm = this;
        }
    }

    Control getContainer()
    {
        return mdiParent != null ? mdiParent : parent;
    }

    public Point getClientSize()
    {
        return getSize();
    }

    /** No frame is drawn, so the client area is the whole form. */
    public void setClientSize(Point p)
    {
        if (p != null)
            setSize(p);
    }

    public int getWindowState()
    {
        return windowState;
    }

    /**
     * Only stored: the size stays as it is, where the framework's maximize or minimize resizes the
     * window.
     */
    public void setWindowState(int state)
    {
        windowState = state;
    }

    /** No window procedure runs here: a sent message is not handled and answers 0. */
    public int sendMessage(int msg, int wParam, int lParam)
    {
        return 0;
    }

    public void setAcceptButton(Button button)
    {
        acceptButton = button;
    }

    public void setCancelButton(Button button)
    {
        cancelButton = button;
    }

    public void setActiveControl(Control control)
    {
        activeControl = control;
    }

    public void setAutoScaleBaseSize(Point p)
    {
        autoScaleBaseSize = p;
    }

    public void setControlBox(boolean b)
    {
        controlBox = b;
    }

    public void setMaximizeBox(boolean b)
    {
        maximizeBox = b;
    }

    public void setMinimizeBox(boolean b)
    {
        minimizeBox = b;
    }

    public void setIcon(Icon icon)
    {
        this.icon = icon;
    }

    public void setMenu(MainMenu menu)
    {
        this.menu = menu;
    }

    public void setStartPosition(int position)
    {
        startPosition = position;
    }

    public void setIsMDIContainer(boolean b)
    {
        isMDIContainer = b;
    }

    public Form getMDIParent()
    {
        return mdiParent;
    }

    /** Makes this form an MDI child of the parent; a shown child becomes the active one. */
    public void setMDIParent(Form parent)
    {
        leaveMDIParent();
        mdiParent = parent;
        if (parent != null) {
            parent.mdiChildren.addElement(this);
            if (visible)
                activate();
        }
    }

    public Form[] getMDIChildren()
    {
        Form[] result = new Form[mdiChildren.size()];
        mdiChildren.copyInto(result);
        return result;
    }

    public Form getActiveMDIChild()
    {
        return activeMDIChild;
    }

    /**
     * Arranges the shown MDI children over the client area: 0 cascade,
     * 1 tile horizontally (one above the other), 2 tile vertically (side by
     * side); other layouts leave them where they are.
     */
    public void layoutMDI(int layout)
    {
        Vector shown = new Vector();
        for (int i = 0; i < mdiChildren.size(); i++) {
            Form f = (Form)mdiChildren.elementAt(i);
            if (f.visible)
                shown.addElement(f);
        }
        int n = shown.size();
        Point client = getClientSize();
        for (int i = 0; i < n; i++) {
            Form f = (Form)shown.elementAt(i);
            if (layout == CASCADE)
                f.setBounds(new Rectangle(i * CASCADE_STEP, i * CASCADE_STEP, client.x * 2 / 3, client.y * 2 / 3));
            else if (layout == TILE_HORIZONTAL)
                f.setBounds(new Rectangle(0, i * client.y / n, client.x, client.y / n));
            else if (layout == TILE_VERTICAL)
                f.setBounds(new Rectangle(i * client.x / n, 0, client.x / n, client.y));
        }
    }

    public void addOnClosing(CancelEventHandler handler)
    {
        addEventHandler(EVENT_CLOSING, handler);
    }

    public void addOnClosed(EventHandler handler)
    {
        addEventHandler(EVENT_CLOSED, handler);
    }

    public void addOnMDIChildActivate(EventHandler handler)
    {
        addEventHandler(EVENT_MDI_CHILD_ACTIVATE, handler);
    }

    public void onClosing(CancelEvent e)
    {
        raiseEvent(EVENT_CLOSING, e);
    }

    public void onClosed(Event e)
    {
        raiseEvent(EVENT_CLOSED, e);
    }

    public void onMDIChildActivate(Event e)
    {
        raiseEvent(EVENT_MDI_CHILD_ACTIVATE, e);
    }

    private void setActiveMDIChild(Form child)
    {
        if (activeMDIChild == child)
            return;
        activeMDIChild = child;
        onMDIChildActivate(new Event());
    }

    private Form lastVisibleChildBut(Form child)
    {
        for (int i = mdiChildren.size() - 1; i >= 0; i--) {
            Form f = (Form)mdiChildren.elementAt(i);
            if (f != child && f.visible)
                return f;
        }
        return null;
    }

    private void leaveMDIParent()
    {
        Form p = mdiParent;
        if (p == null)
            return;
        mdiParent = null;
        p.mdiChildren.removeElement(this);
        if (p.activeMDIChild == this)
            p.setActiveMDIChild(p.lastVisibleChildBut(this));
    }
}
