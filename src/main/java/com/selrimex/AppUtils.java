/*
 * Converts between density-independent pixels and physical pixels using the display density, and
 * reads the screen width and height in pixels from the window service. Each helper is a stateless
 * static method that needs only a Context.
 */
package com.selrimex;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class AppUtils {

  /**
   * Rounds to nearest by adding 0.5 before the int cast; for example, 50dp at density 3.0 gives
   * (int) 150.5 = 150. If reading the density throws, the dp value is returned unconverted.
   */
  public static int dp2px(Context context, float dpValue) {
      final float scale;
      try {
          scale = context.getResources().getDisplayMetrics().density;
      } catch (Exception e) {
          return (int) dpValue;
      }
      return (int) (dpValue * scale + 0.5f);
  }

  /**
   * Works as the inverse of dp2px, with the same rounding and the same unconverted fallback when
   * reading the density fails.
   */
  public static int px2dp(Context context, float pxValue) {
      final float scale;
      try {
          scale = context.getResources().getDisplayMetrics().density;
      } catch (Exception e) {
          return (int) pxValue;
      }
      return (int) (pxValue / scale + 0.5f);
  }

  public static int getPhoneWidthPixels(Context context) {
      WindowManager manager = (WindowManager) context
              .getSystemService(Context.WINDOW_SERVICE);
			// If the window service is null, the metrics are never filled, so the fresh
			// DisplayMetrics' own field value is returned.
			DisplayMetrics outMetrics = new DisplayMetrics();
			if (manager != null) {
				manager.getDefaultDisplay().getMetrics(outMetrics);
			}
			return outMetrics.widthPixels;
  }

  public static int getPhoneHeightPixels(Context context) {
      WindowManager manager = (WindowManager) context
              .getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics outMetrics = new DisplayMetrics();
			if (manager != null) {
				manager.getDefaultDisplay().getMetrics(outMetrics);
			}
			return outMetrics.heightPixels;
  }


}
