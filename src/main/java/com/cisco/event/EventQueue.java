package com.cisco.event;

import java.util.LinkedList;

/**
 * A queue of events, with the listeners registered for them, and the
 * threads that deliver them.
 * <p>
 * Listeners register for a class of events (which covers its subclasses),
 * either from every source or from one source. <code>postEvent()</code>
 * queues an event and returns; a dispatching thread later hands it to every
 * listener registered for its class and for every source or its own source,
 * through the event's <code>dispatchEvent()</code> method, then calls the
 * event's <code>dispatchDone()</code> method. An event implementing
 * <code>ActiveEvent</code> dispatches itself instead.
 * <p>
 * Events implementing <code>SingleThreadModel</code> are all delivered by
 * one thread, in the order they were posted. Other events are delivered by
 * a pool of threads.
 *
 * @see Event
 * @see EventListener
 * @see EventLogger
 **/
public class EventQueue {

    /**
     * The number of threads delivering events that do not implement
     * SingleThreadModel.
     **/
    private static final int POOL_SIZE = 4;

    /**
     * The listener registrations.
     **/
    private final EventListenerMap map = new EventListenerMap();

    /**
     * Delivers the SingleThreadModel events, in order.
     **/
    private final Dispatcher singleThreadDispatcher =
        new Dispatcher("EventQueue-SingleThreadModel", 1);

    /**
     * Delivers the other events.
     **/
    private final Dispatcher poolDispatcher =
        new Dispatcher("EventQueue-Dispatcher", POOL_SIZE);

    /**
     * The logger, set once.
     **/
    private volatile EventLogger logger;

    /**
     * Constructs an event queue. Its threads start with the first event
     * posted.
     **/
    public EventQueue() {
    }

    /**
     * Registers a listener for the specified class of events from every
     * source.
     *
     * @param l the listener
     * @param eventClass the class of events
     **/
    public void addEventListener(EventListener l, Class eventClass) {
        map.add(l, eventClass, null);
    }

    /**
     * Registers a listener for the specified class of events from the
     * specified source.
     *
     * @param l the listener
     * @param eventClass the class of events
     * @param source the event source
     **/
    public void addEventListener(EventListener l, Class eventClass, Object source) {
        map.add(l, eventClass, source);
    }

    /**
     * Unregisters a listener registered for the specified class of events
     * from every source.
     *
     * @param l the listener
     * @param eventClass the class of events
     * @return <code>true</code> if the listener was registered
     **/
    public boolean removeEventListener(EventListener l, Class eventClass) {
        return map.remove(l, eventClass, null);
    }

    /**
     * Unregisters a listener registered for the specified class of events
     * from the specified source.
     *
     * @param l the listener
     * @param eventClass the class of events
     * @param source the event source
     * @return <code>true</code> if the listener was registered
     **/
    public boolean removeEventListener(EventListener l, Class eventClass, Object source) {
        return map.remove(l, eventClass, source);
    }

    /**
     * Installs the logger notified of posted and dispatched events and of
     * dispatch failures. The logger can be installed only once.
     *
     * @param logger the logger
     * @throws SecurityException if a logger is already installed
     **/
    public synchronized void setLogger(EventLogger logger) throws SecurityException {
        if (this.logger != null) {
            throw new SecurityException("event logger already installed");
        }
        this.logger = logger;
    }

    /**
     * Queues an event for asynchronous delivery.
     *
     * @param event the event
     * @throws IllegalArgumentException if event is <code>null</code>
     **/
    public void postEvent(Event event) {
        if (event == null) {
            throw new IllegalArgumentException("invalid null event");
        }
        // The logger is read once, so the posting and posted calls go to the same logger even if
        // one is installed meanwhile.
        EventLogger logger = this.logger;
        if (logger != null) {
            logger.postingEvent(event);
        }
        // The single-thread dispatcher keeps posting order. Pool events may be delivered
        // concurrently and in any order.
        if (event instanceof SingleThreadModel) {
            singleThreadDispatcher.enqueue(event);
        } else {
            poolDispatcher.enqueue(event);
        }
        if (logger != null) {
            logger.postedEvent(event);
        }
    }

