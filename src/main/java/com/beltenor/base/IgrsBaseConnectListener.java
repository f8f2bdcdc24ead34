/*
 * Both callbacks carry no arguments, so a listener learns only that the state changed.
 */
package com.beltenor.base;

/**
 * Told by IndependecServiceController when the IProviderExporterService binder becomes usable and
 * when it is lost.
 */
public interface IgrsBaseConnectListener {

	public void onServiceConnected();

	public void onServiceDisconnected();
}
