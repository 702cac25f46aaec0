package com.cisco.channel.impl;

import com.cisco.app.subsystem.SubsystemApp;
import com.cisco.channel.Channel;
import com.cisco.channel.ChannelBridge;
import com.cisco.channel.ChannelLicenseViolationException;
import com.cisco.channel.ChannelManager;
import com.cisco.channel.ChannelStub;
import com.cisco.channel.DuplicateChannelException;
import com.cisco.channel.Group;
import com.cisco.channel.GroupStub;
import com.cisco.channel.MissingChannelException;
import com.cisco.config.group.subsystem.GroupDataException;
import com.cisco.config.group.subsystem.GroupRepositoryManagerImpl;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactBridge;
import com.cisco.contact.ContactStub;
import com.cisco.event.EventListener;
import com.cisco.event.EventQueue;
import com.cisco.lang.sync.Async;
import com.cisco.lang.sync.AsyncSync;
import com.cisco.lang.sync.ExclusiveAsync;
import com.cisco.lang.sync.MultiLayeredSync;
import com.cisco.lang.sync.Sync;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.services.Services;
import com.cisco.util.Collections;
import com.cisco.util.ConfigProperties;
import com.cisco.util.Filter;
import com.cisco.util.FilterIterator;
import com.cisco.util.MultiLevelHashMap;
import com.cisco.util.MultiLevelMap;
import com.cisco.util.MultiLevelWeakHashMap;
import com.cisco.util.SerializableIterator;
import com.cisco.wfapi.subsystem.WFSubsystem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The ChannelManager is an application-facing service that is used to define
 * Groups of Channels. A Group is analogous to a server farm. It provides a
 * level of abstraction between the Contact and servers on the network so that
 * servers can be added and removed to the Group without impacting the way the
 * Contact operates.
 * 
 * <p>
 * Once a Group has been defined, Channels can be obtained from the Group and
 * associated with a given Contact. Once Channels have been allocated for a
 * Contact then the Contact may either directly interact with those Channels or
 * the APIs provided by the ChannelBridge may be used to manage the Channels'
 * interactions with the network.
 */
