/*
 * Implements the CallListener callbacks with empty bodies, so a listener subclass overrides only
 * the call events it needs and silently ignores the rest. The class is abstract although none of
 * its methods are, so it cannot be instantiated as a do-nothing listener itself.
 */
package com.cisco.call;

/**
 * 表示呼叫事件的適配器。
 * 實作 CallListener，並為 CallListener 中的每個方法提供一個空實作。
 * 例如，要處理已接聽事件，可覆寫 callAnswered，例如：
 * <pre>
 * public void callAnswered(CallEvent event) {
 *    // do something here if a call has been answered.
 * }
 * </pre>
 * <P>
 * @see CallListener
 * @see CallEvent
 *
 */
public abstract class CallAdapter implements CallListener
{
  /**
   * If CallListener gains a method, it needs an empty body here as well, or every subclass must
   * implement it.
   */
  public void callInitiated(CallEvent event) {
  }

  public void callReceived(CallEvent event) {
  }

  public void callAnswered(CallEvent event) {
  }

  public void callDisconnected(CallEvent event) {
  }

  public void callRejected(CallEvent event) {
  }

  public void callConnected(CallEvent event) {
  }

  public void callAborted(CallEvent event) {
  }

  public void callHandled(CallEvent event) {
  }

  public void callAttributed(CallEvent event) {
  }

  public void callAborting(CallEvent event) {
  }

  public void callConnecting(CallEvent event) {
  }

  public void callConnectRinging(CallEvent event) {
  }

  public void callConnectAnswered(CallEvent event) {
  }

  public void callConnectFailed(CallEvent event) {
  }
 
  public void callChannelsAdded(CallEvent event) {
  }

  public void callChannelsRemoved(CallEvent event) {
  }

  public void callImplIdChanged(CallEvent event) {
  }

  public void callSessionChanged(CallEvent event) {
  }

  public void callTransferred(CallEvent event) {
  } 

  public void callTransferFailed(CallEvent event) {
  } 

  public void callTransferAnswered(CallEvent event) {
  } 

  public void callHeld(CallEvent event) {
  } 

  public void callUnheld(CallEvent event) {
  }

}
