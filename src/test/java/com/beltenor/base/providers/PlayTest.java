/*
 * Drives two logged-in peers end to end under Robolectric. The phone's binder sends a media
 * recommendation, a raw recommendation, a remote-control command and IQ queries to the TV's
 * account. Each test then checks the effect on the TV side: a started player activity, a changed
 * music volume, or an answer delivered to a registered query callback. logInBoth runs before every
 * test and ends by waiting on Peers.awaitOnline for the TV, and logOut tears both peers down
 * afterwards. Acknowledgements of the phone's sends are gathered in acks through Peers.collect and
 * polled with await.
 */
package com.beltenor.base.providers;

import static com.beltenor.base.TestAccounts.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.os.Message;
import android.os.Parcel;

import com.beltenor.base.IProviderExporterService;
import com.beltenor.base.Peers;
import com.beltenor.base.TestAccounts;
import com.beltenor.base.android.util.IgrsType;
import com.beltenor.base.appcallbacks.IgrsBaseIgrsQueryCallback;
import com.beltenor.base.parcelable.IgrsBaseQuery;
import com.beltenor.base.parcelable.ReferenceCmdInfoBean;
import com.beltenor.base.services.commend.CommonInfoRecommendBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** A phone's service recommends media and sends commands to a TV's service, both logged in here. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {
	/**
	 * Bare account name of the TV. Addresses append "@" plus Peers.DOMAIN, and "/igrsbase" where a
	 * full resource is written.
	 */
	private String tvName;
	private IProviderExporterService tv;
	private IProviderExporterService phone;
	/**
	 * Replies to the phone's sends in the current test. JUnit makes a new instance for each test
	 * method, so the list always starts empty.
	 */
	private final List<Message> acks = new ArrayList<Message>();

	@Before
	public void logInBoth() throws Exception {
		// names[1] becomes the TV and names[0] the phone. Each login gets its own throwaway
		// message list, so acks sees only replies to the test's own sends.
		String[] names = Peers.contacts();
		tvName = names[1];
		tv = Peers.binder(Peers.login(tvName, new ArrayList<Message>()));
		phone = Peers.binder(Peers.login(names[0], new ArrayList<Message>()));
		// Every test sends to the TV immediately, so setup blocks here once instead of in each
		// test.
		Peers.awaitOnline(tvName);
	}

	@After
	public void logOut() {
		// Destroys every peer, so the next test logs both in again from scratch.
		Peers.destroyAll();
	}

	@Test
	public void recommendedVideoStartsThePlayerWithItsAddress() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Registers an activity for the player action in the shadow package manager. This has to
		// happen before the send, because the assertions below expect an intent with this action
		// to be started.
		Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent("com.beltenor.base.video.player"), player());
		// as an app's copy of the bean writes it: receiveDeviceId, title, imgurl, cid, gid, filesize, type, timestamp, playNow, to
		Parcel p = Parcel.obtain();
		// Strings are written in the bean's parcel order given above. The six values fill
		// receiveDeviceId through filesize, so the film address lands in the gid slot. It is
		// expected back as the videoinfo extra.
		for (String s : new String[] { tvName + "@" + Peers.DOMAIN, "film", "", "c1", "http://127.0.0.1/film.mp4", "10" }) {
			p.writeString(s);
		}
		p.writeInt(IgrsType.FileType.video.getTypeValue());
		p.writeLong(0);
		// playNow is written as the string "true", not as a boolean or int.
		p.writeString("true");
		p.writeString(tvName + "@" + Peers.DOMAIN + "/igrsbase");
		// Rewinds the parcel so createFromParcel reads from the first field.
		p.setDataPosition(0);
		phone.recommonedMultiMediaToTerminal(CommonInfoRecommendBean.CREATOR.createFromParcel(p), Peers.collect(acks));

		// The send must first be acknowledged (matched with 0 and 2000) before the test looks for
		// the started activity. Each wait allows up to ten seconds.
		assertTrue(await(() -> Peers.has(acks, 0, 2000), 10000));
		assertTrue(await(() -> Shadows.shadowOf(app).peekNextStartedActivity() != null, 10000));
		// getNextStartedActivity consumes the intent that peekNextStartedActivity only looked at.
		Intent started = Shadows.shadowOf(app).getNextStartedActivity();
		assertEquals("com.beltenor.base.video.player", started.getAction());
		assertEquals("http://127.0.0.1/film.mp4", started.getStringExtra("videoinfo"));
	}

	@Test
	public void rawRecommendationReachesTheTvByItsName() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent("com.beltenor.base.video.player"), player());
		// The media here is a raw XML fragment, and the status comes back from the call itself,
		// expected to be 2000. The address inside the gid element must reappear as the videoinfo
		// extra.
		assertEquals(2000, phone.videoRecommendToThirdPart(tvName + "@" + Peers.DOMAIN,
				"<gid>http://127.0.0.1/raw.mp4</gid><type>2</type>", "http://www.igrs.org/av/playto"));

		assertTrue(await(() -> Shadows.shadowOf(app).peekNextStartedActivity() != null, 10000));
		assertEquals("http://127.0.0.1/raw.mp4", Shadows.shadowOf(app).getNextStartedActivity().getStringExtra("videoinfo"));
	}

	/**
	 * Builds the ResolveInfo that both player tests register. Only the package and class names are
	 * set.
	 */
	private static ResolveInfo player() {
		ResolveInfo player = new ResolveInfo();
		player.activityInfo = new ActivityInfo();
		player.activityInfo.packageName = "com.example.player";
		player.activityInfo.name = "com.example.player.Play";
		return player;
	}

	@Test
	public void remoteControlCommandReachesPalyCmd() throws Exception {
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		// Precondition: the volume must not already be 3, or the wait at the end would pass
		// without the command having any effect.
		assertNotEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// to, class, type, param, ctrl, value, pwd
		Parcel p = Parcel.obtain();
		// Values in the parcel order listed above: class "volume", type "set", value "3", with
		// param, ctrl and pwd left empty.
		for (String s : new String[] { tvName + "@" + Peers.DOMAIN + "/igrsbase", "volume", "set", "", "", "3", "" }) {
			p.writeString(s);
		}
		p.setDataPosition(0);
		phone.recommonedCommandToTerminal(ReferenceCmdInfoBean.CREATOR.createFromParcel(p), Peers.collect(acks));

		assertTrue(await(() -> Peers.has(acks, 0, 2000), 10000));
		// the TV acknowledges before it handles the command
		assertTrue(await(() -> audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 3, 10000));
	}

	@Test
	public void airConditionerCommandGetsItsAnswer() throws Exception {
		// an app on the TV's service plays the A/C device and answers on ac/command/response
		final List<IgrsBaseQuery> commands = new ArrayList<IgrsBaseQuery>();
		// The TV's callback records each command query and replies with a type 2 query addressed
		// to q.from. The reply copies the request's packetID so the answer pairs with it.
		tv.registerIgrsBaseQueryCallback(new IgrsBaseIgrsQueryCallback.Stub() {
			public void processIgrsQuery(IgrsBaseQuery q) {
				commands.add(q);
				IgrsBaseQuery answer = new IgrsBaseQuery(null, q.from, 2,
						"http://www.igrs.org/ac/command/response", "query", "<data>cooling</data>");
				answer.packetID = q.packetID;
				try {
					tv.sendIgrsBaseQuery(Peers.collect(new ArrayList<Message>()), null, 0, answer);
				} catch (Exception e) {
					// Rethrown unchecked because processIgrsQuery declares no checked exception.
					throw new RuntimeException(e);
				}
			}
		}, "query", "http://www.igrs.org/ac/command");
		final List<IgrsBaseQuery> answers = new ArrayList<IgrsBaseQuery>();
		phone.registerIgrsBaseQueryCallback(new IgrsBaseIgrsQueryCallback.Stub() {
			public void processIgrsQuery(IgrsBaseQuery q) {
				answers.add(q);
			}
		}, "query", "http://www.igrs.org/ac/command_responce");
		// A type 0 query to the TV's bare address. Its command_id is later looked for in what the
		// TV's callback received.
		phone.sendIgrsBaseQuery(Peers.collect(acks), null, 0, new IgrsBaseQuery(null, tvName + "@" + Peers.DOMAIN, 0,
				"http://www.igrs.org/ac/command", "query",
				"<data>cool</data><command_type>mode</command_type><command_id>7</command_id>"));

		// Query sends are acknowledged with 61 and 2000, unlike the 0 and 2000 matched for
		// recommendations and commands.
		assertTrue(await(() -> Peers.has(acks, 61, 2000), 10000));
		assertTrue(commands.get(0).payload.contains("<command_id>7</command_id>"));
		assertTrue(await(() -> answers.size() == 1, 5000));
		assertTrue(answers.get(0).payload.contains("cooling"));

		// to a user the account server does not know, and to one not on the roster: not sent
		final List<Message> refused = new ArrayList<Message>();
		// The first refused address is one the account server does not know, and its ack is
		// expected to be matched with 24.
		phone.sendIgrsBaseQuery(Peers.collect(refused), null, 0, new IgrsBaseQuery(null, "nobodyhere404@" + Peers.DOMAIN, 0,
				"http://www.igrs.org/ac/command", "query", "<data>cool</data>"));
		assertTrue(await(() -> Peers.has(refused, 61, 24), 10000));
		// A freshly created account exists but is not on the phone's roster, and its refusal is
		// expected to be matched with 36.
		phone.sendIgrsBaseQuery(Peers.collect(refused), null, 0, new IgrsBaseQuery(null, TestAccounts.newAccount() + "@"
				+ Peers.DOMAIN, 0, "http://www.igrs.org/ac/command", "query", "<data>cool</data>"));
		assertTrue(await(() -> Peers.has(refused, 61, 36), 10000));
		// Each refused send must report exactly once, so waiting six seconds for a third message
		// in refused must fail.
		assertFalse(await(() -> refused.size() > 2, 6000));
	}
}
