/*
 * Settings screen that binds to the app's provider-export service and keeps a set of preference
 * rows in step with it: login and account, device binding, sharing folder, network type, the LAN
 * service, the auto-start switches and a version string. onCreate starts and binds the service.
 * Once bound, the connection callback builds the version text, looks up the rows and runs
 * isStatus, which re-runs itself every 3 s through updateUIMessageHandler. Row clicks and the LAN
 * checkbox listener call the service, mostly after a network check that shows an alert on failure;
 * LAN start and stop run on the task engine through xmppResultHandler messages 47 and 48. Results
 * return three ways: the query callback on a binder thread for LAN status, Messenger replies to
 * xmppResultHandler, and codes posted to set_share_handler and alertHandler. The static service
 * proxy and activityStatus flag are read from background threads and cleared or lowered by
 * lifecycle methods.
 */
package com.beltenor.base.acitvities;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.beltenor.base.IProviderExporterService;
import com.beltenor.base.IndependecServiceController;
import com.beltenor.base.R;
import com.beltenor.base.acitvities.helper.FileBrowser;
import com.beltenor.base.acitvities.helper.OnFileBrowserListener;
import com.beltenor.base.acitvities.helper.RequestRecord;
import com.beltenor.base.android.util.IgrsType;
import com.beltenor.base.android.util.TaskEngine;
import com.beltenor.base.appcallbacks.IgrsBaseIgrsQueryCallback;
import com.beltenor.base.lan.beans.LanLoadingResultBean;
import com.beltenor.base.parcelable.IgrsBaseQuery;
import com.beltenor.base.protocol.IQImpl;
import com.beltenor.base.util.CommonModelUtil;

import java.io.StringReader;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 系统设置
 */
@SuppressWarnings("deprecation")
public class SettingsPreActivity extends PreferenceActivity {

	private static final String TAG = "SettingsPreActivity";

	/**
	 * 界面显示
	 */
	public static final String PREFENCE_SCREEN = "pref_key_pre_screen";
	/**
	 * 版本信息显示
	 */
	public static final String VERSION_SETTINGS_PREF = "pref_key_servion";
	/**
	 * 好友管理显示
	 */
	public static final String FRIENDS_SETTINGS_PREF = "pref_key_friends";
	/**
	 * 分享文件夹设置显示
	 */
	public static final String SHARE_DIR_SETTINGS_PREF = "pref_key_set_share_dir";
	/**
	 * 取消分享文件夹
	 */
	public static final String CANCEL_SHARE_DIR_SETTINGS_PREF = "pref_key_cancel_share_dir";
	/**
	 * 登录显示
	 */
	public static final String LOGIN_SETTINGS_PREF = "pref_key_login";
	/**
	 * 注册显示
	 */
	public static final String REGIST_SETTINGS_PREF = "pref_key_regist";
	/**
	 * 修改密码显示
	 */
	public static final String MODIFY_PASSWORD_SETTINGS_PREF = "pref_key_modify_password";
	/**
	 * 切换账号
	 */
	public static final String CHANGE_ACCOUNT_SETTINGS_PREF = "pref_key_change_acount";
	/**
	 * 设备绑定显示
	 */
	public static final String BIND_DEVICES_SETTINGS_PREF = "pref_key_bind_devices";
	/**
	 * cloud设置显示
	 */
	public static final String CLOUD_SETTINGS_PREF_CAREGORY = "pref_cate_key_cloud_settings";
	/**
	 * 当前网络显示
	 */
	public static final String NET_SETTINGS_PREF = "pref_key_curr_net_settings";
	/**
	 * 局域网设置显示
	 */
	public static final String LAN_SETTINGS_PREF = "pref_key_lan";

	public static final String AUTO_LOGIN_SETTINGS_PREF = "pref_key_auto_login";

	/************lan-manage-setting******************/
	/**
	 * 是否启动局域网服务
	 */
	public static final String AUTO_CONNECT_LAN_SETTINGS_PREF = "pref_key_auto_connect_lan";
	/**
	 * 局域网设备管理列表
	 */
	public static final String LAN_DEVICES_MANAGE_SETTINGS_PREF = "pref_key_lan_devices_manage";
	/**
	 * 启动局域网服务
	 */
	private static final int LAN_OPEN_KEY = 0;
	/**
	 * 断开网络对话框
	 */
	private static final int OFF_NETWORK_ALERT_DIALOG = 1;

	public static final int CONNECT_TO_LAN = 100;
	public static final int DISCONNECT_TO_LAN = 101;
	public static final int AUTO_CONNECT_LAN = 102;
	public static final int MANUAL_CONNECT_LAN = 103;
	public static final int AUTO_LOGIN = 104;
	public static final int MANUAL_LOGIN = 105;

	/**
	 * Proxy to the bound service. It is static, so every instance and every background thread sees
	 * one reference. It is set only by the first onServiceConnected and set to null on disconnect
	 * and in onDestroy, so callers check it for null before use.
	 */
	public static IProviderExporterService igrsBaseService;

	/**
	 * Built by initVersion as an optional device prefix, the domain, an underscore and the app
	 * version name, then shown as the version row summary.
	 */
	private StringBuffer version = new StringBuffer();
	/**
	 * 分享文件夹
	 */
	private SettingsPreferenceItem mShareDirPref;
	/**
	 * 取消分享文件夹
	 */
	private SettingsPreferenceItem mCancelShareDirPref;
	/**
	 * 云端设备设置父类
	 */
	private PreferenceCategory mCloudSettingsPreferenceCategory;
	/**
	 * 当前网络
	 */
	private SettingsPreferenceItem mNetSettingsPref;
	/**
	 * 登录
	 */
	private SettingsPreferenceItem mLoginPref;
	/**
	 * 注册
	 */
	private SettingsPreferenceItem mRegistPref;
	/**
	 * 修改密码
	 */
	private SettingsPreferenceItem mModifyPasswordPref;
	/**
	 * 切换账号
	 */
	private SettingsPreferenceItem mChangeAccountPref;
	/**
	 * 绑定设备
	 */
	private SettingsPreferenceItem mBindDevicesPref;
	/**
	 * 局域网管理
	 */
	private SettingsPreferenceCheckboxItem mLanPref;

