package com.cisco.util.meshlist;

//*******************************************************************************
/**
 *  A MeshList is a doubly linked list of <code>MeshListElement</code> objects,
 *  bounded by an empty front and an empty tail element.
 *  Each element keeps one <code>ListRecord</code> per list it belongs to,
 *  identified by the list ID; the record has a <code>previous</code> and a
 *  <code>next</code> reference.  This definition and structure defines a
 *  double linked list, and an element may belong to several lists at once.
 *  The standard double linked list routines are defined below:
 *  <p><ul>
 *  <li> insertAtFront( MeshListElement e ) </li>
 *  <li> insertAtTail( MeshListElement e ) </li>
 *  <li> insertAfter( MeshListElement existing, MeshListElement e ) </li>
 *  <li> removeFromList( MeshListElement e ) </li>
 *  </ul><p>
 *  When the user wants to get the <code>ListRecord</code> of an element for a
 *  particular list, the user invokes the <code>MeshListElement</code> method
 *  <code>getListRecord(listID)</code>.
 *
 */
public class MeshList {
    //*******************************************************************************
    
    
    private MeshListElement    front;
    private MeshListElement    tail;
    
    /**
     * Every record this list creates, reads or removes is keyed by this ID, so two lists sharing
     * an ID would corrupt each other.
     */
    private int  listID   = 0;
    private String     listName;
    
    // CREATOR
    
    public MeshList(int listID,String listName) {
        
        this.listID = listID;
        this.listName = listName;
        
        // Sentinels with no object keep the links non-null, so inserts never special-case an empty
        // list; an empty list is front linked straight to tail.
        front = new MeshListElement(null);
        tail = new MeshListElement(null);
        
        ListRecord front_lr = front.addListRecord(listID);
        front_lr.setNext(tail);
        front_lr.setPrevious(null);
        
        ListRecord tail_lr = tail.addListRecord(listID);
        tail_lr.setNext(null);
        tail_lr.setPrevious(front);
    }
    
    // INQUIRIES
    
    public synchronized MeshListElement getFrontMLE() {
        
        return front;
    }
    
    public synchronized MeshListElement getTailMLE() {
        
        return tail;
    }
    
    // ACTIONS
    
    public synchronized void removeFromList(MeshListElement mle) {
        
        // A null record means the element is not on this list; nothing is unlinked then.
        ListRecord lr = mle.getListRecord(listID);
        if (lr != null) {
            try {
                // Both neighbours are relinked before the record is dropped; a
                // NullPointerException leaves the links half updated and the record still present.
                lr.getPrevious().getListRecord(listID).setNext(lr.getNext());
                lr.getNext().getListRecord(listID).setPrevious(lr.getPrevious());
                mle.removeListRecord(lr);
            } catch (NullPointerException npe) {
                // broken links are ignored
            }
        } else {
            
            System.out.println("MeshList.removeFromList(mle) Does Not EXIST on list");
        }
    } // end removeFromList
    
    public synchronized MeshListElement removeFirstFromList() {
        
        // The first real element follows the front sentinel; reaching tail means the list is empty
        // and null is returned.
        MeshListElement mle = front.getListRecord(listID).getNext();
        
        if (mle == tail) {
            
            return null;
        }
        
        ListRecord lr = mle.getListRecord(listID);
        
        if (lr != null) {
            try {
                lr.getPrevious().getListRecord(listID).setNext(lr.getNext());
                lr.getNext().getListRecord(listID).setPrevious(lr.getPrevious());
                mle.removeListRecord(lr);
            } catch (NullPointerException npe) {
                // broken links are ignored
            }
        }
        return mle;
    }
    
    public synchronized void insertAtFront(MeshListElement mle) {
        
        // Inserting an element twice would add a second record with the same ID, and lookups would
        // only ever find the first.
        if (isOnList(mle)) {
            
            System.out.println("MeshList.insertAtFront() mle already exists on list");
            return;
        }
        
        ListRecord lr = mle.addListRecord(listID);
        
        // The new element's own links are set first, then the neighbours point at it, so mle is
        // fully linked before it becomes reachable.
        lr.setNext(front.getListRecord(listID).getNext());
        lr.setPrevious(front);
        
        front.getListRecord(listID).setNext(mle);
        lr.getNext().getListRecord(listID).setPrevious(mle);
    }
    
    public synchronized void insertAtTail(MeshListElement mle) {
        
        if (isOnList(mle)) {
            
            System.out.println("MeshList.insertAtTail() mle already exists on list");
            return;
        }
        
        ListRecord lr = mle.addListRecord(listID);
        
        lr.setNext(tail);
        // The old last element is read before tail is repointed at mle.
        lr.setPrevious(tail.getListRecord(listID).getPrevious());
        
        tail.getListRecord(listID).setPrevious(mle);
        lr.getPrevious().getListRecord(listID).setNext(mle);
    }
    
    public synchronized void insertAfter(MeshListElement mle_exist,MeshListElement mle_new) {
        
        if (isOnList(mle_new)) {
            
            System.out.println("MeshList.insertAFter() mle already exists on list");
            return;
        }
        
        ListRecord lr = mle_new.addListRecord(listID);
        
        // mle_exist must already be on this list, or its record lookup returns null and this
        // throws.
        lr.setNext(mle_exist.getListRecord(listID).getNext());
        lr.setPrevious(mle_exist);
        
        mle_exist.getListRecord(listID).setNext(mle_new);
        lr.getNext().getListRecord(listID).setPrevious(mle_new);
    }
    
    // Not synchronized: restarts the walk if an element is removed concurrently.
    public int getSize() {
        
        int total = 0;
        
        int NUM_RETRIES = 10;
        
        // The walk counts every element until a null next, including tail, so a list with 2
        // elements counts 3 and returns 2.
        for (int k=0;k<NUM_RETRIES;k++)
        {
            total = 0;
            MeshListElement next_element = front.getListRecord(listID).getNext();
            ListRecord    lr = null;
            
            boolean bReStart = false;
            while (next_element != null) {
                total++;
                lr = next_element.getListRecord(listID);
                // A missing record means the element was removed mid-walk; the count restarts from
                // front.
                if (lr == null) {
                    Thread.yield();
                    bReStart = true;
                    break;
                }
                
                next_element = lr.getNext();
            }
            if (bReStart == false) {
                // the tail element is not counted
                return total-1;
            }
        }
        
        // After 10 interrupted walks the size is given up on.
        throw new NullPointerException();
    }
    
    private boolean isOnList(MeshListElement mle) {
        
        ListRecord lr = null;
        lr = mle.getListRecord(listID);
        
        if (lr != null) {
            
            return true;
        }
        
        return false;
    }
    
    public int getListId() {
        return listID;
    }
    
} // end MeshList
