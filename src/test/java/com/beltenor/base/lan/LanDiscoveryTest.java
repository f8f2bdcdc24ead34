/*
 * Robolectric tests of the LAN side. The LAN beans must read back their own XML, and the program's
 * ProviderRemoteService is started through LanPeers and discovered over mDNS on loopback by a
 * second peer. A test that starts the program keeps it in the program field so tearDown destroys
 * it even when an assertion fails. Names come from name(), so each run looks for a name no earlier
 * run announced. The LAN is switched by a direct call, by running-state and rename queries, by the
 * settings screen's checkbox, and by the boot flag with a connectivity broadcast, and friend lists
 * on both sides are awaited.
 */
package com.beltenor.base.lan;

import static com.beltenor.base.TestAccounts.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Message;
import android.preference.CheckBoxPreference;

import com.beltenor.base.IProviderExporterService;
import com.beltenor.base.Peers;
import com.beltenor.base.ProviderRemoteService;
import com.beltenor.base.acitvities.SettingsPreActivity;
import com.beltenor.base.acitvities.SettingsScreensTest;
import com.beltenor.base.appcallbacks.IgrsBaseIgrsQueryCallback;
import com.beltenor.base.lan.beans.EPGTvListBean;
import com.beltenor.base.lan.beans.RequstEpgChanelBean;
import com.beltenor.base.pakects.TopCommonPacketExtension;
import com.beltenor.base.parcelable.IgrsBaseQuery;
import com.beltenor.base.parcelable.LanReferenceCmdInfoBean;
import com.beltenor.base.services.callbacks.IFetchLanFriendsListCallback;
import com.beltenor.base.services.lantransfer.IgrsBaseExporterLanService;

import java.io.StringReader;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.jmdns.JmDNS;
import javax.jmdns.impl.JmDNSImpl;
import javax.jmdns.impl.tasks.state.MyRenewer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWifiInfo;
import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

/** The program's LAN service (127.0.0.2) and a second peer (LanPeers.PEER_HOST) on the loopback LAN. */
@RunWith(RobolectricTestRunner.class)
public class LanDiscoveryTest {
	private static final String RUNNING_STATE = "http://www.igrs.org/lan_running_state";

	private ServiceController<ProviderRemoteService> program;

	@After
	public void tearDown() {
		if (program != null) {
			program.destroy();
		}
	}

	/**
	 * nanoTime in base 36 keeps names short, for example a value of 35 would give "tlanz".
	 */
	private static String name() {
		return "tlan" + Long.toString(System.nanoTime(), 36);
	}

	/** The XML with a line break and indent after each end tag, as a peer may write it. */
	private static XmlPullParser indented(String xml) throws Exception {
		XmlPullParser parser = new MXParser();
		// Every end tag and self-closing "/>" gets a line break and a space after it, for example
		// "<a>x</a><b/>" becomes "<a>x</a>\n <b/>\n ".
		parser.setInput(new StringReader(xml.replaceAll("(</[^>]+>|/>)", "$1\n ")));
		return parser;
	}

	@Test
	public void lanBeansReadBackTheirOwnXmlIndentedAndRenewerStarts() throws Exception {
		EPGTvListBean epg = new EPGTvListBean();
		epg.setRequst(false);
		EPGTvListBean.EPGProgram program = new EPGTvListBean.EPGProgram();
		// The names hold "&" and "<" so escaping on write and unescaping on read are both
		// exercised.
		program.setProgramName("Tom & Jerry");
		epg.getEpgProgramList().add(program);
		EPGTvListBean epgBack = new EPGTvListBean();
		epgBack.fromXML(indented(epg.toXML()));
		program = (EPGTvListBean.EPGProgram) epgBack.getEpgProgramList().get(0);

		RequstEpgChanelBean channels = new RequstEpgChanelBean();
		channels.setRequest(false);
		RequstEpgChanelBean.EPGService service = new RequstEpgChanelBean.EPGService();
		service.setServiceName("News & Sport");
		RequstEpgChanelBean.Bouquet bouquet = new RequstEpgChanelBean.Bouquet();
		bouquet.setBouquetName("<Kids>");
		service.getBouquetList().add(bouquet);
		channels.getServices().add(service);
		RequstEpgChanelBean channelsBack = new RequstEpgChanelBean();
		channelsBack.fromXML(indented(channels.toXML()));
		service = channelsBack.getServices().get(0);

		LanReferenceCmdInfoBean command = new LanReferenceCmdInfoBean();
		command.setCmdValue("7");
		command.setPwd("pw");
		LanReferenceCmdInfoBean commandBack = new LanReferenceCmdInfoBean();
		XmlPullParser parser = indented(command.toXML());
		parser.next(); // on the query start tag, as a provider gets it
		commandBack.fromXML(parser);
		// The description was never set and must read back as an empty string, not null.
		assertEquals(Arrays.asList("Tom & Jerry", "", "News & Sport", "<Kids>", "7", "pw"), Arrays.asList(program.getProgramName(),
				program.getDescription(), service.getServiceName(), ((RequstEpgChanelBean.Bouquet) service.getBouquetList().get(0))
						.getBouquetName(), commandBack.getCmdValue(), commandBack.getPwd()));

		// A renewer started on a daemon Timer against a real JmDNS bound to LanPeers.HOST must not
		// throw. The daemon timer cannot keep the JVM alive.
		JmDNS dns = JmDNS.create(InetAddress.getByName(LanPeers.HOST));
		new MyRenewer((JmDNSImpl) dns).start(new Timer(true));
		dns.close();
	}

