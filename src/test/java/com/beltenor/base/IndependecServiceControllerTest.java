/*
 * Exercises IndependecServiceController.connectService under Robolectric in two cases. When
 * ProviderRemoteService is reported as running, it is bound and the listener hears
 * onServiceConnected. When SettingsPreActivity is disabled, a confirm dialog appears whose
 * positive button starts InstallBaseActivity for IgrsBase.apk.
 */
package com.beltenor.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.beltenor.base.acitvities.SettingsPreActivity;
import com.beltenor.base.acitvities.upgrade.InstallBaseActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class IndependecServiceControllerTest {

	@Test
	public void runningServiceIsBoundAndTheListenerTold() {
		Application app = RuntimeEnvironment.getApplication();
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, ProviderRemoteService.class);
		// Only this one service is listed as running.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setServices(Collections.singletonList(running));
		// Binding that component now hands out the binder of a real, created
		// ProviderRemoteService.
		shadowOf(app).setComponentNameAndServiceForBindService(running.service,
				Robolectric.buildService(ProviderRemoteService.class).create().get().onBind(null));
		final boolean[] connected = { false };
		IndependecServiceController.get().connectService(app, new IgrsBaseConnectListener() {
			public void onServiceConnected() {
				connected[0] = true;
			}

			public void onServiceDisconnected() {
			}
		});
		// Robolectric posts the connection callback to the main looper, so the flag stays false
		// until the looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(connected[0]);
	}

	@Test
	public void withoutTheBaseTheInstallDialogOpensTheInstallScreen() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Disabling SettingsPreActivity is how this test makes the base look absent.
		activity.getPackageManager().setComponentEnabledSetting(new ComponentName(activity, SettingsPreActivity.class),
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
		// The listener is null because no connection is expected; the dialog is the only visible
		// result.
		IndependecServiceController.get().connectService(activity, null);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("please install IgrsBase before using,make sure installing now?",
				shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// AlertDialog delivers button clicks through a Handler, so the looper is idled before the
		// started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(InstallBaseActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("IgrsBase.apk", started.getStringExtra("currentUpdateFileName"));
	}
}
