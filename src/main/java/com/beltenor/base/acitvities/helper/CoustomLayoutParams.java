/*
 * Static factories for RelativeLayout.LayoutParams. One passes the given width and height straight
 * through; the other two set both dimensions to WRAP_CONTENT or to FILL_PARENT. Each call returns
 * a new instance.
 */
package com.beltenor.base.acitvities.helper;

import android.widget.RelativeLayout;

public class CoustomLayoutParams {

	public static RelativeLayout.LayoutParams getCoustomLayoutParams(int width,
			int height) {
		return new RelativeLayout.LayoutParams(width,
				height);
	}

	public static RelativeLayout.LayoutParams getDefinaWrapContentCoustomLayoutParams() {
		return new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	}

	public static RelativeLayout.LayoutParams getDefinaFillParentCoustomLayoutParams() {
		return new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
	}

}
