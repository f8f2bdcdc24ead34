/*
 * Thread group that logs every uncaught exception. NullPointerException and IllegalStateException
 * are only printed and logged, while all others also go on to the normal ThreadGroup handling.
 */
package com.beltenor.base.android.util;

import android.util.Log;

public class IgrsDaemonThreadGroup extends ThreadGroup {
	private String TAG = IgrsDaemonThreadGroup.class.getSimpleName();

	/**
	 * Takes its arguments in (name, parent) order, the reverse of ThreadGroup's own constructor.
	 */
	public IgrsDaemonThreadGroup(final String name, final ThreadGroup parent) {
		super(parent, name);
	}

	@Override
	public void uncaughtException(final Thread t, final Throwable e) {
		if (e instanceof NullPointerException) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage(), e);
		} else if (e instanceof IllegalStateException) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage(), e);
		} else {
			Log.e(TAG, e.getMessage(), e);
			super.uncaughtException(t, e);
		}
	}
}
