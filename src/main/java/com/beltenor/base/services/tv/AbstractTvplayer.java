/*
 * Base class for the play strategies: subclasses start their intents through the context that the
 * constructor stores.
 */
package com.beltenor.base.services.tv;

import android.content.Context;

/**
 * Holds the Context the players start their activities and services with.
 */
public abstract class AbstractTvplayer {

	protected Context context;

	public AbstractTvplayer(Context context) {
		this.context = context;
	}
}
