/*
 * Builds a two-button dialog whose views are made in code: a title and a message that stay hidden
 * until given non-empty text, and a row of two equal-width buttons. Each button calls the matching
 * OnOperationListener method when one is set, and otherwise dismisses the dialog. The setters
 * change the views directly, so they work before or after show.
 */
package com.selratra.fupin.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A two-button choice dialog (title, message, left and right buttons), e.g. take a photo or pick
 * one from the album. Its views are built in code.
 */
public class CustomDialog extends Dialog {

	public interface OnOperationListener {
		void onLeftClick();

		void onRightClick();
	}

	private TextView titleView;
	private TextView messageView;
	private Button leftButton;
	private Button rightButton;
	private OnOperationListener operationListener;

	public CustomDialog(Context context) {
		super(context);
		// Must come before setContentView, as Android rejects window feature requests once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(true);
		setContentView(createContentView(context));
		Window window = getWindow();
		if (window != null) {
			// A transparent window background leaves only the white root visible, without the
			// default dialog frame.
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
	}

	private View createContentView(Context context) {
		int padding = dp(context, 16);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		// 280 dp stops the dialog from shrinking to its text; at density 1.5 that is 420 px.
		root.setMinimumWidth(dp(context, 280));

		titleView = new TextView(context);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleView.setTextColor(Color.BLACK);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		titleView.setPadding(padding, padding, padding, 0);
		titleView.setVisibility(View.GONE);
		root.addView(titleView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		messageView = new TextView(context);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		messageView.setTextColor(Color.DKGRAY);
		messageView.setPadding(padding, padding, padding, padding);
		messageView.setVisibility(View.GONE);
		root.addView(messageView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.setGravity(Gravity.CENTER);
		buttons.setPadding(dp(context, 8), 0, dp(context, 8), dp(context, 8));
		leftButton = new Button(context);
		rightButton = new Button(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		buttons.addView(leftButton, lp);
		// The right button gets a copy of lp, so the two buttons do not share one params object.
		buttons.addView(rightButton, new LinearLayout.LayoutParams(lp));
		root.addView(buttons, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		leftButton.setText("确定");
		rightButton.setText("取消");
		// The listener decides whether the dialog closes (the forms dismiss it themselves).
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (operationListener != null) {
					operationListener.onLeftClick();
				} else {
					dismiss();
				}
			}
		});
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (operationListener != null) {
					operationListener.onRightClick();
				} else {
					dismiss();
				}
			}
		});
		return root;
	}

	private static int dp(Context context, float dp) {
		// Rounds to the nearest pixel: 280 dp at density 1.3125 is 367.5, and adding 0.5 before
		// truncating gives 368.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public void setOperationListener(OnOperationListener listener) {
		this.operationListener = listener;
	}

	@Override
	public void setTitle(int titleId) {
		// Goes through the CharSequence overload so resource titles get the same hide-when-empty
		// handling.
		setTitle(getContext().getString(titleId));
	}

	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
		// Null or empty text hides the title so it takes no space; setting text again shows it.
		titleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
	}

	public void setMessage(String message) {
		messageView.setText(message);
		messageView.setVisibility(message == null || message.length() == 0 ? View.GONE
				: View.VISIBLE);
	}

	public void setButtonsText(String leftText, String rightText) {
		leftButton.setText(leftText);
		rightButton.setText(rightText);
	}
}
