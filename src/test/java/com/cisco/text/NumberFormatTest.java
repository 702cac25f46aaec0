package com.cisco.text;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NumberFormatTest {

    @Test
    public void negativeDWordReadsBack() {
        // -292 is written as its 32-bit two's complement in hex, and it reads back with its sign.
        assertEquals("dword:fffffedc", NumberFormat.toDWordString(-292));
        assertEquals(-292, NumberFormat.parseDWord("dword:fffffedc"));
    }
}
