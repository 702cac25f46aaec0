/*
 * Pairs a received CRACTIMessage with the socket it arrived on so the pair can travel on the
 * server's input message queue, with the message header type passed to the queue Message base.
 */
package com.cisco.wf.subsystems.ctiserver;

import com.cisco.Ged188.io.CRACTIMessage;
import com.cisco.util.msgq.Message;

import java.net.Socket;

/**
 * This class is a message on the input msgQ of cti server.
 */
public class InboundMsg extends Message {

 private CRACTIMessage msg;
 private Socket socket;

 InboundMsg(CRACTIMessage msg, Socket s) {
    // The header type is read before msg is stored, so msg must not be null.
    super(msg.mhdr.type);
    this.msg = msg;
    socket = s;
 }

 public Socket getSocket() {
	return socket;
 }

 public CRACTIMessage getMsg() {
	return msg;
 }

 public String getDescription() {
    String description = "msg: " + msg.paramString();
    description += " socket: " +CRACTIServer.printSocket(socket);
    return description;
 }

}
