package com.taltavik.utils;

/**
 * Utility class to handling logging and printing to system output.
 */
public final class Logger {
	/**
	 * Logs a string to system output.
	 *
	 * @param log	The string to log.
	 */
    public static void log(String log)
    {
        // Every line carries this prefix so extension output can be filtered from other system
        // output.
        System.out.println("<<RI_EXTENSIONS>>  " + log);
    }
    
    /**
     * Logs an Exception to system output.
     *
     * @param tag		Description of the Exception.
     * @param e			Exception.
     */
    public static void logException(String tag, Exception e)
    {
        Logger.log("=========================Exception==============================");
        Logger.log("TAG:\t" + tag);
        Logger.log("EXCEPTION:\t" + e);
        Logger.log("STACK_TRACE:\t");
        // The stack trace goes to standard error, so it may interleave out of order with the
        // logged lines.
        e.printStackTrace();
        Logger.log("====================================================================");
    }
}
