/*
 * Checked exception that pairs an optional message with an optional nested throwable, and appends
 * that throwable's stack trace after its own in all three printStackTrace overloads.
 */
package com.beltenor.base.services.lantransfer;

import java.io.PrintStream;
import java.io.PrintWriter;

public class NetWorkConnectingException extends Exception {
    private static final long serialVersionUID = 2375059576730825529L;
    /**
     * Kept in this field rather than passed as the standard Throwable cause, so only the print
     * overrides below use it. It stays null after the no-argument and message-only constructors.
     */
    private Throwable nestedThrowable = null;

    public NetWorkConnectingException() {
    }

    public NetWorkConnectingException(String msg) {
        super(msg);
    }

    public NetWorkConnectingException(String msg, Throwable nestedThrowable) {
        super(msg);
        this.nestedThrowable = nestedThrowable;
    }

    public NetWorkConnectingException(Throwable nestedThrowable) {
        this.nestedThrowable = nestedThrowable;
    }

    /**
     * Both traces go to the same place: the standard error stream here, or the given stream or
     * writer in the overloads below.
     */
    public void printStackTrace() {
        super.printStackTrace();
        if (this.nestedThrowable != null) {
            this.nestedThrowable.printStackTrace();
        }

    }

    public void printStackTrace(PrintStream ps) {
        super.printStackTrace(ps);
        if (this.nestedThrowable != null) {
            this.nestedThrowable.printStackTrace(ps);
        }

    }

    public void printStackTrace(PrintWriter pw) {
        super.printStackTrace(pw);
        if (this.nestedThrowable != null) {
            this.nestedThrowable.printStackTrace(pw);
        }

    }
}
