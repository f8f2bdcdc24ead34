/*
 * Settings screen that starts and binds a background service, then drives its LAN mode and shows
 * version and QR-code entries. Once the binder arrives, the UI thread builds the version string,
 * wires the preferences and starts a 3-second poll that keeps the LAN checkbox in step with the
 * service. Toggling LAN posts message 47 or 48 to xmppResultHandler, which makes the blocking
 * remote calls on a TaskEngine worker. Start results come back through a registered query
 * callback, which sets atomicLanFinish and so ends a watcher thread holding the progress dialog.
 * The static activityStatus flag, kept by the lifecycle methods, decides whether late results
 * still show toasts.
 */
package com.beltenor.base.acitvities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.beltenor.base.IProviderExporterService;
import com.beltenor.base.R;
import com.beltenor.base.android.util.TaskEngine;
import com.beltenor.base.appcallbacks.IgrsBaseIgrsQueryCallback;
import com.beltenor.base.lan.beans.LanLoadingResultBean;
import com.beltenor.base.pakects.iqs.LiceneCheckTimerBean;
import com.beltenor.base.parcelable.IgrsBaseQuery;
import com.beltenor.base.protocol.IQImpl;
import com.beltenor.base.util.CommonModelUtil;

import java.io.StringReader;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class TVSettingsPreActivity extends PreferenceActivity {

	private static final String TAG = "TVSettingsPreActivity";
	/**
	 * Keys that findPreference looks up in R.xml.preferences_tv.
	 */
	public static final String LAN_SETTINGS_PREF = "pref_key_lan";
	public static final String VERSION_SETTINGS_PREF = "pref_key_servion";
	public static final String TWO_DIMENSIONAL_CODE_PREF = "pref_key_two_dimensional_code";

	private SettingsPreferenceCheckboxItem mLanPref;
	private SettingsPreferenceItem mTwoDimensionalCodePref;
	private SettingsPreferenceItem mVersionPref;
	/**
	 * Filled in by initVersion and shown as the summary of the version preference.
	 */
	private StringBuffer version = new StringBuffer();

	private TaskEngine taskEngine = TaskEngine.getInstance();

	private ReentrantLock reentrantLockAction = new ReentrantLock();

	/**
	 * Static, so shared across instances. It is false while a LAN start is awaited; the query
	 * callback, a cancelled dialog or message 24 set it true, and that ends the watcher loop in
	 * connectToLan.
	 */
	private static AtomicBoolean atomicLanFinish = new AtomicBoolean(false);
	/**
	 * True after onResume/onRestart, false after onPause/onStop; gates the callback's UI updates
	 * and the 400 toast.
	 */
	private static volatile boolean activityStatus = true;
	/**
	 * Set when the user unchecks LAN; isStatus clears it once the service reports LAN down, so the
	 * dialog dismissal and the 400 toast happen once per disconnect.
	 */
	private AtomicBoolean mIsdisconnectingLan = new AtomicBoolean(false);
	private static final String CREATE_QRCODE_ACTION = "org.igrs.qrcode.client.ENCODE";

	private Resources resources;
	private ProgressDialog m_pdlg;
	private SharedPreferences settings;

	private DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			setResult(Activity.RESULT_OK);
		}
	};

	/**
	 * A checked box means LAN is on, so a tap while checked disconnects. Returning false leaves
	 * the checkbox unchanged here; the poll and the callback set it from the service state.
	 */
	private Preference.OnPreferenceChangeListener onLanPreferenceClick = new Preference.OnPreferenceChangeListener() {

		@Override
		public boolean onPreferenceChange(Preference preference,
				Object newValue) {
			if (mLanPref != null) {
				if (mLanPref.isChecked()) {
					mIsdisconnectingLan.compareAndSet(false, true);
					disconnectToLan();
				} else {
					connectToLan();
				}
			}
			return false;
		}
	};

	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// Only the first binder is used; onServiceDisconnected nulls the field so a later
			// connection initialises again.
			if (igrsBaseService == null) {
				igrsBaseService = IProviderExporterService.Stub.asInterface(service);
				if (igrsBaseService != null) {
					// Posted through updateUIMessageHandler so the preference setup and the first
					// isStatus run on the UI thread, after initVersion has built the summary text.
					updateUIMessageHandler.post(new Runnable() {
						@Override
						public void run() {
							initVersion();
							initPreferences();
							isStatus();
						}
					});
				}
				try {
					igrsBaseService.registerIgrsBaseQueryCallback(igrsBaseQueryCallback, "query", "http://www.igrs.org/service_status_running");
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			if (igrsBaseService != null) {
				try {
					igrsBaseService.unregisterIgrsBaseQueryCallback(igrsBaseQueryCallback, "query", "http://www.igrs.org/service_status_running");
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			igrsBaseService = null;
		}
	};

	/**
	 * Receives query results from the service. The checkbox update and the failure toasts go
	 * through runOnUiThread.
	 */
	private IgrsBaseIgrsQueryCallback igrsBaseQueryCallback = new IgrsBaseIgrsQueryCallback.Stub() {

		@Override
		public void processIgrsQuery(IgrsBaseQuery igrsBaseQuery) throws RemoteException {
			// Renders the query to XML and opens a namespace-aware pull parser over it. If the
			// factory fails, xpp stays null and the bean's parse exception is caught below.
			IQImpl impl = new IQImpl();
			impl.fromXMPPIQ(igrsBaseQuery);
			XmlPullParser xpp = null;
			try {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				xpp = factory.newPullParser();
				xpp.setInput(new StringReader(impl.toXML()));
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}
			if (igrsBaseQuery.namespace.equals("http://www.igrs.org/service_status_running")) {
				LanLoadingResultBean lanLoadingResultBean = new LanLoadingResultBean();
				try {
					lanLoadingResultBean.fromXML(xpp);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				// The UI changes only while the screen is visible, but the flag below is set
				// either way, so the watcher thread stops.
				if (activityStatus) {
					if (lanLoadingResultBean.isLanSerivceRunning()) {
						try {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mLanPref.setChecked(true);
								}
							});
							if (m_pdlg != null && m_pdlg.isShowing()) {
								m_pdlg.dismiss();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						updateUIMessageHandler.sendEmptyMessage(200);
					} else {
						// Reason 24 selects the licence-specific failure message; every other
						// reason gets the generic one. Toasts are shown on the UI thread.
						final int reason = lanLoadingResultBean.reason;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (reason == 24) {
									Toast.makeText(TVSettingsPreActivity.this, resources.getString(R.string.no_licence_lan_start_fail), Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(TVSettingsPreActivity.this, resources.getString(R.string.serviceStartFail), Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
				}
				atomicLanFinish.compareAndSet(false, true);
			} else if (igrsBaseQuery.namespace.equals("http://www.igrs.org/license_check")) {
				LiceneCheckTimerBean bean = new LiceneCheckTimerBean();
				try {
					bean.fromXML(xpp);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (!bean.isLegitimate()) {
					Toast.makeText(TVSettingsPreActivity.this, resources.getString(R.string.no_licence_fail), Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * Dispatches on msg.what: 12, 14 and 15 show status toasts; 10 reports connection results; 47
	 * and 48 start or stop LAN; 24 ends a pending start.
	 */
	private Handler xmppResultHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The different actions we need to take based on what message we received.
			switch (msg.what) {
			case 12:
				// Message Sent
				Toast.makeText(TVSettingsPreActivity.this, "Sent Message", Toast.LENGTH_SHORT).show();
				break;
			case 14:
				// Sent presence
				Toast.makeText(TVSettingsPreActivity.this, "Sent Presence", Toast.LENGTH_SHORT).show();
				break;
			case 15:
				// File Transfer
				String transferInfo = "File Transfer Response";
				// With arg1 21 the block count picks the text: -1 gives negotiation in progress, 0
				// gives negotiated, and 5 gives "Transmitted block 5.".
				if (msg.arg1 == 21) {
					int blocksTransferred = msg.getData().getInt("INT_BLOCKSTRANSFERRED");
					if (blocksTransferred == -1) {
						transferInfo = "File transfer negotiation in progress.";
					} else if (blocksTransferred == 0) {
						transferInfo = "File transfer negotiated.";
					} else {
						transferInfo = "Transmitted block " + blocksTransferred + ".";
					}
				} else if (msg.arg1 == 22) {
					transferInfo = "File transferred completely.";

				} else if (msg.arg1 == 23) {
					String errorMessage = msg.getData().getString("STR_ERRORMESSAGE");
					transferInfo = "File Transfer error: " + errorMessage;
				}
				Toast.makeText(TVSettingsPreActivity.this, transferInfo, Toast.LENGTH_SHORT).show();

				break;
			// Closes the progress dialog first. For arg1 23 it asks the service: with no network
			// it shows an error dialog, and when not connected it shows a login-failure toast.
			case 10:
				if (m_pdlg != null && m_pdlg.isShowing()) {
					m_pdlg.dismiss();
				}
				if (msg.arg1 == 23) {
					// Connection failed: tell the user to check the network state
					try {
						if (igrsBaseService != null) {
							if (!igrsBaseService.isNetWorkConnecting()) {
								BaseDialogAlert.getDlgBuilder(resources.getString(R.string.error_alert),
										resources.getString(R.string.error_Connecting_avaiable), listener,
										TVSettingsPreActivity.this).show();
								return;
							}
							if (!igrsBaseService.isConnected()) {
								if (m_pdlg.isShowing()) {
									m_pdlg.dismiss();
								}
								Toast.makeText(TVSettingsPreActivity.this,
										resources.getString(R.string.login_failure), Toast.LENGTH_SHORT).show();
								return;
							}
						}
					} catch (RemoteException e1) {
						e1.printStackTrace();

					} catch (Resources.NotFoundException e) {
						e.printStackTrace();
					}

				} else if (msg.arg1 == 21) {
					Toast.makeText(TVSettingsPreActivity.this,
							resources.getString(R.string.serviceStartSuccess), Toast.LENGTH_SHORT).show();
				} else if (msg.arg1 == 24) {
					Toast.makeText(TVSettingsPreActivity.this, resources.getString(R.string.not_exits_host), Toast.LENGTH_SHORT)
							.show();
				} else if (msg.arg1 == 23) {
					Toast.makeText(TVSettingsPreActivity.this, resources.getString(R.string.timeout_connect), Toast.LENGTH_SHORT).show();
				}
				break;
			case 47:
				// Runs on the TaskEngine worker so the remote calls stay off the UI thread. It
				// starts LAN only when the service says it is not already connecting; the outcome
				// arrives through processIgrsQuery.
				taskEngine.submit(new Runnable() {
					@Override
					public void run() {
						try {
							if (!igrsBaseService.isLanNetWorkConnecting()) {
								igrsBaseService.startLanService();
							}
						} catch (RemoteException e) {
							e.printStackTrace();
						}

					}
				});

				break;
			case 48:
				// Stops LAN only if it is running, then posts 400 whether or not the call ran or
				// threw.
				taskEngine.submit(new Runnable() {
					@Override
					public void run() {
						try {
							if (igrsBaseService.isLanNetWorkConnecting()) {
								igrsBaseService.disLanService();
							}
						} catch (RemoteException e) {
							e.printStackTrace();
						}
						Message message = new Message();
						message.what = 400;
						updateUIMessageHandler.sendMessage(message);
					}
				});
				break;
			// Ends the wait in connectToLan at once and cancels the spinner.
			case 24:
				atomicLanFinish.compareAndSet(false, true);
				if (m_pdlg != null && m_pdlg.isShowing()) {
					m_pdlg.cancel();
				}
				Toast.makeText(TVSettingsPreActivity.this, " system not have license ID ,please first confirm it before using", Toast.LENGTH_SHORT).show();

				break;

			default:
				break;
			}
		}

	};
	/**
	 * Dispatches on msg.what: 257 re-runs the status poll, 200 shows the LAN-started toast, 400
	 * shows the LAN-stopped toast only while visible.
	 */
	private Handler updateUIMessageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 257:
				isStatus();
				break;
			case 200:
				Toast.makeText(TVSettingsPreActivity.this, R.string.start_lanSucess, Toast.LENGTH_SHORT).show();
				break;
			case 400:
				if (activityStatus) {
					Toast.makeText(TVSettingsPreActivity.this, R.string.dis_lanSucess, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Must run before binding, because the callbacks use resources and m_pdlg. The cancel listener
	 * is cleared here, and connectToLan installs its own.
	 */
	protected void init() {
		resources = getResources();
		m_pdlg = new ProgressDialog(this);
		m_pdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		m_pdlg.setIndeterminate(true);
		m_pdlg.setCancelable(true);
		m_pdlg.setOnCancelListener(null);

	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		addPreferencesFromResource(R.xml.preferences_tv);
		setTitle(R.string.igrs_base_settings);
		// Private store read for deviceType, domain, deviceID, verifyCode and facotryTV.
		settings = getSharedPreferences("setting_infos", Context.MODE_PRIVATE);
		init();
		// 开启igrsBaseService服务
		Intent intent = new Intent(IProviderExporterService.class.getName()).setPackage(getPackageName());
		startService(intent);
		bindService(intent, mConnection, Service.BIND_AUTO_CREATE);
	}

	/**
	 * A deviceType of 0, also the default when unset, makes the values come from
	 * assets/servers.xml. Example: type 9, domain "x", versionName "1.0" give "tv_x_1.0"; types
	 * other than 2 and 9 get no prefix, giving "x_1.0".
	 */
	private void initVersion() {
		int devicesType = settings.getInt("deviceType", 0);

		String domain = settings.getString("domain", "");

		if (devicesType == 0) {
			try {
				AssetManager asset = this.getAssets();
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				XmlPullParser parser = factory.newPullParser();

				parser.setInput(asset.open("servers.xml"), "utf-8");

				int eventType = parser.getEventType();

				do {
					if (eventType == XmlPullParser.START_TAG) {
						// Takes the domain attribute of the server element; the loop stops at the
						// first server end tag, so later entries are ignored.
						if ("server".equalsIgnoreCase(parser.getName())) {
							domain = parser.getAttributeValue("", "domain");
						} else if ("deviceType".equalsIgnoreCase(parser.getName())) {
							try {
								devicesType = Integer.parseInt(parser.getAttributeValue("", "value"));
							} catch (Exception e) {
								// A missing or non-numeric value attribute falls back to type 2,
								// the "pad_" prefix.
								devicesType = 2;
							}
							// Moves past the element's text to its end tag before the loop
							// advances.
							parser.nextText();
						}
					} else if (eventType == XmlPullParser.END_TAG) {
						if ("server".equalsIgnoreCase(parser.getName())) {
							break;
						}
					}
					eventType = parser.next();
				} while (eventType != XmlPullParser.END_DOCUMENT);

			} catch (Exception e) {
				Log.e(TAG, "Error while trying to read servers.xml.", e); //$NON-NLS-1$
			}

		}

		if (devicesType == 2) {
			version.append("pad_"); //$NON-NLS-1$
		} else if (devicesType == 9) {
			version.append("tv_"); //$NON-NLS-1$
		}

		version.append(domain + "_"); //$NON-NLS-1$
		String name = this.getPackageName();
		try {
			version.append(getPackageManager().getPackageInfo(name, 0).versionName);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The casts need the XML to declare these custom preference types. It must run after
	 * initVersion, since the summary reads version.
	 */
	private void initPreferences() {
		mLanPref = (SettingsPreferenceCheckboxItem) findPreference(LAN_SETTINGS_PREF);
		mLanPref.setOnPreferenceChangeListener(onLanPreferenceClick);
		mTwoDimensionalCodePref = (SettingsPreferenceItem) findPreference(TWO_DIMENSIONAL_CODE_PREF);
		mVersionPref = (SettingsPreferenceItem) findPreference(VERSION_SETTINGS_PREF);
		mVersionPref.setPreSummary(version.toString());
	}

	/**
	 * Shows a warning and returns false unless Wi-Fi is enabled and connected; both connect and
	 * disconnect are gated by it.
	 */
	private boolean lanNetWorkDisConnectAlert() {
		if (!CommonModelUtil.isWifiEnableAndConnected(this)) {
			BaseDialogAlert.getDlgBuilder(resources.getString(R.string.warn_alert),
					resources.getString(R.string.error_wifi_unavaiable), listener, this).show();
			return false;
		}
		return true;
	}

	private void connectToLan() {
		if (lanNetWorkDisConnectAlert()) {
			try {
				if (igrsBaseService == null) {
					return;
				}
				if (igrsBaseService.isLanNetWorkConnecting()) {
					BaseDialogAlert.getDlgBuilder(resources.getString(R.string.warn_alert),
							resources.getString(R.string.lanServerConnected), listener, this).show();
					return;
				}
			} catch (RemoteException e1) {
				e1.printStackTrace();
			}
			showProgress(resources.getString(R.string.localServiceName), resources.getString(R.string.loading_lan_service));
			// Cancelling the spinner sets the flag, so the watcher exits early.
			m_pdlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					atomicLanFinish.compareAndSet(false, true);
					dialog.dismiss();
				}
			});

			Message msg = new Message();
			msg.what = 47;
			xmppResultHandler.sendMessage(msg);
			// Reset after message 47 is queued and before the watcher starts, so a leftover true
			// from an earlier run doesn't end this wait.
			atomicLanFinish.compareAndSet(true, false);
			// Waits for the LAN start result or a timeout, then closes the progress dialog
			Thread thread = new Thread() {
				private int counter = 0;

				@Override
				public void run() {
					// Sleeps 20 ms per pass with a cap of 3000 passes: the loop ends after pass
					// 3001, about 60 seconds, if no result arrives.
					do {
						try {
							Thread.sleep(20);
						} catch (InterruptedException e) {

						}
						counter++;
					} while (!atomicLanFinish.get() && counter <= 3000);
					if (m_pdlg.isShowing()) {
						m_pdlg.cancel();
					}
					// Restores the flag for the next start; cancelling above already set it true.
					atomicLanFinish.compareAndSet(true, false);
				}
			};
			thread.start();
		}
	}

	/**
	 * Does nothing if the service is unbound. Otherwise the spinner stays up until isStatus sees
	 * LAN down and consumes mIsdisconnectingLan.
	 */
	private void disconnectToLan() {
		if (lanNetWorkDisConnectAlert()) {
			try {
				if (igrsBaseService != null) {
					if (!igrsBaseService.isLanNetWorkConnecting()) {
						BaseDialogAlert.getDlgBuilder(resources.getString(R.string.warn_alert),
								resources.getString(R.string.lanServerDisConnected), listener, this).show();
						return;
					} else {
						showProgress(resources.getString(R.string.localServiceName),
								resources.getString(R.string.lan_service_disconnecting));
						Message msg = new Message();
						msg.what = 48;
						xmppResultHandler.sendMessage(msg);
					}
				}
			} catch (RemoteException e1) {
				e1.printStackTrace();
			}
		}
	}

	protected void showProgress(String title, String content) {
		m_pdlg.setTitle(title);
		m_pdlg.setMessage(content);
		m_pdlg.show();
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		if (preference == mTwoDimensionalCodePref) {
			String devicesID = settings.getString("deviceID", null);
			String verifyCode = settings.getString("verifyCode", null);
			if (TextUtils.isEmpty(devicesID) || TextUtils.isEmpty(verifyCode)) {
				Toast.makeText(TVSettingsPreActivity.this, R.string.devicesid_verifyCode_error, Toast.LENGTH_SHORT).show();
			} else {
				String userName = "#" + settings.getString("facotryTV", "igrs")+"." + devicesID;
				encodeBarcode("TEXT_TYPE", "<device><id>" + userName + "</id><verifycode>" + verifyCode + "</verifycode></device>");
			}
		}
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	/**
	 * Null until the binder arrives and again after disconnect or destroy.
	 */
	public IProviderExporterService igrsBaseService;

	// Syncs the LAN checkbox with the service state and re-checks every 3 seconds
	private void isStatus() {
		try {
			reentrantLockAction.tryLock();
			if (igrsBaseService != null) {
				if (igrsBaseService.isLanNetWorkConnecting()) {
					if (!mLanPref.isChecked()) {
						mLanPref.setChecked(true);
					}
				} else {
					// compareAndSet makes sure only one poll finishes a user-started disconnect.
					if (mIsdisconnectingLan.compareAndSet(true, false)) {
						if (m_pdlg != null && m_pdlg.isShowing()) {
							m_pdlg.dismiss();
						}
						mLanPref.setChecked(false);
						Message message = new Message();
						message.what = 400;
						updateUIMessageHandler.sendMessage(message);
					}
					if (mLanPref.isChecked()) {
						mLanPref.setChecked(false);
					}
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} finally {
			reentrantLockAction.unlock();
			// A pending 257 is removed first, so a reconnect does not start a second chain, and
			// onDestroy removes it.
			updateUIMessageHandler.removeMessages(257);
			Message message = new Message();
			message.what = 257;
			updateUIMessageHandler.sendMessageDelayed(message, 3000);
		}

	}

	@Override
	protected void onRestart() {
		// Marks the screen visible again so callback results update the UI.
		activityStatus = true;
		super.onRestart();
	}

	@Override
	protected void onPause() {
		// From here until resume, the callback skips its UI updates.
		activityStatus = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		activityStatus = true;
		super.onResume();
	}

	@Override
	protected void onStop() {
		activityStatus = false;
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Unregisters before the reference is dropped, since onServiceDisconnected is not called
		// for a normal unbind.
		if (igrsBaseService != null) {
			try {
				igrsBaseService.unregisterIgrsBaseQueryCallback(igrsBaseQueryCallback, "query", "http://www.igrs.org/service_status_running");
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		igrsBaseService = null;
		unbindService(mConnection);
		// Removing the pending 257 ends the 3-second poll chain.
		updateUIMessageHandler.removeMessages(257);
		mIsdisconnectingLan.compareAndSet(true, false);
		super.onDestroy();
	}

	private void encodeBarcode(String type, String data) {
		Intent intent = new Intent(CREATE_QRCODE_ACTION);
		PackageManager manager = this.getPackageManager();
		// Resolving first avoids ActivityNotFoundException when no app handles the encode action;
		// the user gets a toast instead.
		ResolveInfo resolveInfo = manager.resolveActivity(intent, 0);
		if (resolveInfo == null) {
			Toast.makeText(this, this.getResources().getString(R.string.no_resolve_Activity), Toast.LENGTH_SHORT).show();
		} else {
			intent.putExtra("ENCODE_TYPE", type);
			intent.putExtra("ENCODE_DATA", data);
			// SINGLE_TOP reuses an encoder that is already on top of the task instead of stacking
			// a new one.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}

	}

}
