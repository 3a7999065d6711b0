package com.taltavik.graphics;

/**
 * Static logging helpers. Messages are printed only when their classification bit is set in the level mask.
 */
public final class Log
{
	
	/**
	 * A bit mask of enabled classifications; at 0, which is the default, nothing is printed.
	 */
	public static short level;
	/**
	 * Each classification is a single bit, so several can be enabled together, such as INFO |
	 * ERROR equal to 5.
	 */
	public static final short INFO      = 0b0000000000000001;
	public static final short WARNING   = 0b0000000000000010;
	public static final short ERROR     = 0b0000000000000100;
	public static final short USER_A    = 0b0000000000001000;
	public static final short USER_B    = 0b0000000000010000;
	public static final short USER_C    = 0b0000000000100000;
	public static final short USER_D    = 0b0000000001000000;
	public static final short AD_MANAGER= 0b0000000010000000;

	/**
	 * Returns string for the log classification.
	 * @param classification    The classification to get the string for.
	 * @return  The string of the classification.
	 */
	private static String levelPrefix( short classification )
	{
		// A value that is not a single known bit falls through and leaves the prefix as null,
		// which prints as "null".
		String prefix = null;
		switch( classification )
		{
		    case INFO:      prefix = "[INFO] ";    break;
		    case WARNING:   prefix = "[WARNING] "; break;
		    case ERROR:     prefix = "[ERROR] ";   break;
		    case USER_A:	prefix = "[USER_A] ";  break;
		    case USER_B:	prefix = "[USER_B] ";  break;
		    case USER_C:	prefix = "[USER_C] ";  break;
		    case USER_D:	prefix = "[USER_D] ";  break;
			case AD_MANAGER: prefix = "[AD_MANAGER] "; break;
		}
		return prefix;
	}

	public static void info (String text)
	{
		if ( ( level & Log.INFO ) != 0 )
		{
			System.out.println( levelPrefix( Log.INFO ) + text );
		}
	}

    public static void error( String tag, Exception e)
    {
        // Every line goes through the ERROR mask, but printStackTrace below always prints no
        // matter what the level is.
        log("=========================Exception==============================", ERROR);
        log("TAG:\t" + tag, ERROR);
        log("EXCEPTION:\t" + e, ERROR);
        log("STACK_TRACE:\t", ERROR);
        e.printStackTrace();
        log("====================================================================", ERROR);
    }
	
	/**
	 * Prints the specified text if its classification is enabled.
	 * @param text		Text to log.
	 * @param classification    Category of the entry.
	 */
	public static void log (String text, short classification )
	{
		// Passing a combined mask logs when any of its bits is enabled.
		if ( ( level & classification ) != 0 )
		{
			System.out.println( levelPrefix( classification ) + text );
		}
	}
}
