package com.beltenor.base.lan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.beltenor.base.IProviderExporterService;
import com.beltenor.base.ProviderRemoteService;
import com.beltenor.base.TestAccounts;
import com.beltenor.base.services.callbacks.IFetchLanFriendsListCallback;
import com.beltenor.base.services.lantransfer.IgrsBaseExporterLanService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class LanDiscoveryTest {

	private ServiceController<ProviderRemoteService> program;

	@After
	public void tearDown() {
		if (program != null) {
			program.destroy();
		}
	}

	@Test
	public void startedServiceAndPeerFindEachOther() throws Exception {
		long t00 = System.currentTimeMillis();
		final IgrsLan peer = LanPeers.peer();
		System.out.println("peer took " + (System.currentTimeMillis() - t00));
		final String peerName = LanPeers.peerName();
		String name = "tlan" + Long.toString(System.nanoTime(), 36);
		program = LanPeers.program(name, null);
		IProviderExporterService binder = LanPeers.binder(program);
		final IgrsBaseExporterLanService lan = binder.getLanService();
		final List<List<String>> updates = new CopyOnWriteArrayList<List<String>>();
		lan.registerIFetchLanFriendsListCallback(new IFetchLanFriendsListCallback.Stub() {
			public void processFriendsUpdate(List<IgrsLanInfo> list) {
				updates.add(LanPeers.names(list));
			}
		}, "test");
		long t0 = System.currentTimeMillis();
		binder.startLanService();
		System.out.println("start took " + (System.currentTimeMillis() - t0));
		assertTrue(binder.isLanNetWorkConnecting());
		assertEquals(name, lan.getLocalLanInfo().getServiceName());
		assertEquals(LanPeers.HOST, lan.getLocalLanInfo().getHost());

		assertTrue(TestAccounts.await(() -> LanPeers.names(lan.getFriendsList()).contains(peerName), 15000));
		System.out.println("found took " + (System.currentTimeMillis() - t0));
		boolean ok = TestAccounts.await(() -> LanPeers.names(peer.getFriendsList()).contains(name), 15000);
		java.lang.reflect.Field f = IgrsLanImpl.class.getDeclaredField("service");
		f.setAccessible(true);
		for (org.jivesoftware.smack.LLPresence p : ((org.jivesoftware.smack.LLService) f.get(peer)).getPresences()) System.out.println("Q sees " + p.getServiceName() + " " + p.getHost() + ":" + p.getPort() + " " + p.getType());
		System.out.println("Q found took " + (System.currentTimeMillis() - t0));
		System.out.println("Q list " + LanPeers.names(peer.getFriendsList()) + " local " + peer.getLocalLanInfo().getHost() + " name=" + name);
		assertTrue(ok);
		assertTrue(TestAccounts.await(() -> {
			for (List<String> update : updates) {
				if (update.contains(peerName)) {
					return true;
				}
			}
			return false;
		}, 5000));
		assertFalse(LanPeers.names(lan.getFriendsList()).contains(name));
	}
}
