/*
 * Checks the custom preference rows and a notification's layout without the full app. Preference
 * XML is inflated into an empty PreferenceActivity host, each row is bound into a throwaway
 * LinearLayout, and its title, summary, icon or extra button is read back from the bound view. The
 * last test posts a friend-request notification and inflates its RemoteViews to confirm its
 * resource ids resolve to real views and drawables.
 */
package com.beltenor.base.acitvities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltenor.base.R;
import com.beltenor.base.providers.roster.SubFriendRelationshipImpl;

import org.jivesoftware.smack.packet.Presence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class PreferenceRowsTest {

	/**
	 * Public and static so Robolectric can create it with no arguments; it adds nothing, so all
	 * the rows come from the XML.
	 */
	public static class Host extends PreferenceActivity {
	}

	private static View bind(Preference preference, Context context) {
		// A null convertView forces the row to build a new view.
		return preference.getView(null, new LinearLayout(context));
	}

	@Test
	public void customRowsBindTheirScreensRows() {
		Host host = Robolectric.buildActivity(Host.class).create().get();
		host.addPreferencesFromResource(R.xml.preferences_tv);

		SettingsPreferenceItem code = (SettingsPreferenceItem) host.findPreference("pref_key_two_dimensional_code");
		View row = bind(code, host);
		assertEquals(host.getString(R.string.two_dimensional_code), code.getTitle());
		// The two-dimensional-code row shows the same string as both its title and its summary.
		assertEquals(host.getString(R.string.two_dimensional_code), code.getSummary());
		assertNotNull(((ImageView) row.findViewById(R.id.pre_icon)).getDrawable());

		SettingsPreferenceCheckboxItem lan = (SettingsPreferenceCheckboxItem) host.findPreference("pref_key_lan");
		row = bind(lan, host);
		assertEquals(host.getString(R.string.lan), lan.getTitle());
		assertEquals(host.getString(R.string.summary_lan), lan.getSummary());
		assertNotNull(((ImageView) row.findViewById(R.id.icon)).getDrawable());
	}

	@Test
	public void networkRowCarriesTheSettingsButton() {
		Host host = Robolectric.buildActivity(Host.class).create().get();
		host.addPreferencesFromResource(R.xml.preferences_stb);
		View row = bind(host.findPreference("pref_key_curr_net_settings"), host);
		LinearLayout stub = (LinearLayout) row.findViewById(R.id.stub_view);
		assertEquals(host.getString(R.string.net_settings), ((TextView) stub.getChildAt(0)).getText().toString());
		// issue 24 #14: the row bound again keeps one button
		host.findPreference("pref_key_curr_net_settings").getView(row, new LinearLayout(host));
		assertEquals(1, stub.getChildCount());
	}

	/** The friend-request notification names its resources by number: they must resolve. */
	@Test
	public void numericResourceIdsResolve() {
		Context context = RuntimeEnvironment.getApplication();
		Presence request = new Presence(Presence.Type.subscribe);
		request.setFrom("alice@localhost/igrs");
		// The sender carries a resource part ("/igrs"), which is the full-address form the
		// notification receives.
		new SubFriendRelationshipImpl().notifyAddSubscribeMsg(context, request);

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// index 0 is the one notification this test posted.
		Notification notification = Shadows.shadowOf(manager).getAllNotifications().get(0);
		assertEquals(context.getString(R.string.notify_ticker), notification.tickerText.toString());
		// apply inflates the RemoteViews into a real view, so findViewById succeeds only if the
		// layout's ids and images resolve.
		View shown = notification.contentView.apply(context, new LinearLayout(context));
		assertEquals(context.getString(R.string.notify_title),
				((TextView) shown.findViewById(R.id.notify_text)).getText().toString());
		assertTrue(((ImageView) shown.findViewById(R.id.notify_icon)).getDrawable() != null);
	}
}
