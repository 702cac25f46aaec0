package com.cisco.channel;

import com.cisco.contact.Contact;
import com.cisco.contact.ContactBridge;
import com.cisco.event.EventListener;
import com.cisco.services.Services;
import com.cisco.util.Filter;
import com.cisco.util.FilterIterator;

import java.util.Iterator;

/**
 * The channel manager.
 * A channel manager is required to be instantiated and set-up to
 * provide the inter-operation between the application engine and the
 * application being controlled.
 * <p>
 * The channel manager provides a set of actions to be performed against a
 * group of channels implemented by the underlying application system.
 * <p>
 * Only one channel manager can be set; setting a second one results
 * in a <code>SecurityException</code>.
 *
 * @see Group
 * @see Channel
 **/
public abstract class ChannelManager {

  /**
   * Sets the manager of groups and channels.
   * The concrete implementation of the channel manager class must
   * call this protected method.
   *
   * @param m the channel manager defining Groups and Channels
   * @return the bridge to package protected channel and group members
   * @throws SecurityException if a channel manager is already defined
   **/
  protected final static ChannelBridge setManager(ChannelManager m)
      throws SecurityException
  {
    // Throws SecurityException before a bridge exists when a manager is already set, so only the
    // first manager ever gets a bridge.
    Channel.setManager(m);
    // A fresh bridge each call; it is the only public route to package-private members.
    return new ChannelBridge();
  }

  /**
   * Sets the contact bridge.
   *
   * @see ContactBridge
   **/
  public abstract void setContactBridge(ContactBridge bridge);
  /**
   * Expected to return the bridge obtained from setManager.
   */
  public abstract ChannelBridge getChannelBridge();

  /**
   * Backs Channel.getServices for every channel.
   */
  public abstract Services getServices();

  /************************************
   * EVENT LISTENER REGISTRY INTERFACE*
   ************************************/

  public abstract void addChannelListener(EventListener l, Class eventClass);
  /**
   * Per-channel registration; Channel only calls it for Listenable channels.
   */
  public abstract void addChannelListener(EventListener l, Class eventClass, Channel channel);

  /**
   * Group counterparts of the channel listener registry.
   */
  public abstract void addGroupListener(EventListener l, Class eventClass);
  public abstract void addGroupListener(EventListener l, Class eventClass, Group group);

  /**
   * Return true only when a listener was actually removed.
   */
  public abstract boolean removeChannelListener(EventListener l, Class eventClass);
  public abstract boolean removeChannelListener(EventListener l, Class eventClass, Channel channel);

  public abstract boolean removeGroupListener(EventListener l, Class eventClass);
  public abstract boolean removeGroupListener(EventListener l, Class eventClass, Group group);


  /****************************************
   * CHANNEL MANAGER FACILITY INTERFACE   *
   ****************************************/

  /**
   * Defines a new group stub.
   *
   * @return the newly defined group stub
   **/
  public abstract GroupStub defineStub(Group group, Class groupClass, String type, int id);

  // group manager

  /**
   * Returns an iterator of groups managed by this manager.
   *
   * @return an iterator of groups managed by this manager
   **/
  public abstract Iterator getGroups();

  /**
   * Returns an iterator of groups whose channel class is assignable
   * to the specified class.
   *
   * @return an iterator of groups of the specified superclass type managed by this manager
   **/
  public Iterator getGroups(final Class superclass) {
    // Filtering is lazy: groups are tested as the iterator is read, against the manager's iterator
    // at call time.
    return new FilterIterator(getGroups(), new Filter() {
      public Object filter(Object object) {
        if (object instanceof Group) {
          // Non-Group elements and groups whose channel class is not a subtype are both skipped.
          return superclass.isAssignableFrom(((Group)object).getChannelClass()) ? object : INVALID_OBJECT;
        }
        return INVALID_OBJECT;
      }
    });
  }

  /**
   * Returns the group managed by this manager.
   *
   * @return the group managed by this manager
   **/
  public abstract Group getGroup(Class superclass, int id);

  /**
   * Returns an iterator of groups of the specified type managed by this manager.
   *
   * @param type the type of the channel groups
   *
   * @return an iterator of groups of the specified type managed by this manager
   **/
  public Iterator getGroups(final String type) {
    // Every element is cast to Group; a non-Group element throws ClassCastException.
    return new FilterIterator(getGroups(), new Filter() {
      public Object filter(Object object) {
        // A group with a null type throws NullPointerException here; a null argument matches no
        // group.
        return ((Group)object).getType().equals(type) ? object : INVALID_OBJECT;
      }
    });
  }

  /**
   * Returns the group managed by this manager.
   *
   * @param type the type of the channel group
   * @param implId the id of the channel group
   *
   * @return the group managed by this manager, or null if the group is not found
   **/
  public Group getGroup(String type, Object implId) {
    // Null never matches any group, so the scan is skipped.
    if (implId == null) {
      return null;
    }
    Iterator i = getGroups(type);
    while (i.hasNext()) {
      Group g = (Group)i.next();
      Object id = g.getImplId();
      // Groups with a null implId are skipped; the first match in iteration order wins.
      if (id != null && implId.equals(id)) {
	return g;
      }
    }
    return null;
  }

  /**
   * Defines a new channel stub.
   *
   * @return the newly defined channel stub
   *
   * @see Channel#stub
   **/
  public abstract ChannelStub defineStub(Channel channel, String type, int id);

  /**
   * Returns a batch of idle channels for the specified groups.
   *
   * @param who the contact requesting channels
   * @param groups the list of groups to which a channel is requested
   * @param timeout specifies the requesting timeout.
   *
   * @throws InterruptedException if the request is interrupted
   **/
  public abstract Channel[] getIdleChannels(Contact who, Group[] groups, long timeout) throws InterruptedException, DuplicateChannelException, ChannelLicenseViolationException, MissingChannelException;
}
