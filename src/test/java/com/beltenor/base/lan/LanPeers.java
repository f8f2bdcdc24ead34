/*
 * Stands up a second LAN endpoint beside the program under test, so tests can watch what the
 * program sends over the link-local network. A static initializer starts the peer on a daemon
 * thread through a FutureTask as soon as the class loads. peer() and peerName() block on that
 * task, so callers wait for the start and also see its failure. The peer's listeners fill three
 * shared queues that tests drain. program() sets up the Robolectric Wi-Fi, storage and preferences
 * before creating ProviderRemoteService, binder() wraps its binder, and startWithPeer() then
 * starts LAN and waits until both sides discover each other.
 */
package com.beltenor.base.lan;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;

import com.beltenor.base.IProviderExporterService;
import com.beltenor.base.ProviderRemoteService;
import com.beltenor.base.TestAccounts;
import com.beltenor.base.android.util.IgrsType;
import com.beltenor.base.lan.listener.IgrsLanRecommendListener;
import com.beltenor.base.lan.listener.IgrsLanTvCommandListener;
import com.beltenor.base.pakects.TopCommonPacketExtension;
import com.beltenor.base.pakects.extensions.ResourceMultiMediaPacketExtension;
import com.beltenor.base.pakects.extensions.TvCommandPacketExtension;
import com.beltenor.base.services.lantransfer.IgrsBaseExporterLanService;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;

import org.jivesoftware.smack.LLService;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Test helper: the program on Wi-Fi address 127.0.0.2, and a second LAN peer on PEER_HOST. Two
 * program instances would share IgrsLanFactory's one IgrsLanImpl, so the peer is an IgrsLanImpl
 * of its own on the link-local library, joined as IgrsBaseLanService joins it; it is started
 * once and kept for every test that shares this copy of the class (mDNS start and stop take
 * seconds). What it receives is queued below.
 */
public final class LanPeers {
	/**
	 * The program's own Wi-Fi address, applied to the shadow WifiInfo in program().
	 */
	public static final String HOST = "127.0.0.2";
	/** The peer's address: 127.0.0.3, or the next for each further sandbox that loads this class. */
	public static final String PEER_HOST = nextPeerHost();

	/** Recommendations (av/playto) the peer received. */
	public static final BlockingQueue<ResourceMultiMediaPacketExtension> recommended =
			new LinkedBlockingQueue<ResourceMultiMediaPacketExtension>();
	/** Remote commands (av/control) the peer received. */
	public static final BlockingQueue<TvCommandPacketExtension> commands =
			new LinkedBlockingQueue<TvCommandPacketExtension>();
	/** Every packet that reached the peer. */
	public static final BlockingQueue<Packet> packets = new LinkedBlockingQueue<Packet>();

	/** The peer starts as soon as a test touches this class, alongside the program's start. */
	private static final FutureTask<IgrsLanImpl> PEER = new FutureTask<IgrsLanImpl>(LanPeers::startPeer);

	static {
		// A daemon thread, so a peer still starting or running never keeps the test JVM alive. The
		// FutureTask records the IgrsLanImpl, or the exception, for peer() to return or rethrow.
		Thread starter = new Thread(PEER, "LanPeers peer");
		starter.setDaemon(true);
		starter.start();
	}

	private LanPeers() {
	}

	/**
	 * Robolectric may load this class once per test class, each copy with a peer of its own; peers
	 * on one address would take each other for themselves (IgrsLanImpl.setLocalName).
	 */
	private static String nextPeerHost() {
		// System properties are shared by every class loader in the JVM, while each Robolectric
		// copy of this class has its own statics, so the counter lives there. Locking the same
		// Properties object keeps two copies from reading one count. The first copy reads 0 and
		// gets last octet 3; the next reads 1 and gets 4.
		synchronized (System.getProperties()) {
			int started = Integer.getInteger("LanPeers.started", 0);
			System.setProperty("LanPeers.started", String.valueOf(started + 1));
			return "127.0.0." + (3 + started);
		}
	}

	public static IgrsLan peer() throws Exception {
		// Blocks until startPeer finishes; a start failure comes out as an ExecutionException
		// wrapping it.
		return PEER.get();
	}

