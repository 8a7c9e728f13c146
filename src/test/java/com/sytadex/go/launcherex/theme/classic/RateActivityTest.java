/*
 * Tests RateActivity. Its social line reads a plus sign, a number from 3000 to 4999 and the
 * rate_google_plus_text string. The love-it button shows the second button group and hides the
 * first one 400 ms later, the rate button opens the theme's store page, and both negative buttons
 * finish the activity.
 */
package com.sytadex.go.launcherex.theme.classic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jiubang.business.advert.util.AppUtil;
import com.sytadex.go.weatherex.systemwidgetskin.happynewyear.mia.R;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RateActivityTest {
	private static Activity start() {
		return Robolectric.buildActivity(RateActivity.class).setup().get();
	}

	@Test
	public void loveItSwapsGroupsThenRateOpensStore() {
		Activity a = start();
		String text = ((TextView) a.findViewById(R.id.rate_google_plus_text)).getText().toString();
		// The pattern expects exactly "+N " before the localized text, with N parsed from group 1.
		Matcher m = Pattern.compile("\\+(\\d+) " + a.getString(R.string.rate_google_plus_text)).matcher(text);
		assertTrue(text, m.matches());
		int n = Integer.parseInt(m.group(1));
		assertTrue(text, n >= 3000 && n <= 4999);

		View group1 = a.findViewById(R.id.rate_button_group1), group2 = a.findViewById(R.id.rate_button_group2);
		a.findViewById(R.id.rate_i_love_it_btn).performClick();
		assertEquals(View.VISIBLE, group2.getVisibility());
		// Right after the click both groups are visible, so hiding group1 is delayed; idling 400
		// ms runs it.
		assertEquals(View.VISIBLE, group1.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertEquals(View.INVISIBLE, group1.getVisibility());

		a.findViewById(R.id.rate_rate_on_gp_btn).performClick();
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The expected URL comes from AppUtil.getThemeUrl for the activity's own package.
		assertEquals(AppUtil.getThemeUrl(a, a.getPackageName()), view.getDataString());
	}

	@Test
	public void negativeButtonsClose() {
		for (int id : new int[] { R.id.rate_not_really_btn, R.id.rate_no_thanks_btn }) {
			Activity a = start();
			a.findViewById(id).performClick();
			assertTrue(a.isFinishing());
		}
	}
}
