/*
 * A settings-list row whose icon, title and summary are chosen from its preference key when it is
 * built, then put into a custom row layout each time the row view is bound. initData picks the
 * three values. For the share-directory rows it also reads shared preferences and the
 * external-storage state, and it may disable the row. onBindView caches the row's widgets,
 * rebuilds the extra button area, and reapplies the cached values through the setPre* methods.
 * Before any view exists, those methods only store the value.
 */
package com.beltenor.base.acitvities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.preference.Preference;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltenor.base.R;

public class SettingsPreferenceItem extends Preference {
	/** 自定义的Preference,继承系统的Preference */

	private static final String TAG = "SettingsItemPreference";

	/**
	 * These widget references stay null until the first onBindView; the setPre* methods test them
	 * to decide whether to touch the view.
	 */
	private ImageView mImageView;
	private TextView mTitleTextView;
	private TextView mSummaryTextView;

	/**
	 * Cached row values, filled by initData and reapplied on every bind so that a rebuilt row view
	 * shows them again.
	 */
	private int iconRes;
	private String titleText;
	private String summaryText;

	private LinearLayout mStubLayout;
	private Button mChangeNetBtn;

	private Resources mResources;
	private Context mContext;

	private SharedPreferences settings;

	public SettingsPreferenceItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 设置自定义的view资源
		setLayoutResource(R.layout.common_preference_item);
		mResources = context.getResources();
		mContext = context;
		// The same "setting_infos" file holds the share-directory values read in initData.
		settings = mContext.getSharedPreferences("setting_infos", Context.MODE_PRIVATE);
		// getKey() already returns the key from the XML attributes here, since the super
		// constructor reads them, so initData can branch on it.
		initData();
	}

	// 绑定view时获取自定义控件，并填充图标、标题和摘要
	@Override
	public void onBindView(View view) {
		super.onBindView(view);
		// 获取自定义的view
		mImageView = (ImageView) view.findViewById(R.id.pre_icon);
		mTitleTextView = (TextView) view.findViewById(android.R.id.title);
		mSummaryTextView = (TextView) view.findViewById(android.R.id.summary);
		// The stub container must be looked up before showStubLayout, because showStubButton adds
		// its button to it. It is emptied first, as a row view can be bound again.
		mStubLayout = (LinearLayout) view.findViewById(R.id.stub_view);
		mStubLayout.removeAllViews();

		// Runs before the cached values are applied; only the current-network row gets a button.
		showStubLayout();

		// 设置default
		setPreIcon(iconRes);
		setPreTitle(titleText);
		setPreSummary(summaryText);
	}

	private void showStubLayout() {
		if ("pref_key_curr_net_settings".equals(getKey())) {
			showStubButton();
		}
	}

	private void initData() {
		// Defaults for any key not matched below; the version row, for example, sets its own icon
		// and title but keeps this summary.
		iconRes = R.drawable.share_dir;
		titleText = mResources.getString(R.string.set_share_dir);
		summaryText = mResources.getString(R.string.set_share_dir);

		if ("pref_key_curr_net_settings".equals(getKey())) {
			iconRes = R.drawable.wlan;
			titleText = mResources.getString(R.string.curr_net_statu_wifi);
			summaryText = mResources.getString(R.string.summary_curr_net_statu);
		} else if ("pref_key_set_share_dir".equals(getKey())) {
			iconRes = R.drawable.share_dir;
			titleText = mResources.getString(R.string.set_share_dir);
			// With storage mounted, a saved shareDirectory wins. If it is empty, the
			// default_share_dir flag, which counts as true when absent, chooses between the
			// storage root path and a prompt string. Example: with nothing saved, the lookup gives
			// an empty string and then true, so the summary is the external storage path.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String shareDir = settings.getString(
						"shareDirectory", "");
				if ("".equals(shareDir)) {
					boolean isDefault = settings.getBoolean(
							"default_share_dir", true);
					if (isDefault) {
						summaryText = Environment.getExternalStorageDirectory()
								.getPath();
					} else {
						summaryText = mResources
								.getString(R.string.summary_set_share_dir);
					}
				} else {
					summaryText = shareDir;
				}
			} else {
				// Without mounted storage no directory can be chosen, so the row is shown disabled
				// with a not-found message.
				summaryText = mResources.getString(R.string.not_find_SD);
				setEnabled(false);
			}
			// This is the only branch that sets the summary during construction; the others wait
			// for onBindView.
			setSummary(summaryText);
		} else if ("pref_key_login".equals(getKey())) {
			iconRes = R.drawable.login;
			titleText = mResources.getString(R.string.login);
			summaryText = mResources.getString(R.string.summary_login);
		} else if ("pref_key_friends".equals(getKey())) {
			iconRes = R.drawable.friends;
			titleText = mResources.getString(R.string.friends);
			summaryText = mResources.getString(R.string.summary_friends);
		} else if ("pref_key_bind_devices".equals(getKey())) {
			iconRes = R.drawable.bind_diveces;
			titleText = mResources.getString(R.string.bind_devices);
			summaryText = mResources.getString(R.string.summary_bind_devices);
		} else if ("pref_key_lan_devices_manage".equals(getKey())) {
			iconRes = R.drawable.lan_devices_manage;
			titleText = mResources.getString(R.string.lan_devices_manage);
			summaryText = mResources
					.getString(R.string.summary_lan_devices_manage);
		} else if ("pref_key_cancel_share_dir".equals(getKey())) {
			iconRes = R.drawable.cancel_share_dir;
			titleText = mResources.getString(R.string.cancel_share_dir);
			summaryText = mResources.getString(R.string.summary_cancel_share_dir);
			// Cancelling a share directory likewise needs mounted storage, or the row is disabled.
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				setEnabled(false);
			}
		} else if ("pref_key_regist".equals(getKey())) {
			iconRes = R.drawable.regist;
			titleText = mResources.getString(R.string.register);
			summaryText = mResources.getString(R.string.summary_regist);
		} else if ("pref_key_modify_password".equals(getKey())) {
			iconRes = R.drawable.modify_password;
			titleText = mResources.getString(R.string.modify_password);
			summaryText = mResources.getString(R.string.summary_modify_password);
		} else if ("pref_key_change_acount".equals(getKey())) {
			iconRes = R.drawable.change_account;
			titleText = mResources.getString(R.string.change_account);
			summaryText = mResources.getString(R.string.summary_change_account);
		} else if ("pref_key_servion".equals(getKey())) {
			iconRes = R.drawable.version;
			titleText = mResources.getString(R.string.versionname);
		} else if("pref_key_two_dimensional_code".equals(getKey())) {
			iconRes = R.drawable.bind_diveces;
			titleText = mResources.getString(R.string.two_dimensional_code);
			summaryText = mResources.getString(R.string.two_dimensional_code);
		}
		Log.d(TAG, "Preference title : " + titleText + ", summary : "
				+ summaryText);
	}

	private void showStubButton() {
		// A new button is created on each bind. Because onBindView empties the container first,
		// the row never shows more than one button.
		mChangeNetBtn = new Button(mContext);
		mChangeNetBtn.setText(R.string.net_settings);
		mChangeNetBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = null;
				// Below API level 14 the wireless settings screen is opened; from 14 on, the Wi-Fi
				// settings screen.
				if (Build.VERSION.SDK_INT < 14) {
					intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
				} else {
					intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
				}
				mContext.startActivity(intent);
			}
		});
		mStubLayout.addView(mChangeNetBtn);
	}

	/**
	 * Stores the icon and shows it at once only if the row view has been bound; otherwise
	 * onBindView applies it later.
	 */
	public void setPreIcon(int iconId) {
		iconRes = iconId;
		if (mImageView != null) {
			mImageView.setImageResource(iconRes);
		}
	}

	public void setPreTitle(String title) {
		titleText = title;
		// Before binding, only the cached title changes; onBindView later passes it to setTitle.
		if (mTitleTextView != null) {
			this.setTitle(titleText);
		}
	}

	public void setPreSummary(String summary) {
		summaryText = summary;
		if (mSummaryTextView != null) {
			this.setSummary(summaryText);
		}
	}
}
