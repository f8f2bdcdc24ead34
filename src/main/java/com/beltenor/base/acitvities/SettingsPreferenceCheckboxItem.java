/*
 * A checkbox preference with its own layout, whose icon, title and summary are chosen from its key
 * at construction and applied each time its row is bound. The two-argument constructor passes
 * defStyle 0 to the three-argument one. By then the superclass has already read the key, so
 * initTitleAndSummary can use it. setIcon replaces the icon and asks for the row to be bound
 * again.
 */
package com.beltenor.base.acitvities;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.beltenor.base.R;

public class SettingsPreferenceCheckboxItem extends CheckBoxPreference {
	private Drawable mIcon;
	private int titleRes;
	private int summaryRes;
	private Context mContext;
	public SettingsPreferenceCheckboxItem(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setLayoutResource(R.layout.checkbox_preference_item);
		mContext = context;
		initTitleAndSummary();
	}

	public SettingsPreferenceCheckboxItem(
			Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}
	
	protected void onBindView(View view) {
		super.onBindView(view);
		ImageView imageView=(ImageView)view.findViewById(R.id.icon);
		if((imageView != null) && (mIcon != null)) {
			imageView.setImageDrawable(mIcon);
		}
		setTitle(titleRes);
		setSummary(summaryRes);
	}

	/**
	 * Only these three keys set values; for any other key mIcon stays null, so onBindView leaves
	 * the layout's icon view untouched.
	 */
	private void initTitleAndSummary() {
		if("pref_key_lan".equals(getKey())) {
			mIcon = mContext.getResources().getDrawable(R.drawable.lan_pre);
			titleRes = R.string.lan;
			summaryRes = R.string.summary_lan;
		} else if("pref_key_auto_login".equals(getKey())) {
			mIcon = mContext.getResources().getDrawable(R.drawable.auto_login);
			titleRes = R.string.summary_auto_login;
			summaryRes = R.string.summary_auto_login;
		}else if("pref_key_auto_connect_lan".equals(getKey())) {
			mIcon = mContext.getResources().getDrawable(R.drawable.aotu_connect_lan);
			titleRes = R.string.auto_connect_lan;
			summaryRes = R.string.summary_auto_connect_lan;
		}
	}

	/**
	 * 设置预置的图标
	 * @param icon 图标
	 */
	public void setIcon(Drawable icon) {
		mIcon = icon;
		// notifyChanged makes the row bind again, so onBindView shows the new icon.
		notifyChanged();
	}
}
