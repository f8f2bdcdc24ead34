/*
 * Title-bar view: a RelativeLayout that inflates R.layout.title into itself from every
 * constructor, so it gets the same children whether it is declared in XML or built in code.
 */
package com.beltenor.base.acitvities.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.beltenor.base.R;

public class TitleInfo extends RelativeLayout {

	public TitleInfo(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public TitleInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TitleInfo(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot set to true, the inflated views are added as children of this layout
		// instead of being returned as a separate tree.
		li.inflate(R.layout.title, this, true);
	}
}
