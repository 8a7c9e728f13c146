/*
 * Shows recommended themes above a native ad. If the shared theme list in ThemeRequestControl is
 * empty, three built-in items come from resources. Otherwise the static item row is hidden and
 * rows of three inflated cells are built, one cell per listed theme. Every item uses one click
 * listener, which maps the tapped view to a package name and turns that into a URL. Premium users
 * open the URL at once; others see an ad first, and the ad's finish callback opens the URL held in
 * mUrlForSimilarThemeItem. A layout measurer on the ad container sizes each marked row from its
 * first image's aspect ratio and evens out image and text heights.
 */
package com.sytadex.go.launcherex.theme.classic;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytadex.go.weatherex.systemwidgetskin.happynewyear.mia.R;
import com.jiubang.business.advert.util.AppUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RecommendedForYouActivity extends Activity {
	// log相关
	private static final String TAG = "DWM";
	private static final boolean DBG = false;

	/**
	 * Read once in onCreate; it decides between opening a theme directly and showing an ad first.
	 */
	boolean mIsPrimeLauncher;
	/**
	 * While this progress bar is visible, the shared click listener ignores taps on items.
	 */
	private ProgressBar mAdmobLoadingProgress;
	private Activity mActivity;
	View.OnClickListener mOnClickListener;
	/**
	 * Number of clickable theme entries: 3 in the built-in fallback, or the size of the shared
	 * list when rows were built from it.
	 */
	private int mThemeItemCount;
	/**
	 * Identity marker set as the tag of every item row and compared with ==, so clicks and the
	 * layout measurer only treat those rows as theme rows.
	 */
	final Object mSimilarItemContainerTag = new Object();
	/**
	 * True when rows were built from the shared theme list; each inflated cell's tag is then its
	 * Integer index into that list.
	 */
	private boolean mIsRequestTheme;
	/**
	 * Holds the package name picked by a click, then the URL made from it, and is cleared once the
	 * ad's finish callback has used it.
	 */
	String mUrlForSimilarThemeItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		mIsPrimeLauncher = ThemeOperations.isPremiumUser(this);
		setContentView(R.layout.recommended_for_you);
			// The listener must exist before initSimilarThemeItems runs, because that method
			// attaches mOnClickListener to every item.
			mAdmobLoadingProgress = (ProgressBar) findViewById(R.id.ad_loading_progress);
			mOnClickListener = new View.OnClickListener() {
				@SuppressWarnings("synthetic-access")
				public void onClick(View v) {
					// Taps are dropped while ad loading is shown, so a second tap cannot start
					// another ad.
					if (mAdmobLoadingProgress
							.getVisibility() != View.VISIBLE) {
						onChildViewClick(v);
					}
				}
			};

			FacebookNativeAdContainer nativeAdContainer = (FacebookNativeAdContainer)findViewById(R.id.facebook_native_ad_container);
			nativeAdContainer.initAD(ADPreloader.FB_NATIVE_AD_KEY_RECOMMENDED, 0);
			initSimilarThemeItems();
	}

	/**
	 * The three fixed ids pick a package name from string resources. Any other view counts only
	 * when its parent row carries the marker tag and rows come from the theme list. Its Integer
	 * tag then indexes sThemeInfoList; for example, the middle cell of the second row has tag 4.
	 */
	void onChildViewClick(View view) {
		// Reset first, so a tap that matches nothing leaves no package name from an earlier tap.
		mUrlForSimilarThemeItem = null;
		switch (view.getId()) {
		case R.id.similar_theme_item1:
			mUrlForSimilarThemeItem = getResources().getString(R.string.recommend_package1);
			break;
		case R.id.similar_theme_item2:
			mUrlForSimilarThemeItem = getResources().getString(R.string.recommend_package2);
			break;
		case R.id.similar_theme_item3:
			mUrlForSimilarThemeItem = getResources().getString(R.string.recommend_package3);
			break;
		default:
			// Built-in items are handled by the fixed cases above, so only inflated cells reach
			// this branch.
			if (((View) view.getParent()).getTag() == mSimilarItemContainerTag) {
				if (mIsRequestTheme) {
					int index = (Integer) view.getTag();
					// Skips padding cells in the last row, whose index runs past the list.
					if (index < mThemeItemCount) {
						mUrlForSimilarThemeItem = ThemeRequestControl.sThemeInfoList.get(index).mPkgname;
					}
				}
			}
			break;
		}

		if (mUrlForSimilarThemeItem != null) {
			// The package name is replaced by a URL; the same field then holds what is opened now
			// or after the ad.
			mUrlForSimilarThemeItem = AppUtil.getThemeUrl(mActivity, mUrlForSimilarThemeItem);
			if (mIsPrimeLauncher) {
				AppUtil.gotoDownload(mUrlForSimilarThemeItem, mActivity);
			} else {
				playAdForSimilarThemeItem();
			}
		}
	}

	/**
	 * Opens the stored URL, then clears it so a repeated callback opens nothing.
	 */
	void onAdForSimilarThemeItemPlayDone() {
		if (mUrlForSimilarThemeItem != null) {
			AppUtil.gotoDownload(mUrlForSimilarThemeItem, this);
		}
		mUrlForSimilarThemeItem = null;
	}

	void playAdForSimilarThemeItem() {
		if (!mIsPrimeLauncher) {
			// A new controller is made per click, and the download only happens through the finish
			// callback.
			AdCoreController adCoreController = new AdCoreController(mActivity);
			AdCoreController.IShowAdFinished showAdFinished = new AdCoreController.IShowAdFinished() {
				@SuppressWarnings("synthetic-access")
				public void showAdFinished() {
					onAdForSimilarThemeItemPlayDone();
				}
			};
			adCoreController.showAd(showAdFinished, null);
		}
	}

	public void showProgress() {
		if (mAdmobLoadingProgress != null) {
			mAdmobLoadingProgress.setVisibility(View.VISIBLE);
		}
	}

	public void dismissProgress() {
		if (mAdmobLoadingProgress != null) {
			mAdmobLoadingProgress.setVisibility(View.GONE);
		}
	}

	/**
	 * Loads the preview image asynchronously into the cell and sets the theme name; an index past
	 * the list end leaves the cell unchanged.
	 */
	private void setRequestThemeInfo(int index, ImageView imgView,
			TextView txtView) {
		int length = ThemeRequestControl.sThemeInfoList.size();
		if (index < length) {
			String url = ThemeRequestControl.sThemeInfoList.get(index).mPreview;
			Picasso.with(this).load(url).into(imgView);
			txtView.setText(ThemeRequestControl.sThemeInfoList.get(index).mName);
		}
	}

	private void initSimilarThemeItems() {
		List<ThemeInfo> infos = ThemeRequestControl.sThemeInfoList;
		int itemCount = infos.size();
		if (itemCount <= 0) {
			mIsRequestTheme = false;
			mThemeItemCount = 3;
			findViewById(R.id.similar_theme_container).setTag(mSimilarItemContainerTag);
			// Flat table of triples (item id, image, name). Item i reads args[i*3], args[i*3+1]
			// and args[i*3+2], so the second item uses entries 3, 4 and 5.
			int[] args = new int[] {
					R.id.similar_theme_item1, R.drawable.recommend_theme1, R.string.recommend_name1,
					R.id.similar_theme_item2, R.drawable.recommend_theme2, R.string.recommend_name2,
					R.id.similar_theme_item3, R.drawable.recommend_theme3, R.string.recommend_name3
			};
			for (int i = 0; i < mThemeItemCount; i++) {
				ViewGroup item = (ViewGroup) findViewById(args[i * 3]);
				ImageView imageView = (ImageView) item.findViewById(R.id.similar_theme_item_image);
				TextView textView = (TextView) item.findViewById(R.id.similar_theme_item_text);
				imageView.setImageResource(args[i * 3 + 1]);
				textView.setText(getResources().getString(args[i * 3 + 2]));
				item.setOnClickListener(mOnClickListener);
			}
		} else {
			mIsRequestTheme = true;
			mThemeItemCount = itemCount;
			// The static container is hidden, but its layout params and parent are kept so the new
			// rows copy its size and margin and are added beside it.
			View oldContainer = findViewById(R.id.similar_theme_container);
			oldContainer.setVisibility(View.GONE);
			ViewGroup.LayoutParams layoutParams = oldContainer.getLayoutParams();

			ViewGroup parent = (ViewGroup) oldContainer.getParent();
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View[] oldItems = new View[] {
					findViewById(R.id.similar_theme_item1),
					findViewById(R.id.similar_theme_item2),
					findViewById(R.id.similar_theme_item3)
			};
			int cols = oldItems.length;
			// Rounded-up division: 7 themes in 3 columns give (7+2)/3 = 3 rows, the last holding
			// one theme and two hidden cells.
			int rows = (itemCount + cols - 1) / cols;
			int bottomMargin = ((LinearLayout.LayoutParams) layoutParams).bottomMargin;
			int index = 0;
			for (int i = 0; i < rows; i++) {
				LinearLayout container = new LinearLayout(this);
				// Rows start invisible; measure() shows each row once it has given the row a
				// height.
				container.setVisibility(View.INVISIBLE);
				container.setTag(mSimilarItemContainerTag);
				// The copy keeps only width and height, so the bottom margin is restored on the
				// next line.
				parent.addView(container, new ViewGroup.LayoutParams(layoutParams));
				((LinearLayout.LayoutParams) container.getLayoutParams()).bottomMargin = bottomMargin;
				for (int j = 0; j < cols; j++, index++) {
					View item = inflater.inflate(R.layout.similar_theme_item, container, false);
					// The index tag is read back by the click handler and by measure().
					item.setTag(index);
					item.setOnClickListener(mOnClickListener);
					// Each column reuses the layout params of the matching static item, so cells
					// keep that item's size and margins.
					container.addView(item, oldItems[j].getLayoutParams());
					ImageView imageView = (ImageView) item.findViewById(R.id.similar_theme_item_image);
					TextView textView = (TextView) item.findViewById(R.id.similar_theme_item_text);
					if (index < itemCount) {
						setRequestThemeInfo(index, imageView, textView);
					} else {
						// INVISIBLE rather than GONE keeps the slot, so the real cells in a short
						// last row keep their column widths.
						item.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
		FacebookNativeAdContainer adContainer = (FacebookNativeAdContainer) findViewById(R.id.facebook_native_ad_container);
		adContainer.setLayoutMeasurer(new FacebookNativeAdContainer.LayoutMeasurer() {
			@Override
			public void layout(int width, int height, ViewGroup nativeAdContainer) {
				// Adjust height of views with same size.
				// Heights of images in the most cases are not same no matter what which scale strategy is at first glance.
				for (int i = 0; i < nativeAdContainer.getChildCount(); i++) {
					View child = nativeAdContainer.getChildAt(i);
					if (child.getTag() == mSimilarItemContainerTag) {
						boolean requestLayout = false;
						// The first image height is the reference. Any cell with a different
						// height makes the loop re-lay out every image in the row. A height of 0
						// counts as not yet set.
						int imageHeight = 0;
						for (int j = 0; j < ((ViewGroup) child).getChildCount(); j++) {
							View imageView = ((ViewGroup) ((ViewGroup) child).getChildAt(j)).findViewById(R.id.similar_theme_item_image);
							if (imageHeight == 0) {
								imageHeight = imageView.getHeight();
							} else if (imageHeight != imageView.getHeight()) {
								requestLayout = true;
							}
						}
						if (requestLayout) {
							for (int j = 0; j < ((ViewGroup) child).getChildCount(); j++) {
								View imageView = ((ViewGroup) ((ViewGroup) child).getChildAt(j)).findViewById(R.id.similar_theme_item_image);
								imageView.requestLayout();
							}
						}
					}
				}
			}

			@Override
			public void measure(int widthSpec, int heightSpec, ViewGroup nativeAdContainer) {
				for (int i = 0; i < nativeAdContainer.getChildCount(); i++) {
					View child = nativeAdContainer.getChildAt(i);
					if (child.getTag() == mSimilarItemContainerTag) {
						int height = 0;
						// The first cell is the sample; it always holds a theme, even in the last row.
						View item = ((ViewGroup) child).getChildAt(0);
						// In the fallback every row is valid; with the theme list, the first
						// cell's index must be below the theme count.
						boolean validItem = mIsRequestTheme ? ((Integer) item.getTag()).intValue() < mThemeItemCount : true;
						if (validItem) {
							ImageView imageView = (ImageView) item.findViewById(R.id.similar_theme_item_image);
							View textView = item.findViewById(R.id.similar_theme_item_text);
							BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
							if (drawable == null) {
								// The image has not loaded yet, so the row keeps its current
								// height and visibility until a later pass.
								continue;
							}
							int left = ((ViewGroup.MarginLayoutParams) item.getLayoutParams()).leftMargin;
							int right = ((ViewGroup.MarginLayoutParams) item.getLayoutParams()).rightMargin;
							// Row width minus the first cell's margins, split over three columns.
							// A 960 px row with no margins gives 320 px. A 200x300 bitmap then
							// gives 320*300/200 = 480 px, plus the text height.
							int width = child.getMeasuredWidth() - left - right;
							width /= 3;
							int imageHeight = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
							height = imageHeight + textView.getMeasuredHeight();
						}
						// When the height changes, the row is shown and laid out again; once it is
						// stable, passes go on to equalising text heights.
						if (child.getLayoutParams().height != height) {
							child.getLayoutParams().height = height;
							child.setVisibility(View.VISIBLE);
							child.requestLayout();
						} else {
							//Uniformed min text height.
							int textHeight = 0;
							for (int j = 0; j < ((ViewGroup) child).getChildCount(); j++) {
								ViewGroup cell = (ViewGroup) ((ViewGroup) child).getChildAt(j);
								textHeight = Math.max(textHeight, cell.findViewById(R.id.similar_theme_item_text).getMeasuredHeight());
							}
							for (int j = 0; j < ((ViewGroup) child).getChildCount(); j++) {
								ViewGroup cell = (ViewGroup) ((ViewGroup) child).getChildAt(j);
								if (cell.findViewById(R.id.similar_theme_item_text).getLayoutParams().height != textHeight) {
									cell.findViewById(R.id.similar_theme_item_text).getLayoutParams().height = textHeight;
									cell.findViewById(R.id.similar_theme_item_text).requestLayout();
								}
							}
						}
					}
				}
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		// 0 means no enter animation for the screen shown next; this one leaves with the
		// bottom-out animation.
		overridePendingTransition(0, R.anim.bottom_out);
	}

}
