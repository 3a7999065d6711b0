package com.taltavik.graphics;

/** Specifies a user message and an exception to record. */
final class ErrorRecord
{
	/**
	 * Holds a user message together with the exception that caused it; both may be null.
	 */
	public String message;
	public Exception cause;

	/**
	 * Constructs an ErrorRecord class.
	 * @param msg   The user message.
	 * @param e     The exception.
	 */
	public ErrorRecord (String msg, Exception e) {

		message = msg;
		cause = e;
	}
}
