/*
 * Converts between screen units and pixels using the context's resources and display metrics.
 */
package com.garlevel.tools;

import android.content.Context;

/**
 * 屏幕尺寸换算
 */
public class DisplayTools {

	public static int getScreenWidth(Context con) {
		return con.getResources().getDisplayMetrics().widthPixels;
	}

	// dimen资源的像素值
	public static int getInt(Context con, int dimenRes) {
		return con.getResources().getDimensionPixelSize(dimenRes);
	}

	public static int dip2px(Context con, float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus
		// 0.5 gives 5 rather than 4.
		return (int) (dp * con.getResources().getDisplayMetrics().density + 0.5f);
	}
}
