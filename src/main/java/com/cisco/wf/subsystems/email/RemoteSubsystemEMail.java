package com.cisco.wf.subsystems.email;

import com.cisco.cuce.ivrjsp.helpers.Body;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

/**
 * The e-mail subsystem's remote interface, bound in the engine's RMI registry as
 * "com.cisco.wf.subsystems.email.RemoteSubsystemEmail".
 */
public interface RemoteSubsystemEMail extends Remote
{
	/**
	 * The name the subsystem binds under and its callers look up (spelled "Email").
	 */
	public static final String SERVICE_NAME = "com.cisco.wf.subsystems.email.RemoteSubsystemEmail";

	/**
	 * Reads the e-mail configuration again.
	 */
	public void refresh() throws RemoteException;

	/**
	 * Sends a message; attachments is a list of com.cisco.cuce.ivrjsp.helpers.Attachment.
	 */
	public void sendEmail(String to, String cc, String bcc, String subject, Body body,
			List attachments, boolean sendPreferred) throws Exception;
}
