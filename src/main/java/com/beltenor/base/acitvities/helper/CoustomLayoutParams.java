package com.beltenor.base.acitvities.helper;

import android.widget.RelativeLayout;

public class CoustomLayoutParams {

	public static RelativeLayout.LayoutParams getCoustomLayoutParams(int width,
			int height) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width,
				height);

		return lp;
	}

	public static RelativeLayout.LayoutParams getDefinaWrapContentCONTENTCoustomLayoutParams() {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		return lp;
	}

	public static RelativeLayout.LayoutParams getDefinaFillParentCoustomLayoutParams() {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

		return lp;
	}

}
