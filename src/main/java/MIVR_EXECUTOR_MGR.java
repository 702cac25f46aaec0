/*
 * Defines the log message catalog for the executor and its worker threads, registered under MIVR
 * and EXECUTOR_MGR with Locale.US. Five parameters are declared as public static constants, so
 * code outside this class can refer to the same objects, and getContents builds seven entries
 * around them and EXCEPTION_REASON. The class also implements Constants and Mnemonics, though no
 * member of either is referenced in this body.
 */
import com.cisco.app.subsystem.Constants;
import com.cisco.executor.impl.Mnemonics;
import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;
import com.cisco.log.LogParameter;

import java.util.Locale;

public class MIVR_EXECUTOR_MGR extends ListLogCatalog implements Constants, Mnemonics {
	public MIVR_EXECUTOR_MGR()
	{
		super("MIVR", "EXECUTOR_MGR", Locale.US);
	}

	/**
	 * Each parameter takes a key, a display name, a type name and a description. Because all five
	 * are static, they exist before any instance is built, so getContents always finds them set.
	 */
	public final static LogParameter WORKER_DYING_MESSAGE = new LogParameter(
		"worker.dying.message", "Worker dying message", "String", " Useful information when worker died");
	public final static LogParameter UNCAUGHT_EXCEPTION_MESSAGE = new LogParameter("uncaught.exception.message",
			"Uncaught exception message", "String", "Useful information when a uncaught exception is detected");

	public final static LogParameter INTERRUPTED_INFO = new LogParameter("interrupted.info",
			"Interrupted Information", "String", "Executor client information");
	public final static LogParameter TASK_ABORTED_INFO = new LogParameter("task.aborted.info",
		"Task Aborted Information", "String", "Worker's/Executor state info when task was aborted");
        /**
         * Within this catalog it appears only in the WORKER_POOL_THREAD_INTERRUPTED_WHILE_NOT_BUSY
         * entry, where it is paired with EXCEPTION_REASON.
         */
        public final static LogParameter WORKER_POOL_THREAD_INTERRUPTED_WHILE_NOT_BUSY_EXCEPTION= new LogParameter(
                "worker.pool.thread.interrupted.while.not.busy.exception",
                "Worker pool thread interrupted while not busy exception",
                "String",
                "Worker pool thread interrupted while not busy.");

	/**
	 * Returns a new array on each call. Four entries, EXECUTOR_UNSUPPOSRTED, INTERRUPTED_SET,
	 * TASK_ABORTED and EXECUTOR_NOT_CREATED, pass a single LogParameter rather than an array.
	 */
	protected LogDefinition[] getContents()
	{
		// Levels are WARNING for unsupported executors, uncaught exceptions, aborted tasks and the
		// not-busy interrupt, ERROR for a dying worker and a failed executor creation, and INFO
		// for a set interrupt flag. The three array-form entries list their own parameter before
		// EXCEPTION_REASON.
		return new LogDefinition[]
		{
		new LogDefinition("EXECUTOR_UNSUPPOSRTED", LogLevels.WARNING, "Executor requested in not supported",
			"No actions needed",
			"Requested executor type is not supported in the system, or execuotrs can not be supported on adhoc bassis, They have to be first included as part of Application Framwwork API ",
			LogParameter.EXCEPTION_REASON),
		new LogDefinition("EXECUTOR_UNCAUGHT_EXCEPTION", LogLevels.WARNING, "Worker received an uncaught exception ",
			"No actions needed",
			"Executor client did not catch this exception and therefore it bubbled up to Executor Worker",
			new LogParameter[]
			{
			UNCAUGHT_EXCEPTION_MESSAGE, LogParameter.EXCEPTION_REASON
			}),
			new LogDefinition("EXECUTOR_WORKER_DYING", LogLevels.ERROR, "Executor worker dying ",
				"Restart server "+ 
				"and if problem persist contact Cisco technical assistance center",
			"Worker is dying because the executor client caused a serious internal error, which can not be recovered, "
			+"furthe error specific details are provided with error message",
		new LogParameter[]
		{
		WORKER_DYING_MESSAGE, LogParameter.EXCEPTION_REASON
		}),
		new LogDefinition("INTERRUPTED_SET", LogLevels.INFO, "Worker's interrupt flag set when returned",
			"No actions needed",
			"Executor client interrupted the worker, interruption flag was not cleared before worker was set free",
			INTERRUPTED_INFO),
			new LogDefinition("TASK_ABORTED", LogLevels.WARNING,
			"Worker's task has been aborted due to some uncaught exception", "No actions needed",
			"Executor worker is returning abnormaly with error or execption", TASK_ABORTED_INFO),
			new LogDefinition("EXECUTOR_NOT_CREATED", LogLevels.ERROR, "Executor could not be created",
				"No actions needed",
				"Executor could not be created because some of input parameter were wrong",
				LogParameter.EXCEPTION_REASON),
                                new LogDefinition("WORKER_POOL_THREAD_INTERRUPTED_WHILE_NOT_BUSY",
				LogLevels.WARNING, "Worker pool thread interrupted while not busy ",
				"No actions needed",
				"A worker pool thread should only be interrupted while assigned. Check condition broken.",
				new LogParameter[]{
                                   WORKER_POOL_THREAD_INTERRUPTED_WHILE_NOT_BUSY_EXCEPTION,LogParameter.EXCEPTION_REASON
				}),
		};
	}
}
