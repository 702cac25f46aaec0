package com.cisco.channel;

import com.cisco.app.ApplicationException;
import com.cisco.contact.Contact;
import com.cisco.event.EventListener;
import com.cisco.services.Services;

import java.io.Serializable;

/**
 * The base class for all channels managed by the application
 * engine.
 * <p>
 * A channel is identified by the Group that manages the channel and the
 * id of the channel.  If the channel is not associated with a Group, it
 * is identified by its type and id instead.  The type and id of the
 * channel are arbitrary values defined by the channel manager
 * implementation.
 * <p>
 * A channel represents a resource which is used by the engine to
 * distribute work to the application being controlled.
 * <p>
 * Each channel delegates its operations to a channel stub that is defined
 * by the channel manager when the channel is constructed.  The channel
 * manager can only be set once; a second attempt results in a
 * <code>SecurityException</code>.
 * <p>
 * This class provides methods to add listeners on this channel object.
 * Listeners are only added for channels implementing <code>Listenable</code>.
 * See the ChannelEvent and ChannelListener classes for more information.
 *
 * @see ChannelEvent
 * @see ChannelListener
 */
public abstract class Channel {
  /************************
   * STATIC MEMBER FIELDS *
   ************************/

  /**
   * An integer of value -1 used to identify an unknown channel of a
   * group.
   **/
  public static final int NULL_ID = -1;

  //Constants for out_of_service/disposed/in_use/idle
  /**
   * Channel state representing a hardware channel that is
   * out of service. This is a pending state.
   **/
  public static final OutOfService OUT_OF_SERVICE = new OutOfServiceImpl();
  /**
   * Channel state representing a hardware channel that is
   * removed from the application. This is a pending state.
   **/
  public static final Disposed DISPOSED = new DisposedImpl();
  /**
   * Channel state representing a hardware channel that
   * is idle.
   **/
  public static final Idle IDLE = new IdleImpl();
  /**
   * Channel state representing a hardware channel that is
   * being used by the application.
   **/
  public static final InUse IN_USE = new InUseImpl();

  /********************
   * MEMBER CLASSES   *
   ********************/

  // a state that can be set as pending
  interface PendingState extends State{}

  // default identifiable channel state
  public static class InUseImpl implements InUse, Serializable {
    /**
     * The name is fixed; toString mirrors it so logs and paramString show the same text.
     */
    public String getName() { return "IN_USE"; }
    public String toString() { return getName(); }
  }
  // default identifiable channel state
  public static class IdleImpl implements Idle, Serializable {
    /**
     * Interned instance Channel.IDLE relies on this name for display only; identity checks use
     * instanceof on Idle.
     */
    public String getName() { return "IDLE"; }
    public String toString() { return getName(); }
  }
  // default identifiable channel state
  public static class DisposedImpl implements Disposed, Serializable {
    /**
     * Disposed is a PendingState, so this state may be set with a pending flag.
     */
    public String getName() { return "DISPOSED"; }
    public String toString() { return getName(); }
  }
  // default identifiable channel state
  public static class OutOfServiceImpl implements OutOfService, Serializable {
    /**
     * OutOfService is a PendingState, so this state may be set with a pending flag.
     */
    public String getName() { return "OUT_OF_SERVICE"; }
    public String toString() { return getName(); }
  }

  /********************
   * MEMBER INTERFACES*
   ********************/

  /**
   * Identifiable channel state representing a hardware channel that
   * is used by application.
   **/
  public interface InUse extends State {}

  /**
   * Identifiable channel state representing a hardware channel that
   * is idle.
   **/
  public interface Idle extends State {}

  /**
   * Identifiable channel state representing a disposed hardware channel
   *
   * @see ChannelListener
   **/
  public interface Disposed extends PendingState {}

  /**
   * Identifiable channel state representing a hardware channel that
   * is not in service.
   *
   * @see ChannelListener
   **/
  public interface OutOfService extends PendingState {}

  /**
   * Channel state representation.
   *
   * @see ChannelEvent
   * @see ChannelListener
   **/
  public interface State {
    /**
     * Used for display and in the "unknown state" message of ChannelEvent; type tests are done
     * with instanceof, never by name.
     */
    String getName();
  }

