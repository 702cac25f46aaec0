package com.cisco.session;

import com.cisco.contact.Contact;

/**
 * Gives the platform access to session internals: session stubs,
 * creation of sessions and creation of session events.
 */
public final class SessionBridge
{
  /**
   * Only this package can create a bridge, which confines stub access to the platform.
   */
  SessionBridge()
  { }

  /**
   * Retrieves the protected stub associated with the specified session.
   * @param session the session object.
   * @return the protected stub associated with the specified session.
   */
  public SessionStub getStub(Session session)
  {
    return session.stub;
  }

  /**
   * Creates a new session object with the specified parent session.
   * @param parent the specified parent session.
   * @return the newly created session object.
   */
  public Session newSession(Session parent)
  {
    // The Session constructor itself registers the new session with the manager.
    return new Session(parent);
  }

  /**
   * Creates a new SessionEvent based on a new session state.
   * @param session the original session object.
   * @param state the new session state.
   * @return the newly created session event.
   */
  public SessionEvent createEvent(Session session, Session.State state)
  {
    return session.createEvent(state);
  }

  /**
   * Creates a new SessionEvent for a contact related change.
   * @param session the original session object.
   * @param type the event identifier.
   * @param contact the contact involved in the change. 
   * @param seqNum the sequence number of the event.
   * @return the newly created session event.
   */
  public SessionEvent createEvent(Session session, int type, Contact contact,
      int seqNum)
  {
    return session.createEvent(type, contact, seqNum);
  }

  /**
   * Clears the specified contact through the session manager.
   *
   * @param contact the contact to clear
   */
  public void clearContact(Contact contact)
  {
    // Fails with IllegalStateException until a session manager is installed.
    Session.getManager().clearContact(contact);
  }
}
