package com.beltenor.base.services.lantransfer;

import com.beltenor.base.lan.beans.ResouceLocalAddressUrlBean;

/**
 * The LAN discovery module as seen from the sharing side: its state and the directory it shares
 * over HTTP.
 */
public interface LanDiscoverProvider {

	/**
	 * Whether the LAN service has started.
	 */
	public boolean isRunning();

	/**
	 * Whether a start is in progress.
	 */
	public boolean isExecuting();

	/**
	 * Shares the directory stored in the settings.
	 * @return 2000
	 */
	public int startProxySharingDirectory();

	/**
	 * Fills in the HTTP address of a shared file and reports it.
	 */
	public void getLocalSharingAddress(ResouceLocalAddressUrlBean resouceLocalAddressUrlBean);
}