	@Test
	public void startedServiceAndPeerListEachOther() throws Exception {
		String name = name();
		program = LanPeers.program(name, null);
		IProviderExporterService binder = LanPeers.binder(program);
		final IgrsBaseExporterLanService lan = binder.getLanService();
		final List<List<String>> updates = new CopyOnWriteArrayList<List<String>>();
		// The callback is registered before the LAN starts, so the first friends update is not
		// missed. The list is copy-on-write because updates arrive on other threads while await
		// reads it.
		lan.registerIFetchLanFriendsListCallback(new IFetchLanFriendsListCallback.Stub() {
			public void processFriendsUpdate(List<IgrsLanInfo> list) {
				updates.add(LanPeers.names(list));
			}
		}, "test");
		binder.startLanService();
		// The service reports itself connecting right after startLanService returns, and its local
		// info already carries the new name and the loopback host.
		assertTrue(binder.isLanNetWorkConnecting());
		assertEquals(name, lan.getLocalLanInfo().getServiceName());
		assertEquals(LanPeers.HOST, lan.getLocalLanInfo().getHost());

		final String peerName = LanPeers.peerName();
		assertTrue(await(() -> LanPeers.names(lan.getFriendsList()).contains(peerName), 15000));
		assertTrue(await(() -> LanPeers.names(LanPeers.peer().getFriendsList()).contains(name), 15000));
		assertTrue(await(() -> {
			for (List<String> update : updates) {
				if (update.contains(peerName)) {
					return true;
				}
			}
			return false;
		}, 5000));
		// A service must not list itself among its own friends.
		assertFalse(LanPeers.names(lan.getFriendsList()).contains(name));
	}

	@Test
	public void runningStateStartsAndStopsAndRenameReachesThePeer() throws Exception {
		final String name = name();
		program = LanPeers.program(name, null);
		IProviderExporterService binder = LanPeers.binder(program);
		final List<String> states = new CopyOnWriteArrayList<String>();
		binder.registerIgrsBaseQueryCallback(new IgrsBaseIgrsQueryCallback.Stub() {
			public void processIgrsQuery(IgrsBaseQuery q) {
				states.add(q.payload);
			}
		}, "query", RUNNING_STATE);
		// The state change is a type 1 query with operator 47, and its answer reaches the callback
		// registered for the running-state namespace.
		binder.sendIgrsBaseQuery(null, null, 0, new IgrsBaseQuery(null, null, 1, RUNNING_STATE, "query",
				"<openLanService>true</openLanService><lanServiceOperator>47</lanServiceOperator><isRunning>true</isRunning>"));
		assertTrue(await(() -> states.size() == 1, 20000));
		assertTrue(states.get(0).contains("<lanServiceStatus>201</lanServiceStatus>"));
		SharedPreferences settings = program.get().getSharedPreferences("setting_infos", Context.MODE_PRIVATE);
		// Starting the LAN through this query also sets boot_auto_completed, and stopping it with
		// operator 48 clears it.
		assertTrue(settings.getBoolean("boot_auto_completed", false));
		final IgrsLan peer = LanPeers.peer();
		assertTrue(await(() -> LanPeers.names(peer.getFriendsList()).contains(name), 15000));

		final String renamed = name() + "x";
		List<Message> acks = new ArrayList<Message>();
		// Here the acknowledgement is expected on the second Messenger, while the next rename
		// passes its Messenger first.
		binder.sendIgrsBaseQuery(null, Peers.collect(acks), 0, new IgrsBaseQuery(null, null, 1,
				"http://www.igrs.org/lan/rename", "query", "<serviceName>" + renamed + "</serviceName>"));
		assertTrue(await(() -> Peers.has(acks, 15, 21), 5000));
		assertTrue(await(() -> LanPeers.names(peer.getFriendsList()).contains(renamed), 15000));
		assertEquals(renamed, binder.getLanService().getLocalLanInfo().getServiceName());
		binder.sendIgrsBaseQuery(Peers.collect(acks), null, 0, new IgrsBaseQuery(null, null, 1,
				"http://www.igrs.org/lan/rename", "query", "<serviceName>my tv!</serviceName>"));
		assertTrue(await(() -> Peers.has(acks, 15, 35), 5000));
		assertEquals(renamed, binder.getLanService().getLocalLanInfo().getServiceName());

		binder.sendIgrsBaseQuery(null, null, 0, new IgrsBaseQuery(null, null, 1, RUNNING_STATE, "query",
				"<openLanService>true</openLanService><lanServiceOperator>48</lanServiceOperator><isRunning>true</isRunning>"));
		assertTrue(await(() -> states.size() == 2, 10000));
		assertTrue(states.get(1).contains("<lanServiceStatus>202</lanServiceStatus>"));
		assertFalse(binder.isLanNetWorkConnecting());
		assertFalse(settings.getBoolean("boot_auto_completed", true));
		// After the stop, the peer must drop the renamed service from its friends list.
		assertTrue(await(() -> !LanPeers.names(peer.getFriendsList()).contains(renamed), 15000));
	}

