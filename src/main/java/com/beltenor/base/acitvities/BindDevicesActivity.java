/*
 * Shows the devices bound to this device's account and lets the user bind new ones or unbind
 * listed ones, all through a bound IProviderExporterService. onCreate starts and binds the
 * service, and onServiceConnected then registers igrsBaseQueryCallback and requests the list. Each
 * reply is parsed on the binder thread and posted to updateUIHandler, which swaps bindDevicesList
 * and refreshes the adapter. Bind and unbind results return through Messengers wrapping Handlers
 * built inside the dialog clicks, and confirming the result dialog requests the list again. TV
 * devices can show their own id and verify code as a QR code, while pda and phone devices scan
 * one; the scan result comes back through onActivityResult and prefills the bind dialog.
 */
package com.beltenor.base.acitvities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltenor.base.IProviderExporterService;
import com.beltenor.base.R;
import com.beltenor.base.android.util.DeviceInfo;
import com.beltenor.base.android.util.IgrsType;
import com.beltenor.base.appcallbacks.IgrsBaseIgrsQueryCallback;
import com.beltenor.base.beans.IgrsBaseBean;
import com.beltenor.base.parcelable.IgrsBaseQuery;
import com.beltenor.base.protocol.IQImpl;
import com.beltenor.base.wan.binds.BindDevicesInfoBean;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class BindDevicesActivity extends Activity {

	private static final String TAG = "BindDevicesActivity";

	/* Service to Base */
	private IProviderExporterService igrsBaseService;

	/**
	 * Reads bindDevicesList from the outer field directly, so reassigning that field is enough for
	 * the adapter to see new data after notifyDataSetChanged.
	 */
	private BindDevicesesAdapter mAdapter;

	/**
	 * Shared by the adapter and updateUIHandler; it starts empty, so the list shows no rows until
	 * the first reply arrives.
	 */
	private List<DeviceInfo> bindDevicesList = new ArrayList<DeviceInfo>();

	/**
	 * Intent action that encodeBarcode resolves before starting the QR encoder.
	 */
	private static final String CREATE_QRCODE_ACTION = "org.igrs.qrcode.client.ENCODE";

	/**
	 * Value of msg.what that updateUIHandler treats as a finished bind-list query.
	 */
	private static final int UPDATE_UI_AFTER_QUERY_BIND_DEVICES = 1;

	private ListView mListView;

	private Button mBindDevicesBtn;

	private TextView mEmptyTextView;

	/**
	 * Built on the main thread in onCreate and passed as both messenger arguments of
	 * sendIgrsBaseQuery.
	 */
	private Messenger mStdAckMessenger;

	/**
	 * Holds deviceType, pref_igrs_user and verifyCode, which decide and fill the QR options in the
	 * bind dialog.
	 */
	private SharedPreferences settings;

	private Resources mResources;

	/**
	 * Shown by showProgressDialog before a bind request and dismissed by that request's reply
	 * handler.
	 */
	private ProgressDialog mLoadingDialog;

	/**
	 * Only this msg.what value makes the unbind reply handler show a success dialog; any other
	 * value is just logged.
	 */
	private static final int UNBIND_DEVICES_SUCCESS = 0x22;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.binding);
		setContentView(R.layout.compose_message_activity);

		settings = getSharedPreferences("setting_infos", MODE_PRIVATE);

		// Created before the service connects because sendIgrsBaseQuery may run from
		// onServiceConnected.
		mStdAckMessenger = new Messenger(new Handler());
		// Register igrsBaseService
		Intent intent = new Intent(IProviderExporterService.class.getName()).setPackage(getPackageName());
		// Started as well as bound, so the service keeps running on its own and does not depend on
		// this binding alone.
		startService(intent);

		// Binding is asynchronous; igrsBaseService stays null until
		// mIgrsBaseConnection.onServiceConnected runs.
		bindService(intent, mIgrsBaseConnection, Context.BIND_AUTO_CREATE);

		mResources = getResources();

		mLoadingDialog = new ProgressDialog(this);

		// Must follow setContentView, because initUI looks up views in that layout.
		initUI();

	}

	/**
	 * Wires the list, its empty-state text and the bind button; tapping a row opens the unbind
	 * confirmation.
	 */
	private void initUI() {
		mAdapter = new BindDevicesesAdapter();
		mAdapter.setDataList(bindDevicesList);
		mListView = (ListView) findViewById(R.id.bind_devices_list);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(mListViewItemClickListener);

		mEmptyTextView = (TextView) findViewById(R.id.bind_devices_empty);

		mBindDevicesBtn = (Button) findViewById(R.id.bind_devices_btn);
		mBindDevicesBtn.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v) {
				showBindDevicesDialog(null);
			}
		});
	}

	/**
	 * regDevInfo is null when opened from the bind button, which leaves both fields empty, and
	 * non-null after a QR scan, which prefills them.
	 */
	private void showBindDevicesDialog(RegDevInfo regDevInfo) {
		View devicesView = getLayoutInflater().inflate(R.layout.bind_devices_dialog, null);
		final EditText devicesId = (EditText) devicesView.findViewById(R.id.device_id_entry);
		final EditText verifyCode = (EditText) devicesView.findViewById(R.id.verify_code_entry);
		if (regDevInfo != null) {
			devicesId.setText(regDevInfo.getDevice_id());
			verifyCode.setText(regDevInfo.getVerify_code());

		}

		Builder builder = new Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_dialer);
		builder.setTitle(R.string.bind_devices);
		builder.setView(devicesView);
		builder.setPositiveButton(R.string.bind, new OnClickListener() {

			@Override public void onClick(DialogInterface dialog, int which) {
				String id = devicesId.getText().toString();
				String verify_code = verifyCode.getText().toString();
				// Created on the main thread inside the click, so bind replies are handled on the
				// UI thread.
				@SuppressLint("HandlerLeak") Handler getDeviceListHandler = new Handler() {

					@Override public void handleMessage(Message msg) {
						try {
							// The reply can arrive after the user has left, so no dialog is built
							// for a finishing activity, and any failure is only logged.
							if (!isFinishing()) {
								int ret = msg.arg1;
								if (mLoadingDialog.isShowing())
									mLoadingDialog.dismiss();
								int message;
								// Only reply codes 2000, 2008 and 2002 get their own messages;
								// every other arg1 shows the generic bind failure.
								if (ret == 2000) {
									message = R.string.bind_successful;
								} else if (ret == 2008) {
									message = R.string.bind_device_exist;
								} else if (ret == 2002) {
									message = R.string.bindResourceNetFailure;
								} else {
									message = R.string.bind_fail;
								}
								new Builder(BindDevicesActivity.this).setMessage(message)
										.setTitle(R.string.bind_devices)
										.setPositiveButton(R.string.ok, new OnClickListener() {

											@Override public void onClick(DialogInterface dialog, int which) {
												// Reloads the list after the user confirms, so a
												// successful bind appears in the list.
												getBindDevices();
											}
										}).create().show();
							}
						} catch (Exception e) {
							Log.d(TAG, "Bind devices call back error, because the activity is destroyed");
						}

					}
				};

				// Validation failures show a toast and send nothing; the dialog still closes
				// because it is a standard positive button.
				if (checkInput(id, verify_code)) {
					try {
						// When the service is unbound or not connected, a failure dialog is shown
						// and no progress dialog is started.
						if (BindDevicesActivity.this.igrsBaseService != null && BindDevicesActivity.this.igrsBaseService.isConnected()) {
							showProgressDialog(mResources.getString(R.string.wait), mResources.getString(R.string.binding));
							Messenger acknowledgement = new Messenger(getDeviceListHandler);
							BindDevicesActivity.this.igrsBaseService.userBindDevice(id, verify_code,
									acknowledgement);

						} else {
							new Builder(BindDevicesActivity.this).setMessage(mResources.getString(R.string.disBindFail))
									.setTitle(R.string.bind_fail).setPositiveButton(R.string.ok, null).create().show();
						}

					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}

			}

			// The device id must be non-empty, start with '#' and be at least 10 characters long,
			// and the verify code must be at least 4 characters. For example, "#123456789" with
			// "1234" passes, "123456789A" fails for lacking '#', and "#123456789" with "123" fails
			// on the code length.
			private boolean checkInput(String devicesIdText, String verifyCodeText) {
				boolean inputSuccess = false;
				if (TextUtils.isEmpty(devicesIdText) || TextUtils.isEmpty(verifyCodeText)) {
					Toast.makeText(BindDevicesActivity.this, R.string.devicesid_or_verifyCode_null, Toast.LENGTH_SHORT).show();
				} else if (!devicesIdText.startsWith("#") || devicesIdText.length() < 10) {
					Toast.makeText(BindDevicesActivity.this, R.string.devicesid_error, Toast.LENGTH_SHORT).show();

				} else if (verifyCodeText.length() < 4) {
					Toast.makeText(BindDevicesActivity.this, R.string.verifyCode_error, Toast.LENGTH_SHORT).show();
				} else {
					inputSuccess = true;
				}
				return inputSuccess;
			}
		});
		// The stored int defaults to 2 when unset and is mapped through getTypeByValue; only tv,
		// pda and Mobilephone add a neutral button.
		IgrsType.DeviceType deviceType = IgrsType.DeviceType.getTypeByValue(settings.getInt("deviceType", 2));

		if (deviceType == IgrsType.DeviceType.tv) {
			builder.setNeutralButton(R.string.two_dimensional_code, new OnClickListener() {

				@Override public void onClick(DialogInterface dialog, int which) {
					// A TV shows its own saved credentials; both must be non-empty, or a toast is
					// shown instead.
					String devicesID = settings.getString("pref_igrs_user", null);
					String savedVerifyCode = settings.getString("verifyCode", null);
					if (!TextUtils.isEmpty(devicesID) && !TextUtils.isEmpty(savedVerifyCode)) {
						// For id "#123456789" and code "1234" this gives
						// <device><id>#123456789</id><verifycode>1234</verifycode></device>, the
						// same shape getDevInfoFromXMl reads back after a scan.
						String qrCodeContent = "<device><id>" + devicesID + "</id><verifycode>" + savedVerifyCode + "</verifycode></device>";
						encodeBarcode("TEXT_TYPE", qrCodeContent);
					} else {
						Toast.makeText(BindDevicesActivity.this, R.string.devicesid_verifyCode_error, Toast.LENGTH_SHORT).show();
					}

				}
			});
		} else if (deviceType == IgrsType.DeviceType.pda || deviceType == IgrsType.DeviceType.Mobilephone) {
			builder.setNeutralButton(R.string.take_two_dimensional_code, new OnClickListener() {

				@Override public void onClick(DialogInterface dialog, int which) {
					scanWithZXing();
				}
			});
		}
		builder.setNegativeButton(android.R.string.cancel, null);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Request code 1 matches the scan started in scanWithZXing; other codes are ignored.
	 */
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (data != null) {
				// A missing "result" extra or missing data both count as nothing captured.
				if (data.getExtras().getString("result") == null) {
					Toast.makeText(this, R.string.no_capture_device, Toast.LENGTH_LONG).show();

				} else {
					String result = data.getExtras().getString("result");
					try {
						// If parsing throws, no dialog opens; if the text has no device tag,
						// regDevInfo is null and an empty bind dialog opens.
						RegDevInfo regDevInfo = getDevInfoFromXMl(new ByteArrayInputStream(result.getBytes()));
						showBindDevicesDialog(regDevInfo);

					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			} else {
				Toast.makeText(this, R.string.no_capture_device, Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Fields are filled only after a device start tag has been seen, so id or verifycode tags
	 * outside one are ignored. Each device tag starts a new object, so with several devices only
	 * the last one's values are returned, and the result is null when none appear.
	 */
	private RegDevInfo getDevInfoFromXMl(InputStream inStream) throws Exception {
		RegDevInfo regDevInfo = null;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(inStream, "UTF-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				String nodeName = parser.getName();
				if ("device".equals(nodeName)) {
					regDevInfo = new RegDevInfo();
				}
				if (regDevInfo != null) {
					if ("id".equals(nodeName)) {
						regDevInfo.setDevice_id(parser.nextText());
					}
					if ("verifycode".equals(nodeName)) {
						regDevInfo.setVerify_code(parser.nextText());
					}
				}
			}

			eventType = parser.next();
		}

		return regDevInfo;
	}

	/**
	 * Requests every bound device, not only online ones. The answer arrives through
	 * igrsBaseQueryCallback, not through a return value.
	 */
	private void getBindDevices() {
		try {
			BindDevicesInfoBean bindDevicesInfoBean = new BindDevicesInfoBean();
			bindDevicesInfoBean.setRequestOnlyOnLine(false);
			// The list request carries packet id "unbind_devices"; the reply is matched by
			// namespace in processIgrsQuery, not by this id.
			sendPacketCommunicationToProtocol(bindDevicesInfoBean, "unbind_devices");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the bean's addressing and XML payload into an IgrsBaseQuery and sends it with token
	 * "lancmd".
	 */
	private void sendPacketCommunicationToProtocol(IgrsBaseBean basicBean, String packetID) {
		IgrsBaseQuery igrsBaseQuery = new IgrsBaseQuery();
		igrsBaseQuery.namespace = basicBean.getNamespace();
		igrsBaseQuery.element = basicBean.getChildElement();
		igrsBaseQuery.payload = basicBean.payloadToXML();
		igrsBaseQuery.to = basicBean.getTo();
		igrsBaseQuery.from = basicBean.getFrom();
		igrsBaseQuery.packetID = basicBean.getId();
		igrsBaseQuery.type = basicBean.getType();
		igrsBaseQuery.token = "lancmd";
		// Replaces the bean's own id set just above with the caller's packet id.
		igrsBaseQuery.packetID = packetID;
		try {
			Log.d(TAG, "start query bind devices");
			// If igrsBaseService is null this throws a NullPointerException, which getBindDevices
			// catches and prints.
			igrsBaseService.sendIgrsBaseQuery(mStdAckMessenger, mStdAckMessenger, 0, igrsBaseQuery);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	private ServiceConnection mIgrsBaseConnection = new ServiceConnection() {

		@Override public void onServiceConnected(ComponentName className, IBinder service) {

			// Only the first connection registers; the field is cleared on disconnect, so a
			// reconnect registers again.
			if (igrsBaseService == null) {
				Log.d(TAG, "Connect igrsBase services success");
				igrsBaseService = IProviderExporterService.Stub.asInterface(service);
				try {
					// Registers for "query" replies in the request_reply namespace, which is the
					// namespace processIgrsQuery accepts.
					igrsBaseService.registerIgrsBaseQueryCallback(igrsBaseQueryCallback, "query",
							"http://www.igrs.org/device/request_reply");
					// Requested only after the callback is registered, so the reply has a
					// receiver.
					getBindDevices();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}

		// Unregisters and clears the field so that the next onServiceConnected runs its setup
		// again.
		@Override public void onServiceDisconnected(ComponentName className) {
			if (igrsBaseService != null) {
				try {
					igrsBaseService.unregisterIgrsBaseQueryCallback(igrsBaseQueryCallback, "query",
							"http://www.igrs.org/device/request_reply");
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

			igrsBaseService = null;

		}
	};

	/**
	 * Built on the main thread when the activity is created, so list and visibility changes run on
	 * the UI thread even though the data comes from a binder thread.
	 */
	private Handler updateUIHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_UI_AFTER_QUERY_BIND_DEVICES:
				List<DeviceInfo> bindList = (List<DeviceInfo>) msg.obj;
				// An empty reply only hides the list; bindDevicesList keeps its previous contents.
				if (bindList.size() > 0) {
					mEmptyTextView.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					bindDevicesList = bindList;
					mAdapter.notifyDataSetChanged();
				} else {
					mListView.setVisibility(View.GONE);
					mEmptyTextView.setVisibility(View.VISIBLE);
				}
				break;

			default:
				break;
			}
		}
	};

	private IgrsBaseIgrsQueryCallback igrsBaseQueryCallback = new IgrsBaseIgrsQueryCallback.Stub() {

		// Runs on a binder thread, which is why the result is handed to updateUIHandler instead of
		// touching views here.
		@Override public void processIgrsQuery(IgrsBaseQuery igrsBaseQuery) throws RemoteException {
			// Convert query to xml parser
			Log.d(TAG, "Query bind devices callback");
			IQImpl impl = new IQImpl();
			// Rebuilds the query as XML text so that BindDevicesInfoBean can read it with a pull
			// parser.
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

			if (igrsBaseQuery.namespace.equals("http://www.igrs.org/device/request_reply")) {
				BindDevicesInfoBean bindDevicesInfoBean = new BindDevicesInfoBean();
				try {
					bindDevicesInfoBean.fromXML(xpp);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Whatever fromXML managed to fill is posted, even after a parse exception.
				List<DeviceInfo> bindList = bindDevicesInfoBean.getResourceList();
				Message message = new Message();
				message.what = UPDATE_UI_AFTER_QUERY_BIND_DEVICES;
				message.obj = bindList;
				updateUIHandler.sendMessage(message);
			}
		}
	};

	/**
	 * The callback is unregistered while the service reference is still valid, before the field is
	 * cleared and the connection unbound.
	 */
	@Override protected void onDestroy() {
		if (igrsBaseService != null) {
			try {
				igrsBaseService.unregisterIgrsBaseQueryCallback(igrsBaseQueryCallback, "query",
						"http://www.igrs.org/device/request_reply");
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		igrsBaseService = null;
		unbindService(mIgrsBaseConnection);
		super.onDestroy();
	}

	/**
	 * Has no list of its own; every method reads the activity's bindDevicesList field.
	 */
	private class BindDevicesesAdapter extends BaseAdapter {

		private void setDataList(List<DeviceInfo> list) {
			bindDevicesList = list;
		}

		@Override public int getCount() {
			return bindDevicesList.size();
		}

		@Override public Object getItem(int position) {
			return bindDevicesList.get(position);
		}

		@Override public long getItemId(int position) {
			// Row ids are positions, so they change whenever the list is replaced.
			return position;
		}

		@Override public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses recycled rows and inflates only when none is given.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.bind_devices_item, null);
			}
			TextView textView = (TextView) convertView.findViewById(R.id.devices_id);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.devices_statu_icon);
			textView.setTextColor(Color.WHITE);
			textView.setText(((DeviceInfo) getItem(position)).getDeviceid());
			// The status is turned into text, and any value other than exactly "offline" shows the
			// online icon.
			String status = ((DeviceInfo) getItem(position)).getStatus() + "";
			if ("offline".equals(status)) {
				imageView.setImageResource(R.drawable.offline);
			} else {
				imageView.setImageResource(R.drawable.online);
			}
			return convertView;
		}

	}

	private OnItemClickListener mListViewItemClickListener = new OnItemClickListener() {

		@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Read through the list's adapter at click time, so it matches the row the user sees.
			final DeviceInfo deviceInfo = (DeviceInfo) mListView.getAdapter().getItem(position);

			new Builder(BindDevicesActivity.this)
					.setMessage(mResources.getString(R.string.unbind_devices) + "：" + deviceInfo.getDeviceid())
					.setTitle(R.string.unbind_devices).setPositiveButton(R.string.unbind, new OnClickListener() {

						@Override public void onClick(DialogInterface dialog, int which) {
							try {
								// Created on the main thread inside the click, so the unbind reply
								// can show a dialog directly.
								@SuppressLint("HandlerLeak") Handler notifyUIHandler = new Handler() {

									@Override public void handleMessage(Message msg) {
										Log.d(TAG, "unbind devices call back,what's value is :" + msg.what);
										switch (msg.what) {
										case UNBIND_DEVICES_SUCCESS:
											new Builder(BindDevicesActivity.this).setMessage(R.string.unbind_devices_success)
													.setTitle(R.string.unbind_devices)
													.setPositiveButton(R.string.ok, new OnClickListener() {

														@Override public void onClick(DialogInterface dialog, int which) {
															// Reloads the list after the user confirms, so the
															// unbound device disappears.
															getBindDevices();

														}
													}).create().show();
											break;

										default:
											break;
										}
									}
								};
								Messenger acknowledgement = new Messenger(notifyUIHandler);
								// The unbind request sends an empty verify code; when the service
								// is not connected nothing is sent and no message is shown.
								if (igrsBaseService != null)
									igrsBaseService.userUnBindDevice(deviceInfo.getDeviceid(), "", acknowledgement);

							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					}).setNegativeButton(android.R.string.cancel, null).create().show();
		}
	};

	/**
	 * Reuses the single dialog created in onCreate, setting a new title and message each time.
	 */
	private void showProgressDialog(String title, String message) {
		mLoadingDialog.setTitle(title);
		mLoadingDialog.setMessage(message);
		mLoadingDialog.show();
	}

	private void encodeBarcode(String type, String data) {
		Intent intent = new Intent(CREATE_QRCODE_ACTION);
		// Checks that an activity handles the action before starting it, so a missing encoder
		// gives a toast instead of a failed startActivity.
		if (getPackageManager().resolveActivity(intent, 0) == null) {
			Toast.makeText(this, getResources().getString(R.string.no_resolve_Activity), Toast.LENGTH_SHORT).show();
		} else {
			intent.putExtra("ENCODE_TYPE", type);
			intent.putExtra("ENCODE_DATA", data);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}

	}

	/**
	 * Starts the external scanner for request code 1 when one is installed; otherwise it offers to
	 * install the scanner APK bundled in the assets.
	 */
	private void scanWithZXing() {
		Intent intent = new Intent("com.zalmevik.zxing.client.android.SCAN");
		ResolveInfo mInfo = getPackageManager().resolveActivity(intent, 0);
		if (null == mInfo) {
			Builder builder = new Builder(this);
			builder.setCancelable(false);
			builder.setTitle(mResources.getString(R.string.install_alert));
			builder.setMessage(mResources.getString(R.string.app_not_install));

			builder.setPositiveButton(mResources.getString(R.string.install), new OnClickListener() {

				@Override public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(Intent.ACTION_VIEW);
					String type = "application/vnd.android.package-archive";
					AssetManager assets = BindDevicesActivity.this.getAssets();
					try {
						InputStream is = assets.open("ZXing.apk");
						// Copies the asset into the app's files directory in 1024-byte chunks; it
						// is opened world-readable so the package installer, a separate app, can
						// read it.
						FileOutputStream fos = openFileOutput("ZXing.apk", Context.MODE_WORLD_READABLE);
						byte[] buffer = new byte[1024];
						int len = -1;
						while ((len = is.read(buffer)) != -1) {
							fos.write(buffer, 0, len);
						}
						fos.flush();
						is.close();
						fos.close();
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(BindDevicesActivity.this, R.string.fail, Toast.LENGTH_SHORT).show();
						// On a copy failure the install view is not started.
						return;
					}
					// Same location that openFileOutput wrote to, turned into a file Uri for the
					// installer.
					File f = new File(getFilesDir().getPath() + "/ZXing.apk");

					intent.setDataAndType(Uri.fromFile(f), type);

					startActivity(intent);
				}
			});

			builder.setNegativeButton(mResources.getString(android.R.string.cancel), new OnClickListener() {

				@Override public void onClick(DialogInterface dialog, int which) {

				}
			});
			builder.create().show();
		} else {
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * Holds the device id and verify code read from a scanned QR code; both stay null until their
	 * tags are parsed.
	 */
	class RegDevInfo {
		private String verify_code;
		private String device_id;

		public String getVerify_code() {
			return verify_code;
		}

		public void setVerify_code(String verifyCode) {
			verify_code = verifyCode;
		}

		public String getDevice_id() {
			return device_id;
		}

		public void setDevice_id(String deviceId) {
			device_id = deviceId;
		}

		@Override public String toString() {
			return "RegDevInfo [device_id=" + device_id + ", verify_code=" + verify_code + "]";
		}
	}
}
