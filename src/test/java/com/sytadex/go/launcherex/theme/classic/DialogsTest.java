/*
 * Checks the two dialogs' wiring. RecommendDialog closes through its close and store buttons,
 * counting one cancel each, while the Home key dismisses it without a cancel. UpdataDialog passes
 * its OK and Cancel buttons to the listener as positive and negative; Back counts as negative and
 * Menu is ignored.
 */
package com.sytadex.go.launcherex.theme.classic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.sytadex.go.weatherex.systemwidgetskin.happynewyear.mia.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void recommendDialogButtonsCancelAndHomeDismisses() {
		RecommendDialog d = new RecommendDialog(activity);
		int[] cancels = {0};
		d.setOnCancelListener(x -> cancels[0]++);
		for (int id : new int[] {R.id.ad_popdialog_close, R.id.dialog_recomend_google_play}) {
			d.show();
			d.findViewById(id).performClick();
			// The main looper is idled before checking, so a dismissal posted to the main thread
			// has run.
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(d.isShowing());
		}
		assertEquals(2, cancels[0]);
		d.show();
		d.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(0, KeyEvent.KEYCODE_HOME));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(d.isShowing());
		assertEquals(2, cancels[0]);
	}

	@Test
	public void updataDialogButtonsAndKeysReachListener() {
		UpdataDialog d = new UpdataDialog(activity);
		List<String> calls = new ArrayList<>();
		d.setDialogClickListener(new IDialogClickListener() {
			public void onPositiveClick() {
				calls.add("+");
			}

			public void onNegativeClick() {
				calls.add("-");
			}
		});
		// Buttons are found by the system ok and cancel labels, searching the dialog's decor view
		// tree.
		for (int text : new int[] {android.R.string.ok, android.R.string.cancel}) {
			d.show();
			button(d.getWindow().getDecorView(), activity.getString(text)).performClick();
			assertFalse(d.isShowing());
		}
		d.show();
		// Menu must not reach the listener and Back must count as negative, which gives the
		// trailing "-".
		d.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(0, KeyEvent.KEYCODE_MENU));
		d.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, KeyEvent.KEYCODE_BACK));
		assertEquals(List.of("+", "-", "-"), calls);
	}

	/**
	 * Depth-first search that returns the first Button whose text equals the label, or null when
	 * none does.
	 */
	private static Button button(View v, String text) {
		if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
			return (Button) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Button b = button(((ViewGroup) v).getChildAt(i), text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}
}
