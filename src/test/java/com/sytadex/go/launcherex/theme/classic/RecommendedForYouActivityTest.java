/*
 * Tests RecommendedForYouActivity together with ThemeRequestControl's static theme list, which a
 * request fills on a background thread. With no server the list stays empty and the three built-in
 * items keep their names and packages. With a local stub server on port 18084, four themes fill
 * rows of cells. A tap starts nothing at once; the store page opens only after the main looper is
 * idled. The static list and ADPreloader flags are reset after each test.
 */
package com.sytadex.go.launcherex.theme.classic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jiubang.business.advert.util.AppUtil;
import com.sun.net.httpserver.HttpServer;
import com.sytadex.go.weatherex.systemwidgetskin.happynewyear.mia.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecommendedForYouActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void reset() {
		ThemeRequestControl.sThemeInfoList = new ArrayList<>();
		ADPreloader.sFacebookFailed = false;
		ADPreloader.sFacebookResulted = false;
	}

	/**
	 * Sends the request, waits up to 5 s for the thread named ThemeRequestThread, then idles the
	 * main looper so results posted to it are applied.
	 */
	private static void request() throws Exception {
		ThemeRequestControl.request(Robolectric.buildActivity(Activity.class).setup().get());
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if ("ThemeRequestThread".equals(t.getName())) {
				t.join(5000);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns the activity started after idling, or null; the first null check shows that nothing
	 * starts synchronously.
	 */
	private Intent tapThenAd(View item) {
		item.performClick();
		assertNull(shadowOf(app).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	private static String text(View item) {
		return ((TextView) item.findViewById(R.id.similar_theme_item_text)).getText().toString();
	}

	@Test
	public void serverDownLeavesBuiltInItems() throws Exception {
		request();
		// The failed request leaves the list empty.
		assertTrue(ThemeRequestControl.sThemeInfoList.isEmpty());
		Activity a = Robolectric.buildActivity(RecommendedForYouActivity.class).setup().get();
		int[] ids = { R.id.similar_theme_item1, R.id.similar_theme_item2, R.id.similar_theme_item3 };
		int[] names = { R.string.recommend_name1, R.string.recommend_name2, R.string.recommend_name3 };
		for (int i = 0; i < 3; i++) {
			assertEquals(app.getString(names[i]), text(a.findViewById(ids[i])));
		}
		Intent view = tapThenAd(a.findViewById(R.id.similar_theme_item1));
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(AppUtil.getThemeUrl(a, app.getString(R.string.recommend_package1)), view.getDataString());
	}

	@Test
	public void requestedListFillsRows() throws Exception {
		HttpServer server = themelist.ThemeListServer.start(18084, new File("stubs/themelist/data"));
		try {
			request();
			List<ThemeInfo> infos = ThemeRequestControl.sThemeInfoList;
			assertEquals(4, infos.size());
			RecommendedForYouActivity a = Robolectric.buildActivity(RecommendedForYouActivity.class).setup().get();
			View old = a.findViewById(R.id.similar_theme_container);
			// With a list, the built-in container is hidden and new rows tagged with
			// mSimilarItemContainerTag are added to its parent.
			assertEquals(View.GONE, old.getVisibility());
			ViewGroup parent = (ViewGroup) old.getParent();
			List<View> cells = new ArrayList<>();
			for (int i = 0; i < parent.getChildCount(); i++) {
				View row = parent.getChildAt(i);
				if (row.getTag() == a.mSimilarItemContainerTag) {
					for (int j = 0; j < ((ViewGroup) row).getChildCount(); j++) {
						cells.add(((ViewGroup) row).getChildAt(j));
					}
				}
			}
			// Four themes at three cells per row make two rows and six cells; cells 4 and 5 pad
			// the last row.
			assertEquals(6, cells.size());
			// rows show once Picasso has fetched the server's previews; the last row holds one theme
			View row = (View) cells.get(0).getParent();
			View lastRow = (View) cells.get(3).getParent();
			// Polls up to 50 times, sleeping 100 ms and advancing the looper 100 ms each time,
			// until the first row shows and the last row has height.
			for (int k = 0; k < 50 && !(row.isShown() && lastRow.getHeight() > 0); k++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			}
			assertTrue(row.isShown());
			assertTrue(lastRow.isShown());
			assertTrue(lastRow.getHeight() > 0);
			for (int i = 0; i < 4; i++) {
				assertEquals(infos.get(i).mName, text(cells.get(i)));
			}
			assertEquals("Snowfall", infos.get(0).mName);
			// Padding cells are INVISIBLE rather than GONE.
			assertEquals(View.INVISIBLE, cells.get(5).getVisibility());
			// a padding cell leads nowhere
			assertNull(tapThenAd(cells.get(5)));
			assertEquals(AppUtil.getThemeUrl(a, infos.get(0).mPkgname), tapThenAd(cells.get(0)).getDataString());
		} finally {
			server.stop(0);
		}
	}
}
