/*
 * Tests sharing of a local directory. It covers choosing the directory in the settings screen's
 * file browser and serving its files over HTTP at addresses the service returns in answer to IQ
 * queries. It also checks that paths outside the share, and the share itself after it is
 * cancelled, answer 403, and that switching folders through the binder takes effect at once. The
 * remaining tests list media in the share through a cursor-recording content provider and check
 * that the Netty static file pipeline closes the file it served. The helpers work together: ask
 * sends a query through the binder and pulls an address out of the answer, and get or status then
 * fetch that address.
 */
package com.beltenor.base.services.fileProviders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListAdapter;

import com.beltenor.base.IProviderExporterService;
import com.beltenor.base.ProviderRemoteService;
import com.beltenor.base.R;
import com.beltenor.base.TestAccounts;
import com.beltenor.base.acitvities.SettingsPreActivity;
import com.beltenor.base.acitvities.SettingsScreensTest;
import com.beltenor.base.acitvities.helper.FileBrowser;
import com.beltenor.base.android.util.IgrsType.FileType;
import com.beltenor.base.android.util.IgrsUtil;
import com.beltenor.base.android.util.ResourceInfo;
import com.beltenor.base.appcallbacks.IgrsBaseIgrsQueryCallback;
import com.beltenor.base.parcelable.IgrsBaseQuery;
import com.beltenor.base.services.fileProviders.helpers.StaticFileServerPipelineFactory;
import com.beltenor.base.services.lantransfer.LanMessagingTest.MediaStoreStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharingDirectoryTest {

	/**
	 * Queries that turn a local file path into a served address. The answer carries the address in
	 * a path element.
	 */
	private static final String RELOCAL = "http://www.igrs.org/relocalAddress";
	/**
	 * Queries whose answer carries the address inside a CDATA section, as matched below.
	 */
	private static final String LAN_TRANSFER = "http://www.igrs.org/spec2.0/resource_lan_tranfer";

	@Test
	public void chosenDirectoryIsServedOverHttpOnlyInsideItUntilRevoked() throws Exception {
		// Marks external storage as mounted before the share is created under it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File storage = Environment.getExternalStorageDirectory();
		File share = new File(storage, "share");
		share.mkdirs();
		File inside = write(new File(share, "a b.txt"), "shared bytes");
		// Sits beside the share, not inside it, to check that addresses outside the share are
		// refused.
		File outside = write(new File(storage, "secret.txt"), "secret");
		ServiceController<ProviderRemoteService> service = SettingsScreensTest.runningService();
		// The service hands out addresses on this host, which the assertion below expects at the
		// start of each address.
		IgrsResourceManager.getInstance().ipAddress = "127.0.0.1"; // the device's LAN address
		ActivityController<SettingsPreActivity> controller = Robolectric.buildActivity(SettingsPreActivity.class).setup();
		// Runs pending main-looper work so the screen has finished setting up before the
		// preference is clicked.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		SettingsPreActivity screen = controller.get();

		SettingsScreensTest.click(screen, "pref_key_set_share_dir");
		AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
		FileBrowser browser = (FileBrowser) chooser.findViewById(R.id.filebrowser);
		ListAdapter entries = browser.getAdapter();
		// Clicks the entry for the share folder; the adapter lists directories with a trailing
		// slash.
		for (int i = 0; i < entries.getCount(); i++) {
			if ("share/".equals(entries.getItem(i))) {
				browser.performItemClick(null, i, i);
			}
		}
		// Confirming the dialog is followed by an idle, so the work it posts has run before the
		// binder and the row are read.
		chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		IProviderExporterService binder = SettingsPreActivity.igrsBaseService;
		assertEquals(share.getPath(), binder.getLocalSharingDirectory());
		assertTrue(SettingsScreensTest.row(screen, "pref_key_set_share_dir").endsWith("|" + share.getPath()));

		// The file's name contains a space, and the returned address must still serve its
		// contents.
		String address = ask(binder, RELOCAL, "<playerType>0</playerType><file>" + inside.getPath() + "</file>", "<path>(.*)</path>");
		assertTrue(address, address.startsWith("http://127.0.0.1:"));
		assertEquals("200 shared bytes", get(address));
		// A path outside the share, asked for through the lan transfer namespace, must give an
		// address that answers 403.
		assertEquals(403, status(ask(binder, LAN_TRANSFER, "<address>" + outside.getPath() + "</address>", "CDATA\\[(.*)\\]\\]")));
		// A path that starts inside the share but climbs out with ".." must be refused as well.
		assertEquals(403, status(ask(binder, RELOCAL, "<file>" + share.getPath() + "/../secret.txt</file>", "<path>(.*)</path>")));

		SettingsScreensTest.click(screen, "pref_key_cancel_share_dir");
		// The address that served the file before cancelling now answers 403.
		assertEquals(403, status(address));

		// through the binder, the folder passed in is the one served when the call returns (ten
		// switches, as a stale folder came from a race)
		File trip = new File(storage, "trip");
		trip.mkdirs();
		File photo = write(new File(trip, "p.txt"), "trip bytes");
		// Alternates folders on every pass: even i shares trip and asks for photo, odd i shares
		// the first folder and asks for inside. Each fetch must succeed right after
		// setSharingDirectory returns 2000.
		for (int i = 0; i < 10; i++) {
			File file = i % 2 == 0 ? photo : inside;
			assertEquals(2000, binder.setSharingDirectory(file.getParent()));
			assertTrue(get(ask(binder, RELOCAL, "<playerType>0</playerType><file>" + file.getPath() + "</file>",
					"<path>(.*)</path>")).startsWith("200 "));
		}
		controller.destroy();
		service.destroy();
	}

	@Test
	public void mediaListsOfTheShareKeepBigFilesAndCloseTheirCursors() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A temporary directory, not external storage, is the share in this test.
		File share = Files.createTempDirectory("media").toFile();
		File big = new File(share, "film.jpg");
		RandomAccessFile film = new RandomAccessFile(big, "rw");
		// 3,000,000,000 bytes is more than Integer.MAX_VALUE (2,147,483,647), so the size check
		// below needs the whole value kept as a long.
		film.setLength(3000000000L); // over 2 GB (sparse)
		film.close();
		// Registers the cursor-recording provider under the "media" authority.
		Media media = Robolectric.setupContentProvider(Media.class, "media");
		media.add("images", big);
		media.add("video", write(new File(share, "clip.mp4"), "clip"));
		Context context = RuntimeEnvironment.getApplication();
		IgrsResourceManager manager = IgrsResourceManager.getInstance();
		// The share is set directly on the manager rather than through the settings screen.
		manager.setAccessShareDir(context, share.getPath());
		assertEquals(2, IgrsUtil.getHisenseFilesByMediaStore(context, share.getPath()).size());
		List files = manager.getSharedFilesList("/");
		assertEquals(2, files.size());
		// The big file is listed first, and its size keeps all 3,000,000,000 bytes.
		assertEquals(3000000000L, ((ResourceInfo) files.get(0)).getSize());
		assertEquals(2, manager.getLocalResourceList(FileType.classics, 0, 10, null, null).size());
		// Every cursor the provider handed out during the three listings must be closed by now.
		for (Cursor cursor : media.cursors) {
			assertTrue(cursor.isClosed());
		}
		manager.removeShare();
		// After removeShare, a path within the old share resolves to null.
		assertNull(manager.getFileBySharePath("/clip.mp4"));
		big.delete();
	}

	/** The media store stand-in, keeping the cursors it hands out. */
	public static class Media extends MediaStoreStandIn {
		/**
		 * Every cursor returned by query, in order, so the test can check afterwards that each was
		 * closed.
		 */
		final List<Cursor> cursors = new ArrayList<Cursor>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Stores the cursor and returns that same object, so the caller's close shows through
			// this list.
			cursors.add(super.query(uri, projection, selection, args, order));
			return cursors.get(cursors.size() - 1);
		}
	}

	@Test
	public void nettyServerClosesTheFileItServed() throws Exception {
		File file = write(new File(Files.createTempDirectory("netty").toFile(), "a.txt"), "bytes");
		ServerBootstrap bootstrap = new ServerBootstrap(new NioServerSocketChannelFactory(
				Executors.newCachedThreadPool(), Executors.newCachedThreadPool()));
		bootstrap.setPipelineFactory(new StaticFileServerPipelineFactory(file.getParent()));
		// Port 0 lets the system pick a free port, which is then read back from the bound channel.
		Channel channel = bootstrap.bind(new InetSocketAddress("127.0.0.1", 0));
		int port = ((InetSocketAddress) channel.getLocalAddress()).getPort();
		assertEquals("200 bytes", get("http://127.0.0.1:" + port + "/a.txt"));
		// Scans this process's open descriptors under /proc/self/fd, which exists on Linux, until
		// none resolves to the served file. Up to five seconds are allowed after the response.
		assertTrue(TestAccounts.await(() -> {
			for (File fd : new File("/proc/self/fd").listFiles()) {
				if (fd.getCanonicalPath().equals(file.getCanonicalPath())) {
					return false;
				}
			}
			return true;
		}, 5000));
		// Closes the channel first and then releases the executors behind the factory.
		channel.close().awaitUninterruptibly();
		bootstrap.releaseExternalResources();
	}

	/**
	 * Writes the text as UTF-8, replacing any content, and returns the same file so calls can be
	 * nested.
	 */
	private static File write(File file, String text) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
		return file;
	}

	/** Sends the IQ through the binder and returns the group of the answer's payload. */
	private static String ask(IProviderExporterService binder, String namespace, String payload, String answer)
			throws Exception {
		// The callback runs on another thread, and AtomicReference makes the stored payload
		// visible to the waiting test.
		final AtomicReference<String> reply = new AtomicReference<String>();
		IgrsBaseIgrsQueryCallback callback = new IgrsBaseIgrsQueryCallback.Stub() {
			public void processIgrsQuery(IgrsBaseQuery query) {
				reply.set(query.payload);
			}
		};
		// Registered before the send so that an early answer is not missed. It is unregistered
		// afterwards so later asks on the same namespace do not also fire it.
		binder.registerIgrsBaseQueryCallback(callback, "query", namespace);
		// Sent with no ack messengers and no recipient.
		binder.sendIgrsBaseQuery(null, null, 0, new IgrsBaseQuery(null, null, 0, namespace, "query", payload));
		assertTrue(TestAccounts.await(() -> reply.get() != null, 10000));
		binder.unregisterIgrsBaseQueryCallback(callback, "query", namespace);
		Matcher matcher = Pattern.compile(answer).matcher(reply.get());
		// On no match, the whole payload becomes the failure message. Group 1 of the pattern is
		// the value returned.
		assertTrue(reply.get(), matcher.find());
		return matcher.group(1);
	}

	private static int status(String address) throws Exception {
		// Only the response code is read, without reading the body.
		return ((HttpURLConnection) new URL(address).openConnection()).getResponseCode();
	}

	private static String get(String address) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
		InputStream in = connection.getInputStream();
		// The \A delimiter makes next() return the whole stream as one token. An empty body would
		// make it throw NoSuchElementException.
		String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		// The result looks like "200 shared bytes", which the tests compare whole or by prefix.
		return connection.getResponseCode() + " " + body;
	}
}
