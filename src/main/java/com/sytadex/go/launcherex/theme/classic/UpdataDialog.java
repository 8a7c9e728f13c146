/*
 * Dialog on BaseDialog that inflates its content from a layout and forwards positive and negative
 * clicks to an optional listener. Without a listener these clicks do nothing, and the back key is
 * also reported as a negative click.
 */
package com.sytadex.go.launcherex.theme.classic;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.sytadex.go.weatherex.systemwidgetskin.happynewyear.mia.R;

public class UpdataDialog extends BaseDialog{
	
	/**
	 * Optional; every forward checks it for null first.
	 */
	private IDialogClickListener mDialogClick;
	
	public UpdataDialog(Context context) {
		super(context);
	}

	public UpdataDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public void setDialogClickListener(IDialogClickListener dialogClick){
		mDialogClick = dialogClick;
	}

	@Override
	public View getContentView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the root's layout params are not resolved against a
		// container here.
		return inflater.inflate(R.layout.dialog_content_layout, null);
	}
	
	@Override
	public void onPositiveClick() {
		if(mDialogClick != null){
			mDialogClick.onPositiveClick();
		}
	}
	
	@Override
	public void onNegativeClick() {
		if(mDialogClick != null){
			mDialogClick.onNegativeClick();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only back is reported as a negative click, before the default key handling runs.
		if(keyCode == KeyEvent.KEYCODE_BACK && mDialogClick != null){
			mDialogClick.onNegativeClick();
		}
		return super.onKeyDown(keyCode, event);
	}

}