public class ChannelManagerImpl extends ChannelManager implements Mnemonics,
        LogLevels, Constants {
    /**
     * Live groups keyed by variable base class and group ID. Filled by addGroup and read by
     * getGroup and getGroups. The wrapper synchronizes single calls, but getGroups still locks it
     * while it builds its iterator.
     */
    private final MultiLevelMap groupStubs = Collections
            .synchronizedMultiLevelMap(new MultiLevelHashMap());

    // keep a list of classes for which the group have been created
    private final List classSearchList = new ArrayList();

    /**
     * Every defined stub, keyed the same way as groupStubs, so IDs stay unique per variable base
     * class even for groups never added. Guarded by synchronizing on the map itself.
     */
    private final MultiLevelMap weakGroupStubs = new MultiLevelWeakHashMap();

    private final SubsystemApp subSystemApp;
    private final Services services;
    private final EventQueue eventQueue;
    private final Log log;
    private final ConfigProperties configProperties;
    private final ChannelBridge channelBridge;
    private ContactBridge contactBridge;
    private int state = 0;

    /**
     * Lazily loaded by getVariableChannelBaseClass and getChannelBaseClass. The load is not
     * synchronized, but concurrent callers just store the same Class.
     */
    static Class channelClassCache = null;
    static Class contactControlChannelClassCache = null;

    // ///////////////////////////////////////////////////////////////
    //
    // Constructors
    //
    // ///////////////////////////////////////////////////////////////

    private ChannelManagerImpl() {
        // Only here to block construction without collaborators. Every field stays null, so an
        // instance made this way fails on first use.
        this.subSystemApp = null;
        this.channelBridge = null;
        this.contactBridge = null;
        this.services = null;
        this.configProperties = null;
        this.eventQueue = null;
        this.log = null;
    }

    public ChannelManagerImpl(SubsystemApp subsystem, ConfigProperties config,
            Services services) throws SecurityException, GroupDataException {
        // Moves the state from its initial 0 to 1 (constructed) before the contact bridge is set.
        // setContactBridge moves it to 2.
        int old = this.state;
        this.state = 1;

        // Create the Logger for channel manager
        log = Log.getLog("CHANNEL_MGR");

        // The subsystem is told to re-read its state because this manager's state has just
        // changed.
        subsystem.resetState();
        this.subSystemApp = subsystem;
        this.configProperties = config;
        this.services = services;

        // Get a reference to the main event queue
        this.eventQueue = services.getEventQueue();

        // Initialize the Group Repository Manager
        GroupRepositoryManagerImpl.init(services);

        // Set the ChannelBridge for later use.
        channelBridge = ChannelManager.setManager(this);

        // Logs the transition from the old state to the new one, using the subsystem's state
        // names.
        if (log.isEnabled(LogLevels.DEBUG)) {
            log.debug("ChMgrImpl::ChannelManagerImpl() - Mgr is constructed");
            log.debug("Channel Manager: " + WFSubsystem.STATE.toString(old) + " -> "
                    + WFSubsystem.STATE.toString(state));
        }

    }

    /**
     * The second step of setup, after the constructor. Until this runs, contactBridge is null and
     * the getIdleChannels paths would throw NullPointerException when they call
     * contactBridge.getStub.
     */
    public final void setContactBridge(ContactBridge bridge) {
        // Set the ContactBridge for later use.
        // This reference enables the Channel Manager to set up secure access
        // to Contact objects.
        this.contactBridge = bridge;

        ///////////////////////////////////////////////////////////////
        // Channel Manager is now fully operational
        ///////////////////////////////////////////////////////////////
        int old = this.state;
        // State 2 means fully operational.
        this.state = 2;
        // The subsystem state is reset again so it picks up the move to operational.
        subSystemApp.resetState();

        if (log.isEnabled(LogLevels.DEBUG)) {
            log
                    .debug("ChMgrI::setContactBridge() - Channel Mgr is now fully functional");
            log.debug("Channel Manager: " + WFSubsystem.STATE.toString(old) + " -> "
                    + WFSubsystem.STATE.toString(state));
        }
    }

    public final ChannelBridge getChannelBridge() {
        return channelBridge;
    }

    final ContactBridge getContactBridge() {
        return contactBridge;
    }

    public final Services getServices() {
        return services;
    }

    /**
     * Both channel and group listeners go through the same event queue. The overloads with a third
     * argument register only for events from that source object.
     */
    public void addChannelListener(EventListener l, Class clazz) {
        eventQueue.addEventListener(l, clazz);
    }

    public void addChannelListener(EventListener l, Class clazz,
            Channel channel) {
        eventQueue.addEventListener(l, clazz, channel);
    }

    public void addGroupListener(EventListener l, Class clazz) {
        eventQueue.addEventListener(l, clazz);
    }

    public void addGroupListener(EventListener l, Class clazz, Group group) {
        eventQueue.addEventListener(l, clazz, group);
    }

    public boolean removeChannelListener(EventListener l, Class clazz) {
        return eventQueue.removeEventListener(l, clazz);
    }

    public boolean removeChannelListener(EventListener l, Class clazz,
            Channel channel) {
        return eventQueue.removeEventListener(l, clazz, channel);
    }

    public boolean removeGroupListener(EventListener l, Class clazz) {
        return eventQueue.removeEventListener(l, clazz);
    }

    public boolean removeGroupListener(EventListener l, Class clazz,
            Group group) {
        return eventQueue.removeEventListener(l, clazz, group);
    }

    /**
     * Method that defines the group.
     * 
     * 1) check the arguments 2) Create the object 3) Do some internal book
     * keeping and return the stub
     */
    public GroupStub defineStub(Group group, Class clazz, String type, int id) {
        if (log.isEnabled(LogLevels.DEBUG)) {
            log.debug("ChMgrImpl::defineStub() - defining group stub ...");
            log.debug("ChMgrImpl::defineStub() - params are Class=" + clazz
                    + ",Type=" + type + ",ID=" + id);
        }

        // Error checking
        if (!(id >= 0 && id <= 0xFFFF)) {
            if (log.isEnabled(LogLevels.DEBUG))
                log.debug("ChMgrImpl::defineStub() - specified group id is out of range-" + id);

            log.log("INVALID_GROUP_ID", new Object[]{clazz, type,
                    new Integer(id)});
            throw new IllegalArgumentException(
                    "Specified group ID is out of range" + id);
        }

        // Throws IllegalArgumentException for a class that is not a Channel subclass, or for
        // Channel or ContactControlChannel themselves. This happens before any bookkeeping.
        Class firstBase = getVariableChannelBaseClass(clazz);
        Integer iID = new Integer(id);

        if (log.isEnabled(LogLevels.DEBUG))
            log
                    .debug("ChMgrImpl:defineStub - variable base class of group to be created- "
                            + firstBase);

        // The duplicate check and the insert run under one lock, so two threads cannot both define
        // the same base class and ID.
        synchronized (weakGroupStubs) {
            // Uniqueness is per variable base class, not global. Two channel families may each
            // have a group with ID 7.
            if (weakGroupStubs.containsKey(firstBase, iID)) {
                if (log.isEnabled(LogLevels.DEBUG))
                    log
                            .debug("ChMgrImpl::defineStub() - specified group id is not unique within its class"
                                    + "class="
                                    + firstBase
                                    + ",id="
                                    + id);

                log.log("GROUP_CREATION_ERROR", new Object[]{clazz, type,
                        new Integer(id)});
                throw new IllegalArgumentException(
                        "A Group with this ID exists for given base class "
                                + "class=" + firstBase + ",id=" + id);
            }

            // During group creation itself,store the class information
            // If the class is not already present
            int classID;
            // Class IDs are handed out in first-seen order and never removed. They index the
            // per-class arrays in getIdleChannels, so the list only grows. For example, if classes
            // A, B, A are defined in that order, they get IDs 0, 1, 0.
            synchronized (classSearchList) {
                classID = classSearchList.indexOf(firstBase);
                if (classID == -1) {
                    classID = classSearchList.size();
                    classSearchList.add(firstBase);
                }
            }

            // Create the GroupStub Impl
            GroupStubImpl groupStub = new GroupStubImpl(this, group,
                    firstBase, clazz, type, id, classID, eventQueue, log);

            // Add the group to the weak group stubs
            weakGroupStubs.put(firstBase, iID, groupStub);

            if (log.isEnabled(LogLevels.DEBUG))
                log.debug("ChMgrImpl::defineStub() - created group stub-"
                        + groupStub);
            log.log("GROUP_CREATED", new Object[]{clazz, type, new Integer(id)});
            return groupStub;
        }
    }

    /**
     * Method that returns all the groups added to this channel manager.
     */

    public Iterator getGroups() {
        // The map is held while the iterator is created. Iteration itself happens after the lock
        // is released.
        synchronized (groupStubs) {
            return new SerializableIterator(new FilterIterator(groupStubs
                    .values().iterator(), new Filter() {

                // Maps each stub to its Group. The stub returns null for a disposed group, so the
                // caller can see null elements.
                public Object filter(Object o) {
                    GroupStubImpl stub = (GroupStubImpl) o;
                    return stub.getGroup();
                }
            }));
        }
    }

    /**
     * Returns the group of the given base class/id, or null if none exists.
     */
    public Group getGroup(Class clazz, int id) {
        Class variableBase;
        try {
            // An invalid class means no group rather than an exception.
            variableBase = getVariableChannelBaseClass(clazz);
        } catch (IllegalArgumentException e) {
            return null;
        }

        // get the group stub for given params
        Object o = groupStubs.get(variableBase, new Integer(id));

        // we have found the group
        if (o != null) {
            GroupStubImpl groupStub = (GroupStubImpl) o;
            if (log.isEnabled(LogLevels.DEBUG))
                log.debug("ChMgrImpl:getGroup - got following group "
                        + groupStub);
            // try to get the group from group stub. if group in disposed stage
            // group stub will return null.
            return groupStub.getGroup();
        }

        if (log.isEnabled(LogLevels.DEBUG))
            log.debug("ChMgrImpl:getGroup - return null - no group found with "
                    + "class=" + clazz + ",id=" + id);
        return null;
    }

    // #############################################################
    //
    // define Stub methods
    //
    // #############################################################
    public ChannelStub defineStub(Channel channel, String type, int id) {
        // Unlike the group version, this debug call is not guarded by isEnabled.
        log.debug("ChMgrImpl::defineStub() - defining channel stub ...");

        // Error checking
        // -1 means the id is assigned automatically
        if (id == -1) {
            // An ID of -1 asks for automatic assignment and skips the range check.
            return new ChannelStubImpl(this, channel, type, id, eventQueue,
                    log);
        }

        // Explicit IDs must fit in 16 bits, 0 to 65535, the same range as group IDs.
        if (id >= 0 && id <= 0xFFFF) {
            return new ChannelStubImpl(this, channel, type, id, eventQueue,
                    log);
        }

        else {
            log
                .debug("ChannelManagerImpl::defineStub(): specified id is out of range");
            throw new IllegalArgumentException(
                    "Specified channel ID is out of range");
        }

    }

    /**
     * Used only for XDEBUG tracing. Null stubs are logged instead of dereferenced. The counter y
     * numbers the groups from 1.
     */
    private void printGroupArray(Group[] group) {
        if (log.isEnabled(LogLevels.XDEBUG)) {
            GroupStubImpl stub;
            int y = 1;
            log
                    .debug(LogLevels.XDEBUG,
                            "GrpStubImpl:printGr[] - printing given group array length-"
                                    + group.length);

            for (int x = 0; x < group.length; x++) {
                stub = (GroupStubImpl) channelBridge.getStub(group[x]);
                if (stub != null) {
                    log.debug(LogLevels.XDEBUG,
                            "GrpStubImpl:printGr[] Group # " + y + " -" + stub);
                    stub.printChannelArray();
                } else {
                    log.debug(LogLevels.XDEBUG,
                            "GrpStubImpl:printGr[] Group # " + y + " -NULL");
                }
                y++;
            }
        }
    }

    /**
     * Used only for XDEBUG tracing. It dumps every group stub held by the manager.
     */
    private void printGroupList() {
        if (log.isEnabled(LogLevels.XDEBUG)) {
            GroupStubImpl gs;

            log.debug(LogLevels.XDEBUG,
                    "ChMgrImpl:printGrList - printing groups in Ch Mgr size -"
                            + groupStubs.size());
            for (Iterator iter = groupStubs.values().iterator(); iter.hasNext();) {
                gs = (GroupStubImpl) iter.next();
                if (gs != null) {
                    log.debug(LogLevels.XDEBUG,
                            "ChMgrImpl-printGrList - group info " + gs);
                    gs.printChannelArray();
                } else {
                    log.debug(LogLevels.XDEBUG,
                            "ChMgrImpl-printGrList - group is NULL");
                }
            }
        }
    }

    /**
     * Returns Channels obtained from the given Groups. A given group may not
     * contain all channels of the same class. In such case, one channel is
     * obtained for each channel class among the given groups.
     * 
     * @param contact
     *            the Contact the Channels are to be associated with
     * @param group
     *            an array of Groups from which the Channels are to be obtained
     * @param timeout
     *            timeout period for obtaining a channel
     * @return the Channels obtained from the Groups, or null if all given
     *         groups were null or disposed
     */
    public Channel[] getIdleChannels(Contact contact, Group[] group,
            long timeout) throws InterruptedException,
            DuplicateChannelException, ChannelLicenseViolationException,
            MissingChannelException
    { // timeout is in milli seconds

    // The algorithm has three steps. First, it buckets the Asyncs of the non-null, non-disposed
    // groups by class ID. Second, it builds one of three sync shapes: a single group's own
    // AsyncSync, an ExclusiveAsync over several groups of one class, or a MultiLayeredSync holding
    // one entry per class. Third, it delegates to the matching helper.
    int i;
        // This is the absolute deadline. Each step recomputes the remaining time from it, but only
        // when timeout is positive, so zero or negative values pass through unchanged to attempt.
        long endTime = System.currentTimeMillis() + timeout;

        if (log.isEnabled(LogLevels.DEBUG)) {
            log
                    .debug("ChMgrImpl::getIdleChannels - entering getIdleChannels()");
        }

        if (log.isEnabled(LogLevels.XDEBUG)) {
            log
                    .debug(LogLevels.XDEBUG,
                            "ChMgrImpl::getIdleChannels - printing all info before getting idle channels ...");
            printGroupArray(group);
            printGroupList();
        }

        // To save the Async handles of each group
        // grouped according to their class type
        // list of arraylists, indexed by class ID
        ArrayList[] al = new ArrayList[classSearchList.size()];
        // to know the id of first class encountered for the array group
        int firstClassID = -1;
        // flag to denote if there are groups of different types
        boolean flag = false;
        // The array is sized from classSearchList when the call starts. A class ID handed out
        // later by a concurrent defineStub would be out of range.
        int classID;
        int state;

        // create a list of Asyncs belonging to same class. As the group can
        // have
        // channels belonging from any class type.
        for (i = 0; i < group.length; i++) {
            // skip the group if its a null group.
            if ((group[i] == null))
                continue;

            // get the group stub from the group to get hold of the Async
            GroupStubImpl grpStub = (GroupStubImpl) channelBridge
                    .getStub(group[i]);

            // skip groups in disposed state
            state = grpStub.getGroupState();
            // A state of 0 means disposed. Such groups are skipped rather than rejected.
            if (state == 0) {
                continue;
            }

            // A group stub with no stub mapping would make grpStub null and throw a
            // NullPointerException above.
            classID = grpStub.getClassID();

            // check if there are more than one class groups
            if (firstClassID == -1) {
                // this is our first class ID
                firstClassID = classID;
            } else {
                // there are more than one class groups
                if (classID != firstClassID) {
                    // Once any two class IDs differ, the multi-class path is used.
                    flag = true;
                }
            }

            // get the async arraylist corr. to this class
            if (al[classID] == null) {
                // lazily create an arraylist
                al[classID] = new ArrayList(3);
            }

            // add the Async to the list
            al[classID].add(grpStub.getAsync());
        }

        // got a list of al containing a list of Asyncs, each al corresponds to
        // a class in al
        if (log.isEnabled(LogLevels.DEBUG)) {
            // This only logs which of the three paths will be taken.
            if (flag == true) {
                log
                        .debug("ChMgrImpl:getIdleChannels - dealing with groups of more then 1 class - USING MultiSync");
            } else if (firstClassID != -1) {
                Class clazz = (Class) classSearchList.get(firstClassID);
                log
                        .debug("ChMgrImpl:getIdleChannels - Creating the AsyncSync/ExAsynx for class-"
                                + clazz);
            } else {
                log
                        .debug("ChMgrImpl:getIdleChannels - ERROR Looks like all given groups were null");
            }
        }

        // Depending on whether we have a simple case/multi class array
        // construct the multisync/asyncsync
        // Go for the Multiple Class Asyncs

        if (flag == true) {
            // create a list to hold Asyncs
            List al1 = new ArrayList();
            // The MultiLayeredSync needs one Async per class. A class with one group contributes
            // its own Async, and a class with several groups contributes an ExclusiveAsync that
            // yields one channel from any of them.
            List al2;
            Async[] a;
            int x, nSize;

            // loop thru the big list contain a list of Asyncs corr to
            // Class/Async
            for (x = 0; x < al.length; x++) {
                al2 = al[x];
                // skip the null ones
                if (al2 == null)
                    continue;

                // get the size of the inner list
                nSize = al2.size();

                // A single group needs no ExclusiveAsync wrapper, so its Async is added directly.
                // getFromDifferentClassGroups handles both kinds of permit.
                if (nSize == 1) {
                    // this is a simple class asyncsync
                    if (log.isEnabled(LogLevels.DEBUG)) {
                        Class clazz = (Class) classSearchList.get(x);
                        log
                                .debug("ChMgrImpl:getIdleChannels - The class "
                                        + clazz + " has only 1 group async");
                    }

                    al1.add(al2.get(0));

                } else {
                    // wrap the asyncs of this class in an exclusive async
                    if (log.isEnabled(LogLevels.DEBUG)) {
                        Class clazz = (Class) classSearchList.get(x);
                        log
                                .debug("ChMgrImpl:getIdleChannels - The class "
                                        + clazz
                                        + " has more than 1 group async");
                    }

                    a = (Async[]) al2.toArray(new Async[nSize]);
                    if (log.isEnabled(LogLevels.DEBUG)) {
                        if (a != null) {
                            log
                                    .debug("ChMgrImpl:getIdleChannels - created asyncs for the group. Now wrapping it in Exclusive async ..");
                        } else {
                            log
                                    .debug("ChMgrImpl:getIdleChannels - Error - asyncs array for the group was NULL. cannot create ExclusiveASync");
                        }
                    }
                    // add the exasync object to the list
                    al1.add(new ExclusiveAsync(a));
                }
            }
            // now go ahead and create the Multi Sync from what we have
            MultiLayeredSync ml = new MultiLayeredSync((Async[]) al1
                    .toArray(new Async[al1.size()]));

            // The remaining time is recalculated so the setup work counts against the caller's
            // timeout.
            if (timeout > 0)
                timeout = endTime - System.currentTimeMillis();
            //
            // dealing with MultiSyncs for different classes
            //
            return getFromDifferentClassGroups(contact, ml, timeout);

        }

        else { // groups of a single class
            // This is reached when every group was null or disposed. It returns null instead of
            // throwing MissingChannelException.
            if (firstClassID == -1) {
                if (log.isEnabled(LogLevels.DEBUG))
                    log
                            .debug("ChMgrImpl:getIdleChannels - ERROR all groups were null");
                // all our groups were null
                // log the message and return
                log
                        .log("NO_GROUPS_PROVIDED");
                return null;
            }

            // check if we have more than one group
            List al2 = al[firstClassID];
            int nSize = al2.size();
            if (nSize == 1) {
                if (log.isEnabled(LogLevels.DEBUG)) {
                    Class clazz = (Class) classSearchList.get(firstClassID);
                    log
                            .debug("ChMgrImpl:getIdleChannels - There is only 1 group of 1 Class type-"
                                    + clazz);
                }

                // just one group. get the stub and the handle to async from
                // this
                // group stub
                GroupStubImpl.AbstractAsyncImpl async = (GroupStubImpl.AbstractAsyncImpl) al2.get(0);
                // Entries in the list are the groups' AbstractAsyncImpl handles, so the cast gives
                // the owning stub back.
                GroupStubImpl grpStub = async.getGroupStub();

                // The group's own sync is used rather than a new wrapper. A null sync here would
                // fail in getFromSingleGroup.
                AsyncSync sync = grpStub.getSync();
                if (log.isEnabled(LogLevels.DEBUG)) {
                    if (sync != null) {
                        log
                                .debug("ChMgrImpl:getIdleChannels - created AsyncSync for the group");
                    } else {
                        log
                                .debug("ChMgrImpl:getIdleChannels - AsyncSync for the group was NULL");
                    }
                }

                if (timeout > 0)
                    timeout = endTime - System.currentTimeMillis();

                return getFromSingleGroup(contact, sync, timeout, grpStub);
            } else { // handle similar class groups
                if (log.isEnabled(LogLevels.DEBUG)) {
                    Class clazz = (Class) classSearchList.get(firstClassID);
                    log.debug("ChMgrImpl:getIdleChannels - There are "
                            + nSize + " groups of 1 Class type-" + clazz);
                }
                Async[] a = (Async[]) al2.toArray(new Async[nSize]);
                if (log.isEnabled(LogLevels.DEBUG)) {
                    if (a != null) {
                        log
                                .debug("ChMgrImpl:getIdleChannels - created asyncs for the group. Now wrapping it in Exclusive async ..");
                    } else {
                        log
                                .debug("ChMgrImpl:getIdleChannels - Error - asyncs array for the group was NULL. cannot create ExclusiveASync");
                    }
                }
                // Several groups of one class are wrapped so that exactly one channel is taken
                // from whichever group has one idle first.
                AsyncSync sync = new AsyncSync(new ExclusiveAsync(a));
                // call the internal getChannel() to get the channel

                if (timeout > 0)
                    timeout = endTime - System.currentTimeMillis();

                return getFromSimilarGroups(contact, sync, timeout);
            }
        }
    }

    private Channel[] getFromSingleGroup(Contact contact, Sync sync,
            long timeout, GroupStubImpl stub) throws InterruptedException,
            DuplicateChannelException, ChannelLicenseViolationException,
            MissingChannelException
    {
        // The deadline is recomputed here because the remaining timeout is spent again on
        // addChannels.
        long endTime = System.currentTimeMillis() + timeout;

        if (timeout > 0)
            timeout = endTime - System.currentTimeMillis();

        // A null result means the timeout ran out. It is reported as MissingChannelException, not
        // as a null return.
        Channel ch = (Channel) sync.attempt(timeout);
        // null if no channel was obtained in time
        if (ch == null) {
            if (log.isEnabled(LogLevels.DEBUG))
                log
                        .debug("ChMgrImpl:getFromSingleGroup() - There are no idle channels available in this group-"
                                + stub);
            throw new MissingChannelException(
                    "No idle channels are available from this group" + stub);
        }

        // Channels are handed back as an array so all three paths share the same result shape.
        Channel[] chArray = new Channel[1];
        chArray[0] = ch;
        try {
            // Add the channels to the contact object
            ContactStub ctStub = contactBridge.getStub(contact);

            if (timeout > 0)
                timeout = endTime - System.currentTimeMillis();

            ctStub.addChannels(chArray, timeout);
        } catch (DuplicateChannelException dce) {
            // release the channel before rethrowing
            if (log.isEnabled(LogLevels.DEBUG))
                log
                        .debug(
                                "ChMgrImpl:getFromSingleGroup() - encountered DuplicateChannelException "
                                        + "releasing channel", dce);
            // The channel is returned to its sync before the exception is rethrown. Otherwise it
            // would stay allocated with no contact holding it.
            sync.release(ch);
            throw dce;
        } catch (ChannelLicenseViolationException clve) {
            // release the channel before rethrowing
            if (log.isEnabled(LogLevels.DEBUG))
                log
                        .debug(
                                "ChMgrImpl:getFromSingleGroup() - encountered ChannelLicenseViolationException "
                                        + "releasing channel", clve);
            sync.release(ch);
            throw clve;
        } catch (RuntimeException re) {
            sync.release(ch);
            throw re;
        }
        return chArray;
    }

    private Channel[] getFromSimilarGroups(Contact contact, Sync sync,
            long timeout) throws InterruptedException,
            DuplicateChannelException, ChannelLicenseViolationException,
            MissingChannelException
    {
        // Follows the same pattern as getFromSingleGroup, but the sync yields an
        // ExclusiveAsync.Permit and the channel sits inside its permit field.
        long endTime = System.currentTimeMillis() + timeout;
        if (timeout > 0)
            timeout = endTime - System.currentTimeMillis();

        // A null permit means no group of this class had an idle channel before the timeout ran
        // out.
        ExclusiveAsync.Permit permit = (ExclusiveAsync.Permit) sync
                .attempt(timeout);

        if (permit == null) {
            if (log.isEnabled(LogLevels.DEBUG))
                log
                        .debug("ChMgrImpl:getFromSimilarGroups() - There are no idle channels available in the groups");
            throw new MissingChannelException(
                    "No idle channels are available from the groups");
        }
        Channel ch = (Channel) permit.permit;

        Channel[] chArray = new Channel[1];
        chArray[0] = ch;
        try {
            // Add the channels to the contact object
            ContactStub ctStub = contactBridge.getStub(contact);
            if (timeout > 0)
                timeout = endTime - System.currentTimeMillis();
            ctStub.addChannels(chArray, timeout);
        } catch (DuplicateChannelException dce) {
            // lets release the channel.

            log
                    .debug(
                            "ChannelManagerImpl:getFromSingleGroup() - encountered DuplicateChannelException "
                                    + "releasing channel", dce);
            // The whole permit is released, not the bare channel, so ExclusiveAsync can return it
            // to the group it came from.
            sync.release(permit);
            throw dce;
        } catch (ChannelLicenseViolationException clve) {
            // lets release the channel.
            log
                    .debug(
                            "ChannelManagerImpl:getFromSingleGroup() - encountered ChannelLicenseViolationException "
                                    + "releasing channel", clve);
            sync.release(permit);
            throw clve;
        } catch (RuntimeException re) {
            sync.release(permit);
            throw re;
        }

        return chArray;
    }

    private Channel[] getFromDifferentClassGroups(Contact contact,
            MultiLayeredSync layeredSync, long timeout)
            throws InterruptedException, DuplicateChannelException,
            ChannelLicenseViolationException, MissingChannelException
    {
        // This path yields one channel per class, and all of them are added to the contact
        // together.
        long endTime = System.currentTimeMillis() + timeout;

        if (log.isEnabled(LogLevels.DEBUG)) {
            if (layeredSync != null) {
                log.debug(LogLevels.XDEBUG, "ChMgrImpl:getFromDiffClassGrps - received mulit sync is valid");
            } else {
                log.debug(
                    LogLevels.XDEBUG, "ChMgrImpl:getFromDiffClassGrps - Error - received multisync is NULL");
            }
        }

        //
        // dealing with MultiSyncs for different classes
        //
        if (timeout > 0)
            timeout = endTime - System.currentTimeMillis();
        // The result is either null or an array of AsyncPermit, one per Async in the layered sync,
        // in class-ID order.
        Object permit = layeredSync.attempt(timeout);

        if (permit == null) {
            if (log.isEnabled(LogLevels.DEBUG))
                log.debug("ChMgrImpl:getFromDifferentClassGroups() - There are no idle channels available in the groups");
            throw new MissingChannelException("No idle channels are available from the groups");
        } else { // got a mutlisync permit
            if (log.isEnabled(LogLevels.DEBUG))
                log.debug(LogLevels.XDEBUG, "ChMgrImpl:getFromDifferentClassGroups() - Acquired a non null permit from multi sync");
        }

        // The MultiSync gives out the permits wrapped in
        // MultiLayeredSync.AsyncPermit objects, one per async.
        // An async may itself be an ExclusiveAsync whose permit wraps the
        // channel.
        MultiLayeredSync.AsyncPermit[] multiPermit;

        // Each inner permit is either a bare channel, from a class with one group, or an
        // ExclusiveAsync.Permit, from a class with several groups.
        multiPermit = (MultiLayeredSync.AsyncPermit[]) permit;
        // got an array of permits. Loop thru it and get the permits

        Channel[] chArray = new Channel[multiPermit.length];
        Object o;
        for (int i = 0; i < multiPermit.length; i++) {
            // for each async get nested permit
            o = multiPermit[i].permit;
            // The ExclusiveAsync wrapper is unpacked so the contact receives plain channels.
            if (o instanceof ExclusiveAsync.Permit) {
                // our underlying async is an exasync, lets get the
                // permit handle from exasync
                ExclusiveAsync.Permit exPermit = (ExclusiveAsync.Permit) o;
                chArray[i] = (Channel) exPermit.permit;
            } else {
                chArray[i] = (Channel) o;
            }
        }

        try {
            // addChannels gets all of the channels at once.
            ContactStub ctStub = contactBridge.getStub(contact);

            if (timeout > 0)
                timeout = endTime - System.currentTimeMillis();

            ctStub.addChannels(chArray, timeout);

        } catch (DuplicateChannelException dce) {
            // release the entire multi permit back.
            if (log.isEnabled(LogLevels.DEBUG))
                log
                        .debug(
                            "ChMgrImpl:getFromDifferentClassGroups() - encountered DuplicateChannelException "
                                    + "releasing channel", dce);
            // The permit is released as a whole, so every channel from every class goes back, not
            // just the one that clashed.
            layeredSync.release(permit);
            throw dce;
        } catch (ChannelLicenseViolationException clve) {
            // release the entire multi permit back.
            if (log.isEnabled(LogLevels.DEBUG))
                log
                        .debug(
                            "ChMgrImpl:getFromDifferentClassGroups() - encountered ChannelLicenseViloationException "
                                    + "releasing channel", clve);
            layeredSync.release(permit);
            throw clve;
        } catch (RuntimeException re) {
            layeredSync.release(permit);
            throw re;
        }
        return chArray;
    }

    /**
     * Gets the state of the Channel Manger.
     */
    public final int getState() {
        return state;
    }

    // #############################################################
    //
    // Protected Internal Methods
    //
    // #############################################################

    /**
     * Add the newly create group stub to channel manager.
     * 
     * @param groupStub
     *            the group stub that is to be added
     * @throws NullPointerException
     *             if the given group stub is null
     * @throws IllegalStateException
     *             if the group is in disposed state.
     */
    void addGroup(GroupStubImpl groupStub) {
        // Only groups that are not disposed and are not null go into the live map. A state of -1
        // is logged but still added.
        if (groupStub == null) {
            throw new NullPointerException("Given Group stub is null");
        }

        // check if the group is not disposed. may be invalid group
        int state = groupStub.getGroupState();

        // A state of -1 goes on to be added after logging. Only a state of 0 is rejected.
        if (state == -1) {
            if (log.isEnabled(LogLevels.DEBUG)) {
                log.debug("ChMgrImpl::addGroup(): the groups state is null");
            }
        } else if (state == 0) {
            if (log.isEnabled(LogLevels.DEBUG)) {
                log.debug("ChMgrImpl::addGroup(): Group is in Disposed state-"
                    + groupStub);
            }
            throw new IllegalStateException("Unable to add Group. It is in Disposed state" + groupStub);
        }

        Class variableBase = groupStub.getVariableChannelBaseClass();
        // A second add with the same base class and ID replaces the earlier stub.
        groupStubs.put(variableBase, new Integer(groupStub.getId()), groupStub);
    }

    /**
     * Remove the group stub from channel manager.
     * 
     * @param groupStub
     *            the group stub that is to be removed
     */
    void removeGroup(GroupStubImpl groupStub) {
        // This removes the stub from both maps, so the ID can be defined again.
        if (groupStub == null) {
            if (log.isEnabled(LogLevels.DEBUG)) {
                log
                        .debug("ChMgrImpl::removeGroup(): cannot remove group. It is null");
            }
            throw new NullPointerException("Given Group stub is null");
        }

        Class variableBase = groupStub.getVariableChannelBaseClass();
        Integer iID = new Integer(groupStub.getId());

        // The weak map is always guarded by its own monitor, matching defineStub.
        synchronized (weakGroupStubs) {
            weakGroupStubs.remove(variableBase, iID);
        }

        groupStubs.remove(variableBase, iID);
    }

    /**
     * This removes only the uniqueness entry. Any entry in groupStubs stays in place.
     */
    void removeWeakGroupReference(GroupStubImpl groupStub) {
        if (groupStub == null) {
            if (log.isEnabled(LogLevels.DEBUG)) {
                log
                        .debug("ChMgrImpl::removeWeakGroupReference(): cannot remove weak group reference. Group stub is null");
            }
            throw new NullPointerException("Given Group stub is null");
        }

        Class variableBase = groupStub.getVariableChannelBaseClass();
        Integer iID = new Integer(groupStub.getId());

        synchronized (weakGroupStubs) {
            weakGroupStubs.remove(variableBase, iID);
        }
    }

    /**
     * Returns the topmost superclass of the given Channel class below
     * Channel or ContactControlChannel.
     */
    public static Class getVariableChannelBaseClass(Class clazz) {
        // Class.forName loads the classes lazily through loadClass. A missing class becomes
        // NoClassDefFoundError.
        Class channelClass = (channelClassCache == null) ?
                (channelClassCache = loadClass("com.cisco.channel.Channel"))
                        : channelClassCache;
        Class contactCtrlChannelClass = (contactControlChannelClassCache == null) ? (contactControlChannelClassCache = loadClass("com.cisco.contact.ContactControlChannel"))
                : contactControlChannelClassCache;

        // check if the passed class is a channel
        if (!channelClass.isAssignableFrom(clazz)) {
            throw new IllegalArgumentException("The specified class is not of type channel-" + clazz);
        }

        // we dont allow Channel and ContactControlChannel classes directly
        if ((clazz == channelClass) || (clazz == contactCtrlChannelClass)) {
            throw new IllegalArgumentException(
                "The specified class is directly of type channel or ContactCtrlCh-"
                        + clazz);
        }

        Class _super = clazz.getSuperclass();

        // Walks up until the parent is one of the two roots, and returns the class just below it.
        // For example, with X extends Y and Y extends Channel, X gives Y. An interface passed as
        // clazz has no superclass, so the walk would reach null and throw NullPointerException.
        while ((_super != channelClass) && (_super != contactCtrlChannelClass)) {
            clazz = _super;
            _super = clazz.getSuperclass();
        }
        return clazz;
    }

    /**
     * Gets the <b>TOP</b> Channel base class from the given Channel class,
     * i.e. the superclass of the given class that directly extends Channel.
     * 
     * @param clazz
     *            The given Channel class.
     * @return Class The <b>base class</b> for the given Channel class
     */
    public static Class getChannelBaseClass(Class clazz) {
        // Unlike getVariableChannelBaseClass, this stops only at Channel, so ContactControlChannel
        // subclasses map to ContactControlChannel itself.
        Class channelClass = (channelClassCache == null) ? (channelClassCache = loadClass("com.cisco.channel.Channel"))
                : channelClassCache;

        // check if the passed class is a channel
        if (!channelClass.isAssignableFrom(clazz)) {
            throw new IllegalArgumentException("The specified class is not of type channel" + clazz);
        }

        // we dont allow the Channel class directly
        if (clazz == channelClass) {
            throw new IllegalArgumentException(
                    "The specified class is directly of type channel-" + clazz);
        }

        Class _super = clazz.getSuperclass();

        while ((_super != channelClass)) {
            clazz = _super;
            _super = clazz.getSuperclass();
        }
        return clazz;
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // The checked exception is turned into an Error, because these core classes are
            // expected to be on the classpath.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
