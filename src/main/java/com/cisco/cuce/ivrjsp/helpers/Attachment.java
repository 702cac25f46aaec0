package com.cisco.cuce.ivrjsp.helpers;

import java.io.Serializable;
import java.net.URL;
import java.util.HashMap;

public class Attachment 
implements Serializable {

    /**
     * Type codes returned by getAttachmentType; each names the single field that is set.
     */
    public static final int TEXT = 0;
    public static final int CISCODOC = 1;
    public static final int URL = 2;
    public static final int URLWITHHASH = 3;
    public static final int AESOP_DB_DOC = 4;

    private int type;
    private String attachText;
    private CiscoDocument attachDoc;
    private URL attachUrl;
    private String oidUrl;
    private HashMap attachHashMap;
    private String friendlyName;

    public Attachment(String attachment) throws vxmlHelperException {
        if (attachment == null) 
            throw new vxmlHelperException("invalid null string attachment");
        if(attachment.startsWith("msgid://")){
          oidUrl=attachment;
          this.type=Attachment.AESOP_DB_DOC;
        }else{ 
          attachText = attachment;
          this.type = TEXT;
	}
    }

    public Attachment(CiscoDocument attachment) {
        attachDoc = attachment;
        type = CISCODOC;
    }

    public Attachment(URL attachment, HashMap hash, String friendlyName) throws vxmlHelperException {
        if (attachment.getFile() == null) 
            throw new vxmlHelperException("invalid null URL attachment");
        attachUrl = attachment;
        // Any non-null map, even an empty one, selects URLWITHHASH.
        if (hash != null) {
            attachHashMap = hash;
            type = URLWITHHASH;
        } else {
            type = URL;
        }

        // Only this constructor sets friendlyName; for every other type getFriendlyName returns
        // null.
        this.friendlyName = friendlyName;
    }

    public int getAttachmentType() {
        return type;
    }

    public String getStringAttachment() {
        return attachText;
    }

    public CiscoDocument getCiscoDocumentAttachment() {
        return attachDoc;
    }

    public URL getUrlAttachment() {
        return attachUrl;
    }

    public HashMap getUrlHashMap() {
        return attachHashMap;
    }

    public String getAesopDatabaseAttachment(){
       return oidUrl;
    }
    
    public String getFriendlyName() {
        return friendlyName;
    }

}
