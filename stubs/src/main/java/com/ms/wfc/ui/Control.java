/*
 * Stand-in for the Windows UI framework's control base class
 * (com.ms.wfc.ui.Control), which runs nowhere here. A control holds its
 * state (text, position, size, flags, children) and draws nothing. Events are
 * raised by calling the on... methods: those the code overrides stay
 * protected as in the framework, the others are public so a try can raise
 * them. Calls from other threads reach the UI thread (the one that made the
 * control) through the message loop of com.ms.wfc.app.Application.
 */
package com.ms.wfc.ui;

import com.ms.lang.Delegate;
import com.ms.wfc.app.Application;
import com.ms.wfc.app.IDataObject;
import com.ms.wfc.core.Component;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.wfc.core.WFCException;

public class Control extends Component
{
    private static final Object EVENT_CLICK = "click";
    private static final Object EVENT_DOUBLE_CLICK = "doubleClick";
    private static final Object EVENT_ENTER = "enter";
    private static final Object EVENT_LEAVE = "leave";
    private static final Object EVENT_KEY_UP = "keyUp";
    private static final Object EVENT_MOUSE_MOVE = "mouseMove";
    private static final Object EVENT_DRAG_DROP = "dragDrop";
    private static final Object EVENT_DRAG_OVER = "dragOver";
    private static final Object EVENT_PAINT = "paint";

    /** Buttons held down, as the mouse events raised so far left them. */
    private static int mouseButtons = 0;
    private static int lastHandle = 0;

    private String text = "";
    private Point location = new Point();
    private Point size = new Point();
    private boolean enabled = true;
    volatile boolean visible = true;
    private int tabIndex;
    private boolean tabStop = true;
    private int dock;
    private int borderStyle;
    private Color backColor;
    private Font font;
    private Cursor cursor;
    private ContextMenu contextMenu;
    private boolean allowDrop;
    Control parent;
    private Control[] controls = new Control[0];
    private Thread thread = Thread.currentThread();
    private int handle;

    /** Designer information of a control class. */
    public static class ClassInfo
    {
        public ClassInfo()
        {
        }
    }

