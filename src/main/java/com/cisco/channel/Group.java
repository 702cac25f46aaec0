package com.cisco.channel;

import com.cisco.contact.Contact;
import com.cisco.event.EventListener;
import com.cisco.services.Services;

import java.util.Iterator;

/**
 * A Group represents a collection of {@link Channel}.
 *
 * A group is identified by the type and id pair. So it is the combination of these
 * two fields that make the group unique.
 *
 * Groups are {@link Channel} factories and provide a simple interface to
 * retrieve {@link Channel}.
 *
 * @see Channel
 */
public abstract class Group {

    // group states...
    
    /**
     * Group state interface.
     */
    public static interface State {

        /**
         * Returns the name of this state.
         *
         * @return  the state name.
         */
        public String getName();
    }

    /**
     * Group out of service state interface.
     */
    public static interface OutOfService extends State { }
    /**
     * Standard <i>out of service</i> group state.
     *
     * This state represents out of service groups.
     */
    public static final OutOfService OUT_OF_SERVICE = new OutOfServiceImpl();

    /**
     * Group disposed state interface.
     */
    public static interface Disposed extends State { }
    /**
     * Standard <i>disposed</i> group state.
     *
     * This state represents disposed groups.
     */
    public static final Disposed DISPOSED = new DisposedImpl();

    /**
     * Group in service state interface.
     */
    public static interface InService extends State { }
    /**
     * Standard <i>in service</i> group state.
     *
     * This state represents in service groups.
     */
    public static final InService IN_SERVICE = new InServiceImpl();

    /**
     * Group partial in service state interface.
     */
    public static interface PartialService extends State { }
    /**
     * Standard <i>partial service</i> group state.
     *
     * This state represents partial service groups. A partial service group
     * is a group that has at least one channel out of service.
     */
    public static final PartialService PARTIAL_SERVICE = new PartialServiceImpl();


    /**
     * The group stub that contains state information.
     *
     * This is the only state information of the group.
     */
    GroupStub stub = null;

    // static

    /**
     * Returns the channel manager singleton instance.
     *
     * @return  the channel manager singleton instance.
     */
    private static final ChannelManager getManager() {
        // Every static helper in this class goes through the manager that Channel holds, so groups
        // and channels share one manager and one listener registry.
        return Channel.getManager();
    }

    /**
     * Returns the services interface.
     *
     * @return  the services interface.
     */
    protected static final Services getServices() {
        return getManager().getServices();
    }

    /**
     * Adds the specified event listener for the given event class.
     *
     * @param   l       the listener to add.
     * @param   clazz   the event class to listen to.
     */
    protected static final void addListener(EventListener l, Class clazz) {
        getManager().addGroupListener(l, clazz);
    }

    /**
     * Adds the specified event listener for the specified group
     * and the given event class.
     *
     * @param   l       the listener to add.
     * @param   clazz   the event class to listen to.
     * @param   group   the group to listen to.
     */
    protected static final void addListener(EventListener l, Class clazz, Group group) {
        getManager().addGroupListener(l, clazz, group);
    }

    /**
     * Removes the specified event listener for the given event class.
     *
     * @param   l       the listener to remove.
     * @param   group   the event class the listener is removed from.
     *
     * @return  <code>true</code> if the listener is removed, <code>false</code>
     *          otherwise.
     */
    protected static final boolean removeListener(EventListener l, Class group) {
        return getManager().removeGroupListener(l, group);
    }

    /**
     * Removes the specified event listener for the specified group and the
     * given event class.
     *
     * @param   l       the listener to remove.
     * @param   clazz   the event class the listener is removed from.
     * @param   group   the group listened to.
     *
     * @return  <code>true</code> if the listener is removed, <code>false</code>
     *          otherwise.
     */
    protected static final boolean removeListener(EventListener l, Class clazz, Group group) {
        return getManager().removeGroupListener(l, clazz, group);
    }

    /**
     * Returns an iterator over the groups available.
     *
     * @return  an iterator over the groups available.
     */
    public static final Iterator getGroups() {
        return getManager().getGroups();
    }

    /**
     * Returns an iterator over the groups available of the given channel class.
     *
     * @param   clazz   the channel class of the groups to return.
     *
     * @return  an iterator over the groups available.
     */
    public static final Iterator getGroups(Class clazz) {
        return getManager().getGroups(clazz);
    }

