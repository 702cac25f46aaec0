/*
 * Wraps one payload object as a node that can sit in several lists at once, keeping a vector of
 * ListRecords, one per list ID, each holding that list's neighbours. MeshList adds a record on
 * insert, looks it up by list ID to rewire links, and removes it on unlink. getNext and
 * getPrevious answer null when the element is not on the given list.
 */
package com.cisco.util.meshlist;

import java.util.Vector;

public class MeshListElement {
    
    
    private Vector listRecords   = new Vector(1);
    private MeshListAble  object;
    
    public MeshListElement(MeshListAble ob) {
        object              = ob;
    }
    
    public synchronized MeshListAble getObject() {
        
        return  object;
    }
    
    public synchronized MeshListAble replaceObject(MeshListAble ob) {
        
        MeshListAble ob_old  = object;
        object              = ob;
        return ob_old;
    }
    
    // INQUIRIES
    public synchronized MeshListElement getNext(int listID) {
        
        MeshListElement mle = null;
        
        ListRecord lr = getListRecord(listID);
        if (lr != null) {
            
            mle = lr.getNext();
        }
        return mle;
    }
    
    public synchronized MeshListElement getPrevious(int listID) {
        
        MeshListElement  mle = null;
        
        ListRecord lr = getListRecord(listID);
        if (lr != null) {
            
            mle = lr.getPrevious();
        }
        return mle;
    }
    
    /**
     * Searches the records in order and returns the first one whose ID matches, or null when the
     * element is not on that list; MeshList uses this as its membership test.
     */
    public synchronized ListRecord getListRecord(int listID) {
        ListRecord             lr             = null;
        ListRecord             lr_stored      = null;
        
        for (int i=0; i<listRecords.size(); i++) {
            
            lr_stored = (ListRecord)listRecords.elementAt(i);
            if (lr_stored.getListID() == listID) {
                
                lr = lr_stored;
                break;
            }
        }
        return lr;
    }
    
    /**
     * Appends without checking for an existing record with the same ID, so callers must test
     * membership first, as MeshList's insert methods do.
     */
    public synchronized ListRecord addListRecord(int listID) {
        
        ListRecord lr = new ListRecord(listID, this);
        listRecords.addElement(lr);
        return lr;
    }
    
    public synchronized void removeListRecord(ListRecord lr) {
        
        ListRecord stored_lr = null;
        
        for (int i=0; i<listRecords.size(); i++) {
            
            stored_lr  = (ListRecord)listRecords.elementAt(i);
            // Matches by list ID rather than by identity, so it drops the first record for that
            // list.
            if (lr.getListID() == stored_lr.getListID()) {
                
                listRecords.removeElementAt(i);
                break;
            }
        }
    }
    
    /**
     * Unlinks this element from every list by joining each record's neighbours, then drops all
     * records; every neighbour must also have a record for that list.
     */
    public synchronized void removeFromAllLists() {
        
        ListRecord      lr      = null;
        int   listID  = 0;
        
        for (int i=0; i<listRecords.size(); i++) {
            
            lr          = (ListRecord)listRecords.elementAt(i);
            listID      = lr.getListID();
            
            lr.getPrevious().getListRecord(listID).setNext(lr.getNext());
            lr.getNext().getListRecord(listID).setPrevious(lr.getPrevious());
        }
        listRecords.removeAllElements();
    }
} // end MeshListElement
