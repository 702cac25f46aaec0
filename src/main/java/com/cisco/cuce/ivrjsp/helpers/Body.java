/*
 * Holds a mail body in one of three forms (text, CiscoDocument or URL), following Attachment
 * without its database-reference case. The constructor chosen fixes the type code and sets only
 * the field for that form, so getBodyType tells callers which getter returns a value.
 */
package com.cisco.cuce.ivrjsp.helpers;

import java.io.Serializable;
import java.net.URL;
import java.util.HashMap;

public class Body 
implements Serializable {

    public static final int TEXT = 0;
    public static final int CISCODOC = 1;
    public static final int URL = 2;
    public static final int URLWITHHASH = 3;

    private int type;
    private String bodyText;
    private CiscoDocument bodyDoc;
    private URL bodyUrl;
    private HashMap bodyHashMap;

    public Body(String body) throws vxmlHelperException{
        // A null string is refused here, while the CiscoDocument constructor stores whatever it is
        // given, null included.
        if (body == null) 
            throw new vxmlHelperException("invalid null string body");
        bodyText = body;
        type = TEXT;
    }

    public Body(CiscoDocument body) {
        bodyDoc = body;
        type = CISCODOC;
    }

    public Body(URL body, HashMap hash) throws vxmlHelperException {
        if (body.getFile() == null) 
            throw new vxmlHelperException("invalid null URL body");
        bodyUrl = body;
        // Any non-null map, empty or not, makes the type URLWITHHASH and is kept for
        // getUrlHashMap.
        if (hash != null) {
            bodyHashMap = hash;
            type = URLWITHHASH;
        } else {
            type = URL;
        }
    }

    public int getBodyType() {
        return type;
    }

    public String getStringBody() {
        return bodyText;
    }

    public CiscoDocument getCiscoDocumentBody() {
        return bodyDoc;
    }

    public URL getUrlBody() {
        return bodyUrl;
    }

    public HashMap getUrlHashMap() {
        return bodyHashMap;
    }

}
