/*
 * Helpers that act on a view. One opens ImageActivity from the view's own context, with no extras.
 * The other wraps a child view in a centred, light-grey layout and shows it in a focusable 300 by
 * 300 popup anchored to a given view.
 */
package com.rallavel.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.rallavel.dating.dialogs.ImageActivity;

public class UIUtils {
	public static void showQrcode(View v) {
		Context context = v.getContext();
		Intent intent = new Intent(context, ImageActivity.class);
		context.startActivity(intent);
	}

	private static void showPopUp(View v, View child, Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER);
		layout.setBackgroundColor(Color.rgb(248, 248, 248));

		layout.addView(child);

		PopupWindow window = new PopupWindow(layout, 300, 300);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		// A background drawable is set so that the outside-touchable setting can dismiss the popup
		// when the user taps outside it.
		window.setBackgroundDrawable(new BitmapDrawable());
		int xpos[] = new int[2];
		v.getLocationOnScreen(xpos);
		window.showAsDropDown(v);
		window.showAtLocation(v, Gravity.NO_GRAVITY,
				xpos[0] - window.getWidth(), xpos[1]);
	}

}