	/**
	 * 自动登录
	 */
	private SettingsPreferenceCheckboxItem mAutoLoginPref;
	/**
	 * 启动局域网服务
	 */
	private SettingsPreferenceCheckboxItem mAutoConnectLanPref;
	/**
	 * 版本信息
	 */
	private SettingsPreferenceItem mVersionPref;

	private SharedPreferences settings = null;
	private Resources resources = null;

	/**
	 * Set to true here when mobile data is connected or connecting or Wi-Fi is connected; the
	 * assignments in init and checkHardwareMobileNetStatus only ever set true.
	 */
	private boolean is3gConnecting;
	private boolean isWifiConnecting;

	/**
	 * One spinner dialog reused for LAN start, LAN stop and the login after registration. It is
	 * created in init, so showProgress must not run before onCreate has called init.
	 */
	private ProgressDialog m_pdlg;
	// AIDL remote connection attribute binder communication Messenger defined
	private Messenger mStdAckMessenger;

	/**
	 * Raised when the LAN status callback arrives or the user cancels the spinner, and read by the
	 * watchdog thread that connectToLan starts; the watchdog lowers it again when it ends. Static,
	 * so all instances share it.
	 */
	private static AtomicBoolean atomicLanFinish = new AtomicBoolean(false);

	/**
	 * 构造基础参数配置预备服务
	 */
	protected IndependecServiceController serverConnector = IndependecServiceController.get();

	/**
	 * 任务引擎
	 */
	protected TaskEngine taskEngine = TaskEngine.getInstance();

	/**
	 * Set just before a LAN stop request. isStatus clears it the first time the service reports
	 * the LAN as not running, and only then dismisses the spinner, unchecks the row and shows the
	 * stop toast.
	 */
	private AtomicBoolean mIsdisconnectingLan = new AtomicBoolean(false);
	private PreferenceScreen mPreferenceScreen;
	private ReentrantLock reentrantLockAction = new ReentrantLock();

	/**
	 * Loads resources, the private "setting_infos" store and the first mobile and Wi-Fi state, and
	 * prepares the spinner. It must run before any code that touches resources, settings or
	 * m_pdlg. The spinner can be cancelled by the back key; connectToLan later replaces its cancel
	 * listener.
	 */
	protected void init() {
		resources = getResources();
		settings = getSharedPreferences("setting_infos", MODE_PRIVATE);
		ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (netInfo != null) {
			NetworkInfo.State mobileStatus = netInfo.getState();
			// The non-short-circuit OR evaluates both comparisons, so the test is true for
			// CONNECTED or CONNECTING.
			if (mobileStatus == NetworkInfo.State.CONNECTED | mobileStatus == NetworkInfo.State.CONNECTING) {
				is3gConnecting = true;
			}
		}
		if (CommonModelUtil.isWifiEnableAndConnected(this)) {
			isWifiConnecting = true;
		}
		m_pdlg = new ProgressDialog(this);
		m_pdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 设置样式为圆圈
		m_pdlg.setIndeterminate(true);
		m_pdlg.setCancelable(true);
		m_pdlg.setOnCancelListener(null);
	}

