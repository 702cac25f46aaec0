/*
 * Mirrors application lifecycle events into GED-125 services held by the subsystem's provider,
 * keyed by the application's configured id. Loading or reloading creates the service and sets its
 * availability, then registers each of the application's workflows through
 * registerExpCallVariables. A reload under a new id first removes the service under the old id,
 * and unloading removes the service. Ids for which SubsystemGED125.dummyServiceId is true get no
 * service, and nothing but logging happens while the provider is null.
 */
package com.cisco.wf.subsystems.ged125;

import com.cisco.app.Application;
import com.cisco.app.ApplicationAdapter;
import com.cisco.app.ApplicationEvent;
import com.cisco.ged125.Service;
import com.cisco.log.LogLevels;
import com.cisco.wfapi.WFWorkflow;

import java.util.Iterator;

class SubsystemGED125Closure5 extends ApplicationAdapter {
   private final SubsystemGED125 subsystem;

   SubsystemGED125Closure5(SubsystemGED125 subsystem) {
      this.subsystem = subsystem;
   }

   public void appLoaded(ApplicationEvent ev) {
      if(SubsystemGED125.log.isEnabled(LogLevels.XDEBUG)) {
         SubsystemGED125.log.debug("APP_EVENT", LogLevels.XDEBUG, new Object[]{ev.getApplication().getName(), ev});
      }

      if(this.subsystem.provider != null) {
         Application app = ev.getApplication();
         int id = app.getCfg().getId();
         if(!SubsystemGED125.dummyServiceId(id)) {
            // An application counts as available only when it is enabled, valid and allowed more
            // than zero sessions. For example, an enabled, valid application with a maximum of 0
            // sessions is reported unavailable.
            boolean appStat = app.isEnabled() && app.isValid() && app.getCfg().getMaxSessions() > 0;
            Service s = this.subsystem.provider.createService(id, appStat);
            // Availability is read and written while holding the service's monitor, and it is only
            // set when it differs from the computed value.
            synchronized(s) {
               if(s.isAvailable() != appStat) {
                  s.setAvailable(appStat);
               }
            }
         }

         // Workflows are registered even for a dummy id, as long as a provider exists.
         Iterator j = app.getWorkflows();

         while(j.hasNext()) {
            this.subsystem.registerExpCallVariables((WFWorkflow)j.next());
         }

      }
   }

   public void appReloaded(ApplicationEvent ev) {
      if(SubsystemGED125.log.isEnabled(LogLevels.XDEBUG)) {
         SubsystemGED125.log.debug("APP_EVENT", LogLevels.XDEBUG, new Object[]{ev.getApplication().getName(), ev});
      }

      if(this.subsystem.provider != null) {
         int origId = ev.getOriginalCfg().getId();
         Application app = ev.getApplication();
         int id = app.getCfg().getId();
         // The old service is removed only when the id changed; a reload that keeps the same id
         // leaves it in place.
         if(!SubsystemGED125.dummyServiceId(origId) && origId != id) {
            Service s = this.subsystem.provider.getService(origId);
            if(s != null) {
               try {
                  this.subsystem.provider.removeService(s);
               } catch (IllegalArgumentException e) {
                  ;
               }
            }
         }

         if(!SubsystemGED125.dummyServiceId(id)) {
            // Unlike appLoaded, this creates the service with no initial status and works out
            // availability inside the lock.
            Service s = this.subsystem.provider.createService(id);
            synchronized(s) {
               boolean appStat = app.isEnabled() && app.isValid() && app.getCfg().getMaxSessions() > 0;
               if(s.isAvailable() != appStat) {
                  s.setAvailable(appStat);
               }
            }
         }

         Iterator j = app.getWorkflows();

         while(j.hasNext()) {
            this.subsystem.registerExpCallVariables((WFWorkflow)j.next());
         }

      }
   }

   public void appUnloaded(ApplicationEvent ev) {
      if(SubsystemGED125.log.isEnabled(LogLevels.XDEBUG)) {
         SubsystemGED125.log.debug("APP_EVENT", LogLevels.XDEBUG, new Object[]{ev.getApplication().getName(), ev});
      }

      if(this.subsystem.provider != null) {
         // Workflows are left registered, and unloading only removes the service.
         int id = ev.getApplication().getCfg().getId();
         if(!SubsystemGED125.dummyServiceId(id)) {
            Service s = this.subsystem.provider.getService(id);
            if(s != null) {
               try {
                  this.subsystem.provider.removeService(s);
               } catch (IllegalArgumentException e) {
                  ;
               }
            }
         }

      }
   }
}
