/*
 * Turns one TvCommandPacketExtension into a device action. displayCommand folds volume-class types
 * into "volume_" names, toKeyCode resolves the name to a key code, and a switch on that code picks
 * AudioManager, media-session dispatch or key injection. addr and packetID appear only in the
 * unknown-command log line.
 */
package com.beltenor.base.services.tv.format;

import android.app.Instrumentation;
import android.content.Context;
import android.media.AudioManager;
import android.util.Log;
import android.view.KeyEvent;

import com.beltenor.base.pakects.extensions.TvCommandPacketExtension;

import java.util.Locale;

/**
 * Carries out a remote-control command on this device.
 * <ul>
 * <li>class "volume": type "up", "down" or "mute" steps or toggles the music volume; type "set"
 * sets it to value.</li>
 * <li>any other class: type names a key ("up", "dpad_left", "back", "media_play_pause", ...) or
 * gives its key code as a number. Volume keys go to AudioManager, media keys to the active media
 * session, and the rest are injected as key events, which Android allows only with the
 * INJECT_EVENTS permission.</li>
 * </ul>
 * param and ctrl are not needed for these actions.
 */
public class PalyCmd {

	private static final String TAG = PalyCmd.class.getSimpleName();

	private Context context;

	public PalyCmd(Context context) {
		this.context = context;
	}

	public void displayCommand(String addr, String packetID,
			TvCommandPacketExtension command) {
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		String type = command.getCmdType();
		// A command without a type is dropped silently, before its class is looked at.
		if (type == null) {
			return;
		}
		if ("volume".equalsIgnoreCase(command.getCmdClass())) {
			// value must be an integer string; a non-number makes Integer.parseInt throw
			// NumberFormatException to the caller.
			if ("set".equalsIgnoreCase(type)) {
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						Integer.parseInt(command.getCmdValue()),
						AudioManager.FLAG_SHOW_UI);
				return;
			}
			// Class "volume" with type "up" becomes "volume_up", which resolves to
			// KEYCODE_VOLUME_UP rather than the D-pad up key; an unknown type such as "foo" ends
			// as "volume_foo" and is logged as unknown.
			type = "volume_" + type;
		}
		int keyCode = toKeyCode(type);
		switch (keyCode) {
		case KeyEvent.KEYCODE_UNKNOWN:
			Log.w(TAG, "unknown command " + type + " from " + addr + " ("
					+ packetID + ")");
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			break;
		case KeyEvent.KEYCODE_VOLUME_MUTE:
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_TOGGLE_MUTE, AudioManager.FLAG_SHOW_UI);
			break;
		default:
			// A press and then a release go to the active media session, so a player sees one
			// whole key stroke without the injection permission.
			if (KeyEvent.isMediaSessionKey(keyCode)) {
				audioManager.dispatchMediaKeyEvent(new KeyEvent(
						KeyEvent.ACTION_DOWN, keyCode));
				audioManager.dispatchMediaKeyEvent(new KeyEvent(
						KeyEvent.ACTION_UP, keyCode));
			} else {
				try {
					// Must not run on the main thread; packet listeners call this on their own.
					new Instrumentation().sendKeyDownUpSync(keyCode);
				} catch (SecurityException e) {
					// Only a SecurityException is caught here: the command is dropped with a
					// warning and the calling listener thread carries on.
					Log.w(TAG, "key " + type + " not injected: " + e.getMessage());
				}
			}
			break;
		}
	}

	/** "ok" is the select key; other names are KEYCODE_ names without the prefix. */
	private static int toKeyCode(String type) {
		if ("ok".equalsIgnoreCase(type)) {
			return KeyEvent.KEYCODE_DPAD_CENTER;
		}
		if ("up".equalsIgnoreCase(type) || "down".equalsIgnoreCase(type)
				|| "left".equalsIgnoreCase(type) || "right".equalsIgnoreCase(type)) {
			// Bare directions become D-pad names: "Left" turns into "dpad_Left" and then into
			// KEYCODE_DPAD_LEFT.
			type = "dpad_" + type;
		}
		// Locale.US keeps upper-casing independent of the device language; under a Turkish locale
		// the i of "dpad_right" would become a dotted capital and match no name.
		int keyCode = KeyEvent.keyCodeFromString("KEYCODE_"
				+ type.toUpperCase(Locale.US));
		if (keyCode == KeyEvent.KEYCODE_UNKNOWN) {
			try {
				// A type such as "85" is read as key code 85; a type that is neither a name nor an
				// integer leaves KEYCODE_UNKNOWN.
				keyCode = Integer.parseInt(type);
			} catch (NumberFormatException e) {
				// stays KEYCODE_UNKNOWN
			}
		}
		return keyCode;
	}
}
