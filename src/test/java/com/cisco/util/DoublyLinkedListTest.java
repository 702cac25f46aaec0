package com.cisco.util;

import static org.junit.Assert.assertEquals;

import java.util.Enumeration;

import org.junit.Test;

public class DoublyLinkedListTest {

    /**
     * The timeout turns an enumeration that never ends after clear into a failure.
     */
    @Test(timeout = 5000)
    public void enumerationStartedBeforeClearEnds() {
        DoublyLinkedList list = new DoublyLinkedList();
        list.add("a");
        list.add("b");
        Enumeration e = list.elements();
        assertEquals("a", e.nextElement());
        list.clear();
        int rest = 0;
        while (e.hasMoreElements()) {
            e.nextElement();
            rest++;
        }
        // The enumeration still gives b, which it had before clear, and then ends, while the list
        // is already empty.
        assertEquals(1, rest);
        assertEquals(0, list.size());
    }
}