    /**
     * Returns the group corresponding to the class and group id pair.
     *
     * @param   clazz   the channel class of the group to return.
     * @param   id      the id of the group to return.
     *
     * @return  the group corresponding to the group type and id pair.
     */
    public static final Group getGroup(Class clazz, int id) {
        return getManager().getGroup(clazz, id);
    }

    /**
     * Returns an iterator over the groups available of the given type.
     *
     * @param   type    the group type of the groups to return.
     *
     * @return  an iterator over the groups available.
     */
    public static final Iterator getGroups(String type) {
        return getManager().getGroups(type);
    }

    /**
     * Returns the group corresponding to the group type and implementation id pair.
     *
     * @param   type    the group type of the group to return.
     * @param   implId  the implementation id of the group to return.
     *
     * @return  the group corresponding to the group type and id pair.
     */
    public static final Group getGroup(String type, Object implId) {
        return getManager().getGroup(type, implId);
    }

    /**
     * Returns idle channels from the specified contact for the specified groups.
     *
     * This method is equivalent to call {@link #getIdleChannels(Contact,Group[],long)}
     * with a zero timeout.
     *
     * @param   contact         the contact of available channels.
     * @param   groups          the groups of available channels.
     *
     * @return  the available channels.
     *
     * @throws  InterruptedException    if the thread was interrupted while waiting.
     * @throws  DuplicateChannelException   if pending preview call exists with the
     *                          specified contact.
     * @throws  ChannelLicenseViolationException    if license violation occurs while
     *                          attempting to create one of the channels of the
     *                          specified groups.
     * @throws  MissingChannelException if a channel does not exist in the system
     *                          for the specified contact.
     */
    public static final Channel[] getIdleChannels(Contact contact, Group[] groups)
            throws InterruptedException, DuplicateChannelException,
            ChannelLicenseViolationException, MissingChannelException {
        return getIdleChannels(contact, groups, 0);
    }

    /**
     * Returns idle channels from the specified contact for the specified groups.
     *
     * @param   contact         the contact of available channels.
     * @param   groups          the groups of available channels.
     * @param   timeout         the timeout in millisecond.
     *
     * @return  the available channels.
     *
     * @throws  InterruptedException    if the thread was interrupted while waiting.
     * @throws  NullPointerException    if either contact or groups are null.
     * @throws  DuplicateChannelException   if pending preview call exists with the
     *                          specified contact.
     * @throws  ChannelLicenseViolationException    if license violation occurs while
     *                          attempting to create one of the channels of the
     *                          specified groups.
     * @throws  MissingChannelException if a channel does not exist in the system
     *                          for the specified contact.
     */
    public static final Channel[] getIdleChannels(Contact contact,
            Group[] groups, long timeout)
            throws InterruptedException, DuplicateChannelException,
            ChannelLicenseViolationException, MissingChannelException {
        // Both arguments are checked here, before the manager is reached, so a null shows up as a
        // plain NullPointerException with a clear message.
        if (contact == null) {
            throw new NullPointerException("invalid null contact");
        }
        if (groups == null) {
            throw new NullPointerException("invalid null groups");
        }
        // A timeout of zero is what the two-argument overload passes.
        return getManager().getIdleChannels(contact, groups, timeout);
    }

    /**
     * Adds an all group listener.
     */
    public static final void addAllGroupListener(GroupListener l) {
        // The GroupEvent class is looked up once by name and cached in groupEventClass. If two
        // threads race here, both resolve the same Class, so the duplicate store does no harm.
        addListener(l, ((groupEventClass != null) ? groupEventClass :
                (groupEventClass = classForName("com.cisco.channel.GroupEvent"))));
    }

    /**
     * Removes an all group listener.
     */
    public static final boolean removeAllGroupListener(GroupListener l) {
        // This must resolve the same event class as addAllGroupListener, or the registration made
        // there could not be found and removed.
        return removeListener(l, ((groupEventClass != null) ? groupEventClass :
                (groupEventClass = classForName("com.cisco.channel.GroupEvent"))));
    }
    /**
     * This starts out null and is filled lazily by classForName the first time any listener method
     * runs.
     */
    static Class groupEventClass;

    // public

