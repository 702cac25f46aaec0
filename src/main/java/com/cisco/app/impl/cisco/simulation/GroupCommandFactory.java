package com.cisco.app.impl.cisco.simulation;

import com.cisco.channel.Group;
import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandFactory;
import com.cisco.cmd.CommandInterpretor;

//--
//-- GroupCommandFactory
//--

/**
 * Group command factory.
 * This factory creates Command instances for the following
 * syntax (the var= parameter is the command interpretor variable
 * into which the group is placed; the group= parameter is the
 * variable holding the group; various tests are also shown):
 * <pre>
 * &lt;group subcommand="getGroup" var="..." class="com.cisco.channel.call.audio.AudioCallChannel" id="..."/&gt;
 * &lt;group subcommand="getName" group="..." name="..."/&gt;
 * &lt;group subcommand="getChannelClass" class="com.cisco.channel.call.audio.AudioCallChannel" group="..."/&gt;
 * &lt;group subcommand="getId" group="..." id="..."/&gt;
 * &lt;group subcommand="getType" group="..." type="call/audio"/&gt;
 * &lt;group subcommand="getImplId" group="..." id="..."/&gt;
 * &lt;group subcommand="getState" group="..." state="..."/&gt;
 * &lt;group subcommand="isActive" group="..." state="true"/&gt;
 * &lt;group subcommand="if" group="..." condition="isActive" [not="" where not="" is omitted and "true" otherwise]&gt;
 *   &lt;log error=""/&gt;
 * &lt;/group&gt;
 * &lt;group subcommand="comment" group="..."/&gt;
 * </pre>
 * Class names must be fully-qualified.
 */
public class GroupCommandFactory implements CommandFactory
{

	////
	//// Constructors
	////

	/**
	 * Create a group command factory instance.
	 */
	public GroupCommandFactory()
	{

		super();

	}

	////
	//// Protected Methods
	////

