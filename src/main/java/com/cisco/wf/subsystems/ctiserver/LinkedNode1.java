package com.cisco.wf.subsystems.ctiserver;

/**
 * The class for a linked list node
 */
class LinkedNode1 {
   /**
    * An Object holding a value
    */
   Object value;

   /**
    * Reference to the next Node in the linked list
    */
   LinkedNode1 next = null;

   /**
    * Standard constructor for a node with a given value
    * @param x the value
    */
   LinkedNode1(Object x) {
       value = x;
   }

   /**
    * Standard constructor for a node with a given value and a next node
    * @param x the value
    * @param n the next node
    */
   LinkedNode1(Object x, LinkedNode1 n) {
       value = x; next = n;
   }
}
