/*
 * Test Runnable that prints its id ten times, sleeping waitTime*10 ms after each print.
 */
package com.cisco.executor.test;

/**
 *      Test task that prints and sleeps a few times.
 */
class Task implements java.lang.Runnable
{

    String id = "garbage";
    int waitTime = 0;
    public Task(String id)
    {
	this.id = id;
	// Rounds a random value in [0,10), giving 0 to 10; a value of 7 sleeps 70 ms per pass, 700 ms
	// in all.
	waitTime = (int)Math.round(Math.random() * 10);
    }

    public void run()
    {
	try
        {    
	    for(int i=0; i < 10; i++)
	    {
            	System.out.println("Task:run(): executing "+ this + " sleep time =" + waitTime);
            	Thread.sleep(waitTime * 10);
	    }
        }catch(Exception e)
	{
	    e.printStackTrace();
	}
        return;
    } 

    public String toString() { return "Task-"+id;}
}