  /*************************
   * CHANNEL MANAGER STUFF *
   *************************/

  /**
   * A reference to the channel manager.
   **/
  private static ChannelManager manager = null;

  /**
   * Sets the manager of groups and channels.
   *
   * @param m the manager of groups and channels
   * @throws SecurityException if the channel manager is already set
   **/
  final static void setManager(ChannelManager m) throws SecurityException {
    // One manager per class loader: a second call throws even when given the same manager, and a
    // null argument leaves the slot open for a later call.
    if (manager != null) {
      throw new SecurityException("channel manager is already defined");
    }
    manager = m;
  }

  /**
   * Returns the channel manager of the channel subsystem.
   *
   * @return the channel manager
   * @throws IllegalStateException if the channel manager is not set
   **/
  final static ChannelManager getManager() {
    // Every static helper and every Channel constructor goes through here, so no channel can be
    // created before a manager is set.
    if (manager == null) {
      throw new IllegalStateException("channel manager is not initialized");
    }
    return manager;
  }

  /**
   * Returns the services from the channel manager.
   *
   * @see ChannelManager#getServices()
   * @see com.cisco.services
   **/
  final protected static Services getServices() {
    // Throws IllegalStateException through getManager when no manager is set.
    return getManager().getServices();
  }

  /**
   * Adds an event listener to receive <code>ChannelEvent</code>s. The
   * actual event is sub-classed from <code>ChannelEvent</code>.
   * The event listener is added for all channels.
   *
   * @param l the event listener
   * @param eventClass the event class
   *
   * @see ChannelListener
   * @see Channel#addListener(EventListener,Class,Channel)
   * @see Channel#removeListener(EventListener,Class)
   * @see Channel#removeListener(EventListener,Class,Channel)
   **/
  final protected static void addListener(EventListener l, Class eventClass) {
    // Registration is delegated entirely; the manager decides how duplicates and event subclasses
    // are matched.
    getManager().addChannelListener(l, eventClass);
  }

  /**
   * Adds an event listener to receive <code>ChannelEvent</code>s. The
   * actual event is sub-classed from <code>ChannelEvent</code>.
   * The event listener is added for the specified channel.
   *
   * @param l the event listener
   * @param eventClass the event class
   * @param channel the channel
   *
   * @see ChannelListener
   * @see Channel#addListener(EventListener,Class)
   * @see Channel#removeListener(EventListener,Class)
   * @see Channel#removeListener(EventListener,Class,Channel)
   **/
  final protected static void addListener(EventListener l, Class eventClass, Channel channel) {
    getManager().addChannelListener(l, eventClass, channel);
  }

  /**
   * Removes an event listener on all the channels for the specified
   * event class.
   *
   * @param l the event listener
   * @param eventClass the event class
   *
   * @return true if the listener was removed;
   * false otherwise
   *
   * @see ChannelListener
   * @see Channel#addListener(EventListener,Class)
   * @see Channel#addListener(EventListener,Class,Channel)
   * @see Channel#removeListener(EventListener,Class,Channel)
   **/
  final protected static boolean removeListener(EventListener l, Class eventClass) {
    return getManager().removeChannelListener(l, eventClass);
  }

  /**
   * Removes an event listener on the specified channel for the
   * specified event class.
   *
   * @param l the event listener
   * @param eventClass the event class
   * @param channel the channel
   *
   * @return true if the listener was removed;
   * false otherwise
   *
   * @see ChannelListener
   * @see Channel#addListener(EventListener,Class)
   * @see Channel#addListener(EventListener,Class,Channel)
   * @see Channel#removeListener(EventListener,Class)
   **/
  final protected static boolean removeListener(EventListener l, Class eventClass, Channel channel) {
    return getManager().removeChannelListener(l, eventClass, channel);
  }

  /**
   * Adds an event listener to receive single thread <code>ChannelEvent</code>s
   * for all channels.
   *
   * @param l the event listener
   *
   * @see ChannelListener
   **/
  final public static void addAllChannelListener(ChannelListener l) {
    // Registers for the ChannelEvent base class, so the manager is asked to deliver every channel
    // event type.
    addListener(l, ChannelEvent.class);
  }

