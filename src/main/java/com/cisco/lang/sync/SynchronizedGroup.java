package com.cisco.lang.sync;

import java.util.HashMap;
import java.util.Map;

public class SynchronizedGroup
	{

	public static class ThreadInfo
		{
		private final Thread thread;
		private final long time;
		private int count;

		public Object data;

		private ThreadInfo(Thread t)
			{
			time = System.currentTimeMillis();
			// Created on the first acquire, so the count starts at one; later acquires by the same
			// thread add to it.
			count = 1;
			data = null;
			thread = t;
			}

		public final boolean equals(Thread t)
			{
			return thread == t;
			}

		private final void increase()
			{
			count++;
			}

		private final boolean decrease()
			{
			return --count <= 0;
			}

		public final Thread getThread()
			{
			return thread;
			}

		public final boolean isLocked()
			{
			return count > 0;
			}

		public final long getElapsedTime()
			{
			// Zero once the count has dropped, because the start time is only meaningful while
			// held.
			return count > 0 ? System.currentTimeMillis() - time : 0;
			}
		}

	public static class LockInfo
		{
		private final Object lock;
		private final ThreadInfo thread;

		public LockInfo(Object lock, ThreadInfo thread)
			{
			this.lock = lock;
			this.thread = thread;
			}

		public final Object getLock()
			{
			return lock;
			}

		public final ThreadInfo getThread()
			{
			return thread;
			}
		}

	public interface Requester
		{
		/**
		 * locks returned by this method must be either:
		 * - any as-yet unheld lock
		 * - a lock held by the thread who called this method
		 * - the same array of locks that were previously held by the thread who called this method
		 *
		 * The thread will be suspended until all of the locks can be
		 * granted.
		 *
		 * If any of the returned locks are null, they will be ignored.
		 *
		 * If all of the returned locks are null, or if no lock array
		 * or a zero-length lock array is returned, the suspension will
		 * be ended and no locks will have been or will now be held.
		 *
		 * If this method ever returns an array of locks that are
		 * different from previous invocations BY THE SAME thread, the
		 * thread will already be in a deadlock situation anyway.
		 *
		 */

		Object[] getObjects();
		}



	/**
	 * Wraps a lock object so that map keys are matched by reference
	 * rather than by equals().
	 */

	private static class Identity
		{
		private final Object ref;

		public Identity(Object obj)
			{
			ref = obj;
			}

		public final Object getReference()
			{
			return ref;
			}

		public int hashCode()
			{
			// Uses the identity hash so it agrees with equals comparing by reference, even when
			// the wrapped object's contents change while held.
			return System.identityHashCode(ref);
			}

		public boolean equals(Object obj)
			{
			// Also true against the raw object, but lookups here always pass an Identity.
			if (obj == ref || obj == this)
				return true;
			else if (obj instanceof Identity && ((Identity) obj).ref == ref)
				return true;
			else
				return false;
			}
		}


	private final Map locks;

	public SynchronizedGroup()
		{
		// Every read and change of this map happens while holding its own monitor, and waiting
		// threads block on it too, so any release must call notifyAll on it.
		locks = new HashMap(50, 0.6f);
		}

	/**
	 * returns an iterator over LockInfo objects for the currently held locks.
	 *
	 */

	public java.util.Iterator iterator()
		{
		synchronized (locks)
			{
			// The returned iterator is used after the monitor is left, so it gives no consistent
			// view against concurrent acquire or release.
			return new com.cisco.util.FilterIterator
				(
				new com.cisco.util.SerializableIterator(locks.entrySet().iterator()),
				new com.cisco.util.Filter()
					{
					public Object filter(Object object)
						{
						Map.Entry entry = (Map.Entry) object;
						return new LockInfo
							(
							((Identity) entry.getKey()).getReference(),
							(ThreadInfo) entry.getValue()
							);
						}
					}

				);
			}
		}

	/**
	 * Lock a group of locks. If all of the group is currently held by
	 * the same thread, it can be (re)acquired. If part of the group is
	 * held by other threads, the requesting thread will wait until
	 * each of the locks can be acquired;
	 */

	public void acquire(Object obj) throws InterruptedException
		{
		if (obj == null)
			return;
		Thread current = Thread.currentThread();
		Identity key = new Identity(obj);
		synchronized (locks)
			{
			for (;;)
				{
				ThreadInfo threadInfo = (ThreadInfo) locks.get(key);
				if (threadInfo == null)
					locks.put(key, new ThreadInfo(current));
				else if (threadInfo.equals(current))
					threadInfo.increase();
				else
					{
					threadInfo = null;
					locks.wait();
					continue;
					}
				break;
				}
			}
		}

	public void acquire(Object[] objs) throws InterruptedException
		{
		if (objs == null)
			return;
		int count = objs.length;
		Thread current = Thread.currentThread();
		Identity[] keys = new Identity[count];
		for (int i=0;i<count;i++)
			{
			Object obj = objs[i];
			keys[i] = obj == null ? null : new Identity(objs[i]);
			}
		synchronized (locks)
			{
			for (;;)
				{
				boolean isContended = false;
				// Rebuilt on every pass because another thread may have taken or released keys
				// during the wait; a slot stays null when the key is free or the entry is null.
				ThreadInfo[] threads = new ThreadInfo[count];
				for (int i=0;i<count;i++)
					{
					Identity key = keys[i];
					if (key == null)
						continue;
					ThreadInfo threadInfo = (ThreadInfo) locks.get(key);
					if (threadInfo == null)
						continue;
					else if (!threadInfo.equals(current))
						{
						isContended = true;
						// One key held by another thread is enough to wait; nothing is taken until
						// every key is free or already ours, so a partial group is never held.
						break;
						}
					else
						threads[i] = threadInfo;
					}
				if (isContended)
					{
					threads = null;
					locks.wait();
					continue;
					}
				// Duplicate keys in the array are handled here: the first occurrence puts a new
				// entry and the second, with a null slot, puts again, leaving the count at one,
				// not two.
				for (int i=0;i<count;i++)
					{
					Identity key = keys[i];
					if (key == null)
						continue;
					ThreadInfo threadInfo = threads[i];
					if (threadInfo != null)
						threadInfo.increase();
					else
						locks.put(key, new ThreadInfo(current));
					}
				break;
				}
			}
		}

	public Object[] acquire(Requester requester) throws InterruptedException
		{
		if (requester == null)
			return new Object[0];
		synchronized (locks)
			{
			for (;;)
				{
				// Asked again after every wakeup so the requester can name a different group once
				// others have released theirs.
				Object[] objs = requester.getObjects();
				if (objs == null)
					return new Object[0];
				else if (attempt(objs, 0))
					return objs;
				objs = null;
				locks.wait();
				}
			}
		}

	public boolean attempt(Object obj, long timeout) throws InterruptedException
		{
		if (obj == null)
			return true;
		long due = System.currentTimeMillis() + timeout;
		Thread current = Thread.currentThread();
		Identity key = new Identity(obj);
		synchronized (locks)
			{
			for (;;)
				{
				ThreadInfo threadInfo = (ThreadInfo) locks.get(key);
				if (threadInfo == null)
					{
					locks.put(key, new ThreadInfo(current));
					return true;
					}
				else if (threadInfo.equals(current))
					{
					threadInfo.increase();
					return true;
					}
				// Recomputed from the fixed deadline so early or spurious wakeups do not lengthen
				// the total wait; with timeout 500 and 200 ms gone, the next wait is 300.
				timeout = due - System.currentTimeMillis();
				if (timeout <= 0)
					return false;
				locks.wait(timeout);
				}
			}
		}

	public boolean attempt(Object[] objs, long timeout) throws InterruptedException
		{
		if (objs == null)
			return true;
		long due = System.currentTimeMillis() + timeout;
		int count = objs.length;
		Thread current = Thread.currentThread();
		Identity[] keys = new Identity[count];
		for (int i=0;i<count;i++)
			{
			Object obj = objs[i];
			keys[i] = obj == null ? null : new Identity(objs[i]);
			}
		synchronized (locks)
			{
			for (;;)
				{
				boolean isContended = false;
				ThreadInfo[] threads = new ThreadInfo[count];
				for (int i=0;i<count;i++)
					{
					Identity key = keys[i];
					if (key == null)
						continue;
					ThreadInfo threadInfo = (ThreadInfo) locks.get(key);
					if (threadInfo == null)
						continue;
					else if (!threadInfo.equals(current))
						{
						isContended = true;
						break;
						}
					else
						threads[i] = threadInfo;
					}
				if (isContended)
					{
					timeout = due - System.currentTimeMillis();
					if (timeout <= 0)
						return false;
					threads = null;
					locks.wait(timeout);
					continue;
					}
				for (int i=0;i<count;i++)
					{
					Identity key = keys[i];
					if (key == null)
						continue;
					ThreadInfo threadInfo = threads[i];
					if (threadInfo != null)
						threadInfo.increase();
					else
						locks.put(key, new ThreadInfo(current));
					}
				break;
				}
			}
		return true;
		}

	public Object[] attempt(Requester requester, long timeout) throws InterruptedException
		{
		if (requester == null)
			return new Object[0];
		long due = System.currentTimeMillis() + timeout;
		synchronized (locks)
			{
			for (;;)
				{
				Object[] objs = requester.getObjects();
				if (objs == null)
					return new Object[0];
				else if (attempt(objs, 0))
					return objs;
				timeout = due - System.currentTimeMillis();
				if (timeout <= 0)
					return null;
				locks.wait(timeout);
				}
			}
		}

	public void release(Object obj)
		{
		if (obj == null)
			return;
		Thread current = Thread.currentThread();
		Identity key = new Identity(obj);
		synchronized (locks)
			{
			// Remove then put back keeps one lookup path; the entry is restored unless this
			// thread's count reaches zero.
			ThreadInfo threadInfo = (ThreadInfo) locks.remove(key);
			if (threadInfo == null)
				;
			else if (threadInfo.equals(current))
				{
				// Waiters are woken only when the entry is finally dropped, since a nested release
				// leaves the lock held.
				if (!threadInfo.decrease())
					locks.put(key, threadInfo);
				else
					locks.notifyAll();
				}
			else
				locks.put(key, threadInfo);
			}
		}

	public void release(Object[] objs)
		{
		if (objs == null || objs.length == 0)
			return;
		boolean isEmpty = true;
		// The null scan runs before taking the monitor so an all-null array never contends for it.
		for (int i=0;i<objs.length;i++)
			if (objs[i] != null)
				{
				isEmpty = false;
				break;
				}
		if (isEmpty)
			return;
		Thread current = Thread.currentThread();
		synchronized (locks)
			{
			boolean released = false;
			for (int i=0;i<objs.length;i++)
				{
				Object obj = objs[i];
				if (obj == null)
					continue;
				Identity key = new Identity(obj);
				ThreadInfo threadInfo = (ThreadInfo) locks.remove(key);
				if (threadInfo == null)
					continue;
				if (threadInfo.equals(current))
					{
					if (!threadInfo.decrease())
						locks.put(key, threadInfo);
					else
						released = true;
					}
				else
					locks.put(key, threadInfo);
				}
			// One notifyAll after the whole group is released, so waiters re-check against the
			// final state.
			if (released)
				locks.notifyAll();
			}
		}

	/**
	 * Release the lock ONLY if the lock is currently held by the
	 * current Thread, regardless of how many times it has been
	 * acquired.
	 *
	 */

	public void releaseAll(Object obj)
		{
		if (obj == null)
			return;
		Thread current = Thread.currentThread();
		Identity key = new Identity(obj);
		synchronized (locks)
			{
			ThreadInfo threadInfo = (ThreadInfo) locks.remove(key);
			if (threadInfo == null)
				;
			else if (threadInfo.equals(current))
				locks.notifyAll();
			else
				locks.put(key, threadInfo);
			}
		}

	/**
	 * Release the locks with the same physical semantics as
	 * releaseAll(Object), but repeated for however many objects are
	 * in the array.
	 *
	 */

	public void releaseAll(Object[] objs)
		{
		if (objs == null || objs.length == 0)
			return;
		boolean isEmpty = true;
		for (int i=0;i<objs.length;i++)
			if (objs[i] != null)
				{
				isEmpty = false;
				break;
				}
		if (isEmpty)
			return;
		Thread current = Thread.currentThread();
		synchronized (locks)
			{
			boolean released = false;
			for (int i=0;i<objs.length;i++)
				{
				Object obj = objs[i];
				if (obj == null)
					continue;
				Identity key = new Identity(obj);
				ThreadInfo threadInfo = (ThreadInfo) locks.remove(key);
				if (threadInfo == null)
					continue;
				if (threadInfo.equals(current))
					released = true;
				else
					locks.put(key, threadInfo);
				}
			if (released)
				locks.notifyAll();
			}
		}

	/**
	 * Release all the locks held by the current Thread.
	 *
	 */

	public void releaseAll()
		{
		// Read without the monitor only as a shortcut; the real scan happens under it.
		if (locks.isEmpty())
			return;
		Thread current = Thread.currentThread();
		synchronized (locks)
			{
			boolean released = false;
			for (java.util.Iterator iter = locks.values().iterator();iter.hasNext();)
				{
				ThreadInfo threadInfo = (ThreadInfo) iter.next();
				if (threadInfo.equals(current))
					{
					iter.remove();
					released = true;
					}
				}
			if (released)
				locks.notifyAll();
			}
		}

	}