    public Control()
    {
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public void setLocation(Point p)
    {
        location = new Point(p);
    }

    public Point getSize()
    {
        return new Point(size);
    }

    /** A size missing from the absent designer resources (null) leaves the size as it is. */
    public void setSize(Point p)
    {
        if (p != null)
            size = new Point(p);
    }

    public Rectangle getBounds()
    {
        return new Rectangle(location.x, location.y, size.x, size.y);
    }

    public void setBounds(Rectangle r)
    {
        location = new Point(r.x, r.y);
        size = new Point(r.width, r.height);
    }

    public int getTop()
    {
        return location.y;
    }

    public int getBottom()
    {
        return location.y + size.y;
    }

    public int getWidth()
    {
        return size.x;
    }

    public int getHeight()
    {
        return size.y;
    }

    public boolean getEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public boolean getVisible()
    {
        return visible;
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    public void setTabIndex(int tabIndex)
    {
        this.tabIndex = tabIndex;
    }

    public void setTabStop(boolean tabStop)
    {
        this.tabStop = tabStop;
    }

    public void setDock(int dock)
    {
        this.dock = dock;
    }

    public void setBorderStyle(int borderStyle)
    {
        this.borderStyle = borderStyle;
    }

    public Color getBackColor()
    {
        return backColor;
    }

    public void setBackColor(Color color)
    {
        backColor = color;
    }

    public void setFont(Font font)
    {
        this.font = font;
    }

    public void setCursor(Cursor cursor)
    {
        this.cursor = cursor;
    }

    public void setContextMenu(ContextMenu menu)
    {
        contextMenu = menu;
    }

    public void setAllowDrop(boolean allowDrop)
    {
        this.allowDrop = allowDrop;
    }

    /** Makes the given controls the children of this one, in z-order, the top one first. */
    public void setNewControls(Control[] newControls)
    {
        for (int i = 0; i < controls.length; i++)
            controls[i].parent = null;
        controls = new Control[newControls.length];
        for (int i = 0; i < newControls.length; i++) {
            controls[i] = newControls[i];
            controls[i].parent = this;
        }
    }

    /** Moves this control to the top of its parent's z-order. */
    public void bringToFront()
    {
        if (parent == null)
            return;
        Control[] c = parent.controls;
        int i = 0;
        while (i < c.length && c[i] != this)
            i++;
        for (; i > 0 && i < c.length; i--)
            c[i] = c[i - 1];
        if (c.length > 0)
            c[0] = this;
    }

    /** The window handle; made on first use. */
    public synchronized int getHandle()
    {
        if (handle == 0)
            handle = newHandle();
        return handle;
    }

    private static synchronized int newHandle()
    {
        return ++lastHandle;
    }

    /** Mouse buttons held down: 0x100000 left, 0x200000 right. */
    public static int getMouseButtons()
    {
        return mouseButtons;
    }

    /** Screen position of a point given in this control's coordinates. */
    public Point pointToScreen(Point p)
    {
        Point r = new Point(p);
        for (Control c = this; c != null; c = c.getContainer()) {
            r.x += c.location.x;
            r.y += c.location.y;
        }
        return r;
    }

    /** This control's coordinates of a screen position. */
    public Point pointToClient(Point p)
    {
        Point origin = pointToScreen(new Point());
        return new Point(p.x - origin.x, p.y - origin.y);
    }

    /** The control this one lies in. */
    Control getContainer()
    {
        return parent;
    }

    /** True when called from a thread other than the one that made the control. */
    public boolean getInvokeRequired()
    {
        return Thread.currentThread() != thread;
    }

    /**
     * Calls the delegate on the UI thread and waits for it: at once when this
     * is the UI thread, else through the message loop.
     */
    public Object invoke(Delegate method, Object[] args)
    {
        if (!getInvokeRequired())
            return method.dynamicInvoke(args);
        Call call = new Call(method, args, false);
        Application.post(call);
        return call.await();
    }

    /** Queues the delegate for the UI thread's message loop and returns at once. */
    public void invokeAsync(Delegate method, Object[] args)
    {
        Application.post(new Call(method, args, true));
    }

    /**
     * No pointer moves over the controls here, so no drop target is ever
     * under it: the drag ends at once with no drop, effect 0 (none).
     */
    public int doDragDrop(IDataObject data, int allowedEffects)
    {
        return 0;
    }

    public void addOnClick(EventHandler handler)
    {
        addEventHandler(EVENT_CLICK, handler);
    }

    public void addOnDoubleClick(EventHandler handler)
    {
        addEventHandler(EVENT_DOUBLE_CLICK, handler);
    }

    public void addOnEnter(EventHandler handler)
    {
        addEventHandler(EVENT_ENTER, handler);
    }

    public void addOnLeave(EventHandler handler)
    {
        addEventHandler(EVENT_LEAVE, handler);
    }

    public void addOnKeyUp(KeyEventHandler handler)
    {
        addEventHandler(EVENT_KEY_UP, handler);
    }

    public void addOnMouseMove(MouseEventHandler handler)
    {
        addEventHandler(EVENT_MOUSE_MOVE, handler);
    }

    public void addOnDragDrop(DragEventHandler handler)
    {
        addEventHandler(EVENT_DRAG_DROP, handler);
    }

    public void addOnDragOver(DragEventHandler handler)
    {
        addEventHandler(EVENT_DRAG_OVER, handler);
    }

    public void addOnPaint(PaintEventHandler handler)
    {
        addEventHandler(EVENT_PAINT, handler);
    }

    public void onClick(Event e)
    {
        raiseEvent(EVENT_CLICK, e);
    }

    protected void onDoubleClick(Event e)
    {
        raiseEvent(EVENT_DOUBLE_CLICK, e);
    }

    public void onEnter(Event e)
    {
        raiseEvent(EVENT_ENTER, e);
    }

    public void onLeave(Event e)
    {
        raiseEvent(EVENT_LEAVE, e);
    }

    /**
     * Empty here, so no keyDown event ever reaches handlers; the framework's onKeyDown raises that
     * event.
     */
    protected void onKeyDown(KeyEvent e)
    {
    }

    public void onKeyUp(KeyEvent e)
    {
        raiseEvent(EVENT_KEY_UP, e);
    }

    /**
     * Only records the button for getMouseButtons; unlike the framework, no mouseDown event is
     * raised.
     */
    protected void onMouseDown(MouseEvent e)
    {
        mouseButtons |= e.button;
    }

    /**
     * Only clears the button; the framework also raises the mouseUp event.
     */
    protected void onMouseUp(MouseEvent e)
    {
        mouseButtons &= ~e.button;
    }

    protected void onMouseMove(MouseEvent e)
    {
        raiseEvent(EVENT_MOUSE_MOVE, e);
    }

    /**
     * Empty here; the framework's onMouseEnter raises the mouseEnter event.
     */
    protected void onMouseEnter(Event e)
    {
    }

    public void onDragDrop(DragEvent e)
    {
        raiseEvent(EVENT_DRAG_DROP, e);
    }

    public void onDragOver(DragEvent e)
    {
        raiseEvent(EVENT_DRAG_OVER, e);
    }

    public void onPaint(PaintEvent e)
    {
        raiseEvent(EVENT_PAINT, e);
    }

    /** A delegate call queued for the UI thread. */
    private static class Call implements Runnable
    {
        private Delegate method;
        private Object[] args;
        private boolean async;
        private Object result;
        private RuntimeException failure;
        private boolean done = false;

        Call(Delegate method, Object[] args, boolean async)
        {
            this.method = method;
            this.args = args;
            this.async = async;
        }

        public void run()
        {
            try {
                result = method.dynamicInvoke(args);
            } catch (RuntimeException e) {
                if (async)
                    throw e;
                failure = e;
            } finally {
                synchronized (this) {
                    done = true;
                    notifyAll();
                }
            }
        }

        synchronized Object await()
        {
            while (!done) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new WFCException("Interrupted while waiting for the UI thread");
                }
            }
            if (failure != null)
                throw failure;
            return result;
        }
    }
}
