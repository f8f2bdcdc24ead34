/*
 * Runs the program's start sequence inside Robolectric with native graphics: the boot broadcast
 * starts the service, the service's binder is registered so the launcher screen's bind reaches it,
 * then the settings screen is created, laid out at 480×800, drawn to a PNG and its preference tree
 * is printed. It is a runnable demonstration more than a check and asserts nothing.
 */
package com.beltenor.base;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.view.View;
import android.view.ViewGroup;

import com.beltenor.base.acitvities.SettingsPreActivity;
import com.beltenor.base.acitvities.StartupReceiver;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's host, as the README's start command runs it: boot broadcast, service with its
 * modules, launcher screen; prints each row and writes a picture of the screen to
 * target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHost {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		TestAccounts.onWifi(app);
		new StartupReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		Intent started = Shadows.shadowOf(app).getNextStartedService();
		ProviderRemoteService service = Robolectric.buildService(ProviderRemoteService.class, started)
				.create().startCommand(0, 1).get();
		// Without this registration the screen's bindService for the IProviderExporterService
		// action would not reach the in-process service built above.
		Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(IProviderExporterService.class.getName()).setPackage(app.getPackageName()),
				new ComponentName(app, ProviderRemoteService.class), service.onBind(started));

		SettingsPreActivity screen = Robolectric.buildActivity(SettingsPreActivity.class).setup().get();
		// Lets the work queued on the main looper, including the bind callback, run before the
		// screen is drawn.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		View root = screen.getWindow().getDecorView();
		// No real window lays out the decor view, so it is measured with exact 480 × 800 specs and
		// laid out to match before drawing.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		File png = new File("target/start-screen.png");
		png.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(png);
		// PNG is lossless, so the quality value 100 has no effect on the output.
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== " + screen.getTitle());
		print(screen.getPreferenceScreen(), screen.getListView(), "");
		System.out.println("screen written to " + png.getAbsolutePath());
	}

	/** Binds each row as the list does, then prints its title and summary. */
	private static void print(PreferenceGroup group, ViewGroup list, String indent) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference row = group.getPreference(i);
			// Binding first means the title and summary printed are the ones the bound row holds.
			row.getView(null, list);
			System.out.println(indent + row.getTitle() + (row.getSummary() == null ? "" : " | " + row.getSummary()));
			if (row instanceof PreferenceGroup) {
				// Nested groups are printed below their parent, indented two more spaces per
				// level.
				print((PreferenceGroup) row, list, indent + "  ");
			}
		}
	}
}
