package com.cisco.wfframework.system;

import com.cisco.perf.PerfCounter;
import com.cisco.perf.PerfInstance;
import com.cisco.perf.PerfObject;
import com.cisco.perf.PerfProvider;

import java.util.Hashtable;

/**
 * Performance provider of the engine holding its objects, instances and counters in memory;
 * objects and counters are created the first time they are asked for.
 */
final class WFPerfProvider implements PerfProvider
{
	private final Hashtable objects = new Hashtable();
	/**
	 * Volatile, so a change made on one thread is seen by readers that take no lock.
	 */
	private volatile boolean active = true;

	public boolean isActive()
	{
		return active;
	}

	public void setActive(boolean active)
	{
		this.active = active;
	}

	/**
	 * Synchronized, so two threads asking for a new id get the same object.
	 */
	public synchronized PerfObject getObject(int objectId)
	{
		Integer key = new Integer(objectId);
		PerfObject object = (PerfObject)objects.get(key);
		if (object == null)
		{
			object = new Obj(objectId);
			objects.put(key, object);
		}
		return object;
	}

	/**
	 * Counters of an object or of one of its instances, by identifier.
	 */
	static class Counters
	{
		/**
		 * Guarded by the owner's monitor, which for an Obj is the same lock as its instance table.
		 */
		private final Hashtable counters = new Hashtable();

		synchronized PerfCounter getCounter(int counterId)
		{
			Integer key = new Integer(counterId);
			PerfCounter counter = (PerfCounter)counters.get(key);
			if (counter == null)
			{
				counter = new Counter(counterId);
				counters.put(key, counter);
			}
			return counter;
		}
	}

	static final class Obj extends Counters implements PerfObject
	{
		private final int id;
		private final Hashtable instances = new Hashtable();
		/**
		 * Gives ids 0, 1, 2, ... to instances added by name; instances added by id do not advance
		 * it.
		 */
		private int nextId = 0;

		Obj(int id)
		{
			this.id = id;
		}

		public int getId()
		{
			return id;
		}

		/**
		 * Overridden only to make the method public, as PerfObject requires.
		 */
		public PerfCounter getCounter(int counterId)
		{
			return super.getCounter(counterId);
		}

		public synchronized PerfInstance addInstance(String name)
		{
			Instance instance = new Instance(this, nextId++, name);
			// Keyed by the instance itself, so two instances with the same id or name are both
			// kept.
			instances.put(instance, instance);
			return instance;
		}

		public synchronized PerfInstance addInstance(int id)
		{
			// The id doubles as the name: id 42 gives the name "42".
			Instance instance = new Instance(this, id, String.valueOf(id));
			instances.put(instance, instance);
			return instance;
		}

		synchronized void remove(Instance instance)
		{
			instances.remove(instance);
		}
	}

	static final class Instance extends Counters implements PerfInstance
	{
		private final Obj object;
		private final int id;
		private final String name;

		Instance(Obj object, int id, String name)
		{
			this.object = object;
			this.id = id;
			this.name = name;
		}

		public int getId()
		{
			return id;
		}

		public String getName()
		{
			return name;
		}

		public PerfCounter getCounter(int counterId)
		{
			return super.getCounter(counterId);
		}

		/**
		 * Only removes the instance from its object; counters already obtained from it keep
		 * working.
		 */
		public void close()
		{
			object.remove(this);
		}
	}

	static final class Counter extends PerfCounter
	{
		private final int id;
		/**
		 * Stored as a double for every setter; intValue and longValue truncate toward zero, so 2.7
		 * reads as 2.
		 */
		private double value = 0;

		Counter(int id)
		{
			this.id = id;
		}

		public int getId() { return id; }
		/**
		 * Synchronized, because ++ on a double is not atomic.
		 */
		public synchronized void inc() { value++; }
		public synchronized void dec() { value--; }
		public synchronized void set(int val) { value = val; }
		public synchronized void set(long val) { value = val; }
		public synchronized void set(float val) { value = val; }
		public synchronized void set(double val) { value = val; }
		public synchronized int intValue() { return (int)value; }
		public synchronized long longValue() { return (long)value; }
		public synchronized float floatValue() { return (float)value; }
		public synchronized double doubleValue() { return value; }
	}
}
