/*
 * Builds a preference screen whose LAN checkbox starts or stops a LAN service in a bound
 * background service, and whose other entries show a version string and the current network.
 * onCreate starts and binds the service. Once it is bound, onServiceConnected registers a query
 * callback and then, on the UI thread, builds the version string, wires the preferences and starts
 * the isStatus poll, which repeats every 3000 ms. Toggling the checkbox posts message 47 or 48 to
 * xmppResultHandler, which runs the remote start or stop call on TaskEngine. A start result comes
 * back through processIgrsQuery and sets atomicLanFinish, which ends the waiting thread in
 * connectToLan; a stop shows through message 400 and the next poll.
 */
package com.beltenor.base.acitvities;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.preference.Preference;
import android.preference.PreferenceActivity;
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

public class StbSettingsPreActivity extends PreferenceActivity {
	
	
	private static final String TAG = StbSettingsPreActivity.class.getName();
	/**
	 * 局域网 console
	 */
	public static final String LAN_SETTINGS_PREF = "pref_key_lan";

	/**
	 * 版本信息
	 */
	public static final String VERSION_SETTINGS_PREF = "pref_key_servion";
	/**
	 * Static, so it is shared by every instance. It is set true when a LAN start attempt ends (a
	 * callback result, message 24 or a dialog cancel), and set false by connectToLan before
	 * waiting and by its waiting thread when done.
	 */
	private static AtomicBoolean atomicLanFinish = new AtomicBoolean(false);
	private Resources resources;
	private SettingsPreferenceItem mVersionPref;
	private SettingsPreferenceCheckboxItem mLanPref;
	/**
	 * Filled by initVersion as an optional device prefix, then the domain and an underscore, then
	 * the app versionName. For example, type 8, domain "d" and version 1.0 give "stb_d_1.0".
	 */
	private StringBuffer version = new StringBuffer();
	private TaskEngine taskEngine = TaskEngine.getInstance();
	private ReentrantLock reentrantLockAction = new ReentrantLock();
	/**
	 * Null until onServiceConnected, and set back to null on disconnect and in onDestroy.
	 */
	public IProviderExporterService igrsBaseService;
	private ProgressDialog m_pdlg;
	private SettingsPreferenceItem mNetSettingsPref;
	/**
	 * Static and volatile because it is read on binder threads in processIgrsQuery. It is true
	 * between onResume/onRestart and onPause/onStop, and gates result toasts and checkbox updates.
	 */
	private static volatile boolean activityStatus = true;
	/**
	 * Set when the user unchecks the LAN box; isStatus consumes it with compareAndSet so that the
	 * stop dialog is dismissed and the stop toast shown only once.
	 */
	private AtomicBoolean mIsdisconnectingLan = new AtomicBoolean(false);
	private SharedPreferences settings;
	/**
	 * Shared by the alert dialogs; a click only sets RESULT_OK and leaves the activity open.
	 */
	private DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			setResult(RESULT_OK);
		}
	};
	private Preference.OnPreferenceChangeListener onLanPreferenceClick = new Preference.OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			if (mLanPref != null) {
				// isChecked still holds the state before the click, so checked means the user
				// asked to stop the LAN service.
				if (mLanPref.isChecked()) {
					mIsdisconnectingLan.compareAndSet(false, true);
					disconnectToLan();
				} else {
					connectToLan();
				}
			}
			// Returning false rejects the change. The box is changed only from code, by isStatus
			// or the callback, once the service reports its real state.
			return false;
		}
	};
	private ServiceConnection mConnection = new ServiceConnection() {

		/**
		 * 链接服务
		 */
		public void onServiceConnected(ComponentName className, IBinder service) {
			// Only the first binding is stored; a repeat call while the field is non-null does
			// nothing.
			if (igrsBaseService == null) {
				igrsBaseService = IProviderExporterService.Stub.asInterface(service);
				if (igrsBaseService != null) {
					// Queued on updateUIMessageHandler, which runs on the thread that created the
					// activity, so these run after this callback returns.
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
					// Subscribes processIgrsQuery to service-status queries; onServiceDisconnected
					// and onDestroy remove the subscription with the same arguments.
					igrsBaseService.registerIgrsBaseQueryCallback(igrsBaseQueryCallback, "query", "http://www.igrs.org/service_status_running");
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * 取消服务
		 */
		public void onServiceDisconnected(ComponentName classname) {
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
	 * 服务回调
	 */
	private IgrsBaseIgrsQueryCallback igrsBaseQueryCallback = new IgrsBaseIgrsQueryCallback.Stub() {

		@Override
		public void processIgrsQuery(IgrsBaseQuery igrsBaseQuey) throws RemoteException {
			IQImpl iqImpl = new IQImpl();
			iqImpl.fromXMPPIQ(igrsBaseQuey);
			XmlPullParser xpp = null;
			try {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				xpp = factory.newPullParser();
				xpp.setInput(new StringReader(iqImpl.toXML()));
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}
			if (igrsBaseQuey.namespace.equals("http://www.igrs.org/service_status_running")) {
				LanLoadingResultBean lanLoadingResultBean = new LanLoadingResultBean();
				try {
					lanLoadingResultBean.fromXML(xpp);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (activityStatus) {
					if (lanLoadingResultBean.isLanSerivceRunning()) {
						try {
							// Preference changes are posted to the UI thread because this method
							// runs on a binder thread.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mLanPref.setChecked(true);
								}
							});
							if ((m_pdlg != null) && (m_pdlg.isShowing())) {
								m_pdlg.dismiss();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Message 200 shows the LAN start success toast.
						updateUIMessageHandler.sendEmptyMessage(200);
					} else {
						final int reason = lanLoadingResultBean.reason;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// A failure reason of 24 shows the no-licence message; any other
								// reason shows the general start failure.
								if (reason == 24) {
									Toast.makeText(StbSettingsPreActivity.this, resources.getString(R.string.no_licence_lan_start_fail), Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(StbSettingsPreActivity.this, resources.getString(R.string.serviceStartFail), Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
				}
				// Set even when the activity is not visible, so the waiting thread in connectToLan
				// stops within one 20 ms sleep.
				atomicLanFinish.compareAndSet(false, true);
			} else if (igrsBaseQuey.namespace.equals("http://www.igrs.org/license_check")) {
				LiceneCheckTimerBean license = new LiceneCheckTimerBean();
				try {
					license.fromXML(xpp);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (!license.isLegitimate()) {
					Toast.makeText(StbSettingsPreActivity.this, resources.getString(R.string.no_licence_fail), Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	/**
	 * XMPP连接消息
	 */
	private Handler xmppResultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 10 closes the progress dialog, then arg1 chooses which toast or alert to
			// show.
			case 10:
				if ((m_pdlg != null) && (m_pdlg.isShowing())) {
					m_pdlg.dismiss();
				}
				if (msg.arg1 == 23) {
					try {
						if (igrsBaseService != null) {
							// No network in the service gives an alert; network present but not
							// connected gives a login failure toast.
							if (!igrsBaseService.isNetWorkConnecting()) {
								BaseDialogAlert.getDlgBuilder(resources.getString(R.string.error_alert), resources.getString(R.string.error_Connecting_avaiable), listener,
										StbSettingsPreActivity.this).show();
							} else if (!igrsBaseService.isConnected()) {
								if (m_pdlg.isShowing()) {
									m_pdlg.dismiss();
								}
								Toast.makeText(StbSettingsPreActivity.this, resources.getString(R.string.login_failure), Toast.LENGTH_SHORT).show();
							}
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					} catch (Resources.NotFoundException e) {
						e.printStackTrace();
					}
				} else if (msg.arg1 == 21) {
					Toast.makeText(StbSettingsPreActivity.this, resources.getString(R.string.serviceStartSuccess), Toast.LENGTH_SHORT).show();
				} else if (msg.arg1 == 24) {
					Toast.makeText(StbSettingsPreActivity.this, resources.getString(R.string.not_exits_host), Toast.LENGTH_SHORT).show();
				} else if (msg.arg1 == 23) {
					Toast.makeText(StbSettingsPreActivity.this, resources.getString(R.string.timeout_connect), Toast.LENGTH_SHORT).show();
				}
				break;
			case 14:
				Toast.makeText(StbSettingsPreActivity.this, "Sent Presence", Toast.LENGTH_SHORT).show();
				break;
			case 12:
				Toast.makeText(StbSettingsPreActivity.this, "Sent Message", Toast.LENGTH_SHORT).show();
				break;
			// Ends a pending LAN start like a callback result would. cancel also runs the
			// OnCancelListener that connectToLan set.
			case 24:
				atomicLanFinish.compareAndSet(false, true);
				if ((m_pdlg != null) && (m_pdlg.isShowing())) {
					m_pdlg.cancel();
				}
				Toast.makeText(StbSettingsPreActivity.this, " system not have license ID ,please first confirm it before using", Toast.LENGTH_SHORT).show();
				break;
			// Remote calls go through TaskEngine to keep them off the UI thread. Start is skipped
			// when the service already reports the LAN as running.
			case 47:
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
						// Sent whether or not a stop was needed or succeeded, so the stop toast
						// follows every 48.
						Message message = new Message();
						message.what = 400;
						updateUIMessageHandler.sendMessage(message);
					}
				});
				break;
			default:
				break;
			}
		}
	};
	/**
	 * UI线程操作消息
	 */
	private Handler updateUIMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				Toast.makeText(StbSettingsPreActivity.this, R.string.start_lanSucess, Toast.LENGTH_SHORT).show();
				break;
			case 400:
				if (activityStatus) {
					Toast.makeText(StbSettingsPreActivity.this, R.string.dis_lanSucess, Toast.LENGTH_SHORT).show();
				}
				break;
			case 257:
				isStatus();
				break;
			}
			// Called for every message, including unmatched ones.
			super.handleMessage(msg);
		}
	};

	/**
	 * init(初始化全部变量)
	 */
	protected void init() {
		resources = getResources();
		m_pdlg = new ProgressDialog(this);
		m_pdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		m_pdlg.setIndeterminate(true);
		m_pdlg.setCancelable(true);
		m_pdlg.setOnCancelListener(null);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		addPreferencesFromResource(R.xml.preferences_stb);
		setTitle(R.string.igrs_base_settings);
		settings = getSharedPreferences("setting_infos", Context.MODE_PRIVATE);// 获取SharedPreferences对象
		init();
		Intent service = new Intent(IProviderExporterService.class.getName()).setPackage(getPackageName());
		// The service is started as well as bound, so it keeps running after unbindService in
		// onDestroy; the Intent is limited to this app's package.
		startService(service);
		bindService(service, mConnection, Context.BIND_AUTO_CREATE);
	}
	
	/**
	 * Reads assets/servers.xml only when the saved deviceType is 0 (also the default when unset);
	 * otherwise the saved type and domain are used. Parsing stops at the first server end tag. A
	 * deviceType value that fails to parse becomes 8. Types other than 8 and 2 get no prefix, and
	 * any read error leaves the saved values.
	 */
	private void initVersion() {
		int tmpDeviceType = settings.getInt("deviceType", 0);
		String tmpDomain = settings.getString("domain", "");
		if (tmpDeviceType == 0) {
		try
				{
					AssetManager am = getAssets();
					XmlPullParserFactory factory = XmlPullParserFactory.newInstance();          
		            XmlPullParser parser = factory.newPullParser();
		            parser.setInput(am.open("servers.xml"), "utf-8");
		            int eType = parser.getEventType();
		            while (eType != XmlPullParser.END_DOCUMENT) {
		                if (eType == XmlPullParser.START_TAG){
		                	if ("server".equalsIgnoreCase(parser.getName())) {
		                		tmpDomain = parser.getAttributeValue("", "domain");
		                	} else if ("deviceType".equalsIgnoreCase(parser.getName())) {
		                		try {
		                			tmpDeviceType = Integer.parseInt(parser.getAttributeValue("", "value"));
		                		} catch (Exception e) {
		                			tmpDeviceType = 8;
		                		}
		                		// Moves the parser to the end of the deviceType element so its
		                		// text is not seen as a separate event.
		                		parser.nextText();
		                	} 
		                } else if (eType == XmlPullParser.END_TAG) {
		                	if ("server".equalsIgnoreCase(parser.getName())) {
		                		break;
		                	}
		                }         
		                eType = parser.next();
		            } 
				}
				catch (Exception e)
				{
					Log.e(TAG, "Error while trying to read servers.xml.", e);
				}
		}
		if (tmpDeviceType == 8) {
        	version.append("stb_");
        } else if (tmpDeviceType == 2) {
        	version.append("pad_");
        }
		version.append(tmpDomain+"_");
		String pkname = this.getPackageName();
		try {
            // If the package lookup fails, the string ends with the domain and its underscore.
            version.append(this.getPackageManager().getPackageInfo(pkname, 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * @Title: initPreferences
	 * @Description: 初始化preference数据
	 */
	private void initPreferences() {
		// findPreference returns null for a key missing from preferences_stb, and the casts need
		// these custom preference types.
		mNetSettingsPref = (SettingsPreferenceItem) findPreference("pref_key_curr_net_settings");
		mLanPref = (SettingsPreferenceCheckboxItem) findPreference(LAN_SETTINGS_PREF);
		mLanPref.setOnPreferenceChangeListener(onLanPreferenceClick);
		mVersionPref = (SettingsPreferenceItem) findPreference(VERSION_SETTINGS_PREF);
		mVersionPref.setPreSummary(version.toString());
	}

	/**
	 * Both connect and disconnect stop here and warn when Wi-Fi is not enabled and connected.
	 */
	private boolean lanNetWorkDisConnectAlert() {
		boolean wifiConnected = true;
		if (!CommonModelUtil.isWifiEnableAndConnected(this)) {
			BaseDialogAlert.getDlgBuilder(resources.getString(R.string.warn_alert), resources.getString(R.string.error_wifi_unavaiable), listener, this).show();
			wifiConnected = false;
		}
		return wifiConnected;
	}

	/**
	 * 连接局域网
	 */
	private void connectToLan() {
		if (lanNetWorkDisConnectAlert()) {
			try {
				if (igrsBaseService == null) {
					return;
				}
				if (igrsBaseService.isLanNetWorkConnecting()) {
					BaseDialogAlert.getDlgBuilder(resources.getString(R.string.warn_alert), resources.getString(R.string.lanServerConnected), listener, this).show();
					return;
				}
			} catch (RemoteException e1) {
				e1.printStackTrace();
			}
			showProgress(resources.getString(R.string.localServiceName), resources.getString(R.string.loading_lan_service));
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
			// sendMessage only queues 47 for this same UI thread, so the flag is cleared before
			// the start is submitted and an older result cannot end the new wait.
			atomicLanFinish.compareAndSet(true, false);
			Thread thread = new Thread() {
				private int counter = 0;

				@Override
				public void run() {
					// wait for the LAN start result, at most about 3000 polls
					do {
						try {
							Thread.sleep(20L);
						} catch (InterruptedException e) {
						}
						counter++;
					} while ((!atomicLanFinish.get()) && (counter <= 3000));
					// The loop ends on a result or after about 3000 × 20 ms, roughly 60 seconds;
					// the dialog is closed in either case.
					if (m_pdlg.isShowing()) {
						m_pdlg.cancel();
					}
					// Clears the flag so the next connectToLan waits afresh.
					atomicLanFinish.compareAndSet(true, false);
				}
			};
			thread.start();
		}
	}

	/**
	 * 断开局域网连接
	 */
	private void disconnectToLan() {
		// Proceeds only when the service reports the LAN as running; otherwise it shows an alert
		// and sends nothing.
		if (lanNetWorkDisConnectAlert()) {
			try {
				if (igrsBaseService != null) {
					if (!igrsBaseService.isLanNetWorkConnecting()) {
						BaseDialogAlert.getDlgBuilder(resources.getString(R.string.warn_alert), resources.getString(R.string.lanServerDisConnected), listener, this).show();
					} else {
						showProgress(resources.getString(R.string.localServiceName), resources.getString(R.string.lan_service_disconnecting));
						Message msg = new Message();
						msg.what = 48;
						xmppResultHandler.sendMessage(msg);
					}
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reuses the one dialog created in init, so only one progress is shown at a time.
	 */
	protected void showProgress(String title, String content) {
		m_pdlg.setTitle(title);
		m_pdlg.setMessage(content);
		m_pdlg.show();
	}

	/**
	 * isStatus(获取当前局域网状态等)
	 */
	private void isStatus() {
		reentrantLockAction.tryLock();
		try {
			if (igrsBaseService != null) {
				if (igrsBaseService.isLanNetWorkConnecting()) {
					if (!mLanPref.isChecked()) {
						mLanPref.setChecked(true);
					}
				} else {
					// When a requested stop is confirmed, the dialog is dismissed, the box is
					// unchecked and the 400 toast is sent once; compareAndSet clears the request.
					if (mIsdisconnectingLan.compareAndSet(true, false)) {
						if ((m_pdlg != null) && (m_pdlg.isShowing())) {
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
				// Without a network in the service, the entry shows the invalid-network text; with
				// one, checkHardwareMobileNetStatus picks the network type.
				if (igrsBaseService.isNetWorkConnecting()) {
					checkHardwareMobileNetStatus();
				} else {
					mNetSettingsPref.setPreTitle(resources.getString(R.string.invalid_network));
					mNetSettingsPref.setPreSummary(resources.getString(R.string.curr_network_invalid));
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} finally {
			reentrantLockAction.unlock();
			// In finally, so polling continues every 3000 ms even after a RemoteException. The
			// first call comes from onServiceConnected. A pending 257 is removed first, so a
			// reconnect does not start a second chain, and onDestroy removes it.
			updateUIMessageHandler.removeMessages(257);
			Message message = new Message();
			message.what = 257;
			updateUIMessageHandler.sendMessageDelayed(message, 3000L);
		}
	}

	/**
	 * Mobile is checked first and Wi-Fi second, so Wi-Fi wins when both are up. If neither is up,
	 * the entry keeps its previous text. getNetworkInfo returns null on devices without a mobile
	 * radio.
	 */
	protected void checkHardwareMobileNetStatus() {
		ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo hardwareMobileNetworkInfo = cManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State mobileHardwareStatus = null;
		if (hardwareMobileNetworkInfo != null) {
			mobileHardwareStatus = hardwareMobileNetworkInfo.getState();
			boolean hardwareMobileStatus = (mobileHardwareStatus == NetworkInfo.State.CONNECTED) | (mobileHardwareStatus == NetworkInfo.State.CONNECTING);
			if (hardwareMobileStatus) {
				mNetSettingsPref.setPreTitle(resources.getString(R.string.curr_net_statu));
				mNetSettingsPref.setPreSummary(resources.getString(R.string.summary_curr_net_statu));
				mNetSettingsPref.setPreIcon(R.drawable.san_g);
			}
		}
		if (CommonModelUtil.isWifiEnableAndConnected(this)) {
			mNetSettingsPref.setPreTitle(resources.getString(R.string.curr_net_statu_wifi));
			mNetSettingsPref.setPreSummary(resources.getString(R.string.summary_curr_net_statu_wifi));
			mNetSettingsPref.setPreIcon(R.drawable.wlan);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Lets callback results update the screen again after it returns to view.
		activityStatus = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// From here callback results no longer toast or change the checkbox.
		activityStatus = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		activityStatus = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		activityStatus = false;
	}

	@Override
	protected void onDestroy() {
		if (igrsBaseService != null) {
			try {
				igrsBaseService.unregisterIgrsBaseQueryCallback(igrsBaseQueryCallback, "query", "http://www.igrs.org/service_status_running");
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		igrsBaseService = null;
		unbindService(mConnection);
		updateUIMessageHandler.removeMessages(257);
		mIsdisconnectingLan.compareAndSet(true, false);
		super.onDestroy();
	}
}
