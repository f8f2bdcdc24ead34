/*
 * Checks the bookmark side of the exported service under Robolectric. The first test drives a
 * bound ProviderRemoteService through connect, two adds, a listing, a delete, a disconnect, and a
 * second account's own list. The second test round-trips a BookMarkInfo through payloadToXML and
 * fromXML, then parses a bookmark reply through BookMarkProvider.parseIQ. Replies arrive as
 * Messages on the main looper and are folded into single integers, so each wait compares against
 * one number. Each step waits for its reply before the next call, and the account is switched only
 * between disconnect and connect.
 */
package com.beltenor.base.services.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.beltenor.base.IProviderExporterService;
import com.beltenor.base.ProviderRemoteService;
import com.beltenor.base.TestAccounts;
import com.beltenor.base.android.bookmark.BookMarkInfo;
import com.beltenor.base.android.bookmark.BookMarkProvider;
import com.beltenor.base.android.bookmark.GetBookMark;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class BookMarkTest {

	@Test
	public void bookmarksAreAddedListedDeletedAndKeptPerUser() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// A fresh account per run makes the list start empty, which the size assertions depend on.
		TestAccounts.useAccount(app, TestAccounts.newAccount(), TestAccounts.PASSWORD);
		ServiceController<ProviderRemoteService> controller = Robolectric.buildService(ProviderRemoteService.class);
		// onBind(null) yields the service's binder, and asInterface wraps it so the calls go
		// through the AIDL interface.
		IProviderExporterService binder = IProviderExporterService.Stub.asInterface(controller.create().get().onBind(null));
		final List<Integer> replies = new ArrayList<Integer>();
		Messenger ack = new Messenger(new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				// Folds what and arg1 into one int: for example, what 10 with arg1 21 gives 1021.
				// The waits below look for such values.
				replies.add(msg.what * 100 + msg.arg1);
			}
		});
		binder.connect(ack);
		assertTrue(TestAccounts.await(() -> replies.contains(1021), 20000));

		// Cleared so that the size checks below count only the replies to the two adds.
		replies.clear();
		binder.addBookMark("First", "cid-1", "gid-1", "100", "video", "http://i/1.png", 1700, "cp", ack);
		// adds run on a task pool; the second waits so that the server keeps their order
		assertTrue(TestAccounts.await(() -> replies.size() == 1, 20000));
		binder.addBookMark("Second", "cid-2", "gid-2", "200", "video", "http://i/2.png", 1800, "cp", ack);
		assertTrue(TestAccounts.await(() -> replies.size() == 2, 20000));
		// Both adds must have replied with 2000.
		assertEquals("[2000, 2000]", replies.toString());
		List<BookMarkInfo> marks = binder.getBatchBookMarkList();
		assertEquals(2, marks.size());
		// The marks come back in the order they were added, and getId returns the cid passed to
		// addBookMark.
		assertEquals("cid-1", marks.get(0).getId());
		assertEquals("First", marks.get(0).getTitle());
		assertEquals(1800, marks.get(1).getTimestamp());

		replies.clear();
		binder.deleteBookMark("cid-1", ack);
		assertTrue(TestAccounts.await(() -> replies.contains(2000), 20000));
		marks = binder.getBatchBookMarkList();
		assertEquals(1, marks.size());
		// After cid-1 is deleted, the one remaining mark is identified by getCid.
		assertEquals("cid-2", marks.get(0).getCid());

		// The disconnect reply is awaited before switching account. The same binder then
		// reconnects as the new user.
		binder.disconnect(ack);
		assertTrue(TestAccounts.await(() -> replies.contains(1121), 20000));
		TestAccounts.useAccount(app, TestAccounts.newAccount(), TestAccounts.PASSWORD);
		replies.clear();
		binder.connect(ack);
		assertTrue(TestAccounts.await(() -> replies.contains(1021), 20000));
		// The same service instance reports an empty list for the new user.
		assertEquals(0, binder.getBatchBookMarkList().size());
		replies.clear();
		// Reuses cid-2 under the new user. Only the new title is listed afterwards, which shows
		// marks are kept per user.
		binder.addBookMark("Own", "cid-2", "gid-3", "300", "video", "http://i/3.png", 1900, "cp", ack);
		assertTrue(TestAccounts.await(() -> replies.contains(2000), 20000));
		marks = binder.getBatchBookMarkList();
		assertEquals(1, marks.size());
		assertEquals("Own", marks.get(0).getTitle());
		// Destroys the service this test created.
		controller.destroy();
	}

	@Test
	public void bookmarkXmlKeepsIdAndProviderAndSkipsAnEmptyTimestamp() throws Exception {
		BookMarkInfo mark = new BookMarkInfo();
		mark.setId("cid-1");
		mark.setContentProvider("cp");
		BookMarkInfo read = new BookMarkInfo();
		// Output of payloadToXML, parsed back, must keep the id and the content provider.
		read.fromXML(parser(mark.payloadToXML()));
		assertEquals(Arrays.asList("cid-1", "cp"), Arrays.asList(read.getId(), read.getContentProvider()));

		XmlPullParser reply = parser("<query xmlns=\"http://www.igrs.org/spec2.0/basic#bookmark#get\"><bookmark><id>cid-1</id>"
				+ "<data><timestamp></timestamp><CP>cp</CP></data></bookmark></query>");
		// Moves the parser from the start of the document onto the query element before it is
		// handed to parseIQ.
		reply.next();
		// The empty timestamp element must not stop the id and CP that follow from being read.
		BookMarkInfo got = (BookMarkInfo) ((GetBookMark) new BookMarkProvider().parseIQ(reply)).getBookmarkList().get(0);
		assertEquals(Arrays.asList("cid-1", "cp"), Arrays.asList(got.getId(), got.getContentProvider()));
	}

	private static XmlPullParser parser(String xml) throws Exception {
		XmlPullParser parser = new MXParser();
		// Namespace processing is on, so the xmlns on the query element is treated as its
		// namespace.
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(new StringReader(xml));
		return parser;
	}
}
