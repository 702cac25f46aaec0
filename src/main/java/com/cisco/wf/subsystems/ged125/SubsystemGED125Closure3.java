/*
 * Keeps the GED-125 provider's trunk groups in step with channel groups whose channel class is
 * CallControlChannel or a subtype of it, and ignores events for any other group. Each handler
 * applies that class test and logs the group id and event at XDEBUG before it acts. In-service,
 * partial-service and out-of-service events look the trunk group up by group id. Disposal removes
 * the trunk group, and channel additions or removals hand the group to SubsystemGED125.access$000.
 * Handlers that touch the provider do nothing while it is null.
 */
package com.cisco.wf.subsystems.ged125;

import com.cisco.channel.Group;
import com.cisco.channel.GroupAdapter;
import com.cisco.channel.GroupEvent;
import com.cisco.ged125.TrunkGroup;
import com.cisco.log.LogLevels;

class SubsystemGED125Closure3 extends GroupAdapter {
   /**
    * Holds the CallControlChannel class, which class$ loads by name on the first group event;
    * every later event reuses it. The field is static, so all instances share it.
    */
   static Class class$com$cisco$call$CallControlChannel;
   private final SubsystemGED125 subsystem;

   SubsystemGED125Closure3(SubsystemGED125 subsystem) {
      this.subsystem = subsystem;
   }

   public void groupInService(GroupEvent ev) {
      Group group = ev.getGroup();
      // The test passes when the group's channel class is CallControlChannel itself or any class
      // that implements or extends it.
      if((class$com$cisco$call$CallControlChannel == null?(class$com$cisco$call$CallControlChannel = class$("com.cisco.call.CallControlChannel")):class$com$cisco$call$CallControlChannel).isAssignableFrom(group.getChannelClass())) {
         if(SubsystemGED125.log.isEnabled(LogLevels.XDEBUG)) {
            SubsystemGED125.log.debug("GROUP_EVENT", LogLevels.XDEBUG, new Object[]{new Integer(group.getId()), ev});
         }

         if(this.subsystem.provider != null) {
            this.subsystem.provider.getTrunkGroup(group.getId());
         }
      }
   }

   public void groupPartialService(GroupEvent ev) {
      Group group = ev.getGroup();
      if((class$com$cisco$call$CallControlChannel == null?(class$com$cisco$call$CallControlChannel = class$("com.cisco.call.CallControlChannel")):class$com$cisco$call$CallControlChannel).isAssignableFrom(group.getChannelClass())) {
         if(SubsystemGED125.log.isEnabled(LogLevels.XDEBUG)) {
            SubsystemGED125.log.debug("GROUP_EVENT", LogLevels.XDEBUG, new Object[]{new Integer(group.getId()), ev});
         }

         if(this.subsystem.provider != null) {
            this.subsystem.provider.getTrunkGroup(group.getId());
         }
      }
   }

   public void groupOutOfService(GroupEvent ev) {
      Group group = ev.getGroup();
      if((class$com$cisco$call$CallControlChannel == null?(class$com$cisco$call$CallControlChannel = class$("com.cisco.call.CallControlChannel")):class$com$cisco$call$CallControlChannel).isAssignableFrom(group.getChannelClass())) {
         if(SubsystemGED125.log.isEnabled(LogLevels.XDEBUG)) {
            SubsystemGED125.log.debug("GROUP_EVENT", LogLevels.XDEBUG, new Object[]{new Integer(group.getId()), ev});
         }

         if(this.subsystem.provider != null) {
            this.subsystem.provider.getTrunkGroup(group.getId());
         }
      }
   }

   public void groupDisposed(GroupEvent ev) {
      Group group = ev.getGroup();
      if((class$com$cisco$call$CallControlChannel == null?(class$com$cisco$call$CallControlChannel = class$("com.cisco.call.CallControlChannel")):class$com$cisco$call$CallControlChannel).isAssignableFrom(group.getChannelClass())) {
         if(SubsystemGED125.log.isEnabled(LogLevels.XDEBUG)) {
            SubsystemGED125.log.debug("GROUP_EVENT", LogLevels.XDEBUG, new Object[]{new Integer(group.getId()), ev});
         }

         if(this.subsystem.provider != null) {
            // Nothing is removed when the provider holds no trunk group with this group's id.
            TrunkGroup tg = this.subsystem.provider.getTrunkGroup(group.getId());
            if(tg != null) {
               try {
                  this.subsystem.provider.removeTrunkGroup(tg);
               } catch (IllegalArgumentException e) {
                  ;
               }
            }

         }
      }
   }

   public void groupChannelsAdded(GroupEvent ev) {
      Group group = ev.getGroup();
      if((class$com$cisco$call$CallControlChannel == null?(class$com$cisco$call$CallControlChannel = class$("com.cisco.call.CallControlChannel")):class$com$cisco$call$CallControlChannel).isAssignableFrom(group.getChannelClass())) {
         if(SubsystemGED125.log.isEnabled(LogLevels.XDEBUG)) {
            SubsystemGED125.log.debug("GROUP_EVENT", LogLevels.XDEBUG, new Object[]{new Integer(group.getId()), ev});
         }

         // Channel additions and removals both take this path, so the subsystem method receives
         // the whole group rather than the channels that changed.
         SubsystemGED125.access$000(this.subsystem, group);
      }
   }

   public void groupChannelsRemoved(GroupEvent ev) {
      Group group = ev.getGroup();
      if((class$com$cisco$call$CallControlChannel == null?(class$com$cisco$call$CallControlChannel = class$("com.cisco.call.CallControlChannel")):class$com$cisco$call$CallControlChannel).isAssignableFrom(group.getChannelClass())) {
         if(SubsystemGED125.log.isEnabled(LogLevels.XDEBUG)) {
            SubsystemGED125.log.debug("GROUP_EVENT", LogLevels.XDEBUG, new Object[]{new Integer(group.getId()), ev});
         }

         SubsystemGED125.access$000(this.subsystem, group);
      }
   }

   /**
    * Loads a class by name and turns a ClassNotFoundException into a NoClassDefFoundError with the
    * same message, so callers need not handle a checked exception.
    */
   static Class class$(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