  /**
   * Removes an event listener from all channels to receive all
   * <code>ChannelEvent</code>s.
   *
   * @param l the event listener
   *
   * @return <code>true</code> if the listener was removed
   **/
  final public static boolean removeAllChannelListener(ChannelListener l) {
    return removeListener(l, ChannelEvent.class);
  }

  /***********************
   * INSTANCE VARIABLES  *
   ***********************/

  /**
   * A wrapper around a channel manager implementation that has
   * dispatching functionality for customized channels.
   **/
  ChannelStub stub = null;

  /**
   * Abort reason reported by isAborted; null means not aborted. Set by abort and cleared by init.
   */
  private ApplicationException aborted = null;

  /*****************
   * CONSTRUCTORS  *
   *****************/

  protected Channel() {
    // The manager builds the stub from this partly constructed object; a subclass constructor has
    // not yet run when defineStub sees it.
    stub = getManager().defineStub(this, null, NULL_ID);
  }
  protected Channel(int id) {
    stub = getManager().defineStub(this, null, id);
  }
  protected Channel(String type, int id) {
    stub = getManager().defineStub(this, type, id);
  }

  /*******************
   * INSTANCE METHODS*
   *******************/

  final protected void setState(State state) {
    // Null is rejected here so the stub never sees it; ChannelEvent would also fail on a null
    // state.
    if (state==null) throw new NullPointerException("invalid null state");
    stub.setState(state);
  }

  /**
   * Only Disposed and OutOfService states are PendingState, so only they can be set as pending.
   */
  final protected void setState(PendingState state, boolean pending) {
    if (state==null) throw new NullPointerException("invalid null state");
    stub.setState(state, pending);
  }

  /**
   * Pending flags live in the stub, not in the channel.
   */
  final protected boolean isPending() {
    return stub.isPending();
  }

  final protected State getPendingState() {
    return stub.getPendingState();
  }

  /**
   * Returns whether a pending state was set before the call, as reported by the stub.
   */
  final protected boolean clearPendingState() {
    return stub.clearPendingState();
  }

  /**
   * Translates a state value to an interned state object.
   **/
  protected State createState(State state) { return state; }

  /**
   * Overridable factory; ChannelBridge.createEvent goes through it so subclasses can return a
   * ChannelEvent subclass.
   */
  protected ChannelEvent createEvent(State state, Contact contact) {
    return new ChannelEvent(this, state, contact);
  }

  /**
   * Tests whether the channel has been aborted and, if so, throws a
   * copy of the abort reason with a fresh stack trace.
   *
   * @throws ApplicationException the abort reason if the channel was aborted
   * @see Channel#abort(ApplicationException)
   **/
  final protected void isAborted() throws ApplicationException {
    // Read once into a local so a concurrent init or abort cannot change it between the test and
    // the throw.
    ApplicationException e = this.aborted;
    if (e != null) {
      try {
        // A clone is thrown so the stored reason keeps its own stack trace and each caller gets a
        // trace from its own call site.
        e = (ApplicationException)e.clone();
        e.fillInStackTrace();
      } catch (OutOfMemoryError ee) {
        throw ee;
      } catch (StackOverflowError ee) {
        throw ee;
      } catch (ThreadDeath t) {
        throw t;
      } catch (Throwable t) {}
      throw e;
    }
  }

  /**
   * Reset this channel and clear any abort condition.
   **/
  protected void init() {
    this.aborted = null;
  }

  /**
   * Abort this channel.
   * The <code>isAborted()</code> method throws the given reason
   * afterwards.
   *
   * @param reason the reason to abort
   *
   * @see Channel#isAborted()
   **/
  protected void abort(ApplicationException reason) {
    this.aborted = reason;
  }

  /**
   * Indicates that this channel is active.
   * The channel is active if it is in use by application.
   **/
  public final boolean isActive() {
    // An OUT_OF_SERVICE, DISPOSED or IDLE channel is inactive; a null state is inactive too.
    return getState() instanceof InUse;
  }

  /**
   * Returns the group that manages this channel.
   *
   * @return the group that manages this channel
   **/
  final public Group getGroup() { return stub.getGroup(); }

