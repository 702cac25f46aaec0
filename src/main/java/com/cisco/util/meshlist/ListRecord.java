/*
 * Holds one element's links within a single list: the list ID plus previous and next neighbours,
 * which MeshList and MeshListElement read and rewrite when splicing elements in and out.
 */
package com.cisco.util.meshlist;

public class ListRecord {
    
    private int listID = 0;
    private MeshListElement      current  = null;
    private MeshListElement    previous = null;
    private MeshListElement    next     = null;
    
    public ListRecord(int listID,MeshListElement current_mle) {
        this.listID = listID;
        current  = current_mle;
    }
    
    public int getListID() {
        return listID;
    }
    
    /**
     * Each getter and setter locks only this record, so a single link change is atomic but a
     * splice across records is not.
     */
    public synchronized void setPrevious(MeshListElement previous) {
        
        this.previous = previous;
    }
    
    public synchronized void setNext(MeshListElement next) {
        
        this.next = next;
    }
    
    public synchronized MeshListElement getPrevious() {
        
        return previous;
    }
    
    public synchronized MeshListElement getNext() {
        
        return next;
    }
} // end ListRecord
