/*
 * Keeps the media store in step with the share directory: a FileObserver fires on changes, and
 * each event sends a scan intent for the directory path rather than for the changed file. start
 * and stop are synchronized so that a reStart from one thread cannot interleave with another
 * thread's call.
 */
package com.beltenor.base.conn.fileAccess;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.FileObserver;

import com.beltenor.base.ProviderRemoteService;
import com.beltenor.base.common.BaseModule;

/**
 * Watches the share directory (pref "shareDirectory") and asks the media scanner to rescan it when
 * files in it are created, written, moved or deleted. reStart (stop, then start) reads the pref
 * again, so it follows a change of the share directory.
 */
public class FileObserverModule extends BaseModule {

	/**
	 * Only events that add, change or remove an entry are watched; reads and attribute changes are
	 * ignored.
	 */
	private static final int WATCH_EVENTS = FileObserver.CREATE | FileObserver.CLOSE_WRITE
			| FileObserver.DELETE | FileObserver.MOVED_FROM | FileObserver.MOVED_TO;

	private ProviderRemoteService providerRemoteService;

	private SharedPreferences mPreferences;

	/**
	 * Kept in a field so the observer stays reachable, because a FileObserver that is garbage
	 * collected stops delivering events.
	 */
	private FileObserver fileObserver;

	public FileObserverModule(String name) {
		super(name);
	}

	@Override
	public void initialize(ProviderRemoteService providerRemoteService) {
		super.initialize(providerRemoteService);
		this.providerRemoteService = providerRemoteService;
		mPreferences = providerRemoteService.getSharedPreferences(
				"setting_infos", Context.MODE_PRIVATE);
	}

	/**
	 * Without a share directory nothing is watched.
	 */
	@Override
	public synchronized void start() throws IllegalStateException {
		super.start();
		final String path = mPreferences.getString("shareDirectory", "");
		if (path.length() == 0) {
			return;
		}
		fileObserver = new FileObserver(path, WATCH_EVENTS) {
			@Override
			public void onEvent(int event, String file) {
				providerRemoteService.sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
								.parse("file://" + path)));
			}
		};
		fileObserver.startWatching();
	}

	@Override
	public synchronized void stop() {
		if (fileObserver != null) {
			fileObserver.stopWatching();
			fileObserver = null;
		}
		super.stop();
	}
}
