/*
 * Builds the whole dialog in code. builder creates the views and the Dialog, and every later
 * setter writes into those fields, so builder must come before any setter or show, or they hit
 * null fields. The title starts hidden and appears only once setTitle runs. The content area holds
 * at most one caller view at a time.
 */
package com.selectdate.wheel.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Dialog with a title, a content view and two buttons, built in chained calls:
 * new MyAlertDialog(ctx).builder().setTitle(..).setView(..).setNegativeButton(..)
 * .setPositiveButton(..).show(). The negative button sits on the left, the positive on the right;
 * either one runs its listener and closes the dialog. A button whose text is never set stays hidden.
 */
public class MyAlertDialog {

	private Context context;
	private Dialog dialog;
	private TextView txt_title;
	private FrameLayout content;
	private Button btn_neg;
	private Button btn_pos;

	public MyAlertDialog(Context context) {
		this.context = context;
	}

	public MyAlertDialog builder() {
		float density = context.getResources().getDisplayMetrics().density;
		// 12 dp of padding in pixels; at density 2 this is 24 px.
		int pad = (int) (12 * density);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		txt_title = new TextView(context);
		txt_title.setGravity(Gravity.CENTER);
		txt_title.setTextSize(18);
		txt_title.setPadding(pad, pad, pad, pad);
		txt_title.setVisibility(View.GONE);
		root.addView(txt_title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		content = new FrameLayout(context);
		root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		btn_neg = new Button(context);
		btn_neg.setVisibility(View.GONE);
		btn_pos = new Button(context);
		btn_pos.setVisibility(View.GONE);
		// Zero width with weight 1 splits the row evenly; the positive button gets a copy of the
		// same params. A GONE button takes no space, so when only one button is set it fills the
		// whole row.
		LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		buttons.addView(btn_neg, half);
		buttons.addView(btn_pos, new LinearLayout.LayoutParams(half));
		root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		dialog = new Dialog(context);
		// Drops the platform title bar so that only txt_title shows a title; this must be called
		// before setContentView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(root);
		return this;
	}

	public MyAlertDialog setTitle(String title) {
		txt_title.setText(title);
		txt_title.setVisibility(View.VISIBLE);
		return this;
	}

	public MyAlertDialog setView(View view) {
		// Replaces rather than adds, so a second call drops the earlier view and a null view just
		// empties the area.
		content.removeAllViews();
		if (view != null) {
			content.addView(view);
		}
		return this;
	}

	public MyAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
		setButton(btn_pos, text, listener);
		return this;
	}

	public MyAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
		setButton(btn_neg, text, listener);
		return this;
	}

	private void setButton(Button button, String text, final View.OnClickListener listener) {
		button.setText(text);
		// Calling the same setter again replaces the text and the click handler; the button stays
		// visible.
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The caller's listener runs first and the dialog closes after it, whatever the
				// listener did; a null listener turns the button into a plain close button.
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
	}

	public void show() {
		dialog.show();
	}
}
