package com.beltenor.base.acitvities.upgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beltenor.base.R;
import com.beltenor.base.TestAccounts;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class InstallBaseActivityTest {

	@Test
	public void downloadShowsProgressAndHandsTheFileToTheInstaller() throws Exception {
		// The nanoTime suffix gives each run its own file name in the shared directory.
		String name = "base" + System.nanoTime() + ".apk";
		// 25,000,000 * 100 = 2,500,000,000, which is above Integer.MAX_VALUE of 2,147,483,647.
		byte[] apk = new byte[25000000]; // over 21 MB, where size * 100 no longer fits an int
		new Random().nextBytes(apk);
		String dir = System.getenv("UPGRADE_DIR") != null ? System.getenv("UPGRADE_DIR") : "/tmp/beltenor-upgrade";
		Files.write(new File(dir, name).toPath(), apk);
		final InstallBaseActivity activity = confirmedDownload(name);

		assertTrue(TestAccounts.await(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000));
		Intent installer = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		// The installer must be handed a file whose bytes equal the served bytes exactly.
		assertArrayEquals(apk, Files.readAllBytes(new File(installer.getData().getPath()).toPath()));
		// The bar's progress ends at the byte count, here 25,000,000, not at 100.
		assertEquals(apk.length, ((ProgressBar) activity.findViewById(R.id.down_pb)).getProgress());
		assertTrue(((TextView) activity.findViewById(R.id.downingText)).getText().toString().endsWith(" 100%"));
	}

	@Test
	public void serverErrorShowsTheMessage() throws Exception {
		// missing.apk is never written to the directory, so the server has no such file to serve.
		confirmedDownload("missing.apk");
		final String message = RuntimeEnvironment.getApplication().getString(R.string.error_wifi_avaiable);
		// Until the download fails, the latest dialog is still the confirm dialog. String.valueOf
		// keeps the comparison from throwing if a message is null.
		assertTrue(TestAccounts.await(() -> message.equals(
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 10000));
	}

	/** Opens the screen for the file name as IndependecServiceController does and confirms the download. */
	private static InstallBaseActivity confirmedDownload(String name) {
		// commit() is synchronous, so the address is stored before the activity is built.
		RuntimeEnvironment.getApplication().getSharedPreferences("setting_infos", Context.MODE_PRIVATE).edit()
				.putString("upgradeAdress", "http://127.0.0.1:8091").commit();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InstallBaseActivity.class)
				.putExtra("currentUpdateFileName", name).putExtra("projectApk", name);
		InstallBaseActivity activity = Robolectric.buildActivity(InstallBaseActivity.class, intent).setup().get();
		// The positive button of the dialog shown at setup is what starts the download.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return activity;
	}
}