    /**
     * Invalid Group constructor.
     *
     * This constructor is simply defined to prevent users
     * from attempting to call a constructor other than the
     * protected constructor defined below.
     *
     * @throws  IllegalStateException   in all instances where this constructor
     *              is called.
     *
     * @see #Group(Class,String,int)
     */
    protected Group() {
        // Subclasses must chain to Group(Class,String,int), because only that constructor creates
        // the stub. Every instance method reads the stub, and without it each would fail.
        throw new IllegalStateException("invalid constructor");
    }

    /**
     * Defines a group with the specified channel class, type and id.
     *
     * @param   clazz       the channel class.
     * @param   type        the group type.
     * @param   id          the group id.
     *
     * @throws  NullPointerException    if the class or type is <code>null</code>.
     */
    protected Group(Class clazz, String type, int id) {
        if (clazz == null) {
            throw new NullPointerException("invalid null class");
        }
        if (type == null) {
            throw new NullPointerException("invalid null type");
        }
        // The manager creates the stub, which is the only state the group holds. From here on,
        // identity, state and channels all come from the stub.
        this.stub = getManager().defineStub(this, clazz, type, id);
    }

    /**
     * Sets the current state of this group.
     *
     * @param   state       the new state of this group.
     *
     * @throws  NullPointerException    if the specified state is <code>null</code>.
     */
    protected void setState(Channel.State state) {
        if (state == null) {
            throw new NullPointerException("invalid null state");
        }
        // The group receives a channel state here, and the stub alone turns it into the group
        // state that getState returns.
        this.stub.setState(state);
    }

    // pending state...

    /**
     * Sets the current pending state of this group.
     *
     * @param   state       the new state of this group.
     * @param   in          the pending flag passed to the stub.
     *
     * @throws  NullPointerException    if the specified state is <code>null</code>.
     */
    protected void setState(Channel.PendingState state, boolean in) {
        if (state == null) {
            throw new NullPointerException("invalid null state");
        }
        // The null check runs before the stub is touched, so a null state never reaches the stub.
        this.stub.setState(state, in);
    }

    /**
     * Clears the current pending state of this group.
     *
     * @return  <code>true</code> if a pending state was set and removed,
     *          <code>false</code> otherwise.
     */
    protected boolean clearPendingState() {
        return this.stub.clearPendingState();
    }

    /**
     * Passing a null channels array gives an event with no channel list. For state events the
     * array is expected to be null, and for add and remove events it holds the channels involved.
     */
    protected GroupEvent createEvent(int id, Channel[] channels) {
        return new GroupEvent(this, id, channels);
    }

    /**
     * Returns a <code>String</code> for the specified state.
     *
     * This method must be overriden by implementation if they define their
     * own states.
     *
     * @param   state   the state to transform in a <code>String</code>.
     *
     * @return  a <code>String</code> for the specified state.
     */
    protected String stateToString(State state) {
        // A null state yields "unknown state" rather than an exception, so toString still works
        // while the state is unset.
        return (state != null) ? state.getName() : "unknown state";
    }

    /**
     * Creates a new channel object for this group.
     *
     * Dynamic groups must override this method.
     *
     * @return  the new channel object for this group.
     *
     * @throws  ChannelExecutionException   if a dynamic group did not override
     *              this method.
     * @throws  ChannelUnsupportedException if group does not allow
     *              dynamically created channels.
     */
    protected Channel createChannelObject() throws ChannelExecutionException {
        // A DynamicGroup that reaches this base version has not overridden it, so that case is
        // reported as an execution error. Every other group gets ChannelUnsupportedException.
        if (this instanceof DynamicGroup) {
            throw new ChannelExecutionException("dynamic group '"
                    + getClass().getName()
                    + "' did not override createChannelObject");
        }
        throw new ChannelUnsupportedException("dynamic channels are not supported");
    }

    /**
     * Adds the channel object in the group.
     *
     * If this method is invoked from a dynamic group, it will raise an
     * <code>IllegalStateException</code>.
     *
     * @param   channel     a new channel for this group.
     *
     * @throws  IllegalStateException   if group is dynamic.
     */
    protected final void add(Channel channel) {
        if (channel == null) {
            throw new NullPointerException("invalid null channel");
        }
        // Only static groups may have channels added directly. The channels of a dynamic group
        // come from createChannelObject.
        if (this instanceof DynamicGroup) {
            throw new IllegalStateException("cannot add channels to dynamic groups");
        }
        // Ownership of the channel passes to the stub. Group itself keeps no list of channels.
        this.stub.add(channel);
    }

