package com.cisco.wfapi.step;

/**
 * A place where to record compilation errors that might have happen during a WFStep compile()
 */
public interface CompilationReport
{
    /**
     * The highest of the compilation error levels. 
     * Useful for numeric comparisions.
     */
    public static final int ERROR_LEVEL1 = 1;
		/**
     * An error level. 
     * Useful for numeric comparisions.
     */
    public static final int ERROR_LEVEL2 = 2;
		/**
     * An error level. 
     * Useful for numeric comparisions.
     */
    public static final int ERROR_LEVEL3 = 3;
		/**
     * The lowest of the compilation error levels. 
     * Useful for numeric comparisions.
     */
    public static final int ERROR_LEVEL4 = 4;
		/**
		 * An error level that indicates not really an error,
		 * but something that should be looked at 
		 */
    public static final int WARNING = 5;

    /**
     * Adds a compilation error to the compilation report
     * @param   message  the error message to be appeared in the compilation report
     * @param   level    the reported level
     */
    public void addCompileError(String message, int level);
}
