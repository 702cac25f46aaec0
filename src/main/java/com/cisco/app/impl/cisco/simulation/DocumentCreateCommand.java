/*
 * Creates a document and stores it in the context under the variable named by attribute 'var'. The
 * type code fixed at build time picks the source: a File, an InputStream or a URL. Each source is
 * read from its attribute when the command runs, together with an optional 'mime' attribute.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.doc.util.FileDocumentImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

import javax.activation.MimetypesFileTypeMap;

/**
 * This file contains the definition of the class 'DocumentCreateCommand'.
 * The class is derived from the base class Command as seen in
 * com.cisco.cmd.Command
 */

class DocumentCreateCommand extends Command
	{
	final static int  FILE 		 = 0;
	final static int  INPUTSTREAM = 1;
	final static int  URL 		 = 2;
	
	private final String name;
	private final int type;

	/************************************************************************************/
	/*			Public Constructors												  	/
	/************************************************************************************/

	public DocumentCreateCommand(Command command, int type) throws CommandException
		{
		name = command.getVariableName("var");
		this.type = type;
		}

	/************************************************************************************/
	/*			Public Member Functions 											  	/
	/************************************************************************************/

	public void run(CommandInterpretor interp,
		CommandContext context) throws Exception
	{
		switch(type)
			{
			case FILE:
				{
				// The file document is given the 'mime' value as read, which may be null.
				context.put(name, new FileDocumentImpl((File) get("file", context), getString("mime", context)));
				break;
				}
				
			case INPUTSTREAM:
				{
				
				// An 'in' stream takes precedence over a 'file' attribute when both are present.
				if(containsKey("in"))
					{
					// The wrapper returns this same stream object from every getInputStream call,
					// so reads share one position. The inherited getReader wraps it using the
					// platform default charset.
					final InputStream in = (InputStream) get("in", context);
					context.put(name,
						new DocumentImpl(getString("mime", context))
							{ public InputStream getInputStream() throws IOException { return in; } });
					break;
					}
				else //file
					{
					final File file = (File) get("file", context);
					String mime = getString("mime", context);
					// Without 'mime', the type is guessed from the file name by the JavaBeans
					// Activation Framework's default map, which gives application/octet-stream for
					// unknown extensions.
					if(mime == null)
						mime = (new MimetypesFileTypeMap()).getContentType(file.getName());
					context.put(name,
						new DocumentImpl(mime)
							{
							// Each call opens a new stream or reader on the file, so this document
							// can be read more than once.
							public InputStream getInputStream() throws IOException
								{ return new FileInputStream(file); }
	
							public Reader getReader() throws IOException
								{ return new FileReader(file); }
							});
					break;
					}
				}
				
			case URL:
				{
				context.put(name, new URLDocumentImpl((URL) get("url", context), getString("mime", context)));
				break;
				}

			// An unrecognised type code stores nothing.
			default:
				break;
			}
		}
	}
