/*
 * Builds runnable check and control commands for a simulation script from "channel" command
 * descriptors. create accepts only descriptors named "channel" and passes them to
 * createChannelCommand, which picks a branch by sub-command and reads its parameters once, when
 * the command is created, so a missing parameter or unknown class fails then rather than at run
 * time. Each result is an anonymous subclass of ChannelCommand, ChannelBlockCommand or
 * ChannelCommentCommand; when run, the base class looks up the channel variable in the context and
 * passes that channel to the overridden run. Most results compare one channel property with the
 * expected value and throw CommandException on a mismatch; getGroup instead stores a value in the
 * context, and if runs its enclosed block only when its condition holds.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.channel.Channel;
import com.cisco.channel.Group;
import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandFactory;
import com.cisco.cmd.CommandInterpretor;

/**
 * This object is a factory creating channel commands.
 */
public
class ChannelCommandFactory implements CommandFactory
{
    //-------------------------------------------------------------------------
    // ChannelCommandFactory
    //-------------------------------------------------------------------------

    /**
     * Invoked to create a channel command.
     *
     * @param command  The command descriptor.
     * @return The created command or null if not applicable.
     * @exception CommandException If an error occurs creating the command.
     */
    protected final
    Command createChannelCommand(Command command) throws CommandException
    {
        // The sub-command picks the branch below; a sub-command that matches none of them falls
        // through to the final null return.
        String subcmd = command.getSubCommand();

        if (subcmd.equals("getClass"))
        {
            String name = command.getString("class");
            if (name == null) throw new CommandException("class", command, "missing class");
            final Class clazz;
            // The class is loaded once, at creation; a ClassNotFoundException is wrapped in a
            // CommandException for the "class" parameter, keeping the original as its cause.
            try { clazz = Class.forName(name); } catch (ClassNotFoundException e) { throw new CommandException("class", command, "channel class not found", e); }

            return(
                new ChannelCommand(command)
                {
                    @Override
                    public
                    void run(Channel channel, CommandInterpretor i, CommandContext context) throws Exception
                    {
                        // This checks the runtime class of the channel object itself, so any
                        // subclass or implementor of the named type passes.
                        if (!clazz.isInstance(channel))
                            throw new CommandException("class", this, "unexpected channel class: " + channel.getClass().getName());
                    }
                }
            );
        }
        else if (subcmd.equals("getChannelClass"))
        {
            String name = command.getString("class");
            if (name == null) throw new CommandException("class", command, "missing channel class");
            final Class clazz;
            try { clazz = Class.forName(name); } catch (ClassNotFoundException e) { throw new CommandException("class", command, "channel class not found", e); }

            return(
                new ChannelCommand(command)
                {
                    @Override
                    public
                    void run(Channel channel, CommandInterpretor i, CommandContext context) throws Exception
                    {
                        Class c = channel.getChannelClass();
                        // Unlike getClass, this checks the class the channel reports about itself;
                        // it passes when that class is the expected one or any subtype of it, for
                        // example a reported class that implements an expected interface.
                        if (!clazz.isAssignableFrom(c))
                            throw new CommandException("class", this, "unexpected channel class: " + c);
                    }
                }
            );
        }
        else if (subcmd.equals("getId"))
        {
            // The expected id is read as a Number and compared through intValue, so an expected 7
            // matches only a channel whose getId returns 7.
            final Number id = command.getInt("id");
            if (id == null) throw new CommandException("id", command, "missing channel id");

            return(
                new ChannelCommand(command)
                {
                    @Override
                    public
                    void run(Channel channel, CommandInterpretor i, CommandContext context) throws Exception
                    {
                        int i2 = channel.getId();
                        if (i2 != id.intValue())
                            throw new CommandException("id", this, "unexpected channel id: " + i2);
                    }
                }
            );
        }
        else if (subcmd.equals("getType"))
        {
            final String type = command.getString("type");
            if (type == null) throw new CommandException("type", command, "missing type");

            return(
                new ChannelCommand(command)
                {
                    @Override
                    public
                    void run(Channel channel, CommandInterpretor i, CommandContext context) throws Exception
                    {
                        String t = channel.getType();
                        if (!t.equals(type))
                            throw new CommandException("type", this, "unexpected channel type: " + t);
                    }
                }
            );
        }
        else if (subcmd.equals("getImplId"))
        {
            // The id is optional here: leaving it out means the channel must have a null impl id.
            final String id = command.getString("id");

            return(
                new ChannelCommand(command)
                {
                    @Override
                    public
                    void run(Channel channel, CommandInterpretor i, CommandContext context) throws Exception
                    {
                        Object i2 = channel.getImplId();
                        if (id == null)
                        {
                            // When an id is given, the impl id is compared as text through
                            // String.valueOf, so an impl id of Integer 42 matches the parameter
                            // "42", and a null impl id becomes the text "null".
                            if (i2 != null)
                                throw new CommandException("id", this, "unexpected impl id: " + i2);
                        }
                        else
                            if (!id.equals(String.valueOf(i2)))
                                throw new CommandException("id", this, "unexpected impl id: " + i2);
                    }
                }
            );
        }
        else if (subcmd.equals("getState"))
        {
            String name = command.getString("state");
            if (name == null) throw new CommandException("state", command, "missing channel state");
            final Class clazz;
            // The state parameter names a class, and the channel's current state object must be an
            // instance of it, subclasses included.
            try { clazz = Class.forName(name); } catch (ClassNotFoundException e) { throw new CommandException("state", command, "channel state class not found: " + name, e); }

            return(
                new ChannelCommand(command)
                {
                    @Override
                    public
                    void run(Channel channel, CommandInterpretor i, CommandContext context) throws Exception
                    {
                        Channel.State s = channel.getState();
                        if (!clazz.isInstance(s))
                            throw new CommandException("state", this, "unexpected channel state: " + s.getClass().getName());
                    }
                }
            );
        }
        else if (subcmd.equals("isActive"))
        {
            // The expected flag is parsed as a Boolean, and null means the parameter was absent.
            final Boolean state = command.getBoolean("state");
            if (state == null) throw new CommandException("state", command, "missing channel active state");

            return(
                new ChannelCommand(command)
                {
                    @Override
                    public
                    void run(Channel channel, CommandInterpretor i, CommandContext context) throws Exception
                    {
                        boolean b = channel.isActive();
                        if (b != state.booleanValue())
                            throw new CommandException("state", this, "unexpected channel active state: " + b);
                    }
                }
            );
        }
        else if (subcmd.equals("getGroup"))
        {
            // The variable name is checked when the command is created, so the runtime path only
            // has to fetch the group and store it.
            final String name = command.getVariableName("var");
            if (name == null) throw new CommandException("var", command, "missing variable name");

            return(
                new ChannelCommand(command)
                {
                    @Override
                    public
                    void run(Channel channel, CommandInterpretor i, CommandContext context) throws Exception
                    {
                        // A channel with no group fails the command instead of leaving null in the
                        // variable for later commands to read.
                        Group group = channel.getGroup();
                        if (group == null)
                            throw new CommandException(this, "channel doesn't belong to a group", new NullPointerException("invalid null group"));

                        // The group is stored under the name given by "var", so later commands in
                        // the same context can read it.
                        context.put(name, group);
                    }
                }
            );
        }
        else if (subcmd.equals("if"))
        {
            String cs = command.getString("condition");
            if (cs == null) throw new CommandException("condition", command, "missing condition");

            // Condition names are turned into integer codes when the command is created;
            // "isActive" maps to 0, and any other name is rejected at once.
            final int condition;
            if (cs.equals("isActive"))
                condition = 0;
            else
                throw new CommandException("condition", command, "unknown condition: " + cs);

            return(
                new ChannelBlockCommand(command)
                {
                    @Override
                    public
                    void run(Channel channel, CommandInterpretor i, CommandContext context) throws Exception
                    {
                        // The "not" parameter is resolved at run time with the context, and any
                        // non-null value inverts the test.
                        String not = getString("not", context);

                        boolean b;
                        switch (condition)
                        {
                            default: b = not == null; break;
                            case 0:
                                b = channel.isActive();
                                i.logStatus("channel.isActive() == " + b);
                                break;
                        }

                        // Example: for an inactive channel with "not" set, b starts false and
                        // becomes true, so the block runs; for an active channel without "not", b
                        // stays true and it also runs.
                        if (not != null) b = !b;
                        // runSuper hands control to BlockCommand.run, which executes the enclosed
                        // sub-commands; when b is false they are skipped entirely.
                        if (b) runSuper(i, context);
                    }
                }
            );
        }
        else if (subcmd.equals("comment"))
        {
            // The comment variant checks nothing; it only writes the channel's text form to the
            // interpretor's status log.
            return(
                new ChannelCommentCommand(command)
                {
                    @Override
                    public
                    void run(Channel channel, CommandInterpretor i, CommandContext context) throws Exception
                    {
                        i.logStatus(channel.toString());
                    }
                }
            );
        }

        // A null result tells the caller that this factory does not handle the sub-command.
        return(null);
    }

    // CommandFactory
    /**
     * @inheritDoc
     */
    @Override
    public
    Command create(Command command) throws CommandException
    {
        // Only descriptors whose command is exactly "channel" are handled; any other command
        // yields null, as does an unknown sub-command.
        if (command.getCommand().equals("channel"))
            return(createChannelCommand(command));

        return(null);
    }
}
