/*
 * Base for screens. onCreate calls init, which loads the shared "setting_infos" preferences and
 * resources, records whether mobile data or Wi-Fi is up, and prepares a spinner progress dialog.
 * Subclasses supply initViewUI and can poll a condition in the background with progressTimerLapse.
 */
package com.beltenor.base.acitvities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.beltenor.base.IndependecServiceController;
import com.beltenor.base.android.util.TaskEngine;
import com.beltenor.base.util.CommonModelUtil;

public abstract class BaseActivity extends Activity {

	public abstract void initViewUI();

	protected volatile boolean loginState = false;

	/**
	 * Set true by init or checkHardwareMobileNetStatus when Wi-Fi is enabled and connected;
	 * nothing here sets it back to false.
	 */
	protected boolean isWifiConnecting;
	/**
	 * Set true when mobile data is CONNECTED or CONNECTING; nothing here sets it back to false.
	 */
	protected boolean is3gConnecting;

	protected SharedPreferences settings = null;
	protected Resources resources = null;

	protected ProgressDialog m_pdlg;

	protected IndependecServiceController serverConnector = IndependecServiceController
			.get();

	protected TaskEngine taskEngine = TaskEngine.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();

	}

	protected void init() {

		resources = getResources();
		settings = getSharedPreferences("setting_infos",
				MODE_PRIVATE);

		ConnectivityManager connectivityManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo m3g = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (m3g != null) {
			NetworkInfo.State mobile = m3g.getState();
			// The non-short-circuit | gives the same result as || here, since both sides are plain
			// comparisons.
			if (mobile == NetworkInfo.State.CONNECTED
					| mobile == NetworkInfo.State.CONNECTING) {
				is3gConnecting = true;
			}
		}

		if (CommonModelUtil.isWifiEnableAndConnected(this)) {
			isWifiConnecting = true;
		}

		// The user can cancel the dialog; cancelling only dismisses it, because the cancel
		// listener does nothing.
		m_pdlg = new ProgressDialog(this);
		m_pdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		m_pdlg.setIndeterminate(true);
		m_pdlg.setCancelable(true);
		m_pdlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {

			}
		});
	}

	/**
	 * Repeats the network checks of init so a subclass can refresh the flags later.
	 */
	protected void checkHardwareMobileNetStatus() {

		ConnectivityManager connectivityManager = (ConnectivityManager) BaseActivity.this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo m3g = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (m3g != null) {
			NetworkInfo.State mobile = m3g.getState();
			if (mobile == NetworkInfo.State.CONNECTED
					| mobile == NetworkInfo.State.CONNECTING) {
				is3gConnecting = true;
			}
		}

		if (CommonModelUtil.isWifiEnableAndConnected(this)) {
			isWifiConnecting = true;
		}

	}

	protected void showProgress(String title, String content) {
		m_pdlg.setTitle(title);
		m_pdlg.setMessage(content);
		m_pdlg.show();
	}

	/**
	 * 
	 * @param context
	 *            ：
	 * @return if network is availiable return true or return false;
	 */
	public static boolean isNetworkAvailable(Context context) {
		// Returns true as soon as any network reports CONNECTED. Returns false when the manager or
		// the list is null, or when no network is connected.
		ConnectivityManager mgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (null != mgr) {
			NetworkInfo[] info = mgr.getAllNetworkInfo();
			if (null != info) {
				int size = info.length;
				for (int i = 0; i < size; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Sets RESULT_OK through goBack without finishing the activity.
	 */
	protected DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			goBack();
		}

	};

	private void goBack() {
		setResult(RESULT_OK);
	}

	/**
	 * timeOut is in seconds and is compared with elapsed milliseconds divided by 1000 using
	 * integer division, checked every 500 ms. For timeOut 10, the loop ends once elapsed time
	 * reaches 11,000 ms; a negative timeOut fails at once. The success condition is tested before
	 * the early end, and endProgress is called in every case. All callbacks run on this new
	 * thread, not the UI thread.
	 */
	public void progressTimerLapse(final long timeOut,
			final ProgressExecutorListener listener) {
		final long currentTimer = System.currentTimeMillis();

		new Thread() {
			@Override
			public void run() {
				boolean timedOut = timeOut < (System.currentTimeMillis() - currentTimer) / 1000;
				while (!timedOut) {
					if (listener.getExecuteCondition()) {
						timedOut = false;
						listener.successExecute();
						break;
					} else if (listener.aheadOfscheduleEnd()) {
						timedOut = false;
						break;
					}
					try {
						// An interrupt is only printed; polling goes on.
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					timedOut = timeOut < (System.currentTimeMillis() - currentTimer) / 1000;
				}

				if (timedOut) {
					listener.failureExecute();
				}
				listener.endProgress();

			}
		}.start();

	}

}
