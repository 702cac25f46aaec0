/*
 * Extends the plain datagram implementation so that each send first applies a native IP precedence
 * option to the socket's descriptor and then sends as usual.
 */
package java.net;

import java.io.FileDescriptor;
import java.io.IOException;

class HighPrecedenceDatagramSocketImpl extends PlainDatagramSocketImpl
{

    HighPrecedenceDatagramSocketImpl()
    {
    }

    protected void send(DatagramPacket packet)
        throws IOException
    {
        // IOExceptions propagate. Any other exception is only printed, and if it comes from the
        // native call, the packet is not sent.
        try
        {
            setIPPrecedenceBytesSocketOption(fd);
            super.send(packet);
        }
        catch(IOException ioException)
        {
            throw ioException;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    private native void setIPPrecedenceBytesSocketOption(FileDescriptor descriptor);
}
