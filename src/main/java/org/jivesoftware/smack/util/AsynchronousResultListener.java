package org.jivesoftware.smack.util;

/**
 * Callback that receives the result code of an asynchronous operation.
 */
public interface AsynchronousResultListener {
	/**
	 * The meaning of each status value is not fixed by this interface.
	 */
	void back(int status);
}