    /**
     * Removes an index based channel from the group.
     *
     * @param   cid     a channel id for this group.
     *
     * @throws  IllegalStateException   if group is dynamic.
     */
    protected final void remove(int cid) {
        // All four remove overloads apply the same dynamic-group rule before they reach the stub.
        if (this instanceof DynamicGroup) {
            throw new IllegalStateException("cannot add channels to dynamic groups");
        }
        this.stub.remove(cid);
    }

    /**
     * Removes a set of index based channels from the group.
     *
     * @param   cids    channel ids for this group.
     *
     * @throws  IllegalStateException   if group is dynamic.
     */
    protected final void remove(int[] cids) {
        if (this instanceof DynamicGroup) {
            throw new IllegalStateException("cannot add channels to dynamic groups");
        }
        this.stub.remove(cids);
    }

    /**
     * Removes a channel from the group.
     *
     * @param   channel     a channel of this group.
     *
     * @throws  IllegalStateException   if group is dynamic.
     */
    protected final void remove(Channel channel) {
        if (this instanceof DynamicGroup) {
            throw new IllegalStateException("cannot add channels to dynamic groups");
        }
        this.stub.remove(channel);
    }

    /**
     * Removes a set of channels from the group.
     *
     * @param   channels     channels of this group.
     *
     * @throws  IllegalStateException   if group is dynamic.
     */
    protected final void remove(Channel[] channels) {
        if (this instanceof DynamicGroup) {
            throw new IllegalStateException("cannot add channels to dynamic groups");
        }
        this.stub.remove(channels);
    }

    // status

    /**
     * Returns <code>true</code> if this group is currently in service and
     * <code>false</code> otherwise. If this method returns <code>true</code>,
     * it means that group state reports either {@link #IN_SERVICE} or
     * {@link #PARTIAL_SERVICE}.
     *
     * @return  <code>true</code> if this group is currently in service and
     *          <code>false</code> otherwise.
     *
     * @see #getState()
     */
    public final boolean isActive() {
        State groupState = getState();
        // Partial service counts as active. For example, a group with one channel out of service
        // still reports isActive as true.
        return ((groupState instanceof InService) || (groupState instanceof PartialService));
    }

    // properties

    public final Class getChannelClass() {
        return this.stub.getChannelClass();
    }

    public final String getType() {
        return this.stub.getType();
    }

    public final int getId() {
        return this.stub.getId();
    }

    /**
     * By default the implementation id is the numeric id wrapped in an Integer. Subclasses can
     * override this to give a different key for getGroup(String,Object).
     */
    public Object getImplId() {
        return new Integer(getId());
    }

    /**
     * By default the name is the decimal text of the id, so a group with id 7 is named "7".
     */
    public String getName() {
        return String.valueOf(getId());
    }

    // state

    public final State getState() {
        return this.stub.getState();
    }

    public final String getStateString() {
        return stateToString(getState());
    }

    // channels

    public final int size() {
        return this.stub.size();
    }

    public final boolean isEmpty() {
        return this.stub.isEmpty();
    }

    public final Channel getChannel(int cid) {
        return this.stub.getChannel(cid);
    }

    public final Iterator getChannels() {
        return this.stub.getChannels();
    }

    // idle channels...

    /**
     * Returns an idle channel from this group.
     *
     * This method is equivalent to call {@link #getIdleChannel(Contact,long)}
     * with a zero timeout.
     *
     * @param   contact         the contact of the available channel.
     *
     * @return  the available channel.
     *
     * @throws  InterruptedException    if the thread was interrupted while waiting.
     * @throws  DuplicateChannelException   if pending preview call exists with the
     *                          specified contact.
     * @throws  ChannelLicenseViolationException    if license violation occurs while
     *                          attempting to create the channel.
     * @throws  MissingChannelException if a channel does not exist in the system
     *                          for the specified contact.
     */
    public final Channel getIdleChannel(Contact contact)
            throws InterruptedException, DuplicateChannelException,
            ChannelLicenseViolationException, MissingChannelException {
        return getIdleChannel(contact, 0);
    }

