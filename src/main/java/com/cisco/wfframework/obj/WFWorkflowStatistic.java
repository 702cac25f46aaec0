/*
 * Tracks task execution counts for one workflow. createTaskEntry adds a task to a table keyed by
 * task ID and raises the running counter. incXFinishedTasks and incAbortedTasks move a task from
 * running to finished or aborted, and getStatistics copies the counters into a new stats object.
 * All counter updates and snapshots synchronize on one private monitor, while the task table
 * relies on Hashtable's own locking. getAndResetStatistics takes a snapshot, then zeroes the
 * aborted, finished and average counters; the running and handled counts and the table are left as
 * they are.
 */
package com.cisco.wfframework.obj;

import com.cisco.debug.Debuggable;

import java.io.PrintWriter;
import java.util.Hashtable;

public final class WFWorkflowStatistic implements Debuggable 
{
    private static int       PRIME_NUMBER = 307;
    private String          workflowName = null;
    /**
     * Keys are Long task IDs and values are WFTaskRealTimeStat objects. The initial capacity is
     * PRIME_NUMBER.
     */
    private Hashtable       tasksEntry   = new Hashtable(PRIME_NUMBER);
    private Object          monitor      = new Object();
    private WFExecutionStats execStats   = new WFExecutionStats();
      
    public WFWorkflowStatistic() {}

    public WFWorkflowStatistic(String workflowName) {
      this.workflowName = workflowName;
  
    }
    
    public String getWorkflowName() {
      return workflowName;
    }

    private WFTaskRealTimeStat getTaskEntry(long taskID) {
        WFTaskRealTimeStat stat=(WFTaskRealTimeStat) tasksEntry.get(new Long(taskID));
        return stat;
    }
 
    public void createTaskEntry(long taskID, WFTask t) {
       
        synchronized(monitor) {
            long rt = execStats.getNumberOfRunningTasks();
            execStats.setNumberOfRunningTasks(++rt);        
        } 
 
 		WFTaskRealTimeStat stat = new WFTaskRealTimeStat(t);
        tasksEntry.put(new Long(taskID), stat); 
    }

    public void removeTaskEntry(long taskID) {
        WFTaskRealTimeStat stat=(WFTaskRealTimeStat) tasksEntry.remove(new Long(taskID));
    }

    public void incXFinishedTasks(long taskID) {
        // The entry must still be in the table, so call this before removeTaskEntry. An unknown or
        // already removed ID gives a null stat, and the next line then throws
        // NullPointerException.
        WFTaskRealTimeStat stat=(WFTaskRealTimeStat) tasksEntry.get(new Long(taskID));
        
        // update counters
        long nTaskExecutionTimeMillis = 
            System.currentTimeMillis() - stat.getTask().getStartTimeMillis(); 

        synchronized(monitor) {
            long rt = execStats.getNumberOfRunningTasks();
            // This guard keeps the running count at zero or above when a finish or abort arrives
            // without a matching createTaskEntry.
            if(rt>0) execStats.setNumberOfRunningTasks(--rt);
    
            long ft = execStats.getNumberOfFinishedTasks();
            execStats.setNumberOfFinishedTasks(++ft);        
    
            // The integer division truncates: tasks of 200 ms and 301 ms give (200*1+301)/2 = 250.
            long tet = execStats.getAverageExecutionTimeMillis();    
            // The average over the finished tasks: tasks of 200 ms and 300 ms leave 250.
            execStats.setAverageExecutionTimeMillis((tet*(ft-1)+nTaskExecutionTimeMillis)/ft);        
        } 
    } 

    public void incAbortedTasks(long taskID) {
       
        synchronized(monitor) {
            long rt = execStats.getNumberOfRunningTasks();
            if(rt>0) execStats.setNumberOfRunningTasks(--rt);
    
            long at = execStats.getNumberOfAbortedTasks();
            execStats.setNumberOfAbortedTasks(++at);        
        } 

    }    

    //
    // Get methods
    //

    /**
    * Returns and resets the execution statistics.
    *
    * @return The execution statistics of the workflow.
    */
    public WFExecutionStats getAndResetStatistics(boolean excludeIncompleteTask) 
    {
       WFExecutionStats ts=getStatistics(excludeIncompleteTask);
       resetTaskStats();
       return ts;
    }     

    public WFExecutionStats getStatistics(boolean excludeIncompleteTask) {
        WFExecutionStats ts;        
        long runningTasks=0;
        
        synchronized(monitor) {
          // The reported running count is the table size, so it counts entries not yet removed
          // rather than the running counter. It is 0 when incomplete tasks are excluded.
          if(!excludeIncompleteTask)
             runningTasks = tasksEntry.size();
          
          ts = new WFExecutionStats(
            runningTasks,
            execStats.getNumberOfAbortedTasks(),
            execStats.getNumberOfFinishedTasks(),
            execStats.getNumberOfHandledTasks(),
            execStats.getNumberOfFinishedHandledTasks(),
            execStats.getAverageExecutionTimeMillis()
          );
        }     
        
        return ts;
    }

    public boolean anyRunningTasks() {
       synchronized(monitor) {
          // This reads the running counter, not the table, so it can differ from the running count
          // in getStatistics.
          if(execStats.getNumberOfRunningTasks()>0)
            return true;
       }
       return false;
    }
    
    public Hashtable getRunningTasks() { 
        // The clone is shallow: the new table shares the same stat objects.
        return (Hashtable)tasksEntry.clone(); 
    }
    

    public void resetTaskStats() {
        synchronized(monitor) {
          execStats.setNumberOfAbortedTasks(0);
          execStats.setNumberOfFinishedTasks(0);
          execStats.setAverageExecutionTimeMillis(0L);
        }
    }

    public void dump(PrintWriter out)
    {
        WFExecutionStats stats=getStatistics(false);
        out.println("Application Name= "+workflowName+
            " Run="+stats.getNumberOfRunningTasks()+
            " Abort="+stats.getNumberOfAbortedTasks()+
            " Finish="+stats.getNumberOfFinishedTasks()+
            " AverageTime="+stats.getAverageExecutionTimeMillis());
    }
}
