/*
 * Tests IgrsBaseExporterLanService between the program's service and a LAN peer set up through
 * LanPeers. Recommendations, play-to, remote commands, media browsing and forwarded IQ queries go
 * out to the peer, and what it received is read from LanPeers' queues. The peer's replies, sent
 * with sendMultimediaResourceToLanDevices, then drive the program's receiving side: starting a
 * player, setting the volume, or delivering answers to registered callbacks. Each test starts a
 * program under a unique name through start, and tearDown destroys it. Beans are built from
 * parcels written in a client's field order, and acknowledgements are gathered in acks and counted
 * by arg1.
 */
package com.beltenor.base.services.lantransfer;

import static com.beltenor.base.TestAccounts.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Message;
import android.os.Parcel;

import com.beltenor.base.IProviderExporterService;
import com.beltenor.base.Peers;
import com.beltenor.base.ProviderRemoteService;
import com.beltenor.base.android.util.IgrsType;
import com.beltenor.base.android.util.ResourceInfo;
import com.beltenor.base.appcallbacks.IgrsBaseIgrsQueryCallback;
import com.beltenor.base.lan.LanPeers;
import com.beltenor.base.pakects.TopCommonPacketExtension;
import com.beltenor.base.pakects.extensions.LanAcCommandPacketExtension;
import com.beltenor.base.pakects.extensions.ResourceMultiMediaPacketExtension;
import com.beltenor.base.pakects.extensions.TvCommandPacketExtension;
import com.beltenor.base.parcelable.IgrsBaseQuery;
import com.beltenor.base.parcelable.LanReferenceCmdInfoBean;
import com.beltenor.base.parcelable.LanReferenceCommonInfoBean;
import com.beltenor.base.services.callbacks.IFetchMultimediaResourceCallback;
import com.beltenor.base.services.commend.CommonInfoRecommendBean;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Packet;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

/**
 * IgrsBaseExporterLanService's calls between the program (127.0.0.2) and a LAN peer (LanPeers.PEER_HOST);
 * what the peer receives it can send back, so the program's receiving side runs too.
 */
@RunWith(RobolectricTestRunner.class)
public class LanMessagingTest {
	/**
	 * The current test's running service, kept so tearDown can destroy it even when the test
	 * fails.
	 */
	private ServiceController<ProviderRemoteService> program;
	/**
	 * A copy-on-write list, so await can read it while acknowledgements are being added.
	 */
	private final List<Message> acks = new CopyOnWriteArrayList<Message>();

	@After
	public void tearDown() {
		// Null when a test ended before start assigned it.
		if (program != null) {
			program.destroy();
		}
	}

	private IgrsBaseExporterLanService start(String name, String shared) throws Exception {
		// Assigned before the peer starts, so tearDown can still destroy the program if
		// startWithPeer throws.
		program = LanPeers.program(name, shared);
		return LanPeers.startWithPeer(LanPeers.binder(program));
	}

	private static String name() {
		// The base-36 nanoTime suffix gives each test its own name within one run.
		return "tlan" + Long.toString(System.nanoTime(), 36);
	}

	/** A parcel holding the values in order, as a client writes a bean. */
	private static Parcel parcel(Object... values) {
		Parcel p = Parcel.obtain();
		for (Object value : values) {
			// Integer and Long get their own writes. Anything else is cast to String, so null is
			// written as a null string and any other type throws ClassCastException.
			if (value instanceof Integer) {
				p.writeInt((Integer) value);
			} else if (value instanceof Long) {
				p.writeLong((Long) value);
			} else {
				p.writeString((String) value);
			}
		}
		// Rewinds so the CREATOR reads from the first value.
		p.setDataPosition(0);
		return p;
	}

	/**
	 * Counts the messages whose arg1 equals the given code, ignoring what.
	 */
	private static int count(List<Message> messages, int arg1) {
		int n = 0;
		for (Message m : messages) {
			n += m.arg1 == arg1 ? 1 : 0;
		}
		return n;
	}

