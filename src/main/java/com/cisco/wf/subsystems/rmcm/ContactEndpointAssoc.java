package com.cisco.wf.subsystems.rmcm;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The endpoint (CTI port, or agent extension) each ICD contact is at, keyed by its contact id
 * string. A contact whose endpoint is unknown is kept with a null endpoint.
 */
public class ContactEndpointAssoc {

    /**
     * Shared by all threads, hence the synchronized map; add and remove only touch single entries.
     */
    private static Map table = Collections.synchronizedMap(new HashMap(75));

    /**
     * Associates the contact with the endpoint: a CTI port or extension name, or a resource, which
     * stands for its extension.
     */
    public static void add(String contactId, Object resource) {
        String number;
        // An agent stands for its IAQ extension. A second add for the same contact id replaces the
        // first endpoint.
        if (resource instanceof Agent)
            number = ((Agent) resource).getIaqExtension();
        else if (resource == null)
            number = null;
        else
            number = resource.toString();
        table.put(contactId, new Endpoint(number, contactId));
    }

    public static void remove(String contactId) {
        table.remove(contactId);
    }

    private ContactEndpointAssoc() {
    }
}
