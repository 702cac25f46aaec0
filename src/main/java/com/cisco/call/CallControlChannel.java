/*
 * Defines the control channel through which a call contact is answered, disconnected, held,
 * redirected, transferred or given announcements. Concrete channels implement the abstract
 * operations, and the convenience methods here pass through to them: terminate and the no-argument
 * disconnect both call disconnect with Treatment.NONE, and the one-argument redirect keeps the
 * original call information. CallContact calls accept, announcement and disconnect when it
 * terminates or aborts a call.
 */
package com.cisco.call;

import com.cisco.app.ApplicationException;
import com.cisco.call.CallContact.Treatment;
import com.cisco.channel.ChannelUnsupportedException;
import com.cisco.contact.ContactControlChannel;
import com.cisco.prompt.Playable;

/**
 * 在呼叫物件上管理操作的控制通道。
 */
public abstract class CallControlChannel extends ContactControlChannel
{
  /**
   * 建立新呼叫控制通道。
   */
  protected CallControlChannel()
  {
    super();
  }
  protected CallControlChannel(int connectionId)
  {
    super(connectionId);
  }
  protected CallControlChannel(String typename, int connectionId)
  {
    super(typename, connectionId);
  }

  public final CallContact getCall()
  {
    // Casts the contact this channel controls; a contact that is not a CallContact raises
    // ClassCastException.
    return (CallContact) getContact();
  }

  /**
   * 接聽指出的呼叫。
   * <p>
   * @param address 位址。
   * @param timeout 逾時（以毫秒為單位）。
   */
  public abstract void accept(String address, long timeout) throws ApplicationException;
  /**
   * 終止呼叫：以 NONE 處置方式中斷連線。
   */
  public void terminate() throws ApplicationException
  {
    // Behaves the same as the no-argument disconnect, so overriding disconnect(int) changes both.
    disconnect(Treatment.NONE);
  }
  /**
   * 以 NONE 處置方式中斷連線。
   */
  public void disconnect() throws ApplicationException
  {
    disconnect(Treatment.NONE);
  }
  /**
   * 以指出的處置方式中斷連線。
   * treatment 為 <code>CallContact.Treatment</code> 中的常數。
   */
  public abstract void disconnect(int treatment) throws ApplicationException;

  /**
   * 將通道置於保留狀態。
   */
  public abstract void hold() throws ApplicationException;
  /**
   * 將通道從保留狀態中移開。
   */
  public abstract void unhold() throws ApplicationException;
  /**
   * 將通道重新導向目的地位址，並保留原始資訊。
   */
  public void redirect(String dest) throws ApplicationException
  {
    redirect(dest, true);
  }
  /**
   * 將通道重新導向 dest 的指出位址。
   * keepOriginal 指出是否保留原始呼叫資訊。
   */
  public abstract void redirect(String dest, boolean keepOriginal) throws ApplicationException;
  /**
   * 將通道重新導向 dest 的指出位址，並指定原始被叫位址。
   * 預設實作不支援此操作。
   */
  public void redirect(String dest, String origCalledAddr) throws ApplicationException
  {
    // Subclasses must override this to support naming the original called address; otherwise
    // callers get ChannelUnsupportedException.
    throw new ChannelUnsupportedException();
  }
  /**
   * 盲目地將通道轉接到目的地。
   */
  public abstract void blindTransfer(String destination) throws ApplicationException;
  /**
   * 將通道諮詢轉接到目的地。
   * criteria 為 <code>CallContact.Consult</code> 中的常數。
   */
  public abstract void consultTransfer(
    String destination,
    long timeout,
    int criteria
  ) throws ApplicationException;
  /**
   * 取回並轉接給指出位址。
   */
  public abstract void takeBackAndTransfer(String destination, long timeout) throws ApplicationException;
  /**
   * 在通道上播放公告。
   */
  public abstract void announcement(Playable playable) throws ApplicationException;

  public String toString()
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append("CallControlChannel");
    // paramString comes from the superclass, so a subclass changes the bracketed details by
    // overriding it.
    buffer.append('[').append(paramString()).append(']');
    return buffer.toString();
  }
}
