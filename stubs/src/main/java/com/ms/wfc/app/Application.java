/*
 * Stand-in for the Windows UI framework's application class
 * (com.ms.wfc.app.Application), which runs nowhere here. Nothing is drawn and
 * no input arrives from a screen: the message loop runs the calls other
 * threads post to the UI thread (Control.invoke / invokeAsync) and raises the
 * idle event each time it has emptied its queue. A loop lasts while its form
 * is visible; closing or hiding the form ends it.
 */
package com.ms.wfc.app;

import com.ms.lang.Delegate;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.wfc.ui.Form;

import java.util.Vector;

public final class Application
{
    /** How long a loop waits for a message before it looks at its form again. */
    private static final long WAIT_MILLIS = 50;

    private static Vector messages = new Vector();
    private static Vector idleHandlers = new Vector();

    private Application() {}

    /** Shows the form and runs the message loop on this thread until the form closes. */
    public static void run(Form form)
    {
        form.show();
        loop(form);
    }

    /** Runs a modal message loop on this thread for the shown form until it closes. */
    public static void runDialog(Form form)
    {
        loop(form);
    }

    /** Runs the messages waiting now, then raises the idle event. */
    public static void doEvents()
    {
        Runnable r;
        while ((r = next(0)) != null)
            dispatch(r);
        raiseIdle();
    }

    public static void addOnIdle(EventHandler handler)
    {
        idleHandlers.addElement(handler);
    }

    public static void removeOnIdle(EventHandler handler)
    {
        idleHandlers.removeElement(handler);
    }

    /** Queues a call for the thread that runs the message loop. */
    public static void post(Runnable message)
    {
        synchronized (messages) {
            messages.addElement(message);
            messages.notifyAll();
        }
    }

    private static void loop(Form form)
    {
        raiseIdle();
        while (form.getVisible()) {
            Runnable r = next(WAIT_MILLIS);
            if (r != null) {
                dispatch(r);
                if (messages.isEmpty())
                    raiseIdle();
            }
        }
    }

    private static Runnable next(long waitMillis)
    {
        synchronized (messages) {
            if (messages.isEmpty() && waitMillis > 0) {
                try {
                    messages.wait(waitMillis);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            if (messages.isEmpty())
                return null;
            Runnable r = (Runnable)messages.elementAt(0);
            messages.removeElementAt(0);
            return r;
        }
    }

    /** An exception a handler throws is reported and the loop goes on, as the framework does. */
    private static void dispatch(Runnable r)
    {
        try {
            r.run();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private static void raiseIdle()
    {
        Object[] list;
        synchronized (idleHandlers) {
            list = new Object[idleHandlers.size()];
            idleHandlers.copyInto(list);
        }
        for (int i = 0; i < list.length; i++) {
            try {
                ((Delegate)list[i]).dynamicInvoke(new Object[] {null, new Event()});
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}
