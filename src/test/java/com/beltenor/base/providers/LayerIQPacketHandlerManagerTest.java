/*
 * Drives the provider service through its AIDL binder to check the answers to user-request and
 * license-check queries, and runs the cloud uploader against a local HTTP server. ask() registers
 * a query callback, sends a query and returns the first answer's payload. binder() creates a fresh
 * service on each call. The first test needs a reachable XMPP server on the local host, where it
 * creates accounts.
 */
package com.beltenor.base.providers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.NetworkErrorException;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.beltenor.base.IProviderExporterService;
import com.beltenor.base.ProviderRemoteService;
import com.beltenor.base.TestAccounts;
import com.beltenor.base.appcallbacks.IgrsBaseIgrsQueryCallback;
import com.beltenor.base.lenovo.netdesk.FileUploadEntity;
import com.beltenor.base.lenovo.netdesk.LenAccessCloudManager;
import com.beltenor.base.lenovo.netdesk.StreamUtil;
import com.beltenor.base.parcelable.IgrsBaseQuery;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LayerIQPacketHandlerManagerTest {
	private static final String USER_REQUEST = "http://www.igrs.org/user/user_request";

	@Test
	public void userRequestGetsTheCloudTokenForTheRightPasswordOnly() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String name = "plus" + Long.toString(System.nanoTime(), 36); // an account whose password has a +
		// A separate connection creates the account whose password holds a plus and a space,
		// before the service logs in at all.
		XMPPConnection conn = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", 5222, "localhost"));
		conn.connect();
		new AccountManager(conn).createAccount(name, "se+cret 1");
		conn.disconnect();
		// The service first logs in as a fresh ordinary account; the plus account is used only in
		// the last step.
		TestAccounts.useAccount(app, TestAccounts.newAccount(), TestAccounts.PASSWORD);
		IProviderExporterService binder = binder();
		final List<Integer> replies = new CopyOnWriteArrayList<Integer>();
		binder.connect(new Messenger(new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				replies.add(msg.what * 100 + msg.arg1);
			}
		}));
		// Replies are folded as what*100+arg1, so the awaited 1021 is what 10 with arg1 21.
		assertTrue(TestAccounts.await(() -> replies.contains(1021), 20000));

		String answer = ask(binder, USER_REQUEST);
		// The right password yields a 36-character token of hex digits and dashes inside CDATA.
		assertTrue(answer, answer.matches(".*<token><!\\[CDATA\\[[0-9a-f-]{36}\\]\\]></token>.*"));

		// Only the stored password changes, and the empty token that follows shows the answer
		// depends on it.
		app.getSharedPreferences("setting_infos", Context.MODE_PRIVATE).edit()
				.putString("pref_igrs_password", "wrong-password").commit();
		answer = ask(binder, USER_REQUEST);
		assertTrue(answer, answer.contains("<token><![CDATA[]]></token>"));

		// a password with a plus sign reaches the cloud whole
		TestAccounts.useAccount(app, name, "se+cret 1");
		answer = ask(binder, USER_REQUEST);
		assertTrue(answer, answer.matches(".*<token><!\\[CDATA\\[[0-9a-f-]{36}\\]\\]></token>.*"));
	}

	/** Each block carries its own bytes; a file whose last block failed is not committed. */
	@Test
	public void cloudUploadSendsEachBlockAndCommitsOnlyAWholeFile() throws Exception {
		binder();
		final Map<String, String> got = new ConcurrentHashMap<String, String>();
		// Port 0 takes a free port. The handler records each request body under its path plus its
		// range header.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String key = ex.getRequestURI().getPath() + " " + ex.getRequestHeaders().getFirst("x-lenovows-range");
			// ISO-8859-1 maps each byte to one char, so bodies convert back to the exact bytes. A
			// repeated key is appended after " | ", so a resent block or a second commit would
			// break the equality checks below.
			got.merge(key, new String(ex.getRequestBody().readAllBytes(), "ISO-8859-1"), (x, y) -> x + " | " + y);
			// Only the bad object's second block gets 500, so that file's upload fails on its last
			// block.
			ex.sendResponseHeaders(key.equals("/bad/k bytes=1024-1499") ? 500 : 200, -1);
			ex.close();
		});
		server.start();
		String address = "http://127.0.0.1:" + server.getAddress().getPort();
		RuntimeEnvironment.getApplication().getSharedPreferences("setting_infos", Context.MODE_PRIVATE).edit()
				.putString("cloudAddress", address).commit();
		byte[] data = new byte[1500];
		for (int i = 0; i < data.length; i++) {
			// i*7 wraps around, giving byte positions varying values, so a misplaced or swapped
			// block would not compare equal.
			data[i] = (byte) (i * 7);
		}
		File file = File.createTempFile("upload", ".bin");
		Files.write(file.toPath(), data);
		// The uploads run one after the other; each waits until its last block, bytes 1024 to 1499
		// of 1500, has reached the server.
		for (String oid : new String[] { "bad", "good" }) {
			FileUploadEntity entity = new FileUploadEntity();
			entity.setWholePath(file.getPath());
			entity.setFilelen(data.length);
			entity.setOid(oid);
			entity.setSdnServerKey("k");
			entity.setUploadUrl(address + "/");
			new LenAccessCloudManager.UploadUtil(entity, "t").uploadFileBegin();
			assertTrue(TestAccounts.await(() -> got.containsKey("/" + oid + "/k bytes=1024-1499"), 10000));
		}
		// The commit request carries no range header, hence the null in its key.
		String commit = "/cloud/api/v1/object/commit.json null";
		assertTrue(TestAccounts.await(() -> got.containsKey(commit), 10000));
		server.stop(0);
		// A single body naming good; a commit for bad would have appended a second body to this
		// key.
		assertEquals("token=t&oid=good&size=1500&last_modify_time=2011-07-01T00%3A00%3A00%2B08%3A00", got.get(commit));
		// 1500 bytes split into blocks of 1024 and 476, each holding its own slice of data.
		assertArrayEquals(Arrays.copyOfRange(data, 0, 1024), got.get("/good/k bytes=0-1023").getBytes("ISO-8859-1"));
		assertArrayEquals(Arrays.copyOfRange(data, 1024, 1500), got.get("/good/k bytes=1024-1499").getBytes("ISO-8859-1"));
	}

	@Test(expected = NetworkErrorException.class)
	public void cloudAnswerCutOffIsANetworkError() throws Exception {
		// The stream throws on its first read, so parsing fails as it would when the connection
		// drops mid-answer.
		StreamUtil.parseStream(new InputStream() {
			public int read() throws IOException {
				throw new IOException("connection reset");
			}
		});
	}

	@Test
	public void licenseCheckAnswersFalseWithoutDeviceId() throws Exception {
		// Without deviceID in the preferences, the license check must answer false.
		RuntimeEnvironment.getApplication().getSharedPreferences("setting_infos", Context.MODE_PRIVATE).edit()
				.remove("deviceID").commit();
		assertEquals("<token>false</token>", ask(binder(), "http://www.igrs.org/license_check").trim());
	}

	private static IProviderExporterService binder() {
		// Every call builds and creates a new service instance and binds it with a null Intent.
		return IProviderExporterService.Stub.asInterface(
				Robolectric.buildService(ProviderRemoteService.class).create().get().onBind(null));
	}

	/** Sends a get query of namespace as a client app does and returns the payload of its answer. */
	private static String ask(IProviderExporterService binder, String namespace) throws Exception {
		final List<String> answers = new CopyOnWriteArrayList<String>();
		IgrsBaseIgrsQueryCallback callback = new IgrsBaseIgrsQueryCallback.Stub() {
			public void processIgrsQuery(IgrsBaseQuery query) {
				answers.add(query.payload);
			}
		};
		// The callback is registered for element query and the namespace before sending, so the
		// answer cannot arrive unheard.
		binder.registerIgrsBaseQueryCallback(callback, "query", namespace);
		// The query goes to server with an empty payload.
		binder.sendIgrsBaseQuery(null, null, 0, new IgrsBaseQuery(null, "server", 0, namespace, "query", ""));
		assertTrue(TestAccounts.await(() -> !answers.isEmpty(), 10000));
		// Unregistering keeps this callback from collecting answers to later asks on the same
		// binder.
		binder.unregisterIgrsBaseQueryCallback(callback, "query", namespace);
		// Only the first answer is returned; any later ones are ignored.
		return answers.get(0);
	}
}