	/**
	 * Create a group Command instance.
	 * @param command the command being interpreted.
	 * @throws CommandException if the group parameters cannot be
	 * obtained.
	 */
	protected final Command createGroupCommand(final Command command) throws CommandException
	{

		// We respond to various group commands based on a group
		// parameter
		String subcmd = command.getSubCommand();

		// Place a new group in the command interpretor context
		if(subcmd.equals("getGroup"))
		{
			// Parameters are validated at parse time; only "id" is resolved again per run, since
			// it may come from context.
			final String name = command.getVariableName("var");
			if(name == null)
			{
				throw new CommandException("var" , command , "missing variable name");
			}

			String cname = command.getString("class");
			if(cname == null)
			{
				throw new CommandException("class" , command , "missing channel class");
			}

			final Class clazz;
			try
			{
				// Resolving the class while parsing reports a bad name before any command runs.
				clazz = Class.forName(cname);
			}
			catch(final ClassNotFoundException e)
			{
				throw new CommandException("class" , command , "channel class not found: " + cname , e);
			}

			if(!command.containsKey("id"))
			{
				throw new CommandException("id" , command , "missing group identifier");
			}

			return new Command()
			{
				public void run(CommandInterpretor interpretor , CommandContext context) throws Exception
				{
					Number id = getInt("id" , context);
					if(id == null)
					{
						throw new CommandException("id" , this , "missing group identifier");
					}

					// Obtain the group instance
					Group group = Group.getGroup(clazz , id.intValue());
					// Group.getGroup returning null is reported as a missing group, not stored.
					if(group == null)
					{
						throw new CommandException(this , "group doesn't exist" , new NullPointerException("invalid null group"));
					}
					else
					{
						context.put(name , group);
					}
				}
			};
		}
		//// Compare group names
		else if(subcmd.equals("getName"))
		{
			final String name = command.getString("name");
			if(name == null)
			{
				throw new CommandException("name" , command , "missing group name");
			}

			return new GroupCommand(command)
			{
				public void run(Group group , CommandInterpretor interpretor , CommandContext context) throws Exception
				{
					String n = group.getName();
					if(!n.equals(name))
					{
						throw new CommandException("name" , this , "unexpected group name: " + n);
					}
				}
			};
		}
		//// Compare channel classes
		else if(subcmd.equals("getChannelClass"))
		{
			String name = command.getString("class");
			if(name == null)
			{
				throw new CommandException("class" , command , "missing channel class");
			}

			final Class clazz;
			try
			{
				clazz = Class.forName(name);
			}
			catch(final ClassNotFoundException e)
			{
				throw new CommandException("class" , command , "channel class not found: " + name , e);
			}

			return new GroupCommand(command)
			{
				public void run(Group group , CommandInterpretor interpretor , CommandContext context) throws Exception
				{
					Class c = group.getChannelClass();
					// A subclass of the expected class passes, since isAssignableFrom is used
					// rather than equality.
					if(!clazz.isAssignableFrom(c))
					{
						throw new CommandException("class" , this , "unexpected channel class: " + c);
					}
				}
			};
		}
		//// Compare group ids
		else if(subcmd.equals("getId"))
		{
			final Number id = command.getInt("id");
			if(id == null)
			{
				throw new CommandException("id" , command , "missing id");
			}

			return new GroupCommand(command)
			{
				public void run(Group group , CommandInterpretor interpretor , CommandContext context) throws Exception
				{
					int i = group.getId();
					if(i != id.intValue())
					{
						throw new CommandException("id" , this , "unexpected impl id: " + i);
					}
				}
			};
		}
		//// Compare group types
		else if(subcmd.equals("getType"))
		{
			final String type = command.getString("type");
			if(type == null)
			{
				throw new CommandException("type" , command , "missing channel type");
			}

			return new GroupCommand(command)
			{
				public void run(Group group , CommandInterpretor interpretor , CommandContext context) throws Exception
				{
					String t = group.getType();
					if(!t.equals(type))
					{
						throw new CommandException("type" , this , "unexpected channel type: " + t);
					}
				}
			};
		}
		//// Compare group impl ids
		else if(subcmd.equals("getImplId"))
		{
			// A null id here is allowed and means the group must have no impl id.
			final String id = command.getString("id");

			return new GroupCommand(command)
			{
				public void run(Group group , CommandInterpretor interpretor , CommandContext context) throws Exception
				{
					Object i = group.getImplId();
					if(id == null)
					{
						if(i != null)
						{
							throw new CommandException("id" , this , "unexpected group impl id: " + i);
						}
					}
					else if(!id.equals(String.valueOf(i)))
					{
						throw new CommandException("id" , this , "unexpected group impl id: " + i);
					}
				}
			};
		}
		//// Compare group states
		else if(subcmd.equals("getState"))
		{
			String name = command.getString("state");
			if(name == null)
			{
				throw new CommandException("state" , command , "missing group state");
			}
			final Class clazz;
			try
			{
				clazz = Class.forName(name);
			}
			catch(final ClassNotFoundException e)
			{
				throw new CommandException("state" , command , "group state class not found: " + name , e);
			}

			return new GroupCommand(command)
			{
				public void run(Group group , CommandInterpretor interpretor , CommandContext context) throws Exception
				{
					Group.State s = group.getState();
					// Subclass instances of the state class also match.
					if(!clazz.isInstance(s))
					{
						throw new CommandException("state" , this , "unexpected group state: " + s.getClass().getName());
					}
				}
			};
		}
		//// Compare group active states
		else if(subcmd.equals("isActive"))
		{
			final Boolean state = command.getBoolean("state");
			if(state == null)
			{
				throw new CommandException("state" , command , "missing group active state");
			}

			return new GroupCommand(command)
			{
				public void run(Group group , CommandInterpretor interpretor , CommandContext context) throws Exception
				{
					boolean b = group.isActive();
					if(b != state.booleanValue())
					{
						throw new CommandException("state" , this , "unexpected group active state: " + b);
					}
				}
			};
		}
		//// Perform an action if a condition is true
		else if(subcmd.equals("if"))
		{
			String cs = command.getString("condition");
			if(cs == null)
			{
				throw new CommandException("condition" , command , "missing condition");
			}
			else if(cs.equals("isActive"))
			{
				// Kept as a switch on a constant so further conditions can share the negation
				// logic below.
				final int condition = CONDITION_ACTIVE;

				return new GroupBlockCommand(command)
				{
					public void run(Group group , CommandInterpretor interpretor , CommandContext context) throws Exception
					{
						String not = getString("not" , context);
						boolean b = true;
						switch(condition)
						{
							case CONDITION_ACTIVE:
							{
								b = group.isActive();
								interpretor.logStatus("group.isActive() == " + b);
								break;
							}
							default:
							{
								b = not == null;
							}
						}
						// Any value of "not", even empty, inverts the result; only its absence
						// leaves it unchanged.
						if(not != null)
						{
							b = !b;
						}

						if(b)
						{
							runSuper(interpretor , context);
						}
					}
				};
			}
			else
			{
				throw new CommandException("condition" , command , "unknown condition: " + cs);
			}
		}
		//// Append group comments
		else if(subcmd.equals("comment"))
		{
			return new GroupCommentCommand(command)
			{
				public void run(Group group , CommandInterpretor interpretor , CommandContext context) throws Exception
				{
					interpretor.logStatus(group.toString());
				}
			};
		}

		// Unknown subcommands give null, leaving other factories free to handle them.
		return null;

	}

	////
	//// Package Constants
	////

	static final int CONDITION_ACTIVE = 0;

	//// CommandFactory Interface Method ////

	/**
	 * Create a group Command instance based on its subcommand.
	 * @param command the command being interpreted.
	 * @throws CommandException if the group parameters cannot be
	 * obtained.
	 */
	public Command create(final Command command) throws CommandException
	{

		// Only the "group" command is claimed; others return null.
		if(command.getCommand().equals("group"))
		{
			return createGroupCommand(command);
		}
		else
		{
			return null;
		}

	}

}
