/*
 * Forwards channel events for CallControlChannel instances to the GED-125 subsystem and ignores
 * other channel types. Out-of-service, idle and in-use changes each log the channel id and event
 * at XDEBUG, then pass the channel to SubsystemGED125.access$100. Disposal is only logged.
 */
package com.cisco.wf.subsystems.ged125;

import com.cisco.call.CallControlChannel;
import com.cisco.channel.Channel;
import com.cisco.channel.ChannelAdapter;
import com.cisco.channel.ChannelEvent;
import com.cisco.log.LogLevels;

class SubsystemGED125Closure4 extends ChannelAdapter {
   private final SubsystemGED125 subsystem;

   SubsystemGED125Closure4(SubsystemGED125 subsystem) {
      this.subsystem = subsystem;
   }

   public void channelOutOfService(ChannelEvent ev) {
      Channel channel = ev.getChannel();
      // instanceof is also false for a null channel, so a null never reaches the subsystem.
      if(channel instanceof CallControlChannel) {
         if(SubsystemGED125.log.isEnabled(LogLevels.XDEBUG)) {
            SubsystemGED125.log.debug("CHANNEL_EVENT", LogLevels.XDEBUG, new Object[]{new Integer(channel.getId()), ev});
         }

         // Only the channel reaches the subsystem; the event object itself is not passed on.
         SubsystemGED125.access$100(this.subsystem, channel);
      }
   }

   public void channelIdle(ChannelEvent ev) {
      Channel channel = ev.getChannel();
      if(channel instanceof CallControlChannel) {
         if(SubsystemGED125.log.isEnabled(LogLevels.XDEBUG)) {
            SubsystemGED125.log.debug("CHANNEL_EVENT", LogLevels.XDEBUG, new Object[]{new Integer(channel.getId()), ev});
         }

         SubsystemGED125.access$100(this.subsystem, channel);
      }
   }

   public void channelInUse(ChannelEvent ev) {
      Channel channel = ev.getChannel();
      if(channel instanceof CallControlChannel) {
         if(SubsystemGED125.log.isEnabled(LogLevels.XDEBUG)) {
            SubsystemGED125.log.debug("CHANNEL_EVENT", LogLevels.XDEBUG, new Object[]{new Integer(channel.getId()), ev});
         }

         SubsystemGED125.access$100(this.subsystem, channel);
      }
   }

   public void channelDisposed(ChannelEvent ev) {
      Channel channel = ev.getChannel();
      // Disposal stops after logging and is not forwarded to the subsystem.
      if(channel instanceof CallControlChannel) {
         if(SubsystemGED125.log.isEnabled(LogLevels.XDEBUG)) {
            SubsystemGED125.log.debug("CHANNEL_EVENT", LogLevels.XDEBUG, new Object[]{new Integer(channel.getId()), ev});
         }

      }
   }
}
