/*
 * Minimal send-only datagram implementation backed by native code. create() assigns a new
 * FileDescriptor and has native code open the socket. bind, send and getLocalAddress are native.
 * close() releases the native socket only while fd is non-null and then clears it. Receive, peek,
 * TTL, multicast and option calls all throw instead of working. Exceptions from the native init in
 * the static initializer are printed, not rethrown.
 */
package java.net;

import java.io.FileDescriptor;
import java.io.IOException;

public class PrecedenceDatagramSocketImpl  extends DatagramSocketImpl
{
  static{
    // init is native, so the CiscoUtil library must already be loaded. PrecedenceDatagramSocket
    // loads it in its own static block before it instantiates this class.
    try {
      init();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  protected synchronized void create() throws SocketException
  {
    // The native create receives a fresh descriptor object to work with. close() later depends on
    // fd being non-null.
    fd = new FileDescriptor();
    datagramSocketCreate();
  }

  protected synchronized native void bind(int lport, InetAddress laddr) throws SocketException;
  protected native void send(DatagramPacket p) throws IOException;
  protected synchronized int peek(InetAddress i) throws IOException {
    throw new IOException("peek() has not been implemented in PrecedenceDatagramSocketImpl");
  }
  protected synchronized void receive(DatagramPacket p) throws IOException {
    throw new IOException("receive() has not been implemented in PrecedenceDatagramSocketImpl");
  }
  protected void setTTL(byte ttl) throws IOException {
    throw new IOException("setTTL() has not been implemented in PrecedenceDatagramSocketImpl");
  }
  protected byte getTTL() throws IOException {
    throw new IOException("getTTL() has not been implemented in PrecedenceDatagramSocketImpl");
  }
  protected void setTimeToLive(int ttl) throws IOException {
    throw new IOException("setTTL() has not been implemented in PrecedenceDatagramSocketImpl");
  }
  protected int getTimeToLive() throws IOException {
    throw new IOException("getTTL() has not been implemented in PrecedenceDatagramSocketImpl");
  }
  protected void join(InetAddress inetaddr) throws IOException {
    throw new IOException("join() has not been implemented in PrecedenceDatagramSocketImpl");
  }
  protected void leave(InetAddress inetaddr) throws IOException {
    throw new IOException("leave() has not been implemented in PrecedenceDatagramSocketImpl");
  }
  protected void close() {
    // Clearing fd makes later calls, including the one from finalize, do nothing after the first
    // close.
    if (fd != null) {
      datagramSocketClose();
      fd = null;
    }
  }
  /**
   * Releases the native socket if the object is collected without an explicit close.
   */
  protected void finalize() {
    close();
  }
  public void setOption(int optID, Object o) throws SocketException  {
    throw new SocketException("setOption() has not been implemented in PrecedenceDatagramSocketImpl");
  }
  public Object getOption(int optID) throws SocketException {
    throw new SocketException("getOption() has not been implemented in PrecedenceDatagramSocketImpl");
  }
  /**
   * PrecedenceDatagramSocket stores the int returned here directly as an InetAddress's address.
   */
  public native int getLocalAddress() throws SocketException;

  private native void datagramSocketCreate() throws SocketException;
  private native void datagramSocketClose();
  private static native void init();



// Multicast support is not implemented
    protected void joinGroup(SocketAddress mcastaddr, NetworkInterface netIf)
    {
        // This throws an Error rather than an IOException, so callers that catch only IOException
        // will not handle it.
        throw new AbstractMethodError();
    }

    protected void leaveGroup(SocketAddress mcastaddr, NetworkInterface netIf)
    {
        throw new AbstractMethodError();
    }

    protected int peekData(DatagramPacket p)
    {
        throw new AbstractMethodError();
    }

}
