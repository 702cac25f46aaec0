/*
 * Keeps a process-wide registry of application records, each with a name, an optional numeric id
 * and counters looked up by name. The constructor registers the record, and dispose unregisters it
 * and releases the counters. Records with an id live in appMap and those with NO_ID in appSet, all
 * guarded by the class lock.
 */
package com.cisco.wf.subsystems.jtapi;

import com.cisco.util.CompoundIterator;
import com.cisco.util.UnmodifiableIterator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ApplicationData
{

    public static final int NO_ID = -1;
    static Map appMap = new HashMap(25);
    static Set appSet = new HashSet(25);

    protected final String name;
    protected final int id;
    final PerfSessionCounter perfSessionCounters;

    private static final synchronized void add(ApplicationData app)
    {
        int id = app.getId();
        if ( id != NO_ID )
        {
            Integer i = new Integer(id);
            ApplicationData old = (ApplicationData) appMap.put(i, app);
        }
        else
        {
            appSet.add(app);
        }
    }

    private static final synchronized void remove(ApplicationData app)
    {
        int id = app.getId();
        if ( id != NO_ID )
        {
            Integer i = new Integer(id);
            // Only the record currently mapped is removed, so disposing a record whose id was
            // later taken by a newer record leaves the newer mapping in place.
            ApplicationData old = (ApplicationData) appMap.get(i);
            if ( app.equals(old) )
                appMap.remove(i);
        }
        else
        {
            appSet.remove(app);
        }
    }

    static final synchronized ApplicationData get(int id)
    {
        return (ApplicationData) appMap.get(new Integer(id));
    }

    /**
     * Walks map values first, then the id-less set; both are copied under the lock, so the iterator
     * may be read after it is released.
     */
    static final synchronized Iterator getAll()
    {
        return new UnmodifiableIterator(new CompoundIterator(new ArrayList(appMap.values()).iterator(), new ArrayList(appSet).iterator()));
    }

    protected ApplicationData()
    {
        // hide constructor
        id = NO_ID;
        name = null;
        perfSessionCounters = null;
        // The finals are assigned first only because Java requires them set on every path; the
        // throw then rejects this constructor outright.
        throw new IllegalArgumentException("invalid constructor");
    }

    protected ApplicationData(String name)
    {
        this(name, NO_ID);
    }

    protected ApplicationData(String name, int id)
    {
        if ( name == null )
        {
            throw new IllegalArgumentException("invalid null application name");
        }
        else
        {
            this.id = id;
            this.name = name;
            this.perfSessionCounters = PerfSessionCounter.getCounters(name);
            // Registration runs inside the constructor, so the record is reachable through get and
            // getAll before any subclass constructor body finishes.
            add(this);
        }
    }

    public final int getId()
    {
        return id;
    }

    public final String getName()
    {
        return name;
    }

    protected void dispose()
    {
        // remove ourselves from map, ...
        remove(this);
        // ... and the global counter
        PerfSessionCounter.removeCounters(name);
    }

    public String toString()
    {
        // For id 7 and name "ivr" this yields App[id=7, name=ivr]; with NO_ID the id part is
        // dropped, giving App[name=ivr].
        return new StringBuffer("App[")
            .append((getId() != NO_ID) ? "id=" + getId() + ", " : "")
            .append("name=").append(getName()).append("]")
            .toString();
    }
}