  /**
   * Returns the type of group specific channel.
   *
   * @return group specific channel type
   **/
  final public Class getChannelClass() { return stub.getChannelClass(); }

  /**
   * Returns the type of the channel.
   * The type is arbitrarily defined by the channel manager implementation.
   *
   * @return the type of the channel
   **/
  final public String getType() { return stub.getType(); }

  /**
   * Returns the ID of this channel.
   * The ID is arbitrarily defined by the channel manager implementation.
   *
   * @return the ID of this channel
   **/
  final public int getId() { return stub.getId(); }

  /**
   * Returns the real ID from the underlying channel.
   *
   * @return the real ID from the underlying channel
   **/
  public Object getImplId() {
    // By default the implementation id is just the boxed integer id; subclasses may return another
    // object.
    return new Integer(getId());
  }

  /**
   * Returns the state of this channel.
   *
   * @return the state of this channel
   **/
  final public State getState() {
    return stub.getState();
  }

  /**
   * Returns the active contact, if any, on this channel.
   * Returns null if the channel is not being serviced by any contact.
   *
   * @return the active contact on this channel
   **/
  final public Contact getContact() {
    return stub.getContact();
  }

  /**
   * Adds an event listener for all channel events.
   * This method adds the specified event listener only if
   * this channel implements <code>Listenable</code>.
   *
   * @see ChannelEvent
   **/
  final public void addChannelListener(ChannelListener l) {
    // Non-Listenable channels ignore the call silently rather than failing.
    if (this instanceof Listenable)
      addListener(l, ChannelEvent.class, this);
  }

  /**
   * Removes an event listener for channel events.
   *
   * @param l the event listener
   *
   * @return <code>true</code> if the listener was removed
   *
   * @see ChannelEvent
   **/
  final public boolean removeChannelListener(ChannelListener l) {
    // Returns false without asking the manager when the channel is not Listenable.
    return this instanceof Listenable
	&& removeListener(l, ChannelEvent.class, this);
  }

  /**
   * A channel is equal to its peer if they are of the same group
   * and have the same id, or, if the channel is not associated with
   * a <code>Group</code>, if they have the same type and id.
   *
   * @return True if the object is another <code>Channel</code> that
   * is equal to this <code>Channel</code>, or false otherwise
   *
   * @see Group
   **/
  public boolean equals(Object object) {
    // Equality follows the stubs, so two distinct Channel objects with the same group and id are
    // equal.
    if (object instanceof Channel) {
      Channel c = (Channel)object;
      Group g = getGroup();
      Group cg = c.getGroup();
      // Channels without a group compare by type and id; a channel with a group never equals one
      // without.
      if (g == null) {
	if (cg != null)
	  return false;
	// Assumes the type is non-null when there is no group; a null type throws
	// NullPointerException.
	return getId() == c.getId() &&
	     getType().equals(c.getType());
      }
      else {
	// Within a group the type is not compared, only the id.
	if (!g.equals(cg))
	  return false;
	return getId() == c.getId();
      }
    }
    return false;
  }

  /**
   * Returns a hash code for this channel.
   *
   * @return a hash code for this channel
   *
   * @see Channel#equals(Object)
   **/
  public int hashCode() {
    // Uses the same fields as equals, so equal channels hash alike.
    Group g = getGroup();
    if (g == null)
      return getType().hashCode() ^ getId();
    else
      return g.hashCode() ^ getId();
  }

  /**
   * Returns a string representation of this channel.
   * The string representation contains a parametric description
   * of the channel.
   *
   * @return a string representation of this channel
   *
   * @see Channel#paramString
   **/
  public String toString() {
    // paramString is public and overridable, so subclasses extend this text without overriding
    // toString.
    return "Channel[" + paramString() + "]";
  }

  /**
   * Returns a parameter string for this channel.
   * The parameter string contains the channel type, id, implId,
   * active flag and state.
   *
   * @return a parameter string for this channel
   *
   * @see Channel#toString
   **/
  public String paramString() {
    return
	"type=" + getType() +
	",id=" + getId() +
	",implId=" + getImplId() +
	",active=" + isActive() +
	",state=" + getState();
  }

}