    /**
     * Returns an idle channel from this group.
     *
     * @param   contact         the contact of the available channel.
     * @param   timeout         the timeout in millisecond.
     *
     * @return  the available channel.
     *
     * @throws  InterruptedException    if the thread was interrupted while waiting.
     * @throws  NullPointerException    if contact is null.
     * @throws  DuplicateChannelException   if pending preview call exists with the
     *                          specified contact.
     * @throws  ChannelLicenseViolationException    if license violation occurs while
     *                          attempting to create the channel.
     * @throws  MissingChannelException if a channel does not exist in the system
     *                          for the specified contact.
     */
    public final Channel getIdleChannel(Contact contact, long timeout)
            throws InterruptedException, DuplicateChannelException,
            ChannelLicenseViolationException, MissingChannelException {
        if (contact == null) {
            throw new NullPointerException("invalid null contact");
        }
        // The stub chooses the channel and does the waiting. A timeout of zero is what the
        // one-argument overload passes.
        return this.stub.getIdleChannel(contact, timeout);
    }

    // listeners...

    /**
     * Adds an event listener to this group.
     *
     * @param   l       the listener to add.
     */
    public final void addGroupListener(GroupListener l) {
        // The group is passed as the third argument, so this listener receives events from this
        // group only. addAllGroupListener, by contrast, covers all groups.
        addListener(l, ((groupEventClass != null) ? groupEventClass :
                (groupEventClass = classForName("com.cisco.channel.GroupEvent"))), this);
    }

    /**
     * Removes an event listener from this group.
     *
     * @return  <code>true</code> if the listener is removed, <code>false</code>
     *          otherwise.
     */
    public final boolean removeGroupListener(GroupListener l) {
        return removeListener(l, ((groupEventClass != null) ? groupEventClass :
                (groupEventClass = classForName("com.cisco.channel.GroupEvent"))), this);
    }

    // Object...

    /**
     * Indicates whether some other object is equal to this one.
     *
     * @param   obj     the reference object with which to compare.
     *
     * @return  <code>true</code> if this object is the same as the obj argument;
     *          <code>false</code> otherwise.
     *
     * @see #hashCode()
     */
    public boolean equals(Object obj) {
        if (obj instanceof Group) {
            Group other = (Group)obj;
            // Equality uses only the type and the id, matching the rule that this pair identifies
            // a group. The channel class and the state are ignored.
            return (getId() == other.getId())
                    && getType().equals(other.getType());
        }
        return false;
    }

    /**
     * Returns a hash code value for this group.
     *
     * @return  a hash code value for this group.
     *
     * @see #equals(Object)
     */
    public int hashCode() {
        // This uses the same two fields as equals, so groups that are equal always have the same
        // hash. For example, type "A" with id 3 hashes to "A".hashCode() ^ 3.
        return getType().hashCode() ^ getId();
    }

    /**
     * Returns a <code>String</code> representing this object.
     *
     * @return  a <code>String</code> representing this object.
     *
     * @see #paramString()
     */
    public String toString() {
        return "Group[" + paramString() + "]";
    }

    /**
     * Returns parameter <code>String</code>(s) of this object.
     *
     * @return  parameter <code>String</code>(s) of this object.
     *
     * @see #toString()
     */
    public String paramString() {
        // This calls getState and getChannelClass, so it depends on the stub being set.
        return "channelClass=" + getChannelClass().getName() + ",type="
                + getType() + ",id=" + getId() + ",name=" + getName()
                + ",active=" + isActive() + ",state=" + getStateString();
    }


    // Package Support...

    /**
     * This class implements {@link PartialService}.
     */
    public static class PartialServiceImpl implements PartialService {

        /**
         * Each state is a single shared constant. Callers test states with instanceof against the
         * state interfaces, not by comparing names.
         */
        public String getName() { return "PARTIAL_SERVICE"; }
        public String toString() { return getName(); }
    }

    /**
     * This class implements {@link InService}.
     */
    public static class InServiceImpl implements InService {

        public String getName() { return "IN_SERVICE"; }
        public String toString() { return getName(); }
    }

    /**
     * This class implements {@link Disposed}.
     */
    public static class DisposedImpl implements Disposed {

        public String getName() { return "DISPOSED"; }
        public String toString() { return getName(); }
    }

    /**
     * This class implements {@link OutOfService}.
     */
    public static class OutOfServiceImpl implements OutOfService {

        public String getName() { return "OUT_OF_SERVICE"; }
        public String toString() { return getName(); }
    }

    /**
     * A missing class is rethrown as NoClassDefFoundError, which is unchecked, so the listener
     * methods need no throws clause.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
