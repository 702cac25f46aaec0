package com.cisco.wf.subsystems.jtapi;

import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationTask;
import com.cisco.channel.Channel;
import com.cisco.channel.ChannelExecutionException;
import com.cisco.config.group.subsystem.GroupData;
import com.cisco.contact.Contact;
import com.cisco.doc.Document;
import com.cisco.jtapi.extensions.CiscoAddress;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.telephony.InvalidArgumentException;
import javax.telephony.Provider;

/**
 * A TAPI port group: the CTI ports listed by its configuration ("cti.ports", directory numbers
 * separated by commas), the port that sets the message waiting lamps ("mwi.port") and the route
 * points (triggers) whose calls its ports take.
 * <p>
 * The class keeps the groups of the subsystem, the calls left to invalidate and the log of the
 * subsystem; recoverAll registers again the ports and route points the call-control server lost.
 */
public class TAPIPortGroup extends JTAPICallControlGroup implements LogLevels, Mnemonics, LogCTIPortGroupFailures
{
    static final Log jtapiLog = Log.getLog(Constants.TRACE_FACILITY_NAME, Constants.TRACE_SUB_FACILITY_NAME);

    /**
     * Idle calls created for an operation that failed; the invalidator threads wait on the list
     * and invalidate them in order.
     */
    static final List invalidCalls = new ArrayList();

    /** group id (Integer) -> group */
    private static final Map groups = new HashMap(5);

    private final String name;
    private final GroupData data;
    final GroupInfo info;
    final PerfCallCounter perfCallCounters;
    private final Vector ports = new Vector();
    private final MwiAddress mwi = new MwiAddress();

    /**
     * Creates the group, its CTI ports, registers them and sets up its MWI port.
     */
    TAPIPortGroup(int id, String name, GroupData data, Provider provider)
    {
        super(id);
        this.name = name;
        this.data = data;
        this.info = new GroupInfo(id, TAPIPortGroup.class);
        this.perfCallCounters = PerfCallCounter.getCounters(name);
        String[] dns = getPorts(data);
        for (int i = 0; i < dns.length; i++) {
            TAPIPort port = new TAPIPort(this, dns[i], provider);
            // Each port is in the group's list before it registers, so getPorts and recover
            // already see it.
            add(port);
            ports.addElement(port);
            port.register();
        }
        mwi.reset(provider, data);
        // The class lock guards groups; getGroup and getPortGroups are static synchronized and
        // take the same lock.
        synchronized (TAPIPortGroup.class) {
            groups.put(new Integer(id), this);
        }
    }

    /**
     * @return the directory numbers of the "cti.ports" attribute
     */
    static String[] getPorts(GroupData data)
    {
        Object list = data.getAttribute(CFG_CTI_PORTS);
        Vector v = new Vector();
        // A null attribute gives no ports. Tokens are trimmed and empty ones dropped, so " 1001,
        // ,1002 " gives {"1001", "1002"}.
        StringTokenizer st = new StringTokenizer((list == null) ? "" : list.toString(), ",");
        while (st.hasMoreTokens()) {
            String dn = st.nextToken().trim();
            if (dn.length() > 0)
                v.addElement(dn);
        }
        String[] dns = new String[v.size()];
        v.copyInto(dns);
        return dns;
    }

    static synchronized TAPIPortGroup getGroup(int id)
    {
        return (TAPIPortGroup) groups.get(new Integer(id));
    }

    static synchronized TAPIPortGroup[] getPortGroups()
    {
        return (TAPIPortGroup[]) groups.values().toArray(new TAPIPortGroup[groups.size()]);
    }

    public String getName()
    {
        return name;
    }

    GroupData getData()
    {
        return data;
    }

    TAPIPort[] getPorts()
    {
        // The copy is made under the vector's lock, so callers walk a snapshot while ports change.
        synchronized (ports) {
            TAPIPort[] a = new TAPIPort[ports.size()];
            ports.copyInto(a);
            return a;
        }
    }

    /**
     * @return the triggers (RoutePoint) of the group
     */
    RoutePoint[] getRoutes()
    {
        // Routes are read under the GroupInfo class lock and returned as an array snapshot.
        synchronized (GroupInfo.class) {
            ArrayList routes = GroupInfo.getRoutes(info);
            return (RoutePoint[]) routes.toArray(new RoutePoint[routes.size()]);
        }
    }

