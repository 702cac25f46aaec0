package com.cisco.channel;

/**
 * Listenable marker interface.
 */
public interface Listenable {
}
