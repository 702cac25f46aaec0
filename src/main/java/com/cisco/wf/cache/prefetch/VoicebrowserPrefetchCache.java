package com.cisco.wf.cache.prefetch;

import com.cisco.voicebrowser.core.Container;

/**
 * Cache of what the voice browser prefetches. It belongs to the container started last: init
 * binds a new, empty cache to it and drops the one of an earlier container.
 */
public class VoicebrowserPrefetchCache {

	/**
	 * Each init replaces this, and the cache of the earlier container is dropped.
	 */
	private static VoicebrowserPrefetchCache instance = null;

	private Container container;

	private VoicebrowserPrefetchCache(Container container) {
		this.container = container;
	}

	/**
	 * Called by the container while it initialises, once its log is set.
	 */
	public static synchronized void init(Container container) {
		instance = new VoicebrowserPrefetchCache(container);
		// Logging through the container requires its log to be set before init is called.
		container.getContainerLog().trace("VoicebrowserPrefetchCache initialized");
	}
}
