/*
 * Stores the module name given at construction and supplies no-op life-cycle steps. reStart and
 * isCheckRunning are built on those steps, so a subclass that overrides start and stop gets a
 * working reStart with no further code.
 */
package com.beltenor.base.common;

import android.content.Intent;
import android.os.IBinder;

import com.beltenor.base.ProviderRemoteService;

/**
 * Life-cycle defaults for every module: each step does nothing, so subclasses override only what
 * they need.
 */
public abstract class BaseModule implements IModule {

	private final String name;

	public BaseModule(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public void initialize(ProviderRemoteService server) {
	}

	@Override
	public void start() throws IllegalStateException {
	}

	@Override
	public void stop() {
	}

	@Override
	public void destroy() {
	}

	/**
	 * Modules that hand out a binder of their own override this.
	 */
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void reStart() {
		stop();
		start();
	}

	public boolean isCheckRunning() {
		// A module that does not override this is always counted as running.
		return true;
	}
}
