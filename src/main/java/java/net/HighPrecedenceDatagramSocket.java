/*
 * Datagram socket subclass whose static initializer loads the CiscoUtil native library and sets
 * DatagramSocket's static implClass field to HighPrecedenceDatagramSocketImpl. The constructors
 * only pass through to DatagramSocket.
 */
package java.net;

public class HighPrecedenceDatagramSocket
    extends DatagramSocket
{

    public HighPrecedenceDatagramSocket()
        throws SocketException
    {
    }

    public HighPrecedenceDatagramSocket(int port)
        throws SocketException
    {
        super(port);
    }

    public HighPrecedenceDatagramSocket(int port, InetAddress laddr)
        throws SocketException
    {
        super(port, laddr);
    }

    public static void main(String args[])
    {
        try
        {
            new HighPrecedenceDatagramSocket();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Runs once, before any constructor. A Throwable from either step is printed and swallowed, so
     * the class still finishes loading.
     */
    static 
    {
        try
        {
            System.loadLibrary("CiscoUtil");
            DatagramSocket.implClass = Class.forName("java.net.HighPrecedenceDatagramSocketImpl");
        }
        catch(Throwable exception)
        {
            exception.printStackTrace();
        }
    }
}
