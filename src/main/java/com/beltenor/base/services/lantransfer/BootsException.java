/*
 * Checked exception that can carry a second throwable beside its message, and prints that
 * throwable's stack trace right after its own in each of the three printStackTrace forms.
 */
package com.beltenor.base.services.lantransfer;

import java.io.PrintStream;
import java.io.PrintWriter;

public class BootsException extends Exception
{
	private static final long serialVersionUID = 8975036721222870414L;
	/**
	 * Stored here rather than as the standard Throwable cause, so the print overrides are what
	 * read it. It is null after the two constructors that don't take it, and then only this
	 * exception's own trace is printed.
	 */
	private Throwable        nestedThrowable = null;

	public BootsException()
	{
		super();
	}

	public BootsException(String message)
	{
		super(message);
	}

	public BootsException(String message, Throwable nestedThrowable)
	{
		super(message);
		this.nestedThrowable = nestedThrowable;
	}

	public BootsException(Throwable nestedThrowable)
	{
		super();
		this.nestedThrowable = nestedThrowable;
	}

	/**
	 * Prints this trace followed by the nested throwable's trace, if any.
	 */
	@Override
	public void printStackTrace()
	{
		super.printStackTrace();

		if (nestedThrowable != null) {
			nestedThrowable.printStackTrace();
		}
	}

	@Override
	public void printStackTrace(PrintStream out)
	{
		super.printStackTrace(out);

		if (nestedThrowable != null) {
			nestedThrowable.printStackTrace(out);
		}
	}

	@Override
	public void printStackTrace(PrintWriter out)
	{
		super.printStackTrace(out);

		if (nestedThrowable != null) {
			nestedThrowable.printStackTrace(out);
		}
	}
}
