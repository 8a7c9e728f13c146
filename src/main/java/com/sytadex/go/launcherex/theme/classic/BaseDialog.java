/*
 * Dialog whose layout is built in code: onCreate puts the subclass's getContentView() on top and a
 * row of two buttons below it. Each button runs its abstract callback and then dismisses the
 * dialog. Subclasses supply only the content view and the two handlers.
 */
package com.sytadex.go.launcherex.theme.classic;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Dialog showing getContentView() above an OK and a Cancel button. Each button calls its
 * callback and then dismisses the dialog.
 */
public abstract class BaseDialog extends Dialog {

	public BaseDialog(Context context) {
		super(context);
	}

	public BaseDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Width 0 with weight 1 on both buttons splits the row evenly between OK and Cancel.
		LinearLayout buttons = new LinearLayout(getContext());
		buttons.addView(createButton(android.R.string.ok, true),
				new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		buttons.addView(createButton(android.R.string.cancel, false),
				new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

		LinearLayout root = new LinearLayout(getContext());
		root.setOrientation(LinearLayout.VERTICAL);
		// getContentView is called during onCreate, so any subclass state it needs must be set
		// before the dialog is first shown.
		root.addView(getContentView());
		root.addView(buttons, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(root);
	}

	private Button createButton(int textId, final boolean positive) {
		Button button = new Button(getContext());
		button.setText(textId);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (positive) {
					onPositiveClick();
				} else {
					onNegativeClick();
				}
				// Dismissal comes after the callback, so the callback still runs while the dialog
				// is on screen.
				dismiss();
			}
		});
		return button;
	}

	public abstract View getContentView();

	public abstract void onPositiveClick();

	public abstract void onNegativeClick();
}