	@Test
	public void settingsSwitchStartsAndStopsTheLan() throws Exception {
		program = LanPeers.program(name(), null);
		final IProviderExporterService binder = LanPeers.binder(program);
		Application app = RuntimeEnvironment.getApplication();
		Intent bind = new Intent(IProviderExporterService.class.getName()).setPackage(app.getPackageName());
		// The screen is bound to this program's binder in the same way as
		// SettingsScreensTest.runningService, so its switch acts on the same service.
		Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(app, ProviderRemoteService.class), program.get().onBind(bind));
		ActivityController<SettingsPreActivity> screen = Robolectric.buildActivity(SettingsPreActivity.class).setup();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		final CheckBoxPreference lan = (CheckBoxPreference) screen.get().findPreference("pref_key_lan");

		SettingsScreensTest.click(screen.get(), "pref_key_lan");
		// The first press must both start the LAN and leave the box checked.
		assertTrue(await(() -> binder.isLanNetWorkConnecting() && lan.isChecked(), 20000));

		SettingsScreensTest.click(screen.get(), "pref_key_lan");
		assertTrue(await(() -> !binder.isLanNetWorkConnecting(), 10000));
		// the screen polls the state every 3 s
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(lan.isChecked());
		screen.destroy();
	}

	/**
	 * The boot flag is committed before the program is created, so the service brings the LAN up
	 * without any start call.
	 */
	@Test
	public void lanCheckedForBootComesUpByItselfAndFollowsANewAddress() throws Exception {
		final String name = name();
		Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("setting_infos", Context.MODE_PRIVATE).edit().putBoolean("boot_auto_completed", true)
				.commit();
		program = LanPeers.program(name, null);
		final IProviderExporterService binder = LanPeers.binder(program);
		final IgrsLan peer = LanPeers.peer();
		assertTrue(await(() -> binder.isLanNetWorkConnecting() && LanPeers.names(peer.getFriendsList()).contains(name),
				30000));

		// on a new address the LAN comes back by itself, and the peer reaches it there
		final String moved = "127.0.0.66";
		// The shadow Wi-Fi reports the new address, and the connectivity broadcast makes the
		// service notice it.
		WifiInfo info = ShadowWifiInfo.newInstance();
		Shadows.shadowOf(info).setInetAddress(InetAddress.getByName(moved));
		Shadows.shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(await(() -> binder.isLanNetWorkConnecting()
				&& moved.equals(binder.getLanService().getLocalLanInfo().getHost()), 30000));
		// The peer must list the same name with the new host, not only with the old one.
		assertTrue(await(() -> {
			for (Object friend : peer.getFriendsList()) {
				if (name.equals(((IgrsLanInfo) friend).getServiceName()) && moved.equals(((IgrsLanInfo) friend).getHost())) {
					return true;
				}
			}
			return false;
		}, 15000));
		final List<IgrsBaseQuery> answers = new CopyOnWriteArrayList<IgrsBaseQuery>();
		binder.registerIgrsBaseQueryCallback(new IgrsBaseIgrsQueryCallback.Stub() {
			public void processIgrsQuery(IgrsBaseQuery q) {
				answers.add(q);
			}
		}, "query", "http://www.igrs.org/av/ts-response");
		// The peer sends a resource to the program by service name. The program's callback
		// receiving it shows that the peer reaches the program at its new address.
		peer.sendMultimediaResourceToLanDevices(name, "ts1", new TopCommonPacketExtension("query",
				"http://www.igrs.org/av/ts-response") {
			public String payloadToXML() {
				return "<progress>7</progress>";
			}
		}, false);
		assertTrue(await(() -> answers.size() == 1, 10000));
	}
}
