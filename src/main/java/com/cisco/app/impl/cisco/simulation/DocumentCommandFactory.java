/*
 * Builds document-creating commands for 'create:' scripts. The sub-command names the kind of
 * document: FileDocument, Document or URLDocument. At build time the factory checks that the
 * attribute holding that source ('file', 'in' or 'url') is present, then passes the matching type
 * code to DocumentCreateCommand.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandFactory;

/**
 * This class implements the interface CommandFactory as seen in
 * com.cisco.cmd.CommandFactory
 */

public class DocumentCommandFactory implements CommandFactory
	{
	
	protected final Command createDocumentCommand(Command command) throws CommandException
		{
		command.getSubCommand();
		return null;
		}

	protected final Command createDocumentCreateCommand(Command command) throws CommandException
		{
		String subcmd = command.getSubCommand();
		int i = -1;
		// Example: "create:URLDocument" with a 'url' attribute yields type code URL; without it
		// the build fails naming 'url'. An unknown sub-command returns null, so i is never used
		// while still -1.
		if(subcmd.equals("FileDocument"))
			if(!command.containsKey("file"))
				throw new CommandException("file", command, "missing document file object");
			else
				i = DocumentCreateCommand.FILE;
		else if(subcmd.equals("Document"))
			if(!command.containsKey("in"))
				throw new CommandException("in", command, "missing input stream object");
			else
				i = DocumentCreateCommand.INPUTSTREAM;
		else if (subcmd.equals("URLDocument"))
			if(!command.containsKey("url"))
				throw new CommandException("url", command, "missing document URL object");
			else
				i = DocumentCreateCommand.URL;
		else
			return null;

		return new DocumentCreateCommand(command, i);
		}
		
	/**
	 * <p>Simply return the implementation of 'document:' or 'create:'.</p>
	 */	
	
	public Command create(Command command) throws CommandException
		{
		// Routes by top-level command name and returns null for any other name.
		if(command.getCommand().equals("document"))
			return createDocumentCommand(command);
		else if(command.getCommand().equals("create"))
			return createDocumentCreateCommand(command);
		else
			return null;
		}
	}
