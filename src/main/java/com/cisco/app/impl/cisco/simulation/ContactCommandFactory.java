/*
 * Turns parsed commands named contact into executable contact-check objects. create accepts only
 * the contact command name and hands it to createContactCommand, which picks a class by
 * subcommand. It validates and converts that subcommand's parameters up front, such as class
 * names, booleans, event ids and reasons. Bad input therefore fails with a CommandException when
 * the command is built, not when it runs. Each product receives this factory and the original
 * command; wait and listen feed the event-driven path, where listen posts contact events and wait
 * checks them.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.channel.Channel;
import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandFactory;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactEvent;

import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * CommandFactory that builds Contact-related commands.
 */
public class ContactCommandFactory implements CommandFactory {

    /**
     * Tests the subcommand against each known name in turn and returns the first match. A
     * subcommand that matches no branch falls through to a null result.
     */
    protected final Command createContactCommand (Command command) throws CommandException {

        String subcmd = command.getSubCommand();

        // Checks the value from Contact.getContactClass. The getClass branch below checks the Java
        // runtime class instead.
        if (subcmd.equals("getContactClass")) {

            String name = command.getString("class");
            if (name == null) throw
                   new CommandException("class",command,"missing contact class");
            Class clazz;
            // Resolving the class here means a misspelled name is reported when the script command
            // is built, with the ClassNotFoundException kept as the cause.
            try { clazz = Class.forName(name);}
            catch (ClassNotFoundException e) { throw
                   new CommandException
                        ("class",command,"contact class not found",e);}

            return new ContactClassCommand (this,command,clazz);
        }

        if (subcmd.equals("getClass")) {

            String name = command.getString("class");
            if (name == null) throw
                   new CommandException("class",command,"missing contact class");
            Class clazz;
            try { clazz = Class.forName(name);}
            catch (ClassNotFoundException e) { throw
                   new CommandException
                        ("class",command,"contact class not found",e);}

            // Anonymous subclass that keeps the parsed class but overrides run to compare against
            // contact.getClass(), the runtime type of the contact object.
            return new ContactClassCommand (this,command,clazz) {
                public void run (Contact contact,
                                 CommandInterpretor interpretor,
                                 CommandContext context) throws Exception {
                    Class c = contact.getClass();
                    if (! clazz.isAssignableFrom(c)) throw
                           new CommandException("class", this,
                                   "unexpected contact class: "+ c);
                }
            };
        }

        if (subcmd.equals("isInbound")) {

            // Reads state with an explicit null default, so an absent key gives null and is
            // rejected just below.
            Boolean state = command.getBoolean("state",null);
            if (state == null) throw
                   new CommandException("state",command,"missing inbound state");

            return new InboundCommand (this,command,state);
        }

        if (subcmd.equals("isActive")) {

            Boolean state = command.getBoolean("state");
            if (state == null) throw
                   new CommandException("state",command,"missing active state");

            return new ActiveCommand (this,command,state);
        }

        if (subcmd.equals("isHandled")) {

            Boolean state = command.getBoolean("state");
            if (state == null) throw
                    new CommandException("state", command, "missing handled state");

            return new HandledCommand (this,command,state);
        }

        if (subcmd.equals("setHandled")) {
            // setHandled takes no parameters, so nothing is validated here.
            return new SetHandledCommand (this,command);
        }

        if (subcmd.equals("getLocale")) {
            // Only the presence of the locale key is checked; its value is not parsed or stored by
            // the factory.
            if (! command.containsKey("locale")) throw
                    new CommandException("locale",command,"missing locale");
            return new GetLocaleCommand (this,command);
        }

        if (subcmd.equals("setLocale")) {
            if (! command.containsKey("locale")) throw
                    new CommandException("locale",command,"missing locale");
            return new SetLocaleCommand (this,command);
        }

        if (subcmd.equals("isAborting")) {

            Boolean state = command.getBoolean("state");
            if (state == null) throw
                    new CommandException("state", command, "missing aborting state");

            return new AbortingCommand (this,command,state);
        }

        if (subcmd.equals("getType")) {

            String type = command.getString("type");
            if (type == null) throw
                    new CommandException("type",command,"missing type");

            return new TypeCommand (this,command,type);
        }

        if (subcmd.equals("getId")) {

            // getInt yields a Number, or null when the id is absent.
            Number id = command.getInt("id");
            if (id == null) throw
                    new CommandException("id",command,"missing id");

            return new IdCommand (this,command,id);
        }

        if (subcmd.equals("getImplId")) {

            // A null id is allowed here: ImplIdCommand treats it as expecting the contact to have
            // no impl id.
            String id = command.getString("id");

            return new ImplIdCommand (this,command,id);
        }

        if (subcmd.equals("getState")) {

            String name = command.getString("state");
            if (name == null) throw
                   new CommandException("state",command,"missing contact state");
            // The state parameter names a class rather than a constant; StateCommand later tests
            // the contact's current state with isInstance.
            Class clazz;
            try { clazz = Class.forName(name);}
            catch (ClassNotFoundException e) { throw
                   new CommandException
                        ("state",command,"contact state class not found: "+name,e);}

            return new StateCommand (this,command,clazz);
        }

        if (subcmd.equals("getChannel")) {

            String name = command.getString("class");
            if (name == null) throw
                   new CommandException("class",command,"missing channel class");
            Class clazz;
            try { clazz = Class.forName(name);}
            catch (ClassNotFoundException e) { throw
                   new CommandException
                        ("class",command,"channel class not found: "+name,e);}

            // The channel found at run time is stored in the command context under this variable
            // name, so later commands can use it.
            String var = command.getVariableName("var");
            if (var == null) throw
                    new CommandException("var",command,"missing variable name");

            return new ChannelCommand (this,command,clazz,var);
        }

        if (subcmd.equals("if")) {

            String cs = command.getString("condition");
            if (cs == null) throw
                    new CommandException("condition",command,"missing condition");
            int condition;
            // Maps the condition name to an IfCommand constant. Any other name is rejected here,
            // so IfCommand only ever receives one of its four values.
            if (cs.equals("isInbound")) condition = IfCommand.INBOUND;
            else if (cs.equals("isActive")) condition = IfCommand.ACTIVE;
            else if (cs.equals("isHandled")) condition = IfCommand.HANDLED;
            else if (cs.equals("isAborting")) condition = IfCommand.ABORTING;
            else throw
                new CommandException("condition",command,"unknown condition: "+cs);

            return new IfCommand (this,command,condition);
        }

        if (subcmd.equals("comment")) {
            return new CommentCommand (this,command);
        }

        if (subcmd.equals("wait")) {

            String ids = command.getString("event");
            if (ids == null) throw
                   new CommandException("event", command, "missing contact event id");
            // idFromString returns -1 for an unrecognized event name, which is treated as invalid
            // input.
            int id = ContactEvent.idFromString(ids);
            if (id == -1) throw
                    new CommandException("event", command, "invalid contact event id: "+ids);

            // Defaults used for events whose branch below does not set them: no remote flag,
            // reason code -1, and no reason text or exception class.
            boolean remote = false;
            int rcode = -1;
            String reason = null;
            Class rclass = null;

            switch (id) {

            // event carrying a remote flag
            case ContactEvent.CONTACT_TERMINATED: {
                Boolean b = command.getBoolean("remote");
                if (b == null) throw
                        new CommandException("remote",command,"missing remote flag");
                remote = b.booleanValue();
            } break;

            // events carrying a reason; an unknown reason names an uncaught exception class
            case ContactEvent.CONTACT_REJECTED:
            case ContactEvent.CONTACT_ABORTED:
            case ContactEvent.CONTACT_ABORTING:
            case ContactEvent.CONTACT_CONNECT_FAILED: {
                String rs = command.getString("reason");
                if (rs == null) throw
                        new CommandException("reason",command,"missing reason",
                                new NullPointerException("invalid null reason"));
                // A reason name that fromString recognizes is kept as given. The bare
                // uncaught-exception reason is refused because WaitCommand needs an exception
                // class to match against.
                rcode = Contact.Reason.fromString(rs);
                if (rcode == Contact.Reason.UNCAUGHT_EXCEPTION) throw
                        new CommandException("reason",command,"missing uncaught exception class");
                // An unrecognized reason is taken to be an exception class name. It is loaded,
                // rcode becomes UNCAUGHT_EXCEPTION, and the reason text becomes that code's string
                // form, so WaitCommand checks both the code and the exception's type.
                if (rcode == -1) {
                        try { rclass = Class.forName(rs);}
                        catch (ClassNotFoundException e) { throw
                                new CommandException
                                        ("reason",command,"invalid uncaught exception class: "+rs,e);}
                        rcode = Contact.Reason.UNCAUGHT_EXCEPTION;
                        reason = Contact.Reason.toString(rcode);
                }
                else reason = rs;
            } break;

            }

            return new WaitCommand
            (this,command,id,ids,remote,rcode,reason,rclass);
        }

        if (subcmd.equals("listen")) {

            // Set of Integer event ids whose events ListenCommand will not post; it stays empty
            // when ignore is absent.
            Set ignore = new HashSet(8);

            String igs = command.getString("ignore");
            if (igs != null) {
                // Splits on | and trims each token. For example, two event names separated by " |
                // " give two ids, and a repeated name collapses into one entry. An empty ignore
                // string yields no tokens and so an empty set.
                StringTokenizer parser = new StringTokenizer(igs,"|");
                while(parser.hasMoreTokens()) {
                    String ids = parser.nextToken().trim();
                    int id = ContactEvent.idFromString(ids);
                    if (id == -1) throw
                           new CommandException("event", command, "invalid contact event id: "+ids);
                    ignore.add(new Integer(id));
                }
            }

            return new ListenCommand (this,command,ignore);
        }

        return null;
    }

    /**
     * Entry point for this factory: any command name other than contact gives null, meaning this
     * factory builds nothing for it.
     */
    public Command create (Command command)  throws CommandException {

        if (command.getCommand().equals("contact")) {
            return this.createContactCommand(command);
        }

        return null;
    }

    /**
     * Looks up the contact's channel of the class given at creation and publishes it into the
     * command context under the requested variable name.
     */
    private static class ChannelCommand extends ContactCommand {

        private final Class clazz;
        private final String var;

        ChannelCommand (ContactCommandFactory factory,
                        Command command,
                        Class clazz,
                        String var) throws CommandException {
            super(command);
            this.factory = factory;
            this.clazz = clazz;
            this.var = var;
        }

        private final ContactCommandFactory factory;

        public void run (Contact contact,
                         CommandInterpretor interpretor,
                         CommandContext context) throws Exception {
            // A contact without a channel of that class fails the command instead of storing null
            // in the context.
            Channel channel = contact.getChannel(clazz);
            if (channel == null) throw
                   new CommandException(this, "channel doesn't exist in contact",
                                   new NullPointerException("invalid null channel"));
            context.put(var,channel);
        }
    }
}
