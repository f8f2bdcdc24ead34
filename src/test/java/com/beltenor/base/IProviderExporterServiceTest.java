/*
 * Checks, over a real binder round trip, that query callbacks registered through
 * IProviderExporterService receive only the replies whose namespace matches their registration.
 * Two collecting callbacks register for the license-check and local-info namespaces, three queries
 * go out through the proxy, and the final counts show that each reply reached one list only.
 */
package com.beltenor.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.beltenor.base.appcallbacks.IgrsBaseIgrsQueryCallback;
import com.beltenor.base.parcelable.IgrsBaseQuery;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class IProviderExporterServiceTest {

	private static final String LICENSE_CHECK = "http://www.igrs.org/license_check";
	private static final String LOCAL_INFO = "http://www.igrs.org/local/info";

	/** Local queries answered by the service go back through ReaderThread's fan-out to the callbacks. */
	@Test
	public void queryCallbacksThroughTheProxyGetOnlyWhatTheirFiltersAccept() throws Exception {
		ServiceController<ProviderRemoteService> controller = Robolectric.buildService(ProviderRemoteService.class);
		// This is the created service's own binder; the wrapper below reaches it only through
		// transact.
		final IBinder stub = controller.create().get().onBind(null);
		// A binder of its own, as a client in another process holds: asInterface makes a Proxy and every call goes through transact.
		IProviderExporterService proxy = IProviderExporterService.Stub.asInterface(new Binder() {
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
				return stub.transact(code, data, reply, flags);
			}
		});
		// A plain Binder with no attached interface makes asInterface build a Proxy, so every call
		// is marshalled through Parcels just as it would be across processes.
		assertFalse(proxy instanceof IProviderExporterService.Stub);
		final List<IgrsBaseQuery> licenseReplies = new CopyOnWriteArrayList<IgrsBaseQuery>();
		final List<IgrsBaseQuery> infoReplies = new CopyOnWriteArrayList<IgrsBaseQuery>();
		proxy.registerIgrsBaseQueryCallback(collector(licenseReplies), "query", LICENSE_CHECK);
		proxy.registerIgrsBaseQueryCallback(collector(infoReplies), "query", LOCAL_INFO);

		// One query object is reused; each later send changes only its namespace or its packetID.
		IgrsBaseQuery query = new IgrsBaseQuery(null, null, 0, LICENSE_CHECK, "query", "");
		query.packetID = "lc1";
		proxy.sendIgrsBaseQuery(null, null, 0, query);
		assertTrue(TestAccounts.await(() -> licenseReplies.size() == 1, 5000));
		assertEquals("lc1", licenseReplies.get(0).packetID);

		query.namespace = LOCAL_INFO;
		proxy.sendIgrsBaseQuery(null, null, 0, query);
		assertTrue(TestAccounts.await(() -> infoReplies.size() == 1, 5000));
		assertEquals(LOCAL_INFO, infoReplies.get(0).namespace);

		query.namespace = LICENSE_CHECK;
		query.packetID = "lc2";
		proxy.sendIgrsBaseQuery(null, null, 0, query);
		// Waiting for "lc2" as the last license reply, rather than just for two entries, ties the
		// wait to this send. The counts then show that the local-info reply never reached the
		// license list, and that no license reply reached the info list.
		assertTrue(TestAccounts.await(() -> "lc2".equals(licenseReplies.get(licenseReplies.size() - 1).packetID), 5000));
		assertEquals(2, licenseReplies.size());
		assertEquals(1, infoReplies.size());
		controller.destroy();
	}

	private static IgrsBaseIgrsQueryCallback collector(final List<IgrsBaseQuery> replies) {
		return new IgrsBaseIgrsQueryCallback.Stub() {
			public void processIgrsQuery(IgrsBaseQuery igrsquery) {
				replies.add(igrsquery);
			}
		};
	}
}
