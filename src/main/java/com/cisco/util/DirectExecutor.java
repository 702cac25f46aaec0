package com.cisco.util;

/**
 * The DirectExecutor class runs each command in the calling thread
 * before <tt>execute()</tt> returns. It is the executor named by the
 * "com.cisco.log.executor" setting of the application defaults.
 * @see EDU.oswego.cs.dl.util.concurrent.DirectExecutor
 */
public class DirectExecutor extends EDU.oswego.cs.dl.util.concurrent.DirectExecutor
{
}
