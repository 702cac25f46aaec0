/*
 * Checks one posted contact event against expectations the factory parsed from a wait command.
 * ListenCommand posts events as ContactEventCommand.Event values that pair the event with its id,
 * and received gets one of them. The ids must match first. Then the event's payload is checked
 * according to its kind: the remote flag for termination, and the reason code plus exception type
 * for rejection and aborts. For connection events it compares a resource built from the context,
 * and for attribution the application name. Parse errors raise CommandException, while any
 * mismatch raises UnexpectedEventException.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.app.Application;
import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.cmd.UnexpectedEventException;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactEvent;
import com.cisco.doc.Document;
import com.cisco.resource.Resource;
import com.cisco.user.User;
import com.cisco.user.UserStubImpl;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Map;

class WaitCommand extends ContactEventCommand {

    /**
     * Event id to expect. ids keeps its original text, which is used as the detail of an id
     * mismatch.
     */
    private final int id;
    private final String ids;
    private final boolean remote;
    /**
     * Reason code, or -1 for events without one. reason is its text form for error messages, and
     * rclass is set only when rcode is UNCAUGHT_EXCEPTION.
     */
    private final int rcode;
    private final String reason;
    private final Class rclass;

    WaitCommand (ContactCommandFactory factory,
                 Command command,
                 int id,
                 String ids,
                 boolean remote,
                 int rcode,
                 String reason,
                 Class rclass) throws CommandException {
        super(command);
        this.factory = factory;
        this.id = id;
        this.ids = ids;
        this.remote = remote;
        this.rcode = rcode;
        this.reason = reason;
        this.rclass = rclass;
    }

    private final ContactCommandFactory factory;

    public void received (Contact contact,
                          Event event,
                          CommandInterpretor interpretor,
                          CommandContext context) throws Exception {

        ContactEvent e = event.event;

        // A different event id fails at once, before any payload check.
        if (event.id != id) throw
            new UnexpectedEventException(ids,this,"mistmatch event ids");

        switch (id) {

        // event carrying a remote flag
        case ContactEvent.CONTACT_TERMINATED: {
            // The termination event's state is cast to Contact.Terminated so its isRemote can be
            // compared with the flag parsed from the command.
            if (this.remote != ((Contact.Terminated)e.getState()).isRemote()) throw
            new UnexpectedEventException(new Boolean(this.remote),this,"mistmatch remote flags");
        } break;

        // events carrying a reason
        case ContactEvent.CONTACT_REJECTED:
        case ContactEvent.CONTACT_ABORTED:
        case ContactEvent.CONTACT_ABORTING: {
            if (this.rcode != e.getReason()) throw
            new UnexpectedEventException(this.reason,this,"mistmatch reasons");
            // For uncaught exceptions the event's exception must be an instance of the class
            // loaded by the factory, so a subclass also matches.
            if (this.rcode == Contact.Reason.UNCAUGHT_EXCEPTION &&
                ! this.rclass.isInstance(e.getException())) throw
            new UnexpectedEventException(this.rclass.getName(),this,"mistmatch uncaught exceptions");
        } break;

        // events carrying a resource
        case ContactEvent.CONTACT_CONNECTED:
        case ContactEvent.CONTACT_CONNECTING:
        case ContactEvent.CONTACT_CONNECT_OFFERING:
        case ContactEvent.CONTACT_CONNECT_ACKNOWLEDGED:
        case ContactEvent.CONTACT_CONNECT_FAILED: {

            // The expected resource comes from the context at run time, either as a map of user
            // fields or as a ready Resource object.
            Object resource = getParameters("resource",context);
            if (resource == null) throw
                   new CommandException
                        ("resource", this, "missing resource",
                         new NullPointerException("invalid null resource"));
            // A map must at least hold id. Every other field falls back to a fixed default, email
            // defaults to the id followed by a fixed mail suffix, and the result is wrapped as a
            // User so it can be compared with the event's resource.
            if (resource instanceof Map) {
                Map parms = (Map) resource;
                if (! parms.containsKey("id")) throw
                        new CommandException
                                ("resource", this, "missing resource id",
                                 new NullPointerException("invalid null resource id"));
                String id = (String) parms.get("id");
                String type    = (parms.containsKey("type")) ? (String) parms.get("type") : "Cisco CCM User";
                String name    = (parms.containsKey("name")) ? (String) parms.get("name") : "name";
                String lastname = (parms.containsKey("lastname")) ? (String) parms.get("lastname") : "lastname";
                String firstname = (parms.containsKey("firstname")) ? (String) parms.get("firstname") : "firstname";
                String ext  = (parms.containsKey("ext")) ? (String) parms.get("ext") : "0000";
                String email  = (parms.containsKey("email")) ? (String) parms.get("email") : id +"@mail.example";
                String manager  = (parms.containsKey("manager")) ? (String) parms.get("manager") : "user manager";
                InetAddress ip = null;
                // Without an ip entry the local host address is used; an unresolvable ip fails the
                // command with the UnknownHostException as cause.
                try { ip  = (parms.containsKey("ip")) ? InetAddress.getByName((String)parms.get("ip")) : InetAddress.getLocalHost(); }
                catch (UnknownHostException ee) { throw
                        new CommandException("resource", this, "invalid resource: "+resource,ee); }
                Document spoken  = (parms.containsKey("spoken")) ? (Document) parms.get("spoken") : null;
                resource = new User(id,type,new UserStubImpl(name,lastname,firstname,ext,email,manager,ip,spoken));
            }
            else if (! (resource instanceof Resource)) throw
                   new CommandException
                        ("resource", this, "invalid resource: "+resource,
                         new ClassCastException("invalid resource class: "+resource.getClass().getName()));
            // Equality is decided by the expected resource's equals against the event's resource.
            if (! resource.equals(e.getResource())) throw
                new UnexpectedEventException(resource,this,"mistmatch resources");
            // A connect failure carries both a resource and a reason, so it also gets the reason
            // and exception checks after the resource check.
            if (id == ContactEvent.CONTACT_CONNECT_FAILED) {
                if (this.rcode != e.getReason()) throw
                new UnexpectedEventException(this.reason,this,"mistmatch reasons");
                if (this.rcode == Contact.Reason.UNCAUGHT_EXCEPTION &&
                    ! this.rclass.isInstance(e.getException())) throw
                new UnexpectedEventException(this.rclass.getName(),this,"mistmatch uncaught exceptions");
            }
        } break;

        // event carrying the application
        case ContactEvent.CONTACT_ATTRIBUTED: {
            String name = getString("app",context);
            Application app = e.getTask().getApplication();
            // The literal text null stands for expecting no application. Any other name must equal
            // the attributed task's application name exactly.
            if (name.equals("null")) name = null;
            if (name == null && app != null) throw
                    new UnexpectedEventException(null,this,"unexpected application");
            if (name != null && app == null) throw
                    new UnexpectedEventException(name,this,"expecting application");
            if (name != null && ! name.equals(app.getName())) throw
                    new UnexpectedEventException(name,this,"mistmatch applications");
        } break;

        }
    }
}