	public static void actionShowMainActivity(Context context) {
		Intent i = new Intent(context, SettingsPreActivity.class);
		// CLEAR_TOP reuses an existing instance in the task and finishes the activities above it,
		// rather than stacking another copy.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		addPreferencesFromResource(R.xml.preferences_new);
		setTitle(R.string.igrs_base_settings);
		init();
		// Replies the service sends to this Messenger, which is passed to connect and disconnect,
		// arrive in xmppResultHandler on the main thread.
		mStdAckMessenger = new Messenger(xmppResultHandler);
		Intent intent = new Intent(IProviderExporterService.class.getName()).setPackage(getPackageName());
		// Starting the service before binding keeps it running after onDestroy unbinds; the intent
		// is limited to this app's package.
		startService(intent);
		// The preference fields stay null until the bind completes and the connection callback
		// runs initPreferences.
		bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * 激活版本信息
	 */
	private void initVersion() {

		// A stored device type of 0, the default, means not yet known; only then is servers.xml
		// read from the assets. For example, type 9, domain "d" and version name "1.2" yield
		// "tv_d_1.2".
		int devicesType = settings.getInt("deviceType", 0);
		String domain = settings.getString("domain", "");
		if (0 == devicesType) {
			// 初始化错误信息
			try {
				AssetManager asset = getAssets();
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance(); // 初始化xml解析器
				XmlPullParser parser;
				parser = factory.newPullParser();
				// 配置域名和端口
				parser.setInput(asset.open("servers.xml"), "utf-8");
				int eventType = parser.getEventType();
				parseLoop:
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						if ("server".equalsIgnoreCase(parser.getName())) {
							domain = parser.getAttributeValue("", "domain");
						} else if ("deviceType".equalsIgnoreCase(parser.getName())) {
							try {
								// A value that does not parse falls back to 2, the pad prefix.
								// nextText leaves the parser on the tag's END_TAG, so the next()
								// at the loop end moves past it.
								devicesType = Integer.parseInt(parser.getAttributeValue("", "value"));
							} catch (Exception e) {
								devicesType = 2;
							}
							parser.nextText();
						}
						break;
					case XmlPullParser.END_TAG:
						// Parsing stops at the first closing server tag; later entries are
						// ignored, and any domain or type read before then is kept.
						if ("server".equalsIgnoreCase(parser.getName())) {
							break parseLoop;
						}
					}
					eventType = parser.next();
				}
			} catch (Exception e) {
				// A read or parse failure keeps whatever domain and type were set so far.
				Log.e(TAG, "Error while trying to read servers.xml.", e);
			}
		}
		// Types other than 2, 9 and 17 get no prefix.
		if (2 == devicesType) {
			version.append("pad_");
		} else if (9 == devicesType) {
			version.append("tv_");
		} else if (17 == devicesType) {
			version.append("union_");
		}
		version.append(domain + "_");
		// 版本信息
		String packageName = getPackageName();
		// If the package lookup fails, the string ends with the domain and the underscore.
		try {
			version.append(getPackageManager().getPackageInfo(packageName, 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void initPreferences() {
		// Caches each row by key. It must run after initVersion, because it copies the version
		// string into the version row, and before isStatus, which uses these fields. The casts
		// rely on the preference XML declaring these keys with these item classes.
		mPreferenceScreen = (PreferenceScreen) findPreference(PREFENCE_SCREEN);// 整个界面
		mCloudSettingsPreferenceCategory = (PreferenceCategory) findPreference(CLOUD_SETTINGS_PREF_CAREGORY);// 用户设置
		mNetSettingsPref = (SettingsPreferenceItem) findPreference(NET_SETTINGS_PREF);
		mShareDirPref = (SettingsPreferenceItem) findPreference(SHARE_DIR_SETTINGS_PREF);
		mCancelShareDirPref = (SettingsPreferenceItem) findPreference(CANCEL_SHARE_DIR_SETTINGS_PREF);
		mLoginPref = (SettingsPreferenceItem) findPreference(LOGIN_SETTINGS_PREF);
		mBindDevicesPref = (SettingsPreferenceItem) findPreference(BIND_DEVICES_SETTINGS_PREF);
		mModifyPasswordPref = (SettingsPreferenceItem) findPreference(MODIFY_PASSWORD_SETTINGS_PREF);
		mChangeAccountPref = (SettingsPreferenceItem) findPreference(CHANGE_ACCOUNT_SETTINGS_PREF);
		mRegistPref = (SettingsPreferenceItem) findPreference(REGIST_SETTINGS_PREF);
		mAutoLoginPref = (SettingsPreferenceCheckboxItem) findPreference(AUTO_LOGIN_SETTINGS_PREF);
		mLanPref = (SettingsPreferenceCheckboxItem) findPreference(LAN_SETTINGS_PREF);
		// The LAN row uses a change listener, not onPreferenceTreeClick, so the listener can veto
		// the checkbox toggle.
		mLanPref.setOnPreferenceChangeListener(onLanPreferenceClick);
		mAutoConnectLanPref = (SettingsPreferenceCheckboxItem) findPreference(AUTO_CONNECT_LAN_SETTINGS_PREF);
		mVersionPref = (SettingsPreferenceItem) findPreference(VERSION_SETTINGS_PREF);
		mVersionPref.setPreSummary(version.toString());
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		// Each handled branch falls through to the superclass call, except when a network check
		// fails; that returns true to mark the click consumed.
		if (preference == mShareDirPref) {
			setSharePath();
		} else if (preference == mCancelShareDirPref) {
			cancelSharePath();
		} else if (preference == mLoginPref) {
			// 先判断网络是否连接
			if (!netWorkDisConnectAlert()) {
				return true;
			}
			try {
				// If the service is not yet bound the click does nothing. When already logged in,
				// OK in the confirm dialog runs disconnectNetwork; otherwise the login screen
				// opens.
				if (igrsBaseService != null) {
					if (igrsBaseService.isConnected()) {
						showDialog(OFF_NETWORK_ALERT_DIALOG);
					} else {
						Intent i = new Intent();
						i.setClass(this, LoginActivity.class);
						startActivityForResult(i, 0);
					}
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else if (preference == mRegistPref) {
			Intent intent = new Intent(this, RegActivity.class);
			// The result comes back to onActivityResult under REGISTER_REQUEST, which logs in
			// after a successful registration.
			startActivityForResult(intent, RequestRecord.REGISTER_REQUEST);
		} else if (preference == mModifyPasswordPref) {
			modifyPassword();
		} else if (preference == mChangeAccountPref) {
			// 先判断网络是否连接
			if (!netWorkDisConnectAlert()) {
				return true;
			}
			// Unlike the login row, this opens the login screen whether or not a login is already
			// active.
			Intent i = new Intent();
			i.putExtra("CHANGE_ACCOUNT", true);
			i.setClass(this, LoginActivity.class);
			startActivityForResult(i, 0);
		} else if (preference == mAutoConnectLanPref && igrsBaseService != null) {
			try {
				/*
				 * 0:wan 1:lan
				 */
				if (mAutoConnectLanPref.isChecked()) {
					igrsBaseService.setServerAutoLogin(true, 1);
				} else {
					igrsBaseService.setServerAutoLogin(false, 1);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else if (preference == mAutoLoginPref && igrsBaseService != null) {
			try {
				/*
				 * 0:wan 1:lan
				 */
				if (mAutoLoginPref.isChecked()) {
					igrsBaseService.setServerAutoLogin(true, 0);
				} else {
					igrsBaseService.setServerAutoLogin(false, 0);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else if (preference == mBindDevicesPref) {
			Intent intent = new Intent();
			intent.setClass(this, BindDevicesActivity.class);
			startActivity(intent);
		}
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	/**
	 * 判断wifi连接
	 */
	private boolean lanNetWorkDisConnectAlert() {
		// Returns true only when Wi-Fi is enabled and connected. Otherwise it shows a warning
		// alert and returns false, so mobile data alone does not count.
		if (CommonModelUtil.isWifiEnableAndConnected(this)) {
			return true;
		} else {
			BaseDialogAlert.getDlgBuilder(resources.getString(R.string.warn_alert),
					resources.getString(R.string.error_wifi_unavaiable), listener, this).show();
			return false;
		}
	}

	/**
	 * 判断网络连接
	 */
	private boolean netWorkDisConnectAlert() {
		// Asks the service whether any network is up and shows an error alert when none is. Any
		// exception, including one from a null proxy, is swallowed, and the method then returns
		// false with no alert.
		boolean networkConnected = false;
		try {
			networkConnected = igrsBaseService.isNetWorkConnecting();
			if (!networkConnected) {
				BaseDialogAlert.getDlgBuilder(resources.getString(R.string.error_alert),
						resources.getString(R.string.error_Connecting_avaiable), listener, this).show();
			}
		} catch (Exception e) {
		}
		return networkConnected;
	}

	/**
	 * 链接局域网
	 */
	private void connectToLan() {
		// 如果是2g，3g则给出提示
		if (lanNetWorkDisConnectAlert()) {
			// Flow: require Wi-Fi, refuse if the LAN service already runs, show the spinner, post
			// message 47 so xmppResultHandler submits the start to the task engine, then start a
			// watchdog thread that closes the spinner.
			try {
				if (igrsBaseService != null) {
					if (igrsBaseService.isLanNetWorkConnecting()) {
						BaseDialogAlert.getDlgBuilder(resources.getString(R.string.warn_alert),
								resources.getString(R.string.lanServerConnected), listener, this).show();
						return;
					}
				} else {
					// With no bound service, nothing is started and no spinner is shown.
					return;
				}
			} catch (RemoteException e1) {
				e1.printStackTrace();
			}
			showProgress(resources.getString(R.string.localServiceName),
					resources.getString(R.string.loading_lan_service));
			// Cancelling the spinner by hand raises the finish flag, so the watchdog below stops
			// early.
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
			// Clears a finish flag left from an earlier attempt before the watchdog starts;
			// without this the watchdog would end at once.
			atomicLanFinish.compareAndSet(true, false);
			Thread thread = new Thread() {
				private int counter = 0;

				@Override
				public void run() {
					// Polls every 20 ms. The thread ends when the activity is paused or stopped,
					// leaving the spinner as it is. It also ends when the status callback or a
					// manual cancel raises the flag, or once counter passes 3000, about 3001 × 20
					// ms ≈ 60 s. In those last cases it cancels a showing spinner and lowers the
					// flag.
					while (true) {
						try {
							Thread.sleep(20);
						} catch (InterruptedException e) {
							// NOOP
						}
						if (!activityStatus) {
							break;
						} else {
							if (atomicLanFinish.get() || counter > 3000) {
								if (m_pdlg.isShowing()) {
									m_pdlg.cancel();
								}
								atomicLanFinish.compareAndSet(true, false);
								break;
							}
						}
						counter++;
					}
				}
			};
			thread.start();
		}
	}

	/**
	 * 断开局域网
	 */
	private void disconnectToLan() {
		// 如果是2g，3g则给出提示
		if (lanNetWorkDisConnectAlert()) {
			// Needs Wi-Fi, like connectToLan. If the LAN service is not running, an alert is
			// shown; otherwise the spinner appears and message 48 submits the stop to the task
			// engine. No watchdog is started; isStatus dismisses the spinner once it sees the LAN
			// down with mIsdisconnectingLan set.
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

	/**
	 * 用户选择是否断开当前网络
	 */
	private void disconnectNetwork() {
		// Runs from the OK button of the off-network dialog. After the disconnect call the state
		// is read again, and the success toast appears only if the service already reports itself
		// disconnected.
		if (netWorkDisConnectAlert()) {
			try {
				if (igrsBaseService == null) {
					return;
				}
				if (igrsBaseService.isConnected()) {
					igrsBaseService.disconnect(mStdAckMessenger);
					if (!igrsBaseService.isConnected()) {
						Toast.makeText(this, resources.getString(R.string.serviceDisSuccess), Toast.LENGTH_SHORT).show();
					}
				} else {
					BaseDialogAlert.getDlgBuilder(resources.getString(R.string.warn_alert),
							resources.getString(R.string.serverDisConnected), listener, this).show();
				}
			} catch (RemoteException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * 修改密码
	 */
	private void modifyPassword() {
		// 先判断网络是否连接
		if (netWorkDisConnectAlert()) {
			// The password screen opens only when a network is up and the service reports a login;
			// with no service nothing happens. An exception while checking the login is ignored,
			// and the screen still opens.
			try {
				if (igrsBaseService == null) {
					return;
				}
				if (!igrsBaseService.isConnected()) {
					BaseDialogAlert.getDlgBuilder(resources.getString(R.string.warn_alert),
							resources.getString(R.string.serviceNotConnectError), listener, this).show();
					return;
				}
			} catch (Exception e) {
			}
			Intent intent = new Intent();
			intent.setClass(this, UpdatePasswordActivity.class);
			startActivityForResult(intent, 0);
		}

	}

	/**
	 * Shared button handler for the alert dialogs; it only sets RESULT_OK on this activity.
	 */
	private DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			SettingsPreActivity.this.setResult(RESULT_OK);
		}
	};

	/**
	 * lan设置监听事件
	 */
	private Preference.OnPreferenceChangeListener onLanPreferenceClick = new Preference.OnPreferenceChangeListener() {

		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			// Always returns false so the framework does not change the checkbox itself. The
			// current checked state picks the action: checked means the LAN service is on and this
			// click stops it, unchecked starts it. isStatus or the status callback updates the row
			// later.
			if (mLanPref != null) {
				if (mLanPref.isChecked()) { // 断开连接
					mIsdisconnectingLan.compareAndSet(false, true);
					disconnectToLan();
				} else { // 打开连接
					connectToLan();
				}
			}
			return false;
		}
	};
	/**
	 * 界面更新Handler
	 */
	private Handler updateUIMessageHandler = new Handler() {

		// Runs on the main thread. Message 200 shows the LAN-started toast, 400 shows the
		// LAN-stopped toast only while the activity is running, and 257 runs the periodic isStatus
		// refresh.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 200:
				Log.d("dong", "lan connect success 2");
				Toast.makeText(SettingsPreActivity.this, R.string.start_lanSucess, Toast.LENGTH_SHORT).show();
				break;
			case 400:
				if (activityStatus) {
					Toast.makeText(SettingsPreActivity.this, R.string.dis_lanSucess, Toast.LENGTH_SHORT).show();
				}
				break;
			case 257:
				isStatus();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 设置分享处理Handler
	 */
	private Handler set_share_handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// arg1 holds the service's result code from setSharingDirectory, or 2015 posted
			// locally when no SD card is mounted. 2000 shows success and puts the saved path in
			// the row summary, 2001 shows failure, and 1 and 2 show other notices. Any other
			// value, including the 0 left when the service is unbound, shows nothing.
			if (msg.arg1 == 2000) {
				Resources resources = getResources();
				String share_path = settings.getString("shareDirectory", "");
				// 配置当前分享文件夹成功
				BaseDialogAlert.getDlgBuilder(resources.getString(R.string.set_share_successful),
						resources.getString(R.string.share_dir) + ":" + share_path, listener, SettingsPreActivity.this)
						.show();
				// 更新分享文件夹名
				mShareDirPref.setPreSummary(share_path);
			} else if (msg.arg1 == 2001) {
				Resources resources = getResources();
				BaseDialogAlert.getDlgBuilder(resources.getString(R.string.set_share_fail),
						resources.getString(R.string.not_set_share_dir), listener, SettingsPreActivity.this).show();
			} else if (msg.arg1 == 2015) {
				Resources resources = getResources();
				BaseDialogAlert.getDlgBuilder(resources.getString(R.string.not_set_share),
						resources.getString(R.string.not_find_SD), listener, SettingsPreActivity.this).show();
				mShareDirPref.setPreSummary(resources.getString(R.string.summary_set_share_dir));
			} else if (msg.arg1 == 1) {
				Resources resources = getResources();
				BaseDialogAlert.getDlgBuilder(resources.getString(R.string.lan_play_video_audio),
						resources.getString(R.string.wan_not_play), listener, SettingsPreActivity.this).show();
			} else if (msg.arg1 == 2) {
				Resources resources = getResources();
				BaseDialogAlert.getDlgBuilder(resources.getString(R.string.scan_loacal_file),
						resources.getString(R.string.set_share_dir), listener, SettingsPreActivity.this).show();
			}

		}
	};

	/**
	 * 连接远程服务
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			// Runs on the main thread, and only the first connection assigns the static proxy. The
			// setup is posted in the order initVersion, initPreferences, isStatus, and the
			// callback is registered for the running-status namespace so LAN state changes reach
			// processIgrsQuery.
			if (igrsBaseService == null) {
				igrsBaseService = IProviderExporterService.Stub.asInterface(service);
				if (igrsBaseService != null) {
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
					igrsBaseService.registerIgrsBaseQueryCallback(igrsBaseQueryCallback, "query",
								"http://www.igrs.org/service_status_running");
					Log.d("dong", "igrsBaseServices is not null");
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}

		public void onServiceDisconnected(ComponentName className) {
			// Called when the service goes away. The callback is unregistered and the proxy
			// cleared, so later clicks stop at their null checks.
			if (igrsBaseService != null) {
				try {
					igrsBaseService.unregisterIgrsBaseQueryCallback(igrsBaseQueryCallback, "query",
							"http://www.igrs.org/service_status_running");
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			igrsBaseService = null;
		}
	};
	private Handler xmppResultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Fed both by this activity (47, 48) and by service replies through mStdAckMessenger.
			// 47 and 48 move the blocking start and stop calls onto the task engine and recheck
			// the LAN state first, so a repeated request does nothing. 14, 12 and 15 show plain
			// toasts, 10 reports connection results by arg1, and 46 removes the LAN_OPEN_KEY
			// dialog.
			switch (msg.what) {
			case 47 :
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
			case 48 :
				taskEngine.submit(new Runnable() {

					@Override
					public void run() {
						try {
							if (igrsBaseService.isLanNetWorkConnecting()) {
								igrsBaseService.disLanService();
								Log.d(TAG, "Execute disconnect to lan services");
							}
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				});
				break;
			case 14:
				Toast.makeText(SettingsPreActivity.this, "Sent Presence", Toast.LENGTH_SHORT).show();
				break;
			case 12:
				Toast.makeText(SettingsPreActivity.this, "Sent Message", Toast.LENGTH_SHORT).show();
				break;
			case 15:
				String res = "File Transfer Response";
				// For arg1 21 the block count picks the text: -1 means negotiating, 0 means
				// negotiated, and n above 0 gives "Transmitted block n.".
				if (msg.arg1 == 21) {
					int blocksTransferred = msg.getData().getInt("INT_BLOCKSTRANSFERRED");
					if (blocksTransferred == -1) {
						res = "File transfer negotiation in progress.";
					} else if (blocksTransferred == 0) {
						res = "File transfer negotiated.";
					} else {
						res = "Transmitted block " + blocksTransferred + ".";
					}
				} else if (msg.arg1 == 22) {
					res = "File transferred completely.";
				} else if (msg.arg1 == 23) {
					String errorMsg = msg.getData().getString("STR_ERRORMESSAGE");
					res = "File Transfer error: " + errorMsg;
				}
				Toast.makeText(SettingsPreActivity.this, res, Toast.LENGTH_SHORT).show();
				break;
			case 10:
				if (m_pdlg != null && m_pdlg.isShowing()) {
					m_pdlg.dismiss();
				}
				// For arg1 23 it shows a network error if no network is up, or a login failure
				// toast if there is still no login; 21 shows service start success and 24 the
				// missing-host toast.
				if (msg.arg1 == 23) {
					try {
						if (igrsBaseService != null) {
							if (!igrsBaseService.isNetWorkConnecting()) {
								BaseDialogAlert.getDlgBuilder(SettingsPreActivity.this.resources
										.getString(R.string.error_alert),
										SettingsPreActivity.this.resources
												.getString(R.string.error_Connecting_avaiable), listener,
										SettingsPreActivity.this).show();
								return;
							}
							if (!igrsBaseService.isConnected()) {
								if (m_pdlg.isShowing()) {
									m_pdlg.dismiss();
								}
								Toast.makeText(
										SettingsPreActivity.this,
										SettingsPreActivity.this.resources.getString(R.string.login_failure),
										Toast.LENGTH_SHORT).show();
							}
						}
					} catch (RemoteException e1) {
						e1.printStackTrace();
					} catch (Resources.NotFoundException e1) {
						e1.printStackTrace();
					}
				} else if (msg.arg1 == 21) {
					Toast.makeText(SettingsPreActivity.this,
							SettingsPreActivity.this.resources.getString(R.string.serviceStartSuccess),
							Toast.LENGTH_SHORT).show();
				} else if (msg.arg1 == 24) {
					Toast.makeText(SettingsPreActivity.this,
							SettingsPreActivity.this.resources.getString(R.string.not_exits_host),
							Toast.LENGTH_SHORT).show();
				} else if (msg.arg1 == 23) {
					Toast.makeText(SettingsPreActivity.this,
							SettingsPreActivity.this.resources.getString(R.string.timeout_connect),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 46:
				removeDialog(LAN_OPEN_KEY);
				break;
			}
		}

	};
	private IgrsBaseIgrsQueryCallback igrsBaseQueryCallback = new IgrsBaseIgrsQueryCallback.Stub() {

		@Override
		public void processIgrsQuery(IgrsBaseQuery igrsBaseQuery) throws RemoteException {
			// Runs on a binder thread, so UI changes go through runOnUiThread or
			// updateUIMessageHandler. The query becomes an IQ, is serialised to XML and is read by
			// a namespace-aware pull parser into LanLoadingResultBean. If parser setup fails, xpp
			// stays null, and the fromXML call has its own catch.
			XmlPullParser xpp = null;
			IQImpl iqImpl = new IQImpl();
			iqImpl.fromXMPPIQ(igrsBaseQuery);

			try {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				xpp = factory.newPullParser();
				xpp.setInput(new StringReader(iqImpl.toXML()));
			} catch (XmlPullParserException ex) {
				ex.printStackTrace();
			}
			String nameSpace = igrsBaseQuery.namespace;
			if (nameSpace.equals("http://www.igrs.org/service_status_running")) {// 是否运行lan
				LanLoadingResultBean lanLoadingResultBean = new LanLoadingResultBean();
				try {
					lanLoadingResultBean.fromXML(xpp);
				} catch (Exception e) {
					e.printStackTrace();
				}
				/*
				 * 界面正在运行时才提示
				 */
				if (activityStatus) {
					if (lanLoadingResultBean.isLanSerivceRunning()) {
						SettingsPreActivity.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								mLanPref.setChecked(true);
							}
						});
						if (m_pdlg != null && m_pdlg.isShowing()) {
							m_pdlg.dismiss();
						}
						updateUIMessageHandler.sendEmptyMessage(200);
					} else {
						// 其它原因造成的服务器启动失败，请检查，谢谢
						final int reason = lanLoadingResultBean.reason;
						SettingsPreActivity.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (reason == 24) {
									Toast.makeText(SettingsPreActivity.this,
											resources.getString(R.string.no_licence_lan_start_fail), Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(SettingsPreActivity.this,
											resources.getString(R.string.serviceStartFail), Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
				}
				// Lets the connectToLan watchdog end and cancel the spinner, whether the start
				// succeeded or failed.
				atomicLanFinish.compareAndSet(false, true);
			}
		}
	};

	/*
	 * 当前服务状态
	 */
	private void isStatus() {
		// Syncs every row with the service and settings; it is first called from the connection
		// callback, then every 3 s through message 257. With no service, it only disables the
		// bind-devices row and refreshes the two auto-start checkboxes.
		reentrantLockAction.tryLock();
		try {
			if (igrsBaseService == null) {
				mBindDevicesPref.setEnabled(false);
			} else {
				// The stored type defaults to 2 here. UNION removes the whole cloud category.
				// Otherwise the login state shows either welcome text with the password and
				// account rows, or login text without them.
				IgrsType.DeviceType deviceType = IgrsType.DeviceType.getTypeByValue(settings.getInt(
						"deviceType", 2));
				if (deviceType == IgrsType.DeviceType.UNION) {
					mPreferenceScreen.removePreference(mCloudSettingsPreferenceCategory);
					mVersionPref.setSummary(version.toString());
					mShareDirPref.setSummary(mShareDirPref.getSummary());
				} else {
					if (igrsBaseService.isConnected()) {
						mLoginPref.setPreTitle(resources.getString(R.string.welcome,
								settings.getString("pref_igrs_user", "")));
						mLoginPref.setPreSummary(resources.getString(R.string.summary_welcome));
						mCloudSettingsPreferenceCategory.addPreference(mModifyPasswordPref);
						mCloudSettingsPreferenceCategory.addPreference(mChangeAccountPref);
						mBindDevicesPref.setEnabled(true);
					} else {
						mLoginPref.setPreTitle(resources.getString(R.string.login));
						mLoginPref.setPreSummary(resources.getString(R.string.summary_login));
						mCloudSettingsPreferenceCategory.removePreference(mModifyPasswordPref);
						mCloudSettingsPreferenceCategory.removePreference(mChangeAccountPref);
						mBindDevicesPref.setEnabled(false);
					}
				}
				if (igrsBaseService.getCurrentNetworkName().equals("unknown")) {
					resources.getString(R.string.noNetwork);
				}
				if (igrsBaseService.isNetWorkConnecting()) {
					// 检测硬件网络连接状态
					checkHardwareMobileNetStatus();
				} else {
					mNetSettingsPref.setPreTitle(resources.getString(R.string.invalid_network));
					mNetSettingsPref.setPreSummary(resources.getString(R.string.curr_network_invalid));
				}
				// Keeps the LAN checkbox in step with the service. When the LAN is down and a stop
				// request is pending, the flag is cleared, the spinner dismissed and message 400
				// shows the stop toast once.
				if (igrsBaseService.isLanNetWorkConnecting()) {
					if (!mLanPref.isChecked()) {
						mLanPref.setChecked(true);
					}
				} else {
					if (mIsdisconnectingLan.compareAndSet(true, false)) {
						if (m_pdlg != null && m_pdlg.isShowing()) {
							m_pdlg.dismiss();
						}
						mLanPref.setChecked(false);
						Message msg = new Message();
						msg.what = 400;
						updateUIMessageHandler.sendMessage(msg);
					}
					if (mLanPref.isChecked()) {
						mLanPref.setChecked(false);
					}
				}
			}
			// The auto-start checkboxes follow the boot_auto_completed (LAN) and
			// wan_boot_auto_completed (WAN) settings on every refresh.
			if (settings.getBoolean("boot_auto_completed", false)) {
				mAutoConnectLanPref.setChecked(true);
			} else {
				mAutoConnectLanPref.setChecked(false);
			}
			if (settings.getBoolean("wan_boot_auto_completed", false)) {
				mAutoLoginPref.setChecked(true);
			} else {
				mAutoLoginPref.setChecked(false);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} finally {
			reentrantLockAction.unlock();
			// Every call re-posts message 257 after 3000 ms, even after a RemoteException, and
			// case 257 calls isStatus again. This makes a status poll every 3 s on the main
			// thread. A pending 257 is removed first, so a reconnect does not start a second
			// chain, and onDestroy removes it.
			updateUIMessageHandler.removeMessages(257);
			Message message = new Message();
			message.what = 257;
			updateUIMessageHandler.sendMessageDelayed(message, 3000);
		}
	}

	/**
	 * activityStatus 标志该activity是否正在跑
	 */
	private static volatile boolean activityStatus = true;

	/**
	 * activityStatus is static and volatile because the connectToLan watchdog and the binder
	 * callback read it from other threads. It is true after onResume or onRestart and false after
	 * onPause or onStop, and all instances share it.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		activityStatus = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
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
		// Unregisters the status callback, clears the static proxy, unbinds, and removes the
		// pending 257 message so the 3 s refresh stops. The service keeps running because onCreate
		// also started it.
		if (igrsBaseService != null) {
			try {
				igrsBaseService.unregisterIgrsBaseQueryCallback(igrsBaseQueryCallback, "query",
						"http://www.igrs.org/service_status_running");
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

	/**
	 * Mobile is checked first and Wi-Fi second, so with both up the Wi-Fi title, summary and icon
	 * win. With neither up, the row keeps its previous text.
	 */
	protected void checkHardwareMobileNetStatus() {
		// 检测当前是否联网
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (networkInfo != null) {
			NetworkInfo.State mobileStatus = networkInfo.getState();
			if (mobileStatus == NetworkInfo.State.CONNECTED | mobileStatus == NetworkInfo.State.CONNECTING) {
				is3gConnecting = true;
				mNetSettingsPref.setPreTitle(resources.getString(R.string.curr_net_statu));
				mNetSettingsPref.setPreSummary(resources.getString(R.string.summary_curr_net_statu));
				mNetSettingsPref.setPreIcon(R.drawable.san_g);
			}
		}
		if (CommonModelUtil.isWifiEnableAndConnected(this)) {
			isWifiConnecting = true;
			mNetSettingsPref.setPreTitle(resources.getString(R.string.curr_net_statu_wifi));
			mNetSettingsPref.setPreSummary(resources.getString(R.string.summary_curr_net_statu_wifi));
			mNetSettingsPref.setPreIcon(R.drawable.wlan);
		}
	}

	/**
	 * Shows the shared spinner; callers set any cancel listener separately.
	 */
	protected void showProgress(String title, String content) {
		m_pdlg.setTitle(title);
		m_pdlg.setMessage(content);
		m_pdlg.show();
	}

	/**
	 * True if any network the system lists is CONNECTED; false when the manager or the list is
	 * null, or when none is connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				int len = info.length;
				for (int i = 0; i < len; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Runs on a new thread and polls the listener every 500 ms until timeOut seconds pass. Each
	 * round checks getExecuteCondition first, which also calls successExecute, then
	 * aheadOfscheduleEnd; either ends the loop without failure. Elapsed time is counted in whole
	 * seconds, so with timeOut 5 failure is reported once 6000 ms have passed. endProgress runs in
	 * every case, on the worker thread.
	 */
	public void progressTimerLapse(final long timeOut, final ProgressExecutorListener listener) {
		final long currentTimer = System.currentTimeMillis();
		new Thread() {
			@Override
			public void run() {
				boolean timedOut = timeOut < ((System.currentTimeMillis() - currentTimer) / 1000);
				while (!timedOut) {
					// 如果执行结束，立即停止线程
					if (listener.getExecuteCondition()) {
						listener.successExecute();
						timedOut = false;
						break;
					}

					if (listener.aheadOfscheduleEnd()) {
						timedOut = false;
						break;
					}

					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					timedOut = timeOut < ((System.currentTimeMillis() - currentTimer) / 1000);
				}
				if (timedOut) {
					listener.failureExecute();
				}
				listener.endProgress();

			}
		}.start();

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful registrations are handled. Any existing login is dropped, the spinner
		// shown, a 20 s watchdog started, and connect called with the Messenger so the reply
		// reaches xmppResultHandler as message 10.
		switch (requestCode) {
		case RequestRecord.REGISTER_REQUEST:
			try {
				if (resultCode == RequestRecord.REGISTER_SUCCESS && igrsBaseService != null) {
					if (igrsBaseService.isConnected() == true) {
						igrsBaseService.disconnect(mStdAckMessenger);
						Thread.sleep(1000);
					}
					showProgress(resources.getString(R.string.waiting), resources.getString(R.string.loading));
					// After 20 s the thread cancels the spinner if it is still showing and posts
					// 500 to alertHandler for a timeout toast; a reply that dismissed the spinner
					// earlier means no toast.
					new Thread() {
						public void run() {
							synchronized (m_pdlg) {
								try {
									Thread.sleep(20000);
								} catch (InterruptedException e) {
								}
								if (m_pdlg.isShowing()) {
									m_pdlg.cancel();
									Message msg = new Message();
									msg.what = 500;
									alertHandler.sendMessage(msg);
								}
							}
						}
					}.start();
					// Any exception in this block, including an interrupted sleep or a
					// RemoteException, is ignored.
					igrsBaseService.connect(mStdAckMessenger);// 注册之后连接服务器
				}
			} catch (Exception e) {
				// 服务连接异常
			}
		}
	}

	/**
	 * 设置共享路径
	 */
	private void setSharePath() {
		// 判断sd卡是否挂载
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			final View myView = LayoutInflater.from(this).inflate(R.layout.filebrowser, null);
			final FileBrowser fileBrowser = (FileBrowser) myView.findViewById(R.id.filebrowser);
			final TextView tv = (TextView) myView.findViewById(R.id.title_content);
			// The browser opens at the saved share folder, or at the external storage root when
			// none is saved. The title text follows the last clicked file or folder, and OK saves
			// that text.
			String rootPath = Environment.getExternalStorageDirectory().getPath();
			String share_path = settings.getString("shareDirectory", "");
			if (!CommonModelUtil.hasLength(share_path)) {
				share_path = rootPath;
			}
			tv.setText(share_path);
			fileBrowser.setShareDirPath(share_path);
			fileBrowser.setOnFileBrowserListener(new OnFileBrowserListener() {
				@Override
				public void onFileItemClick(String filename) {
					tv.setText(filename);
				}

				@Override
				public void onDirItemClick(String path) {
					tv.setText(path);
				}
			});

			new AlertDialog.Builder(this).setTitle(R.string.set_share_dir).setView(myView)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// The path is written to settings only when it differs, but
							// setSharingDirectory is called either way, and its result code goes
							// to set_share_handler.
							String share_path = settings.getString("shareDirectory", "");
							String path = tv.getText().toString();
							if (path.equals(share_path) == false) {
								share_path = path;
								settings.edit().putString("shareDirectory", share_path).commit();
							}
							int ret_share = 0;
							if (igrsBaseService != null) {
								try {
									ret_share = igrsBaseService.setSharingDirectory(share_path);
								} catch (RemoteException e) {
									e.printStackTrace();
								}
							}
							Message msg = new Message();
							msg.arg1 = ret_share;
							set_share_handler.sendMessage(msg);
						}
					}).setNegativeButton(android.R.string.cancel, listener).show();
		} else {
			// With no mounted SD card, code 2015 makes set_share_handler show the not-found alert
			// and reset the row summary.
			Message msg = new Message();
			msg.arg1 = 2015;
			set_share_handler.sendMessage(msg);
		}
	}

	/**
	 * 取消共享路径
	 */
	private void cancelSharePath() {
		// Needs a bound service. An empty saved path means nothing is shared, so only an alert is
		// shown; otherwise the service revokes sharing, the path and default_share_dir flag are
		// reset, and the row summary returns to its prompt.
		if (igrsBaseService != null) {
			String sPath = settings.getString("shareDirectory", "");
			if (!CommonModelUtil.hasLength(sPath)) {
				BaseDialogAlert.getDlgBuilder(resources.getString(R.string.alert),
						resources.getString(R.string.shareDirHasCancel), listener, this).show();
			} else {
				try {
					igrsBaseService.revokeSharingDirectory();
					settings.edit().putString("shareDirectory", "").commit();
					settings.edit().putBoolean("default_share_dir", false).commit();
					mShareDirPref.setPreSummary(getResources().getString(R.string.summary_set_share_dir));
					Toast.makeText(this, resources.getString(R.string.revokeSharingDirectoryString),
							10).show();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Receives only message 500, from the registration watchdog in onActivityResult.
	 */
	private Handler alertHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 500:
				Toast.makeText(SettingsPreActivity.this, resources.getString(R.string.timeout_connect),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	protected Dialog onCreateDialog(int id) {
		// Only OFF_NETWORK_ALERT_DIALOG is built; any other id gets null.
		Dialog dialog = null;
		switch (id) {
		case OFF_NETWORK_ALERT_DIALOG:
			// showDialog builds this once and the activity caches it; OK runs disconnectNetwork
			// and Cancel only closes the dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.off_network);
			builder.setMessage(resources.getString(R.string.off_network_message));
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					disconnectNetwork();
				}
			});
			builder.setNegativeButton(android.R.string.cancel, null);
			dialog = builder.create();
			break;
		}
		return dialog;
	}
}
