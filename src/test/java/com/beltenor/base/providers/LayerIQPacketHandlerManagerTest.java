package com.beltenor.base.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import com.beltenor.base.parcelable.IgrsBaseQuery;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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
		TestAccounts.useAccount(app, TestAccounts.newAccount(), TestAccounts.PASSWORD);
		IProviderExporterService binder = binder();
		final List<Integer> replies = new CopyOnWriteArrayList<Integer>();
		binder.connect(new Messenger(new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				replies.add(msg.what * 100 + msg.arg1);
			}
		}));
		assertTrue(TestAccounts.await(() -> replies.contains(1021), 20000));

		String answer = ask(binder, USER_REQUEST);
		assertTrue(answer, answer.matches(".*<token><!\\[CDATA\\[[0-9a-f-]{36}\\]\\]></token>.*"));

		app.getSharedPreferences("setting_infos", Context.MODE_PRIVATE).edit()
				.putString("pref_igrs_password", "wrong-password").commit();
		answer = ask(binder, USER_REQUEST);
		assertTrue(answer, answer.contains("<token><![CDATA[]]></token>"));
	}

	@Test
	public void licenseCheckAnswersFalseWithoutDeviceId() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("setting_infos", Context.MODE_PRIVATE).edit()
				.remove("deviceID").commit();
		assertEquals("<token>false</token>", ask(binder(), "http://www.igrs.org/license_check").trim());
	}

	private static IProviderExporterService binder() {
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
		binder.registerIgrsBaseQueryCallback(callback, "query", namespace);
		binder.sendIgrsBaseQuery(null, null, 0, new IgrsBaseQuery(null, "server", 0, namespace, "query", ""));
		assertTrue(TestAccounts.await(() -> !answers.isEmpty(), 10000));
		binder.unregisterIgrsBaseQueryCallback(callback, "query", namespace);
		return answers.get(0);
	}
}
