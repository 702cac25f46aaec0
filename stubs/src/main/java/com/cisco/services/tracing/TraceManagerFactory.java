/*
 * Stands in for the trace manager factory of the serviceability tracing library: the
 * process-wide registry of trace modules.
 */
package com.cisco.services.tracing;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class TraceManagerFactory {

    private static final Vector modules = new Vector();
    private static final Hashtable managers = new Hashtable();

    private TraceManagerFactory() {
    }

    /**
     * @return the registered modules, in registration order.
     */
    public static Enumeration getModules() {
        return ((Vector) modules.clone()).elements();
    }

    /**
     * Registers the module and returns its manager; a module registered again under the same name
     * gets the same manager.
     */
    public static synchronized TraceManager registerModule(TraceModule module) {
        String name = module.getTraceModuleName();
        TraceManager manager = (TraceManager) managers.get(name);
        if (manager == null) {
            manager = new TraceManager(name);
            managers.put(name, manager);
        }
        if (!modules.contains(module)) {
            modules.addElement(module);
        }
        return manager;
    }
}
