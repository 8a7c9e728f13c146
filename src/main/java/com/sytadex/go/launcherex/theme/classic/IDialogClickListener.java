/*
 * The same two callbacks that BaseDialog declares as abstract methods, as a separate interface.
 */
package com.sytadex.go.launcherex.theme.classic;

/**
 * Button callbacks of a BaseDialog.
 */
public interface IDialogClickListener {

	void onPositiveClick();

	void onNegativeClick();
}