    /**
     * Delivers an event to one listener on the calling thread, outside the queue.
     **/
    public void sendEvent(Event event, EventListener l) {
        // Unlike dispatch(), this ignores registrations and ActiveEvent, calls no logger hooks and
        // never calls dispatchDone().
        try {
            event.dispatchEvent(l, map);
        } catch (Throwable t) {
            dispatchError(event, l, t);
        }
    }

    /**
     * Delivers an event on the calling thread.
     **/
    private void dispatch(Event event) {
        EventLogger logger = this.logger;
        if (logger != null) {
            logger.dispatchingEvent(event);
        }
        // An active event is not matched against listeners, and dispatchDone() is not called for
        // it.
        if (event instanceof ActiveEvent) {
            try {
                ((ActiveEvent)event).dispatch();
            } catch (Throwable t) {
                if (logger != null) {
                    logger.dispatchError((ActiveEvent)event, t);
                } else {
                    // Without a logger, the failure goes to System.err with a null listener.
                    report(event, null, t);
                }
            }
        } else {
            EventListener[] listeners = map.getListeners(event);
            for (int i = 0; i < listeners.length; i++) {
                // Each listener has its own try, so one failing listener does not stop delivery to
                // the others.
                try {
                    event.dispatchEvent(listeners[i], map);
                } catch (Throwable t) {
                    dispatchError(event, listeners[i], t);
                }
            }
            // dispatchDone() runs after every listener, even failed ones. Its failure is reported
            // with a null listener, as EventLogger documents.
            try {
                event.dispatchDone(map);
            } catch (Throwable t) {
                dispatchError(event, null, t);
            }
        }
        if (logger != null) {
            logger.dispatchedEvent(event);
        }
    }

    private void dispatchError(Event event, EventListener listener, Throwable t) {
        EventLogger logger = this.logger;
        if (logger != null) {
            logger.dispatchError(event, listener, t);
        } else {
            report(event, listener, t);
        }
    }

    /**
     * Reports a dispatch failure when no logger is installed.
     **/
    private static void report(Event event, EventListener listener, Throwable t) {
        // The listener prints as "null" for active-event and dispatchDone() failures.
        System.err.println("event dispatch failure: event=" + event + ", listener=" + listener);
        t.printStackTrace();
    }

    /**
     * A queue of events and the threads taking them off it.
     **/
    private final class Dispatcher implements Runnable {

        private final String name;
        private final int threads;
        private final LinkedList events = new LinkedList();
        private boolean started = false;

        Dispatcher(String name, int threads) {
            this.name = name;
            this.threads = threads;
        }

        /**
         * Threads start lazily, under this lock, so exactly `threads` of them start, once. Being
         * daemons, they do not keep the VM alive, and events still queued at exit are not
         * delivered.
         */
        synchronized void enqueue(Event event) {
            if (!started) {
                started = true;
                for (int i = 0; i < threads; i++) {
                    // The single thread keeps the plain name; pool threads are suffixed -0 to -3.
                    Thread t = new Thread(this, threads == 1 ? name : name + "-" + i);
                    t.setDaemon(true);
                    t.start();
                }
            }
            // The queue is unbounded. One notify() is enough because one event was added.
            events.addLast(event);
            notify();
        }

        public void run() {
            for (;;) {
                Event event;
                synchronized (this) {
                    // The loop re-checks after waking, since another pool thread may already have
                    // taken the event.
                    while (events.isEmpty()) {
                        try {
                            // Interrupts are swallowed; these threads never exit.
                            wait();
                        } catch (InterruptedException e) {
                            // keep delivering
                        }
                    }
                    // The event is removed under the lock but dispatched outside it, so other pool
                    // threads can take the next events meanwhile.
                    event = (Event)events.removeFirst();
                }
                try {
                    // dispatch() already catches listener failures. This catch covers exceptions
                    // thrown by the logger itself.
                    dispatch(event);
                } catch (Throwable t) {
                    // a failing logger must not stop the thread
                    report(event, null, t);
                }
            }
        }
    }

}