	private static IgrsLanImpl startPeer() throws Exception {
		IgrsLanImpl lan = new IgrsLanImpl();
		// nanoTime in base 36 makes the name differ between copies and runs, so two peers never
		// announce one service name.
		String name = "peer" + Long.toString(System.nanoTime(), 36);
		lan.init(name, name, IgrsType.DeviceType.tv, InetAddress.getByName(PEER_HOST));
		final int[] result = new int[1];
		// The status is read right after start returns, so it counts only if start reports it
		// before returning; a report that has not arrived leaves 0 and fails the check below.
		lan.start(status -> result[0] = status);
		// Any other status aborts the start, and the FutureTask hands this exception to every
		// later caller of peer().
		if (result[0] != 2000) {
			throw new IllegalStateException("peer did not start: " + result[0]);
		}
		// Only LAN recommendations are queued; WAN ones are dropped.
		lan.addRecommendListener(new IgrsLanRecommendListener() {
			public void receiveLanRecommend(String from, ResourceMultiMediaPacketExtension resources) {
				recommended.add(resources);
			}

			public void receiveWanRecommend(String from, IQ packet) {
			}
		});
		// Of the command callbacks only receiveTerminalControl queues anything, so commands holds
		// terminal-control extensions only.
		lan.addTvCommandListener(new IgrsLanTvCommandListener() {
			public void remoteControl(String adress, String cmdClass, String cmdType, String cmdParam,
					String cmdCrtl, String cmdValue) {
			}

			public void replyForAnswer(String from, String packetID, TopCommonPacketExtension ext) {
			}

			public void receiveTerminalControl(String address, String packetID, TvCommandPacketExtension ext) {
				commands.add(ext);
			}

			public void receiveTerminalAppControl(String address, String packetID, TopCommonPacketExtension ext) {
			}
		});
		// The private service field is read reflectively to hook a listener on the underlying
		// LLService, so packets is fed at that level, apart from the typed listeners above.
		Field field = IgrsLanImpl.class.getDeclaredField("service");
		field.setAccessible(true);
		((LLService) field.get(lan)).addLLPacketListener(new PacketListener() {
			public void processPacket(Packet packet) {
				packets.add(packet);
			}
		});
		return lan;
	}

	public static String peerName() throws Exception {
		return peer().getLocalLanInfo().getServiceName();
	}

	/** Service names in a friends list. */
	public static List<String> names(List<IgrsLanInfo> friends) {
		List<String> names = new ArrayList<String>();
		for (IgrsLanInfo friend : friends) {
			names.add(friend.getServiceName());
		}
		return names;
	}

	/**
	 * Builds the program on Wi-Fi with address HOST, announcing itself as serviceName and sharing
	 * directory shared (may be null).
	 */
	public static ServiceController<ProviderRemoteService> program(String serviceName, String shared)
			throws Exception {
		// Every setting below is placed before create(), so it is in force when the service
		// starts; each call reconfigures the one shared application.
		Application app = RuntimeEnvironment.getApplication();
		TestAccounts.onWifi(app);
		WifiInfo info = ShadowWifiInfo.newInstance();
		// The shadow WifiInfo reports HOST as the program's Wi-Fi address, while the peer uses
		// PEER_HOST.
		Shadows.shadowOf(info).setInetAddress(InetAddress.getByName(HOST));
		Shadows.shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A null share directory is stored as an empty string.
		app.getSharedPreferences("setting_infos", Context.MODE_PRIVATE).edit().putString("serviceName", serviceName)
				.putString("shareDirectory", shared == null ? "" : shared).commit();
		// Only create() runs here; binder() calls onBind separately.
		return Robolectric.buildService(ProviderRemoteService.class).create();
	}

	public static IProviderExporterService binder(ServiceController<ProviderRemoteService> program) {
		// onBind is called with a null Intent, and the returned binder is wrapped as the AIDL
		// interface.
		return IProviderExporterService.Stub.asInterface(program.get().onBind(null));
	}

	/** Starts the program's LAN service and waits until it and the peer list each other. */
	public static IgrsBaseExporterLanService startWithPeer(IProviderExporterService binder) throws Exception {
		binder.startLanService();
		final IgrsBaseExporterLanService lan = binder.getLanService();
		final String name = lan.getLocalLanInfo().getServiceName();
		final String peerName = peerName();
		// Waits up to 20000 ms until each side's friends list holds the other's service name. Both
		// directions are required, since one side seeing the other says nothing about the reverse.
		if (!TestAccounts.await(() -> names(lan.getFriendsList()).contains(peerName)
				&& names(peer().getFriendsList()).contains(name), 20000)) {
			// On timeout the error shows both friend lists, which tells which side failed to see
			// the other.
			throw new AssertionError(name + " and " + peerName + " did not find each other: "
					+ names(lan.getFriendsList()) + " / " + names(peer().getFriendsList()));
		}
		return lan;
	}
}
