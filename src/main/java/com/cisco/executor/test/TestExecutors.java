/*
 * Stress test that starts ten threads, a parallel and a queued one for each instance 0 to 4. Each
 * thread creates 50 executors and submits 15 Task objects to each, 7500 tasks in all.
 */
package com.cisco.executor.test;

import com.cisco.app.subsystem.ConfigProperties;
import com.cisco.app.subsystem.DefaultProperties;
import com.cisco.executor.Executor;
import com.cisco.executor.ParallelExecutor;
import com.cisco.executor.QueuedExecutor;
import com.cisco.executor.impl.ExecutorManagerImpl;
import com.cisco.util.FileProperties;

/**
 *      Runs parallel and queued executors with test tasks.
 */
public class TestExecutors
{

    public static final int PARALLEL = 0;
    public static final int QUEUED = 1;

    public static void main(String[] args) throws Exception
    {
	// The executor manager is installed as the application subsystem installs it, with the
	// application.properties of the working directory.
	new ExecutorManagerImpl(new ConfigProperties(new FileProperties("application.properties"), new DefaultProperties()));
	System.out.println(Thread.currentThread().isDaemon());
	TestExecutors test = new TestExecutors(); 
	for(int i=0; i<5;i++)
	{
	    test.runParallel(i);
	    test.runQueued(i);
	}
    }

    public void runParallel(int instance)
    {
	    Thread parallel = new Thread(new ExecutorRun(Integer.toString(instance), PARALLEL));
	    parallel.start();
    }

    public void runQueued(int instance)
    {
	    Thread queued = new Thread(new ExecutorRun(Integer.toString(instance), QUEUED));
	    queued.start();
    }

    public void execute(Executor executor, String inst) throws Exception
    {
	    Runnable task = null;
	    for (int i=0; i<15; i++)
	    {
		task = new Task(inst + i);
		executor.execute (inst+i, task);
	    }
	    // waitfor is 0 to 10 and is multiplied by 10 for Thread.sleep's milliseconds, so the pause
	    // is at most 100 ms.
	    int waitfor = (int)Math.round(Math.random() * 10);
	    System.out.println("TestExecutor:execute(): going for sleep for secs ="+ waitfor);
	    Thread.sleep(waitfor * 10);
    }

    public class ExecutorRun implements Runnable
    {
	String instance = null;
	int type = -1;
	Executor executor = null;
	public ExecutorRun(String instance, int type)
	{
		this.instance = instance;
		this.type = type;	
	}

	public void run()
	{
	    try
	    {
		for (int j=0; j<50; j++)
	    	{
		    // The last argument, 1+(j%10), cycles 1 to 10 as j rises; j=23 gives 4. Instance and j
		    // in the names give each executor its own facility names.
		    if(type == PARALLEL)
			executor = ParallelExecutor.create(
					"ParallelFacility"+instance+j, 
				        "ParallelSubFacility"+instance+j, 
					500,
				        1+(j%10));
		    else
			executor = QueuedExecutor.create(
					"QueuedFacility"+instance+j, 
				        "QueuedSubFacility"+instance+j, 
				        1+(j%10));
		    // Task keys join instance, type letter, j and the task index, so instance 2, parallel,
		    // j=7, task 3 gives 2P73.
		    execute(executor, instance + (type == PARALLEL? "P" : "Q")+j);
		}
	    }catch (Exception e){e.printStackTrace();}
	    System.out.println("TestExecutors.ExecutotRun:run() Finished Executing Executor Run for Type =  "+ type);
	 }
    }

}
