/*
 * Turns scripted "callcontact" test commands into executable Command objects that check a
 * simulated call contact. createCallCommand picks a variant by subcommand name. Attribute
 * subcommands compare one value read from the call with an expected script parameter. "listen"
 * attaches a listener that posts call events to the interpretor, filtered by an ignore list.
 * "wait" builds a CallEventCommand whose received method checks one posted event against
 * expectations parsed when the command is created. Subcommands this class does not handle fall
 * through to the inherited contact command factory.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.app.Application;
import com.cisco.call.CallAdapter;
import com.cisco.call.CallContact;
import com.cisco.call.CallEvent;
import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.cmd.UnexpectedEventException;
import com.cisco.contact.Contact;
import com.cisco.doc.Document;
import com.cisco.resource.Resource;
import com.cisco.user.User;
import com.cisco.user.UserStubImpl;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Adds call-specific subcommands on top of ContactCommandFactory. Its only state is what each
 * returned anonymous command captures.
 */
public class CallCommandFactory extends ContactCommandFactory
{
  /**
  * internal: creates a command for a call contact.
  *
  * @param command the call contact command.
  */
  protected final Command createCallCommand(Command command) throws CommandException
    {
    // Dispatch is a chain of exact, case-sensitive string comparisons on the subcommand. Some
    // parameter errors are raised here, when the command is built, while value checks run later
    // when the returned command executes.
    final String subcmd = command.getSubCommand();

    if (subcmd.equals("getOriginalCalledNumber")) {

      // Each anonymous CallCommand gets the call contact in run and signals a failed expectation
      // by throwing CommandException keyed by the offending parameter name.
      return new CallCommand(command) {
        public void run(CallContact call, CommandInterpretor interpretor, CommandContext context) throws Exception {

          // The expected value is resolved with the run-time context, so it is read on every
          // execution rather than once at creation.
          String number = getString("number", context);
          String n = call.getOriginalCalledNumber();

          // An absent "number" parameter is an expectation too: it passes only if the call has no
          // original called number at all. If a number is given, it must equal the call's value
          // exactly; a null call value fails.
          if (number == null) {
            if (n != null) {
              throw new CommandException("number", this, "unexpected original called number: " + n);
            }
          }
          else if (!number.equals(n)) {
            throw new CommandException("number", this, "unexpected original called number: " + n);
          }
        }
      };
    }
    else if (subcmd.equals("getOriginalDialedNumber")) {
      // These attribute checks live in separate closure classes that receive this factory and the
      // command.
      return new CallCommandFactoryClosure2(this, command);
    }
    else if (subcmd.equals("getCalledNumber")) {
      return new CallCommandFactoryClosure3(this, command);
    }
    else if (subcmd.equals("getDialedNumber")) {
      return new CallCommandFactoryClosure4(this, command);
    }
    else if (subcmd.equals("getCallingNumber")) {
      return new CallCommandFactoryClosure5(this, command);
    }
    else if (subcmd.equals("getDNIS")) {
      return new CallCommandFactoryClosure6(this, command);
    }
    else if (subcmd.equals("getANI")) {
      return new CallCommandFactoryClosure7(this, command);
    }
    else if (subcmd.equals("getCLID")) {
      return new CallCommandFactoryClosure8(this, command);
    }
    else if (subcmd.equals("getRDNIS")) {
      return new CallCommandFactoryClosure9(this, command);
    }
    else if (subcmd.equals("getArrivalType")) {

      // Arrival type is parsed once, at creation; fromString returning -1 marks an unrecognised
      // name. The null check below comes first, so a missing parameter is reported as missing
      // rather than unknown.
      final String t = command.getString("type");
      final int type = CallContact.Arrival.fromString(t);

      if (t == null) {
        throw new CommandException("type", command, "missing arrival type");
      }
      else if (type == -1) {
        throw new CommandException("type", command, "unknown arrival type: " + t);
      }
      else {

        return new CallCommand(command) {
          public void run(CallContact call, CommandInterpretor interpretor, CommandContext context) throws Exception {

            // Compares integer codes, but reports the call's own string form of the type, so the
            // message shows what the call actually had.
            int t = call.getArrivalType();

            if (t != type) {
              throw new CommandException("type", this, "unexpected arrival type: " + call.getArrivalTypeString());
            }
          }
        };
      }
    }
    else if (subcmd.equals("getLastRedirectedNumber")) {

      return new CallCommand(command) {
        public void run(CallContact call, CommandInterpretor interpretor, CommandContext context) throws Exception {

          // Same null-means-absent rule as the original called number: no "number" parameter
          // requires the call to have no last redirected number.
          String number = getString("number", context);
          String n = call.getLastRedirectedNumber();

          if (number == null) {
            if (n != null) {
              throw new CommandException("number", this, "unexpected last redirected address: " + n);
            }
          }
          else if (!number.equals(n)) {
            throw new CommandException("number", this, "unexpected last redirected address: " + n);
          }
        }
      };
    }
    else if (subcmd.equals("getUserToUserInfo")) {

        return new CallCommand(command) {
          public void run(CallContact call, CommandInterpretor interpretor, CommandContext context) throws Exception {

            // A missing "uui" parameter asserts the call carries no user-to-user info.
            String uui = getString("uui", context);
            String i = call.getUserToUserInfo();

            if (uui == null) {
              if (i != null) {
                throw new CommandException("uui", this, "unexpected user-to-user info: " + i);
              }
            }
            else if (!uui.equals(i)) {
              throw new CommandException("uui", this, "unexpected user-to-user info: " + i);
            }
          }
        };
    }
    else if (subcmd.equals("getCED")) {

        return new CallCommand(command) {
          public void run(CallContact call, CommandInterpretor interpretor, CommandContext context) throws Exception {

            // A missing "ced" parameter asserts the call has no caller-entered digits.
            String ced = getString("ced", context);
            String c = call.getCED();

            if (ced == null) {
              if (c != null ) {
                throw new CommandException("ced", this, "unexpected caller-entered-digits: " + c);
              }
            }
            else if (!ced.equals(c)) {
              throw new CommandException("ced", this, "unexpected caller-entered-digits: " + c);
            }
          }
        };
    }
    else if (subcmd.equals("getNetworkInfo")) {

      // Only the parameter name must be present at creation; "value" may be left out to assert
      // that the network parameter is unset.
      if (!command.containsKey("name")) {
        throw new CommandException("name", command, "missing network parameter name");
      }
      else {

        return new CallCommand(command) {
          public void run(CallContact call, CommandInterpretor interpretor, CommandContext context) throws Exception {

            String name = getString("name", context);

              String value = getString("value", context);
              // Network info is an arbitrary Object, so it is compared through its string form.
              Object v = call.getNetworkInfo(name);

              // String.valueOf turns the object into text before comparing: an Integer 5 matches
              // the expected "5". A null value becomes "null", so an expected value of "null" also
              // passes for an unset parameter.
              if (value == null) {
                if (v != null) {
                  throw new CommandException("value", this, "unexpected network parameter: "
                    + v + " for parameter: " + name);
                }
              }
              else if (!value.equals(String.valueOf(v))) {
                throw new CommandException("value", this, "unexpected network parameter: "
                  + v + " for parameter: " + name);
              }
          }
        };
      }
    }
    else if (subcmd.equals("getANIIIDigits")) {

        return new CallCommand(command) {
          public void run(CallContact call, CommandInterpretor interpretor, CommandContext context) throws Exception {

            // A missing "aniii" parameter asserts the call has no ANI II digits.
            String aniii = getString("aniii", context);
            String a = call.getANIIIDigits();

            if (aniii == null) {
              if (a != null) {
                throw new CommandException("aniii", this, "unexpected ANIII digits code: " + a);
              }
            }
            else if (!aniii.equals(a)) {
              throw new CommandException("aniii", this, "unexpected ANIII digits code: " + a);
            }
          }
        };
    }
    else if (subcmd.equals("wait")) {

      // "wait" parses the expected event and its extra expectations now, so a bad script fails at
      // build time and not when the event arrives.
      final String ids = command.getString("event");

      if (ids == null) {
        throw new CommandException("event", command, "missing call contact event id");
      }
      else {

        // idFromString returns -1 for an unknown event name, and that is rejected here.
        final int id = CallEvent.idFromString(ids);

        if (id == -1) {
          throw new CommandException("event", command, "invalid call contact event id: " + ids);
        }
        else {

          // These locals are assigned on every branch of the switch below so the anonymous class
          // can capture them. Each one is only meaningful for the event kinds that set it.
          String reason;
          Boolean b;
          boolean remote;
          int treatment;
          String ts;
          int rcode;
          Class rclass;

          switch (id) {

            // disconnected
            case CallEvent.CALL_DISCONNECTED:

              // The remote flag is required for a disconnect. A local disconnect also needs a
              // valid treatment, and a remote one ignores treatment.
              if ((b = command.getBoolean("remote")) == null) {
                throw new CommandException("remote", command, "missing remote flag");
              }
              else {
                remote = b.booleanValue();
                reason = null;
                rcode = -1;
                rclass = null;

                // Only a local disconnect carries a treatment to compare; treatment and ts are
                // validated here and stored for the check in received.
                if (!remote) {

                  if ((ts = command.getString("treatment")) == null) {
                    throw new CommandException("treatment", command, "missing disconnect treatment");
                  }
                  else if ((treatment = CallContact.Treatment.fromString(ts)) == -1) {
                    throw new CommandException("treatment", command, "invalid disconnect treatment: " + ts);
                  }
                }
                else {
                  // Placeholder values; received never reads treatment when remote is true.
                  treatment = 0;
                  ts = null;
                }
              }
              break;

            // rejected, aborted, aborting, connect failed, transfer failed
            case CallEvent.CALL_REJECTED:
            case CallEvent.CALL_ABORTED:
            case CallEvent.CALL_ABORTING:
            case CallEvent.CALL_CONNECT_FAILED:
            case CallEvent.CALL_TRANSFER_FAILED:

              // Failure-type events carry a reason code instead of remote and treatment data.
              remote = false;
              treatment = 0;
              ts = null;

              String rs = command.getString("reason");
              int rc = Contact.Reason.fromString(rs);

              // 8 is the uncaught exception reason, given as an exception class name instead
              if (rc == Contact.Reason.UNCAUGHT_EXCEPTION) {
                // The uncaught-exception reason cannot be named directly, because the exception
                // class would be lost; the script must give the class name in "reason" instead.
                throw new CommandException("reason", command, "missing uncaught exception class");
              }
              else if (rc == -1) {

                // Any reason string that is not a known reason name is treated as a class name.
                // For example, "java.lang.IllegalStateException" loads that class and sets rcode
                // to UNCAUGHT_EXCEPTION, while a misspelt reason fails here as an unknown class.
                try {
                  rclass = Class.forName(rs);
                }
                catch (ClassNotFoundException e) {
                  throw new CommandException("reason", command, "invalid uncaught exception class: " + rs, e);
                }

               // rclass is non-null exactly when rcode is UNCAUGHT_EXCEPTION, which received
               // relies on before calling isInstance.
               rcode = Contact.Reason.UNCAUGHT_EXCEPTION;
               reason = Contact.Reason.toString(rcode);
              }
              else {
                // A known reason name is kept as given, with no exception class to check.
                rcode = rc;
                reason = rs;
                rclass = null;
              }
              break;

            // Other events need no extra expectations, so every captured value gets a neutral
            // placeholder.
            default:
              reason = null;
              remote = false;
              treatment = 0;
              ts = null;
              rcode = -1;
              rclass = null;
              break;
          }

          // received runs when an event is delivered to this command; it throws to report a
          // mismatch and returns normally when every expectation holds.
          return new CallEventCommand(command) {

            public void received(CallContact contact, Event event, CommandInterpretor interpretor, CommandContext context) throws Exception {

              CallEvent e = event.callevent;

              // The id check comes first, so the per-kind checks below only see events of the
              // expected kind.
              if (event.id != id) {
                throw new UnexpectedEventException(ids, this, "mismatch event ids, " +
                  "event.id=0x" + Integer.toHexString(event.id) + ", id=0xs" + Integer.toHexString(id));
              }

              // Switches on the expected id, which equals event.id once the check above has
              // passed.
              switch (id) {

                // disconnected
                case CallEvent.CALL_DISCONNECTED:

                  // Treatment is compared only for a local disconnect, matching how treatment was
                  // parsed above.
                  if (remote != e.isRemote()) {
                    throw new UnexpectedEventException(new Boolean(remote), this, "mistmatch remote flags");
                  }
                  else if (!remote && treatment != e.getTreatment()) {
                    throw new UnexpectedEventException(ts, this, "mistmatch disconnect treatements");
                  }
                  break;

                // rejected, aborted, aborting
                case CallEvent.CALL_REJECTED:
                case CallEvent.CALL_ABORTED:
                case CallEvent.CALL_ABORTING:

                  // Reason codes must match. For the uncaught-exception reason, the event's
                  // exception must also be an instance of the named class, so subclasses pass too.
                  if (rcode != e.getReason()) {
                    throw new UnexpectedEventException(reason, this, "mistmatch reasons");
                  }
                  else if ((rcode == Contact.Reason.UNCAUGHT_EXCEPTION) && (!rclass.isInstance(e.getException()))) {
                    throw new UnexpectedEventException(rclass.getName(), this, "mistmatch uncaught exceptions");
                  }
                  break;

                // connected, connecting, connect ringing, connect answered, connect failed
                case CallEvent.CALL_CONNECTED:
                case CallEvent.CALL_CONNECTING:
                case CallEvent.CALL_CONNECT_RINGING:
                case CallEvent.CALL_CONNECT_ANSWERED:
                case CallEvent.CALL_CONNECT_FAILED:
                {
                  // The expected resource is read per run and may be a parameter map describing a
                  // user or a ready Resource object; anything else is rejected.
                  Object resource = getParameters("resource", context);

                  if (resource == null) {
                    throw new CommandException("resource", this, "missing resource",
                      new NullPointerException("invalid null resource"));
                  }
                  else if (resource instanceof Map) {

                    // A map is turned into a User so it can be compared with the event's resource
                    // by equals. Only "id" is required, and every other field falls back to a
                    // fixed default.
                    Map parms = (Map)resource;

                    if (!parms.containsKey("id")) {
                      throw new CommandException("resource", this, "missing resource id",
                        new NullPointerException("invalid null resource id"));
                    }
                    else {
                      String id = (String)parms.get("id");
                      // These defaults matter when the event's resource was built with the same
                      // defaults. A script that omits a field only matches such a resource.
                      String type = parms.containsKey("type")? (String)parms.get("type") : "Cisco CCM User";
                      String name = parms.containsKey("name")? (String)parms.get("name") : "name";
                      String lastname = parms.containsKey("lastname")? (String)parms.get("lastname") : "lastname";
                      String firstname = parms.containsKey("firstname")? (String)parms.get("firstname") : "firstname";
                      String ext = parms.containsKey("ext")? (String)parms.get("ext") : "0000";
                      // The default email is derived from the id, so "u1" yields "u1@" plus the
                      // fixed domain.
                      String email = parms.containsKey("email")? (String)parms.get("email") : id + "@company.example";
                      String manager = parms.containsKey("manager")? (String)parms.get("manager") : "user manager";
                      InetAddress ip;
                      try {
                        // A given "ip" is resolved by name; otherwise the local host address is
                        // used. A lookup failure is reported as an invalid resource.
                        ip = (parms.containsKey("ip")? InetAddress.getByName((String)parms.get("ip"))
                          : InetAddress.getLocalHost());
                      }
                      catch (UnknownHostException ee) {
                        throw new CommandException("resource", this, "invalid resource: " + resource, ee);
                      }
                      // The spoken-name document is optional and stays null when absent.
                      Document spoken = parms.containsKey("spoken")? (Document)parms.get("spoken") : null;
                      resource = new User(id, type, new UserStubImpl(name, lastname, firstname, ext, email, manager, ip, spoken));
                    }
                  }
                  else if (!(resource instanceof Resource)) {
                    // A non-map value must already be a Resource, or the command fails with a
                    // wrapped ClassCastException.
                    throw new CommandException("resource", this, "invalid resource: " + resource,
                      new ClassCastException("invalid resource class: " + resource.getClass().getName()));
                  }

                  // Comparison uses the expected resource's equals, so the result depends on how
                  // User or the given Resource defines equality.
                  if (!resource.equals(e.getResource())) {
                    throw new UnexpectedEventException(resource, this, "mistmatch resources");
                  }
                  else if (id == CallEvent.CALL_CONNECT_FAILED) {

                    // A connect failure additionally carries the reason parsed at creation,
                    // checked the same way as for rejected and aborted calls.
                    if (rcode != e.getReason()) {
                      throw new UnexpectedEventException(reason, this, "mistmatch reasons");
                    }
                    else if ((rcode == Contact.Reason.UNCAUGHT_EXCEPTION) && (!rclass.isInstance(e.getException()))) {
                      throw new UnexpectedEventException(rclass.getName(), this, "mistmatch uncaught exceptions");
                    }
                  }
                  break;
                }

                // attributed
                case CallEvent.CALL_ATTRIBUTED:
                {
                  // The expected application name comes from "app". The literal string "null" is
                  // normalised below, so a script can state that no application is expected.
                  String name = getString("app", context);
                  Application app = e.getTask().getApplication();

                  if ("null".equals(name)) {
                    name = null;
                  }

                  // The three branches cover expected none but got one, expected one but got none,
                  // and name mismatch. Each of them raises UnexpectedEventException.
                  if (name == null && app != null) {
                    throw new UnexpectedEventException(null, this, "unexpected application");
                  }
                  else if (name != null && app == null) {
                    throw new UnexpectedEventException(name, this, "expecting application");
                  }
                  else if (name != null && !name.equals(app.getName())) {
                    throw new UnexpectedEventException(name, this, "mistmatch applications");
                  }
                  break;
                }

                // transferred, transfer failed, transfer answered
                case CallEvent.CALL_TRANSFERRED:
                case CallEvent.CALL_TRANSFER_FAILED:
                case CallEvent.CALL_TRANSFER_ANSWERED:
                {
                  // Transfer events need a destination; a missing "dest" is a script error, not an
                  // event mismatch, hence CommandException.
                  String ext = getString("dest", context);

                  if (ext == null) {
                    throw new CommandException("dest", this, "missing destination",
                      new NullPointerException("invalid null destination"));
                  }
                  else if (!ext.equals(e.getDestination())) {
                    // The message includes both destinations to make a mismatch easy to trace.
                    throw new UnexpectedEventException(ext, this, "mistmatch destinations, " +
                      "event.dest:" + e.getDestination() +
                      ", dest:" + ext);
                  }
                  else {

                    // Only a failed transfer carries a reason, checked as for the other failure
                    // events.
                    if (id == CallEvent.CALL_TRANSFER_FAILED) {

                      if (rcode != e.getReason()) {
                        throw new UnexpectedEventException(reason, this, "mistmatch reasons");
                      }
                      else if ((rcode == Contact.Reason.UNCAUGHT_EXCEPTION) && (!rclass.isInstance(e.getException()))) {
                        throw new UnexpectedEventException(rclass.getName(), this, "mistmatch uncaught exceptions");
                      }
                    }
                  }
                  break;
                }

                default:
                  break;
              }
            }
          };
        }
      }
    }
    else if (subcmd.equals("listen")) {

      // Ignored event ids are collected at creation from a "|"-separated list, with each token
      // trimmed. For example, two valid names joined by "|" give a set of two ids, and one bad
      // token fails the whole command before any listener exists.
      final Set ignore = new HashSet(8);
      String igs = command.getString("ignore");

      if (igs != null) {

        StringTokenizer parser = new StringTokenizer(igs, "|");

        while (parser.hasMoreTokens()) {

          String ids = parser.nextToken().trim();
          int id = CallEvent.idFromString(ids);

          if (id == -1) {
            throw new CommandException("event", command, "invalid contact event id: " + ids);
          }

          ignore.add(new Integer(id));
        }
      }

      // Running "listen" only attaches a listener; each run adds another one, so running it twice
      // posts each event twice.
      return new CallCommand(command) {
        public void run(CallContact call, CommandInterpretor interpretor, CommandContext context) throws Exception {

          // The listener closes over the interpretor and the ignore set, so events are posted for
          // as long as the call keeps the listener.
          call.addCallListener(new CallAdapter() {

            // Every callback funnels through this helper, which wraps the event with its id in the
            // Event type that CallEventCommand.received accepts.
            private void post(CallEvent event, int id) {

              Integer iid = new Integer(id);

              // Ids in the ignore set are dropped silently and never reach a waiting command.
              if (!ignore.contains(iid)) {
                interpretor.post(new CallEventCommand.Event(event, id));
              }
            }

            public void callInitiated(CallEvent event) {
              post(event, CallEvent.CALL_INITIATED);
            }

            public void callReceived(CallEvent event) {
              post(event, CallEvent.CALL_RECEIVED);
            }

            public void callAnswered(CallEvent event) {
              post(event, CallEvent.CALL_ANSWERED);
            }

            public void callDisconnected(CallEvent event) {
              post(event, CallEvent.CALL_DISCONNECTED);
            }

            public void callTransferred(CallEvent event) {
              post(event, CallEvent.CALL_TRANSFERRED);
            }

            public void callTransferAnswered(CallEvent event) {
              post(event, CallEvent.CALL_TRANSFER_ANSWERED);
            }

            public void callTransferFailed(CallEvent event) {
              post(event, CallEvent.CALL_TRANSFER_FAILED);
            }

            public void callRejected(CallEvent event) {
              post(event, CallEvent.CALL_REJECTED);
            }

            public void callConnected(CallEvent event) {
              post(event, CallEvent.CALL_CONNECTED);
            }

            public void callAborted(CallEvent event) {
              post(event, CallEvent.CALL_ABORTED);
            }

            public void callHandled(CallEvent event) {
              post(event, CallEvent.CALL_HANDLED);
            }

            public void callHeld(CallEvent event) {
              post(event, CallEvent.CALL_HELD);
            }

            public void callUnheld(CallEvent event) {
              post(event, CallEvent.CALL_UNHELD);
            }

            public void callAttributed(CallEvent event) {
              post(event, CallEvent.CALL_ATTRIBUTED);
            }

            public void callAborting(CallEvent event) {
              post(event, CallEvent.CALL_ABORTING);
            }

            public void callConnecting(CallEvent event) {
              post(event, CallEvent.CALL_CONNECTING);
            }

            public void callConnectRinging(CallEvent event) {
              post(event, CallEvent.CALL_CONNECT_RINGING);
            }

            public void callConnectAnswered(CallEvent event) {
              post(event, CallEvent.CALL_CONNECT_ANSWERED);
            }

            public void callConnectFailed(CallEvent event) {
              post(event, CallEvent.CALL_CONNECT_FAILED);
            }
          });
        }
      };
    }
    else {
      // Subcommands not matched above are handled by the inherited contact command factory.
      return createContactCommand(command);
    }
  }

  /**
   * Entry point. It handles only "callcontact" commands and returns null for any other command
   * name.
   */
  public Command create(Command command) throws CommandException
    {
    // The command name must match exactly and case-sensitively.
    if (command.getCommand().equals("callcontact")) {
      return createCallCommand(command);
    }
    else {
      return null;
    }
  }
}