    /**
     * @return the trigger of the route point, or null if the group serves none at that number
     */
    public RoutePoint getRoute(String address)
    {
        RoutePoint[] routes = getRoutes();
        for (int i = 0; i < routes.length; i++) {
            if (routes[i].getAddress().equals(address))
                return routes[i];
        }
        return null;
    }

    /**
     * @return true if a route point pattern of the group matches the number; an 'X' of a pattern
     * stands for any one digit
     */
    public boolean checkAgainstWildCardRoutes(String address)
    {
        RoutePoint[] routes = getRoutes();
        for (int i = 0; i < routes.length; i++) {
            String pattern = routes[i].getAddress();
            // Only patterns holding an 'X' and as long as the number are tried; exact numbers go
            // through getRoute. "50XX" matches "5012" but not "50A2" or "501". The address must
            // not be null.
            if ((pattern.indexOf('X') < 0) || (pattern.length() != address.length()))
                continue;
            boolean match = true;
            for (int j = 0; match && (j < pattern.length()); j++) {
                char p = pattern.charAt(j);
                char c = address.charAt(j);
                // Each 'X' must face a digit; any other character must be equal.
                match = (p == 'X') ? Character.isDigit(c) : (p == c);
            }
            if (match)
                return true;
        }
        return false;
    }

    /**
     * Turns the message waiting lamp of the number on or off through the group's MWI port.
     */
    public void setMessageWaiting(String dn, boolean enable, Document doc, boolean unused)
        throws ApplicationException, IllegalAccessException
    {
        CiscoAddress address = mwi.getAddress();
        // Without an MWI port in service, the request fails at once.
        if (address == null)
            throw new ChannelExecutionException("no MWI port in service in group " + getId());
        try {
            address.setMessageWaiting(dn, enable);
        }
        catch (InvalidArgumentException e) {
            throw new ChannelExecutionException(null, null, "unable to set the message waiting lamp of " + dn,
                                                e, Contact.Reason.RESOURCE_INVALID);
        }
    }

    /**
     * An outbound call of the current task; it is placed when its CTI port accepts it.
     */
    protected Contact createContactObject() throws ApplicationException
    {
        TAPICall call = new TAPICall(this, ApplicationTask.currentTask());
        // The call is marked initiated before it is handed out as the contact.
        call.initiated();
        return call;
    }

    /**
     * Registers again the ports and route points the call-control server lost.
     */
    void recover()
    {
        TAPIPort[] p = getPorts();
        for (int i = 0; i < p.length; i++)
            p[i].recover();
        RoutePoint[] r = getRoutes();
        for (int i = 0; i < r.length; i++)
            r[i].recover();
    }

    /**
     * Removes the group: its triggers, MWI port and CTI ports; calls in progress lose their port.
     */
    void dispose()
    {
        synchronized (TAPIPortGroup.class) {
            // The entry is removed only if it still maps to this group, so a newer group under the
            // same id stays registered.
            if (groups.get(new Integer(getId())) == this)
                groups.remove(new Integer(getId()));
        }
        // Triggers go first, then group info and the MWI port, then the ports are unregistered;
        // DISPOSED is set last.
        RoutePoint[] r = getRoutes();
        for (int i = 0; i < r.length; i++)
            r[i].dispose();
        GroupInfo.remove(info);
        mwi.clear();
        TAPIPort[] p = getPorts();
        for (int i = 0; i < p.length; i++)
            p[i].unregister();
        setState(Channel.DISPOSED);
    }

    /**
     * Runs a recovery pass over every group, then updates the state of the subsystem.
     */
    static void recoverAll()
    {
        // The pass works on a snapshot; groups added or removed during it are not seen.
        TAPIPortGroup[] g = getPortGroups();
        for (int i = 0; i < g.length; i++)
            g[i].recover();
        updateSubsystemState();
    }

    /**
     * Recomputes the state of the subsystem from its provider, groups and triggers.
     */
    static void updateSubsystemState()
    {
        SubsystemJTAPI ss = SubsystemJTAPI.instance();
        if (ss != null)
            ss.updateState();
    }

    /**
     * @return true when the group and its MWI port, if it has one, are in service
     */
    boolean isInService()
    {
        // Without a configured MWI port, only the InService state counts; a configured one must
        // also have an address.
        return (getState() instanceof InService) && (!mwi.isConfigured() || (mwi.getAddress() != null));
    }

    public String paramString()
    {
        return super.paramString() + ",ports=" + data.getAttribute(CFG_CTI_PORTS) + ",mwi=" + mwi;
    }
}
