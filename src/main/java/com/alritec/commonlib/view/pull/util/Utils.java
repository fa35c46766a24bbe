/*
 * Converts a dp length to whole pixels by scaling with display density, then rounding.
 */
package com.alritec.commonlib.view.pull.util;

import android.content.Context;

public class Utils {
	/**
	 * 转换 dp to px
	 */
	public static int convertDpToPixel(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return Math.round((float) dp * density);
	}
}
