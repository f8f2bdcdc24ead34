/*
 * The calls come in the order initialize, start, stop, destroy; start is declared to throw
 * IllegalStateException when the module cannot run.
 */
package com.beltenor.base.common;

import com.beltenor.base.ProviderRemoteService;

/**
 * A part of the service that ProviderRemoteService builds by reflection through a public (String)
 * constructor, then initializes, starts, stops and destroys in load order.
 */
public interface IModule {

	public void initialize(ProviderRemoteService server);

	public void start() throws IllegalStateException;

	public void stop();

	public void destroy();
}
