package com.cisco.wf.subsystems.ctiserver.msgs;

import com.cisco.Ged188.io.CRACTIMessage;
import com.cisco.util.msgq.Message;

import java.io.IOException;
import java.net.Socket;

/**
 * Base for the messages the CTI server sends to its clients: the CRA CTI message type and the
 * socket the message answers or came from. The socket may be null for events that are routed by
 * monitored DN and service mask only.
 */
public abstract class CTIMgrMsg extends Message {

  private final Socket socket;

  /**
   * @param messageType
   *          the CRA CTI message type, used as the message id
   * @param s
   *          the client socket, may be null
   */
  public CTIMgrMsg(int messageType, Socket s) {
    // The message type becomes the message id, which getDescription prints back through getID.
    super(messageType);
    this.socket = s;
  }

  public Socket getSocket() {
    return socket;
  }

  public String getDescription() {
    StringBuffer sb = new StringBuffer();
    sb.append("type:").append(getID());
    // StringBuffer.append prints a null socket as "socket:null".
    sb.append(" socket:").append(socket);
    return sb.toString();
  }

  /**
   * Builds the CRA CTI message written to the client.
   */
  public abstract CRACTIMessage convertToCRACTIMsg() throws IOException;
}
