/*
 * Lets a binder service send packets only to the remote callbacks whose filters accept them. The
 * two-argument register and unregister keep mFilters and the base list in step, getFilters hands a
 * callback's list to the sender, and onCallbackDied drops a dead process's filters. All map access
 * holds the mFilters monitor.
 */
package com.beltenor.base.util;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteCallbackList;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.filter.PacketFilter;

/**
 * A RemoteCallbackList that also keeps, for each callback, the packet filters it was registered
 * with. The callback stays registered while it has at least one filter; its filters go when its
 * process dies.
 */
public class FilteredCallbackList<E extends IInterface> extends RemoteCallbackList<E> {

	/** Filters per callback binder. The lists are copy-on-write so broadcasts may walk them. */
	private final Map<IBinder, List<PacketFilter>> mFilters = new HashMap<IBinder, List<PacketFilter>>();

	/**
	 * Registers the callback if it is new and adds the filter to its list.
	 * 
	 * @return false if the callback could not be registered (its process is dead or the list was
	 *         killed)
	 */
	public boolean register(E callback, PacketFilter filter) {
		// Keyed by binder rather than by interface object, so separate proxies for one remote
		// callback share one filter list.
		IBinder binder = callback.asBinder();
		synchronized (mFilters) {
			List<PacketFilter> filters = mFilters.get(binder);
			if (filters == null) {
				// Only a callback's first filter registers it with the base list; later filters
				// just join its existing list.
				if (!register(callback)) {
					return false;
				}
				filters = new CopyOnWriteArrayList<PacketFilter>();
				mFilters.put(binder, filters);
			}
			// Duplicates, judged by equals, are stored once, so a single unregister with that
			// filter removes it.
			if (!filters.contains(filter)) {
				filters.add(filter);
			}
			return true;
		}
	}

	/**
	 * Removes the filter from the callback's list, and unregisters the callback when none is left.
	 * 
	 * @return true if the filter was registered for the callback
	 */
	public boolean unregister(E callback, PacketFilter filter) {
		IBinder binder = callback.asBinder();
		synchronized (mFilters) {
			List<PacketFilter> filters = mFilters.get(binder);
			if (filters == null || !filters.remove(filter)) {
				return false;
			}
			// With its last filter gone, the map entry and the base registration are removed
			// together, so the two stay in step.
			if (filters.isEmpty()) {
				mFilters.remove(binder);
				unregister(callback);
			}
			return true;
		}
	}

	/**
	 * @return the filters the callback was registered with, empty if none
	 */
	public List<PacketFilter> getFilters(E callback) {
		synchronized (mFilters) {
			List<PacketFilter> filters = mFilters.get(callback.asBinder());
			// The live list is returned, so later registrations show through it; the empty
			// fallback is immutable.
			return filters != null ? filters : Collections.<PacketFilter> emptyList();
		}
	}

	@Override
	public void onCallbackDied(E callback) {
		synchronized (mFilters) {
			mFilters.remove(callback.asBinder());
		}
	}
}
