/*
 * Datagram socket that replaces the implementation DatagramSocket built with a
 * PrecedenceDatagramSocketImpl. Each constructor lets the superclass open and bind a socket,
 * closes it, and then calls create(). create() makes the new implementation, opens its native
 * socket and binds it to the port and address, using the wildcard address when none is given. The
 * CiscoUtil library is loaded when the class initializes. getLocalAddress reads the bound address
 * from native code.
 */
package java.net;

public class PrecedenceDatagramSocket extends DatagramSocket
{
  public PrecedenceDatagramSocket() throws SocketException
  {
    super();
    // Closing the superclass socket releases what it bound before create() binds the replacement.
    close();
    create(0, null);
  }

  public PrecedenceDatagramSocket(int port)  throws SocketException
  {
    this(port, null);
  }

  public PrecedenceDatagramSocket(int port, InetAddress laddr)
    throws SocketException
  {
    super(port, laddr);
    // Frees the port the superclass bound, so the bind in create() can take the same port.
    close();
    create(port, laddr);
  }

  // try to get the local address
  public InetAddress getLocalAddress()
  {
      // Writes the native int address directly into a new InetAddress. If the native call or the
      // connect permission check fails, the wildcard address is returned instead.
      InetAddress in = new InetAddress();
      try
      {
          int inAddr = ((PrecedenceDatagramSocketImpl) impl).getLocalAddress();
          in.address = inAddr;
          SecurityManager s = System.getSecurityManager();

          if (s !=null)
              s.checkConnect(in.getHostAddress(),-1);
      }
      catch (Exception e)
      {
          in = InetAddress.anyLocalAddress;
      }

      return in;
  }

  /**
   * A listen permission for the port is required before anything is created. Port 0 leaves the
   * choice of port to the system.
   */
  void create(int port, InetAddress laddr) throws SocketException
  {
    SecurityManager sec = System.getSecurityManager();
    if (sec != null) {
        sec.checkListen(port);
    }

    try {
      impl = new PrecedenceDatagramSocketImpl();
    } catch (Exception e) {
      throw new SocketException("can't instantiate " + "PrecedenceDatagramSocketImpl");
    }

    impl.create();
    /* if no address specified, bind to wildcard address */
    if (laddr == null)
            laddr = InetAddress.anyLocalAddress;
    impl.bind(port, laddr);
  }

  static {
    System.loadLibrary("CiscoUtil");
  }

  public static void main(String args[])
  {
    try
    {
      InetAddress ia = InetAddress.getByName("172.20.71.211");

      // sending data
      byte []byteArr = new byte[12];
      // Test loop that sends a zero-filled 12-byte packet to port 7 once a second until an
      // exception ends it.
      DatagramPacket packet = new DatagramPacket(byteArr, 12, ia, 7);
      PrecedenceDatagramSocket sock = new PrecedenceDatagramSocket();

      System.out.println(sock.getLocalAddress());
      System.out.println(sock.getLocalPort());
      while(true)
      {
        sock.send(packet);
        System.out.println("Packet sent");
        Thread.currentThread().sleep(1000);
      }
    }
    catch(Exception ex)
    {
        ex.printStackTrace();
    }
  }

}