	@Test
	public void recommendAndPlayToReachThePeerWhoseRecommendationStartsThePlayer() throws Exception {
		String name = name();
		IgrsBaseExporterLanService lan = start(name, null);
		String peer = LanPeers.peerName();
		// Cleared so that the polls below see only this test's packets.
		LanPeers.recommended.clear();

		String film = "http://127.0.0.1/film.mp4";
		// Values follow the bean's parcel order: the peer first, an int 2, and the film address in
		// the eighth slot. That address comes back as the gid of what the peer received, and the
		// call itself returns 2000.
		assertEquals(2000, lan.sendLanCommonMessage((LanReferenceCommonInfoBean) LanReferenceCommonInfoBean.CREATOR
				.createFromParcel(parcel(peer, "", 2, "video", "", "", "film", film, "0")), Peers.collect(acks)));
		ResourceMultiMediaPacketExtension recommended = LanPeers.recommended.poll(10, TimeUnit.SECONDS);
		assertNotNull(recommended);
		assertEquals(film, recommended.getGid());
		assertEquals(IgrsType.FileType.video, recommended.getFileType());

		String clip = "http://127.0.0.1/clip.mp4";
		// Same field order as the recommendation in PlayTest: the clip goes in the gid slot and
		// the peer in the last one, with receiveDeviceId left empty.
		lan.sendLanDevicePlayerMessage(CommonInfoRecommendBean.CREATOR.createFromParcel(parcel("", "clip", "", "c1",
				clip, "10", IgrsType.FileType.video.getTypeValue(), 0L, "true", peer)), Peers.collect(acks));
		ResourceMultiMediaPacketExtension playTo = LanPeers.recommended.poll(10, TimeUnit.SECONDS);
		assertNotNull(playTo);
		assertEquals(clip, playTo.getGid());
		// The recommend and play-to sends must each be acknowledged with arg1 2000.
		assertTrue(await(() -> count(acks, 2000) == 2, 5000));

		Application app = RuntimeEnvironment.getApplication();
		ResolveInfo player = new ResolveInfo();
		player.activityInfo = new ActivityInfo();
		player.activityInfo.packageName = "com.example.player";
		player.activityInfo.name = "com.example.player.Play";
		Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("com.beltenor.base.video.player"), player);
		// The peer sends the recommendation it received back to the program by name. With the
		// player registered, the program starts it with the film's address.
		assertEquals(2000, LanPeers.peer().sendMultimediaResourceToLanDevices(name, null, recommended, false));
		assertTrue(await(() -> Shadows.shadowOf(app).peekNextStartedActivity() != null, 10000));
		assertEquals(film, Shadows.shadowOf(app).getNextStartedActivity().getStringExtra("videoinfo"));
	}

	@Test
	public void remoteCommandReachesThePeerAndTheCommandHandler() throws Exception {
		String name = name();
		IgrsBaseExporterLanService lan = start(name, null);
		LanPeers.commands.clear();

		// The peer's name, an int 1, then the command strings with the value "7", which the
		// received command must carry.
		lan.sendLanCmdMessage((LanReferenceCmdInfoBean) LanReferenceCmdInfoBean.CREATOR.createFromParcel(
				parcel(LanPeers.peerName(), 1, "", "volume", "set", "", "", "7", "")), Peers.collect(acks));
		TvCommandPacketExtension command = LanPeers.commands.poll(10, TimeUnit.SECONDS);
		assertNotNull(command);
		assertEquals("7", command.getCmdValue());
		assertTrue(await(() -> count(acks, 2000) == 1, 5000));

		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		// Sending the received command back to the program must make it set the music volume to 7.
		LanPeers.peer().sendMultimediaResourceToLanDevices(name, null, command, false);
		assertTrue(await(() -> audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 7, 10000));

		// a device not on the LAN
		lan.sendLanCmdMessage((LanReferenceCmdInfoBean) LanReferenceCmdInfoBean.CREATOR.createFromParcel(
				parcel("nobody", 1, "", "volume", "set", "", "", "3", "")), Peers.collect(acks));
		assertTrue(await(() -> count(acks, 2001) == 1, 10000));
	}

	@Test
	public void browsingThePeerReturnsSharedFilesWhoseAddressesServeThem() throws Exception {
		File shared = Files.createTempDirectory("tlan-share").toFile();
		File clip = new File(shared, "clip.mp4");
		// These bytes are compared byte for byte with what the served address returns.
		byte[] content = "not really a video".getBytes("UTF-8");
		Files.write(clip.toPath(), content);
		// The provider knows the clip as a video, which the fileType condition below selects.
		MediaStoreStandIn media = Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
		media.add("video", clip);
		// The shared directory is handed to the program when it starts.
		IgrsBaseExporterLanService lan = start(name(), shared.getPath());

		final List<ResourceInfo> files = new CopyOnWriteArrayList<ResourceInfo>();
		// A one-element array so the anonymous callback can set it. The wait checks this flag
		// rather than the list size.
		final boolean[] answered = new boolean[1];
		Map<String, String> conditions = new HashMap<String, String>();
		conditions.put("fileType", "video");
		conditions.put("pageCount", "10");
		lan.requestMultimediaResourceList(LanPeers.peerName(), new IFetchMultimediaResourceCallback.Stub() {
			public void processMultimediaResource(List<ResourceInfo> list) {
				files.addAll(list);
				answered[0] = true;
			}
		}, conditions);
		assertTrue(await(() -> answered[0], 10000));
		assertEquals(1, files.size());
		assertEquals("clip.mp4", files.get(0).getName());
		String address = files.get(0).getUrl();
		// The address must start with LanPeers.HOST followed by a port.
		assertTrue(address, address.startsWith("http://" + LanPeers.HOST + ":"));
		InputStream in = new URL(address).openStream();
		// The buffer is ten bytes longer than the content, so a longer body would show up as a
		// length mismatch.
		byte[] served = new byte[content.length + 10];
		int n = in.read(served);
		in.close();
		assertArrayEquals(content, Arrays.copyOf(served, n));

		// The local listing must give the same address as the peer's browse.
		List<ResourceInfo> local = lan.getLocalResourceList(0, 10, IgrsType.FileType.video.getTypeValue());
		assertEquals(1, local.size());
		assertEquals(address, local.get(0).getUrl());
	}

	@Test
	public void forwardedQueryReachesThePeerAndItsAnswerComesBack() throws Exception {
		String name = name();
		start(name, null);
		IProviderExporterService binder = LanPeers.binder(program);
		final List<IgrsBaseQuery> answers = new CopyOnWriteArrayList<IgrsBaseQuery>();
		binder.registerIgrsBaseQueryCallback(new IgrsBaseIgrsQueryCallback.Stub() {
			public void processIgrsQuery(IgrsBaseQuery q) {
				answers.add(q);
			}
		}, "query", "http://www.igrs.org/ac/command/response");
		String peer = LanPeers.peerName();
		IgrsBaseQuery query = new IgrsBaseQuery(null, peer, 1, "http://www.igrs.org/ac/command/request", "query",
				"<command_type>power</command_type><data>on</data>");
		// A unique packetID lets the loop below pick this query out of everything the peer
		// received. The answers are checked for the same id.
		query.packetID = "fwd" + Long.toString(System.nanoTime(), 36);
		LanPeers.packets.clear();
		// Both messengers report into the same acks list.
		binder.sendIgrsBaseQuery(Peers.collect(acks), Peers.collect(acks), 0, query);

		DefaultPacketExtension request = null;
		// Polls until the packet with this id arrives, or until ten seconds pass with no packet at
		// all. Packets with other ids are skipped.
		for (Packet p; request == null && (p = LanPeers.packets.poll(10, TimeUnit.SECONDS)) != null;) {
			if (query.packetID.equals(p.getPacketID())) {
				request = (DefaultPacketExtension) p.getExtension("query", "http://www.igrs.org/ac/command/request");
			}
		}
		assertNotNull(request);
		assertEquals("on", request.getValue("data"));

		LanAcCommandPacketExtension answer = new LanAcCommandPacketExtension();
		answer.setCommandType("power");
		answer.setData("cooling");
		// The peer answers under the query's packetID, and the answer must reach the response
		// callback with the peer as its sender.
		LanPeers.peer().sendMultimediaResourceToLanDevices(name, query.packetID, answer, false);
		assertTrue(await(() -> answers.size() == 1, 10000));
		assertEquals(query.packetID, answers.get(0).packetID);
		assertEquals(peer, answers.get(0).from);
		assertTrue(answers.get(0).payload, answers.get(0).payload.contains("cooling"));
		// as does the answer to a time-shift query
		binder.registerIgrsBaseQueryCallback(new IgrsBaseIgrsQueryCallback.Stub() {
			public void processIgrsQuery(IgrsBaseQuery q) {
				answers.add(q);
			}
		}, "query", "http://www.igrs.org/av/ts-response");
		// An anonymous extension whose payload is fixed to a progress element, sent under the same
		// packetID.
		LanPeers.peer().sendMultimediaResourceToLanDevices(name, query.packetID,
				new TopCommonPacketExtension("query", "http://www.igrs.org/av/ts-response") {
					public String payloadToXML() {
						return "<progress>42</progress>";
					}
				}, false);
		assertTrue(await(() -> answers.size() == 2, 10000));
		assertTrue(answers.get(1).payload, answers.get(1).payload.contains("<progress>42</progress>"));

		// the connection the query opened is listed, and the offline notice ends it
		final String connected = "http://www.igrs.org/spec2.0/lan_service_connectDVC_request";
		final List<String> devices = new CopyOnWriteArrayList<String>();
		binder.registerIgrsBaseQueryCallback(new IgrsBaseIgrsQueryCallback.Stub() {
			public void processIgrsQuery(IgrsBaseQuery q) {
				devices.add(q.payload);
			}
		}, "query", connected);
		// An empty query with no recipient on this namespace asks for the connected devices. The
		// answer must list the peer in a device element.
		binder.sendIgrsBaseQuery(null, null, 0, new IgrsBaseQuery(null, null, 0, connected, "query", ""));
		assertTrue(await(() -> devices.toString().contains("<device><![CDATA[" + peer + "]]></device>"), 5000));
		// After the offline notice for the peer, a later notice must report it with isAdd false.
		binder.sendIgrsBaseQuery(null, null, 0, new IgrsBaseQuery(null, peer, 0,
				"http://www.igrs.org/lan_notify_offline", "query", ""));
		assertTrue(await(() -> devices.toString().contains(
				"<isAdd>false</isAdd><previousServiceName><![CDATA[" + peer + "]]>"), 5000));
	}

	/**
	 * Stand-in for Android's media store: the files it was told of, by kind ("audio", "images",
	 * "video": the second segment of the media URIs), queried with SQL as the real one is.
	 */
	public static class MediaStoreStandIn extends ContentProvider {
		/**
		 * In-memory database (null path) holding one row per file passed to add.
		 */
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			// Columns carry the media store's names _display_name, _data and _size, plus kind,
			// which query filters on.
			db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, kind TEXT, _display_name TEXT, _data TEXT, _size INTEGER)");
			return true;
		}

		/**
		 * Stores the file's name, path and current length under the kind. The length is read here,
		 * so files must be written before they are added.
		 */
		public void add(String kind, File file) {
			ContentValues values = new ContentValues();
			values.put("kind", kind);
			values.put("_display_name", file.getName());
			values.put("_data", file.getPath());
			values.put("_size", file.length());
			db.insert("files", null, values);
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// The caller's selection is wrapped in parentheses and ANDed with the kind, which is
			// taken from the second URI path segment. For example, a URI whose segments are
			// "external", "video", ... matches only rows added as "video".
			return db.query("files", projection, "kind = ? AND (" + selection + ")",
					new String[] { uri.getPathSegments().get(1) }, null, null, sortOrder);
		}

		/**
		 * getType, insert, delete and update do nothing, since rows enter only through add.
		 */
		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
