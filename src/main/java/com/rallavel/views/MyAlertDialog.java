/*
 * Shows an alert dialog that carries only a title, with no message or buttons; the private
 * constructor keeps the class static-only.
 */
package com.rallavel.views;

import android.app.AlertDialog;
import android.content.Context;

public class MyAlertDialog {
	private MyAlertDialog() {
	}

	public static void showDialog(Context context, CharSequence title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.create().show();
	}
}
