/*
 * Runs a theme preview screen that also serves ads. initViewPage reads preview drawable names from
 * the themecfg.xml asset and inflates one page per image. Only the first two pages go into the
 * ScrollLayout pager. A background RefreshRunner auto-advances the pager through mHandler until
 * the user drags it. mPageState moves from splash to welcome, either on timed loading-text posts
 * or when ad units report ready, and then to main when the welcome view slides out; onBackPressed
 * and several ad paths branch on that state. Most buttons share one OnClickListener, which ignores
 * clicks while the ad loading progress bar is visible.
 */
package com.sytadex.go.launcherex.theme.classic;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.m15.demo.wpalbum.activity.MainActivity;

import com.sytadex.go.weatherex.common.ResIdUtil;
import com.sytadex.go.weatherex.common.XMLParser;
import com.sytadex.go.weatherex.systemwidgetskin.happynewyear.mia.R;
import com.golauncher.statistics.ThemeOperationStaticstc;
import com.ironsource.mobilcore.AdUnitEventListener;
import com.ironsource.mobilcore.MobileCore;
import com.ironsource.mobilcore.UserProperties;
import com.jiubang.business.ThemeApplication;
import com.jiubang.business.advert.util.AppUtil;
import com.jiubang.business.advert.util.ToolUtil;
import com.jiubang.commerce.ad.AdSdkApi;
import com.jiubang.commerce.ad.sdk.bean.SdkAdSourceAdInfoBean;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ViewPageActivity extends Activity implements
		View.OnTouchListener, OnPagerChangedListener {
	/**
	 * Pager that holds the preview pages; its page changes come back through onPagerSelected.
	 */
	private ScrollLayout mViewPager;
	/**
	 * Inflated preview pages in order; initWelcomePage reads entries 0, 1 and 2, so at least three
	 * pages must exist by then.
	 */
	private List<View> mListViews;

	/**
	 * Set by a drag in onTouch or when changePreview reaches either end; once true, the
	 * RefreshRunner loop stops.
	 */
	private Boolean mTouchMove = false;
	private LinearLayout mParentLayout;
    
	private static final int MSG_CHANGE_UI = 4;

	/**
	 * mViewCount is reused: first as the capped attribute count, then as the number of preview
	 * names, and finally forced to 2 once the pager is filled, which is the value init() and
	 * setCurPoint see.
	 */
	private int mViewCount, mViewCountVirtual, mDisplayWidth;
	/**
	 * Next page index for changePreview, which acts only while this value lies within
	 * 0..mViewCountVirtual.
	 */
	private int mCount = 16;
	private static final int LASTIMAGEID = 1048577; // 过渡最后一页id导航器前进
	private ImageView[] mImageViews;
	/**
	 * Index of the indicator dot that is currently disabled to mark the selected page.
	 */
	private int mCurSel;

	/**
	 * Drawable names read from the preview element of themecfg.xml, plus one fixed name appended
	 * afterwards.
	 */
	private ArrayList<String> mPreImgNameList;

	private SdkAdSourceAdInfoBean mSdkAdBean;

	/**
	 * Obtained from MergeUtil; when it reports an attached APK, goDownload installs the merged
	 * file instead of opening the store listing.
	 */
	private AttachInfo mAttachInfo = null;

	private Button mDownloadBt;

	public static final int DOWNLOAD_BUTTON = 0;
	public static final int DOWNLOAD_IMAGE = 1;
	public static final int DOWNLOAD_NOTIFICATION = 2;

	/**
	 * Records how the download was triggered; DOWNLOAD_NOTIFICATION arrives through the
	 * "gotodownload" extra and makes onDestroy skip scheduling the alarm.
	 */
	private int mDownloadType = DOWNLOAD_BUTTON;

	/**
	 * Set by the download button; onKeyDown and onDestroy both read it.
	 */
	private boolean mIsClickDownload = false;

	private PurchaseStateManager mPurchaseStateManager = null;

	/**
	 * Drives the onCreate loop that posts three loading-text updates, one for each value 3, 2 and
	 * 1.
	 */
	private int mEnterCount = 3;

	private ProgressBar mAdmobLoadingProgress;

	private Activity mActivity;

	OnClickListener mOnClickListener;

	private RelativeLayout mGoRecommendPage;

	/**
	 * Premium users get no start interstitial and no lucky buttons, and their buttons act directly
	 * without an ad in between.
	 */
	private boolean mIsPrimeLauncher;

	/**
	 * 1,800,000 ms, i.e. 30 minutes between onDestroy and the check broadcast.
	 */
	private static final int AUTO_CHECK_GOLAUNCHEREX_EXIST_DELAY = 1800000;

	private static final String ADINTENT_ID = "adintent_id";

	private static final String DEV_HASH = "YOUR_MOBILECORE_DEV_HASH";

	private static final String SAMPLE_URL = "www.mobilecore.com";

	/**
	 * Timeout in milliseconds handed to the exit ad request.
	 */
	static final int EXIT_AD_TIMEOUT = 10000;

	/**
	 * Keeps the mExitRunnable countdown from being posted more than once.
	 */
	boolean mExitRunnablePosted = false;

	/** 是否已经点击过继续播放1个广告才设置当前主题成功对话框 */
	boolean mContinueToAdDialogClicked;
	/** 设置当前主题时是否在播放广告 */
	boolean mContinueToAdActivity;

	Dialog mContinueToAdDialog;
	Dialog mContinueToRecommendDialog;
	/** 连续按两次Back键 */
	boolean mBackKeyPressed;

	/**
	 * Percentage passed to the native ad container's initAD.
	 */
	private int mFBNativeADHeightShrinkPercent = 10;
	private ImageView mRightLuckyBt;

	private ImageView mRightLuckyGift;
	/**
	 * Starts at splash; becomes welcome when loading exits, main when the welcome slide-out ends,
	 * and EXIT_TO_WELCOME when Back is pressed in main while the progress bar shows.
	 */
	int mPageState = PAGE_STATE_SPLASH;
	static final int PAGE_STATE_SPLASH = -1;
	static final int PAGE_STATE_WELCOME = 0;
	static final int PAGE_STATE_MAIN = 1;
	static final int PAGE_STATE_EXIT_TO_WELCOME = 2;
	static final int PAGE_STATE_EXIT_DIALOG = 3;

	/**
	 * Stays false until the welcome view has slid out; onPagerSelected ignores page changes before
	 * that.
	 */
	private boolean mIsWelcomePageEnd = false;

	LuckyAD mLuckyAD = new LuckyAD(this);

	/**
	 * Static flag read by setActiveTheme; when true, this activity is relaunched with an
	 * ADINTENT_ID extra instead of showing an ad or not at all.
	 */
	public static boolean sIsExistAd = false;

	/**
	 * True when the previously selected page was not page 1, so the page-1 ad fires only on
	 * arriving at page 1 and not on repeated selections of it.
	 */
	private boolean mLastIndicator = true;
	/**
	 * The ad callback runs onAdForSetActiveThemePlayDone, which does nothing unless
	 * mContinueToAdDialogClicked is set.
	 */
	void playAdForSetActiveTheme() {
		new AdCoreController(mActivity).showAd(new AdCoreController.IShowAdFinished() {
			@Override
			public void showAdFinished() {
				onAdForSetActiveThemePlayDone();
			}

		}, null);
	}

	/**
	 * One auto-advance step: with mViewCountVirtual 4, mViewCount 2 and mCount 3, it selects dot 3
	 * % 2 = 1, and mCount becomes 4, which equals mViewCountVirtual and sets mTouchMove, stopping
	 * RefreshRunner.
	 */
	public void changePreview() {
		if (mCount >= 0 && mCount <= mViewCountVirtual) {
			setCurView(mCount);
			setCurPoint(mCount % mViewCount);
			mCount++;
			if (mCount == mViewCountVirtual || mCount == 0) {
				mTouchMove = true;
			}

		}

	}

	/**
	 * Receives MSG_CHANGE_UI from the RefreshRunner thread so that changePreview touches views on
	 * the main thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case MSG_CHANGE_UI:

				changePreview();
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Order matters here: ads and the loading screen start before the layout is set; initViewPage
	 * must run before init because it sets mViewCount to 2; initWelcomePage comes last because it
	 * reads mListViews.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		mIsPrimeLauncher = ThemeOperations.isPremiumUser(this);
		ADPreloader.preloadAD(this);
		PreviewLoadingManager.getInstance(this).showLoading();
		UserProperties user = new UserProperties()
				.setGender(UserProperties.Gender.FEMALE)
				.setAgeRange(UserProperties.AgeRange._18_24);
		// The interstitial is shown only for non-premium users, and each show is counted in
		// AdCoreController.sMobilCoreAdCount.
		MobileCore.init(mActivity, DEV_HASH,
				user, MobileCore.LOG_TYPE.DEBUG, MobileCore.AD_UNITS.INTERSTITIAL, MobileCore.AD_UNITS.STICKEEZ);
		if (!mIsPrimeLauncher) {
			MobileCore.showInterstitial(mActivity,
					MobileCore.AD_UNIT_SHOW_TRIGGER.APP_START, null);
			AdCoreController.sMobilCoreAdCount++;
		}
		// Registered before loading finishes so that ad-ready events can end the splash early
		// through requestExitLoading.
		setAdUnitsEventListener();
		// Three passes, each posting one loading text at 3 s, 6 s and 9 s; the last one also hides
		// the loading screen and binds the welcome native ad.
		while (mEnterCount > 0) {
			if (mEnterCount == 3) {
				ThemeApplication.postRunOnUiThread(new Runnable() {
					@Override
					public void run() {
						mLoadingText = (String) mActivity.getResources()
								.getText(R.string.ad_loading_decompressing_text);
						PreviewLoadingManager.getInstance(mActivity)
								.setLoadingText(mLoadingText);

					}
				}, 3000L);
			} else if (mEnterCount == 2) {
				ThemeApplication.postRunOnUiThread(new Runnable() {
					@Override
					public void run() {
						mLoadingText = (String) mActivity.getResources()
								.getText(R.string.ad_loading_optimizing_text);
						PreviewLoadingManager.getInstance(mActivity)
								.setLoadingText(mLoadingText);

					}
				}, 6000L);
			} else if (mEnterCount == 1) {
				ThemeApplication.postRunOnUiThread(new Runnable() {
					@Override
					public void run() {
						mLoadingText = (String) mActivity.getResources()
								.getText(R.string.ad_loading_done_text);
						PreviewLoadingManager.getInstance(mActivity)
								.setLoadingText(mLoadingText);
						PreviewLoadingManager.getInstance(mActivity)
								.exitLoading();
						// Guard so the 9-second post does not reset the state if
						// requestExitLoading or the welcome click has already moved it on.
						if (mPageState == PAGE_STATE_SPLASH) {
							mPageState = PAGE_STATE_WELCOME;
						}
						FacebookNativeAdContainer fb = (FacebookNativeAdContainer) findViewById(R.id.welcome);
						fb.initAD(ADPreloader.FB_NATIVE_AD_KEY_WELCOME, mFBNativeADHeightShrinkPercent);
					}
				}, 9000L);
			}
			mEnterCount--;
		}
		
		mAttachInfo = MergeUtil.getAttachInfo(this);
		// Yields -1 when the extra is absent, so a normal launch matches none of the download
		// types.
		int downloadType = getIntent().getIntExtra("gotodownload", -1);
		if (downloadType == DOWNLOAD_NOTIFICATION) {

			mDownloadType = DOWNLOAD_NOTIFICATION;
			goDownload();
			ThemeUtils.activeApplyThemeFlag(this);

			// finish() only schedules closing; the rest of onCreate still runs and builds the
			// layout.
			finish();
		}
		mPurchaseStateManager = new PurchaseStateManager(this, getPackageName());
		setContentView(R.layout.main);
		initViewPage();
		init();
		// initViewPage leaves mViewCount at 2, so the auto-advance thread starts here.
		if (mViewCount > 1) {
			new Thread(new RefreshRunner()).start();
		}

		ThemeRequestControl.request(mActivity);
		initWelcomePage();

	}

	/**
	 * Returning from an ad activity re-runs the completion handler; because of its flag check, it
	 * acts only once per ad round.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (mContinueToAdActivity) {
			onAdForSetActiveThemePlayDone();
		}

	}

	/**
	 * Clears the flag before acting, so a second call from onResume or from the ad callback does
	 * nothing.
	 */
	void onAdForSetActiveThemePlayDone() {
		if (mContinueToAdDialogClicked) {
			// 广告播放完成
			mContinueToAdDialogClicked = false;
			if (mContinueToAdDialog != null && mContinueToAdDialog.isShowing()) {
				mContinueToAdDialog.dismiss();
				mContinueToAdDialog = null;
			}
			showContinueToRecommendDialog();
			setActiveTheme();
		}

	}

	/**
	 * Shows a non-cancelable success dialog, then after 1.5 s dismisses it and opens
	 * RecommendedForYouActivity with a bottom slide transition.
	 */
	void showContinueToRecommendDialog() {
		dismissProgress();
		Dialog dialog = new Dialog(this, R.style.continue_to_ad_dialog);
		dialog.setContentView(R.layout.set_active_theme_success);
		dialog.setCancelable(false);
		TextView textView = (TextView) dialog
				.findViewById(R.id.set_activie_theme_success_text);
		textView.setTypeface(Typeface.createFromAsset(getAssets(),
				"Roboto-Light.ttf"));
		dialog.show();
		mContinueToRecommendDialog = dialog;
		dialog.getWindow().getDecorView().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mContinueToRecommendDialog != null) {
					mContinueToRecommendDialog.dismiss();
					mContinueToRecommendDialog = null;
				}
				Intent intent = new Intent(ViewPageActivity.this,
						RecommendedForYouActivity.class);
				startActivity(intent);
				ViewPageActivity.this.overridePendingTransition(
						R.anim.bottom_in, R.anim.bottom_out);
			}
		}, 1500L);
	}

	/**
	 * Only the first preview start tag is read; every attribute except "thumb" becomes a drawable
	 * name, and "screen_preview_4" is appended to the list afterwards.
	 */
	private void initViewPage() {

		mListViews = new ArrayList<View>();
		LayoutInflater layoutInflater = getLayoutInflater();
		XmlPullParser pullParser = null;
		InputStream is = null;
		try {

			is = this.getAssets().open("themecfg.xml");
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory
					.newInstance();
			pullParserFactory.setNamespaceAware(true);
			pullParser = pullParserFactory.newPullParser();
			pullParser.setInput(is, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (pullParser != null) {
			try {
				while (pullParser.getEventType() != XmlPullParser.END_DOCUMENT) {
					if (pullParser.getEventType() == XmlPullParser.START_TAG) {

						String tagName = pullParser.getName();
						if (tagName.equals("preview")) {
							mViewCount = pullParser.getAttributeCount();
							// The cap counts the thumb attribute too: with a cap of 4 and a thumb
							// among the first four attributes, only three names are kept.
							mViewCount = Math.min(mViewCount, ThemeOperations.MAX_PREVIEW_COUNT);
							mPreImgNameList = new ArrayList<String>();
							for (int i = 0; i < mViewCount; ++i) {
								String attributeName = pullParser
										.getAttributeName(i);
								String imgName = pullParser
										.getAttributeValue(i);
								// 目前thumb是缩略图
								if (!attributeName.equalsIgnoreCase("thumb")) {
									mPreImgNameList.add(imgName);
								}
							}

							// Leaves the parse loop after the first preview element, so later
							// elements are ignored.
							break;
						}

					} else if (pullParser.getEventType() == XmlPullParser.END_TAG) {
					} else if (pullParser.getEventType() == XmlPullParser.TEXT) {
					}
					pullParser.next();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		if (is != null) {
			try {
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		mPreImgNameList.add("screen_preview_4");
	
		mViewCount = mPreImgNameList.size();
		ArrayList<Integer> previewRIDList = names2Ids(mPreImgNameList,
				getResources());

		// names2Ids returns null only for an empty name list; in that case a single default
		// preview image is used.
		if (previewRIDList == null) {
			previewRIDList = new ArrayList<Integer>();
			previewRIDList.add(R.drawable.themepreview);
			mViewCount = 1;
		}
		// Bitmaps are keyed by resource ID, so a repeated ID is decoded again and replaces the
		// earlier entry.
		SparseArray<Bitmap> previewBitmaps = new SparseArray<Bitmap>();
		for (int i = 0; i < mViewCount; i++) {

			previewBitmaps.put(
					previewRIDList.get(i),
					FileUtil.decodeBitmap(getResources(),
							previewRIDList.get(i)));
		}
		
		mViewCountVirtual = mViewCount;

		// j walks the resource ID list and wraps back to 0 at its end.
		int j = 0;
		mParentLayout = (LinearLayout) findViewById(R.id.preview_container);
		int margin = getResources().getDimensionPixelSize(
				R.dimen.ad_viewpager_margin_left);
		mDisplayWidth = getResources().getDisplayMetrics().widthPixels;
		int actualWidth = mDisplayWidth - margin * 2;
		int actualHeight = getResources().getDimensionPixelSize(
				R.dimen.ad_viewpager_height);
		// Height-to-width ratio of the pager area after the side margins are removed.
		float actualRatio = actualHeight * 1f / actualWidth;
		for (int i = 0; i < mViewCountVirtual; i++) {

			View view = layoutInflater.inflate(R.layout.viewitem, null);

			ImageView imageView = (ImageView) view.findViewById(R.id.preview);
			imageView.setImageBitmap(previewBitmaps
					.get(previewRIDList.get(j)));
			Drawable drawable = imageView.getDrawable();
			ViewGroup.LayoutParams params = imageView.getLayoutParams();
			int width = drawable.getIntrinsicWidth();
			int height = drawable.getIntrinsicHeight();
			float drawableRatio = height * 1f / width;
			// Covers every case where the area is not relatively taller than the image; for
			// example, a params.height of 400, top padding 10 and a 300x600 image give
			// (400-20)*300/600 + 20 = 210.
			if (actualRatio - drawableRatio < 0.0001f) { // 固定高度和宽度的情况
				params.width = ((params.height - imageView.getPaddingTop() * 2)
						* width / height + imageView.getPaddingLeft() * 2);
			} else {
				// Screens 320 px wide or narrower subtract six times the top and bottom padding
				// and four times the left padding, instead of two times each.
				if (mDisplayWidth <= 320) {
					params.width = ((params.height - imageView.getPaddingTop()
							* 6 - imageView.getPaddingBottom() * 6) * width / height - imageView
							.getPaddingLeft() * 4);
				} else {
					params.width = ((params.height - imageView.getPaddingTop()
							* 2 - imageView.getPaddingBottom() * 2) * width / height - imageView
							.getPaddingLeft() * 2);
				}
			}
			imageView.setLayoutParams(params);

			// mViewCountVirtual equals mViewCount here, so only the final page's image gets
			// LASTIMAGEID.
			if (mViewCount - 1 == i) {
				imageView.setId(LASTIMAGEID);
			}
			imageView.setTag(j % mViewCount);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int tag = (Integer) v.getTag();
					if (tag == mViewCount - 1) {
					}
				}
			});
			mListViews.add(view);
			j++;
			if (j >= previewRIDList.size()) {
				j = 0;
			}

		}
		mViewPager = new ScrollLayout(this, 0);
		LinearLayout.LayoutParams mainViewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mViewPager.setLayoutParams(mainViewParams);
		mViewPager.setOnTouchListener(this);
		mViewPager.setOnPageChangedListener(this);
		mParentLayout.removeAllViewsInLayout();
		mParentLayout.addView(mViewPager);
		// Only the first two pages are added to the pager, and init builds two dots to match; the
		// third page is used only by the welcome preview.
		mViewCount = 2;
		for (int i = 0; i < mViewCount; i++) {
			mViewPager.addView(mListViews.get(i));

		}

		mViewPager.setScroller(new FixedSpeedScroller(mViewPager.getContext(),
				new AccelerateInterpolator()));
		initLuckyButtonAnimation();
	}

	/**
	 * Premium users go straight to the theme list; everyone else sees an ad first and moves on in
	 * its callback.
	 */
	void gotoMoreTheme() {
		if (mIsPrimeLauncher) {
			ThemeOperations.gotoMoreTheme(mActivity);
		} else {
			new AdCoreController(mActivity).showAd(new AdCoreController.IShowAdFinished() {
				@Override
				public void showAdFinished() {
					ThemeOperations.gotoMoreTheme(mActivity);
				}
			}, null);
		}
	}

	/**
	 * Looks up each name as a drawable in this package; an unknown name yields ID 0, which is kept
	 * in the list.
	 */
	private ArrayList<Integer> names2Ids(ArrayList<String> picNames,
			Resources resources) {
		ArrayList<Integer> picIds = null;
		if (picNames.size() > 0) {
			picIds = new ArrayList<Integer>();
			for (int i = 0; i < picNames.size(); i++) {
				int id = resources.getIdentifier(picNames.get(i), "drawable",
						getPackageName());
				picIds.add(id);
			}
		}
		return picIds;
	}

	/**
	 * Builds one dot per page (two here) and disables the first to mark it selected, then wires
	 * the download button and routes the other buttons through the shared mOnClickListener.
	 */
	private void init() {
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.llayout);
		mImageViews = new ImageView[mViewCount];
		for (int i = 0; i < mViewCount; i++) {
			mImageViews[i] = getImageViewPoint();// 获取点

			mImageViews[i].setEnabled(true);
			mImageViews[i].setTag(i);
			linearLayout.addView(mImageViews[i]);
		}
		mCurSel = 0;
		mImageViews[mCurSel].setEnabled(false);

		mDownloadBt = (Button) findViewById(R.id.download);
		if (mAttachInfo != null && mAttachInfo.isAttachApk()) {
			String strDownloadBt = ThemeOperations.getDownloadButtonText(mActivity);
			mDownloadBt.setText(strDownloadBt);
		}
		mDownloadBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Refuses a second download while GoDownloadService is running, and shows a
				// Chinese or English toast depending on the locale language.
				if (!ThemeUtils.isServiceRunning(ViewPageActivity.this,
						GoDownloadService.class.getName())) {
					mDownloadType = DOWNLOAD_BUTTON;
					mIsClickDownload = true;
					goDownload();
					ThemeUtils.activeApplyThemeFlag(ViewPageActivity.this);
					ThemeUtils.setStatisticsClickDownloadTime(
							ViewPageActivity.this, new Date().getTime() / 1000);
				} else {
					String strLanguage = Locale.getDefault().getLanguage();
					String toastString;
					if (strLanguage.equals("zh")) {
						toastString = "正在下载中，请查看通知栏";
					} else {
						toastString = "Being downloaded, please view the notification bar";
					}
					Toast.makeText(ViewPageActivity.this, toastString,
							Toast.LENGTH_LONG).show();
				}
			}
		});
		mOnClickListener = new OnClickListener();
		Button buttonActive = (Button) findViewById(R.id.viewpage_set_active);
		mRightLuckyBt = (ImageView) findViewById(R.id.ad_viewpage_lucky_bg);
		mRightLuckyGift = (ImageView) findViewById(R.id.ad_viewpage_lucky_gift);
		mAdmobLoadingProgress = (ProgressBar) findViewById(R.id.ad_loading_progress);
		mGoRecommendPage = (RelativeLayout) findViewById(R.id.go_recommend_page);
		// Lucky buttons appear only for non-premium users when the connection test passes.
		if (!mIsPrimeLauncher && ToolUtil.contectionTest(mActivity)) {
			mRightLuckyBt.setVisibility(View.VISIBLE);
			mRightLuckyGift.setVisibility(View.VISIBLE);
		}
		// Without the main package, mHasGoWeather turns false, the recommend page is hidden, and
		// the set-active button shows the download label and goes straight to setActiveTheme.
		if (!ThemeOperations.existMainPackage(mActivity)) {
			mHasGoWeather = false;
			mGoRecommendPage.setVisibility(View.GONE);
			String strDownloadBt = ThemeOperations.getDownloadButtonText(mActivity);
			buttonActive.setText(strDownloadBt);

		}

		buttonActive.setOnClickListener(mOnClickListener);
		mRightLuckyBt.setOnClickListener(mOnClickListener);
		mRightLuckyGift.setOnClickListener(mOnClickListener);
		findViewById(R.id.viewpage_free_wallpapers).setOnClickListener(
				mOnClickListener);
		findViewById(R.id.title_button).setOnClickListener(mOnClickListener);
		findViewById(R.id.exit_no_thanks_btn).setOnClickListener(mOnClickListener);
	}


	/**
	 * Opens the play_url from app_config restricted to the store package; if no activity handles
	 * it, falls back to a plain view of http_url, and both failures are only logged.
	 */
	private void downloadGOWeatherEX() {
		Intent playIntent = new Intent(
				Intent.ACTION_VIEW,
				Uri.parse(XMLParser.parseAppConfig(this,
						ResIdUtil.getXmlId(this, "app_config"), "goweatherex-app", "play_url")));
		playIntent.setPackage("com.android.vending");
		playIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(playIntent);
		} catch (ActivityNotFoundException e) {
			Uri httpUri = Uri.parse(XMLParser.parseAppConfig(this,
					ResIdUtil.getXmlId(this, "app_config"), "goweatherex-app", "http_url"));
			Intent httpIntent = new Intent(Intent.ACTION_VIEW, httpUri);
			httpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(httpIntent);
			} catch (ActivityNotFoundException e1) {
				e1.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Without the weather widget package, it either relaunches with ADINTENT_ID 6 when sIsExistAd
	 * is set, or shows an ad and then opens the download; with the package, it relaunches with ID
	 * 3 when sIsExistAd is set and always applies the theme.
	 */
	private void setActiveTheme() {
		Intent intent = new Intent(ViewPageActivity.this, ViewPageActivity.class);
		if (!GoLauncherUtils.isGoWeatherExistByPackageName(this,
				"com.sytadex.go.launcherex.gowidget.weatherwidget")) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(ADINTENT_ID, 6);
			if (sIsExistAd) {
				startActivity(intent);
			} else {
				new AdCoreController(mActivity).showAd(
						new AdCoreController.IShowAdFinished() {
							@Override
							public void showAdFinished() {
								downloadGOWeatherEX();
							}
						}, null);
			}
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(ADINTENT_ID, 3);
			if (sIsExistAd) {
				startActivity(intent);
			}
			AppUtil.applyTheme(ViewPageActivity.this);
		}
	}

	private void setCurView(int position) {
		if (position >= 0 && position >= mViewCountVirtual) {
		}
	}

	/**
	 * The range check uses mViewCountVirtual while the dot array has mViewCount entries, so the
	 * modulo maps the index onto a dot: index 3 with 2 dots selects dot 1.
	 */
	private void setCurPoint(int index) {

		if (index < 0 || index > mViewCountVirtual - 1
				|| mCurSel == index) {
			return;
		}
		mImageViews[mCurSel].setEnabled(true);
		mImageViews[index % mViewCount].setEnabled(false);
		mCurSel = index % mViewCount;

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		// The alarm is scheduled only when no launcher is installed, the SD card is available and
		// the download did not come from a notification; the first-show flag is cleared either
		// way.
		if (mIsClickDownload || !mPurchaseStateManager.isFirstShowViewPage()
				|| GoLockerUtils.isExistGoLocker(this)) {
			if (GoLauncherUtils.getAllGoLauncher(
					getApplicationContext()).size() == 0
					&& FileUtil.isSDCardAvailable()
					&& mDownloadType != DOWNLOAD_NOTIFICATION) {

				startCheckGoLauncherExist();

			}
			mPurchaseStateManager.saveFirstShowViewPage(false);
		}
		mPurchaseStateManager.saveFirstShowViewPage(false);
		ADPreloader.clearAD();
		AdSdkApi.destory(mActivity);
		mAdmobLoadingProgress = null;
		mActivity = null;
		
		PreviewLoadingManager.destroy();
        // Ends the whole app process right after cleanup, so nothing posted to this process later
        // will run.
        android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Marks a drag so the auto-advance stops; returning false still lets the pager handle the
	 * touch.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		if (MotionEvent.ACTION_MOVE == action) {
			mTouchMove = true;
		}
		return false;
	}

	/**
	 * Sets a one-shot RTC_WAKEUP alarm 30 minutes ahead that broadcasts the check action with this
	 * package name.
	 */
	private void startCheckGoLauncherExist() {

		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

		long triggerAtTime = System.currentTimeMillis()
				+ AUTO_CHECK_GOLAUNCHEREX_EXIST_DELAY;
		final String CHECK_GOLAUNCHEREX_EXIST_ACTION = "com.sytadex.go.launhcerex.action.check_golauncherex_exist";
		Intent intent = new Intent(CHECK_GOLAUNCHEREX_EXIST_ACTION);
		intent.putExtra("packageName", this.getPackageName());

		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);
		alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtTime, sender);

	}

	/**
	 * Records download statistics and the pending package and time first; with an attached APK it
	 * installs the merged file if present, otherwise opens the store, and then finishes.
	 */
	private void goDownload() {

		ThemeOperationStaticstc.uploadThemeButtonDownloadStatistic(this,
				ThemeApplication.THEME_MAP_ID, "com.sytadex.go.launcherex.gowidget.weatherwidget", "");

		ThemeUtils.setCurrentGoAppDownloadPkg(this, "com.sytadex.go.launcherex.gowidget.weatherwidget");
		ThemeUtils.setCurrentGoAppDownloadTime(this,
				System.currentTimeMillis());

		if (mAttachInfo != null && mAttachInfo.isAttachApk()) {
			String path = MergeUtil.getMergeFileName();
			File file = new File(path);
			if (file != null && file.exists()) {
				installApplication(getApplicationContext(), path);
			} else {
				downloadGOWeatherEX();
			}

			finish();
		} else {
			downloadGOWeatherEX();
		}
	}

	/**
	 * Opens the system installer for the APK; NEW_TASK is added because callers pass the
	 * application context, which is not an Activity.
	 */
	private void installApplication(Context context, String path) {

		try {
			Uri uri = Uri.fromFile(new File(path));
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			if (!(context instanceof Activity)) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one indicator dot; selection is shown by disabling the view, which init and
	 * setCurPoint toggle.
	 */
	private ImageView getImageViewPoint() {
		ImageView point = new ImageView(getApplicationContext());

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		point.setClickable(true);
		int padding = FileUtil.dip2px(5, this);
		point.setPadding(padding, padding, padding, padding);
		point.setImageResource(R.drawable.guide_round);
		point.setLayoutParams(layoutParams);
		return point;
	}

	/**
	 * Swallows Back on first show when no launcher is installed, download was never clicked and no
	 * locker is installed; onBackPressed is then never reached.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK && GoLauncherUtils.getAllGoLauncher(
				getApplicationContext()).size() == 0
				&& !mIsClickDownload
				&& mPurchaseStateManager.isFirstShowViewPage() && !GoLockerUtils.isExistGoLocker(this)) {

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Posts MSG_CHANGE_UI every 1.5 s until mTouchMove is set or the thread is interrupted;
	 * re-setting the interrupt flag in the catch lets the loop condition end it.
	 */
	class RefreshRunner implements Runnable {

		@Override
		public void run() {

			while (!mTouchMove && !Thread.currentThread().isInterrupted()) {

				try {

					Message message = new Message();
					message.what = MSG_CHANGE_UI;
					mHandler.sendMessage(message);
					Thread.sleep(1500);

				} catch (InterruptedException e) {

					Thread.currentThread().interrupt();
				}
			}

		}
	}

	/**
	 * Shared by the main buttons; every click is ignored while the ad loading progress bar is
	 * visible.
	 */
	private class OnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (mAdmobLoadingProgress.getVisibility() == View.VISIBLE) {
				return;
			}
			switch (v.getId()) {
			case R.id.title_button:
				ADPreloader.openMobVistaWallAD();
				break;
			case R.id.viewpage_free_wallpapers:
				if (mIsPrimeLauncher) {
					Intent intent = new Intent(ViewPageActivity.this,
							MainActivity.class);
					startActivity(intent);
				} else {
					gotoMoreTheme();
				}
				break;
			// The first tap starts the countdown; the exit ad uses ad ID 8 and the exit timeout,
			// and finishes the activity when done.
			case R.id.exit_no_thanks_btn:
				if (!mExitRunnablePosted) {
					v.post(mExitRunnable);
				}
				mExitRunnablePosted = true;
				if (mAdmobLoadingProgress.getVisibility() == View.VISIBLE) {
					return;
				}
				new AdCoreController(mActivity).showAd(new AdCoreController.IShowAdFinished() {
					@Override
					public void showAdFinished() {
						ViewPageActivity.this.finish();
					}
				}, new Integer[] { 8 }, EXIT_AD_TIMEOUT);
				break;
			case R.id.viewpage_set_active:
				if (mHasGoWeather) {

				}
				// hasVideoAdForSetActiveTheme returns false and hasStaticAdForSetActiveTheme
				// returns true, so non-premium users with the weather app take the static-ad
				// branch.
				if (mIsPrimeLauncher) {
					if (!GoLauncherUtils
							.isGoWeatherExistByPackageName(
									ViewPageActivity.this,
									"com.sytadex.go.launcherex.gowidget.weatherwidget")) {
						AppUtil.downloadGOWeatherEX(ViewPageActivity.this);
					} else {
						AppUtil.applyTheme(ViewPageActivity.this);
						String tips = getResources().getString(
								R.string.back_to_launcher_toast);
						Toast.makeText(ViewPageActivity.this, tips,
								Toast.LENGTH_LONG).show();
					}
				} else {
					if (mHasGoWeather) {
						if (hasVideoAdForSetActiveTheme()) {
							// 视频广告，显示继续播放广告的确认对话框
							Dialog dialog = new Dialog(ViewPageActivity.this,
									R.style.continue_to_ad_dialog);
							dialog.setCancelable(false);
							dialog.setContentView(R.layout.continue_to_video);
							Button button = (Button) dialog
									.findViewById(R.id.continue_to_ad_button);
							// The continue button reuses this listener, which handles it in the
							// continue_to_ad_button case.
							button.setOnClickListener(this);
							dialog.show();
							mContinueToAdDialog = dialog;
							mContinueToAdDialogClicked = false;
						} else if (hasStaticAdForSetActiveTheme()) {
							// 静态广告
							mContinueToAdDialogClicked = true;
							playAdForSetActiveTheme();
						} else {
							// 否则直接显示设置当前主题成功
							mContinueToAdDialogClicked = true;
							showContinueToRecommendDialog();
							setActiveTheme();
						}
					} else {
						setActiveTheme();
					}
				}
				break;

			case R.id.continue_to_ad_button:
				mContinueToAdDialogClicked = true;
				playAdForSetActiveTheme();
				break;
			case R.id.ad_viewpage_lucky_bg:
			case R.id.ad_viewpage_lucky_gift:
				mLuckyAD.startBalloonAnimation();
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Counts down from 10 to 0, once per second, on the exit button's text; at 0 it stops
	 * reposting and finishes only if the progress bar is still visible.
	 */
	Runnable mExitRunnable = new Runnable() {
		int mRestSeconds = 10;

		@Override
		public void run() {
			Button exitButton = (Button) findViewById(R.id.exit_no_thanks_btn);
			if (exitButton != null) {
				exitButton.setText("Waiting... (" + mRestSeconds + ")");
				if (mRestSeconds > 0) {
					exitButton.postDelayed(this, 1000);
				} else if (mAdmobLoadingProgress.getVisibility() == View.VISIBLE) {
					finish();
				}

			}
			--mRestSeconds;
		}
	};

	boolean mHasGoWeather = true;
	boolean hasVideoAdForSetActiveTheme() {
		return false;
	}

	boolean hasStaticAdForSetActiveTheme() {
		return true;
	}

	/**
	 * After the welcome page ends, it updates the dot and shows an ad when page 1 is entered from
	 * another page with no progress bar showing.
	 */
	@Override
	public void onPagerSelected(int position) {
		if (mIsWelcomePageEnd) {
			setCurPoint(position);
			if (position == 1 && mLastIndicator
					&& mAdmobLoadingProgress.getVisibility() == View.GONE) {
				dismissProgress();
				if (mAdmobLoadingProgress.getVisibility() == View.GONE) {
					new AdCoreController(this).showAd(new AdCoreController.IShowAdFinished() {
						@Override
						public void showAdFinished() {

						}

					}, null);
				}
			}
			if (position != 1) {
				mLastIndicator = true;
			} else {
				mLastIndicator = false;
			}
		}
	}

	@Override
	public void onPagerScrolled(int position, int offset) {
	}

	/**
	 * A premium user or a missing weather app exits at once; otherwise mBackKeyPressed blocks
	 * re-entry, and the page state decides between staying (splash), finishing (welcome), or
	 * showing an exit ad first (main).
	 */
	@Override
	public void onBackPressed() {
		if (mIsPrimeLauncher || !mHasGoWeather) {
			mActivity.finish();
		} else {
			if (mBackKeyPressed) {
				return;
			}
			mBackKeyPressed = true;
			dismissProgress();
			switch (mPageState) {
			case PAGE_STATE_SPLASH:
				// 开屏页没显示完，不让退出
				mBackKeyPressed = false;

				break;
			case PAGE_STATE_WELCOME:
				finish();
				break;
			case PAGE_STATE_MAIN:
				mBackKeyPressed = false;
				if (mAdmobLoadingProgress.getVisibility() == View.GONE) {
					try {
						new AdCoreController(this)
								.showAd(new AdCoreController.IShowAdFinished() {
									@Override
									public void showAdFinished() {
										finish();
									}

								}, null);
					} catch (Exception e) {
						finish();
					}
				} else {
					mPageState = PAGE_STATE_EXIT_TO_WELCOME;
				}

				break;
			case PAGE_STATE_EXIT_TO_WELCOME:
				finish();
				break;
			}

		}
	}

	/**
	 * When the interstitial or the sticky unit reports ready, requestExitLoading is asked to end
	 * the splash.
	 */
	private void setAdUnitsEventListener() {
		MobileCore.setAdUnitEventListener(new AdUnitEventListener() {

			@Override
			public void onAdUnitEvent(MobileCore.AD_UNITS adUnit, AdUnitEventListener.EVENT_TYPE eventType) {
				LogUtil.i("ViewPageActivity", "loading data finish");
				switch (adUnit) {
				case INTERSTITIAL:
					if (AdUnitEventListener.EVENT_TYPE.AD_UNIT_READY == eventType) { 
						LogUtil.i("ViewPageActivity", "INTERSTITIAL");
						requestExitLoading();
					}
					break;
				case STICKEEZ:
					if (AdUnitEventListener.EVENT_TYPE.AD_UNIT_READY == eventType) {
						requestExitLoading();
						LogUtil.i("ViewPageActivity", "STICKEEZ");
					}
					break;
				default:
					break;
				}

			}
		});
	}

	/**
	 * Null check is needed because onDestroy clears mAdmobLoadingProgress.
	 */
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
	 * RotateAnimation goes from 0 to 1 degree, so the interpolator output is the angle itself:
	 * input 0.25 gives sin 1 and 3 degrees, and input 0.75 gives sin -1 and -5.5 degrees, a
	 * lopsided wobble every 2 s.
	 */
	void initLuckyButtonAnimation() {
		View view = findViewById(R.id.ad_viewpage_lucky_gift);
		Animation rotateAnim = new RotateAnimation(0f, 1f,
				RotateAnimation.RELATIVE_TO_SELF, 0.47727272f,
				RotateAnimation.RELATIVE_TO_SELF, 0.96045196f);
		rotateAnim.setDuration(2000l);
		rotateAnim.setRepeatCount(Animation.INFINITE);
		rotateAnim.setInterpolator(new Interpolator() {
			final float mMin = -5.5f;
			final float mMax = 3.0f;

			@Override
			public float getInterpolation(float input) {
				float result;
				float value = (float) (Math.sin(input * Math.PI * 2));
				if (value > 0) {
					result = mMax * value;
				} else {
					result = -mMin * value;
				}
				return result;
			}
		});
		view.startAnimation(rotateAnim);
	}

	/**
	 * Tapping the button or the preview slides the welcome view out once; the existing-animation
	 * and state checks stop repeats. This anonymous subclass overrides onClick entirely, so the
	 * progress-bar gate does not apply here.
	 */
	void initWelcomePage() {
		Button button = (Button) findViewById(R.id.welcome_click_to_begin);
		OnClickListener onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				final ViewGroup welcome = (ViewGroup) v.getParent();
				Animation anim = welcome.getAnimation();
				if (anim == null && mPageState != PAGE_STATE_MAIN) {
					anim = AnimationUtils.loadAnimation(mActivity,
							R.anim.left_out);
					welcome.startAnimation(anim);
					anim.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							welcome.setVisibility(View.INVISIBLE);
							mIsWelcomePageEnd = true;
							mPageState = PAGE_STATE_MAIN;
							// The native ad is reloaded and bound here only when the preloader
							// reports a state other than INIT for the welcome key.
							if (ADPreloader.getFacebookNativeADState(
									ADPreloader.FB_NATIVE_AD_KEY_WELCOME) != ADPreloader.FB_NATIVE_AD_STATE_INIT) {
								ADPreloader
										.preloadFacebookNativeAD(
												mActivity,
												ADPreloader.FB_NATIVE_AD_KEY_WELCOME,
												R.string.facebook_native_id_welcome);
								FacebookNativeAdContainer fb = (FacebookNativeAdContainer) findViewById(R.id.welcome);
								fb.initAD(ADPreloader.FB_NATIVE_AD_KEY_WELCOME,
										mFBNativeADHeightShrinkPercent);
							}

						}

					});
				}
			} 
		};
		button.setOnClickListener(onClickListener);
		findViewById(R.id.welcome_preview)
				.setOnClickListener(onClickListener);
		WelcomePagePreview previews = (WelcomePagePreview) findViewById(R.id.welcome_preview);
		// Hands the first three inflated preview images to the welcome preview, which is why
		// mListViews needs at least three pages.
		previews.setImageViews(
				(ImageView) mListViews.get(0).findViewById(R.id.preview),
				(ImageView) mListViews.get(1).findViewById(R.id.preview),
				(ImageView) mListViews.get(2).findViewById(R.id.preview));
	}

	private String mLoadingText = "Initializing...";
	/**
	 * -1 means no exit request has been made yet.
	 */
	long mRequestExitLoadingTime = -1l;
	Runnable mRequestExitLoadingRunnable;

	/**
	 * Only the first call while in splash records the time and starts a runnable that re-checks
	 * every second; later calls find the runnable set and return.
	 */
	private void requestExitLoading() {
		if (mPageState != PAGE_STATE_SPLASH) {
			return;
		}
		if (mRequestExitLoadingTime < 0) {
			mRequestExitLoadingTime = SystemClock.uptimeMillis();
		}
		if (mRequestExitLoadingRunnable == null) {
			mRequestExitLoadingRunnable = new Runnable() {
				@Override
				public void run() {
					// Exits when the preloader reports a result or once more than 5 s have passed:
					// a first request at 2,000 ms exits no later than the first check after 7,000
					// ms.
					boolean doExit = ADPreloader.sFacebookResulted
							|| SystemClock.uptimeMillis()
									- mRequestExitLoadingTime > 5000l;
					if (doExit) {
						if (mPageState == PAGE_STATE_SPLASH) {
							mPageState = PAGE_STATE_WELCOME;
							FacebookNativeAdContainer fb = (FacebookNativeAdContainer) findViewById(R.id.welcome);
							fb.initAD(ADPreloader.FB_NATIVE_AD_KEY_WELCOME, mFBNativeADHeightShrinkPercent);
							PreviewLoadingManager.getInstance(mActivity)
									.exitLoading();
						}

					} else {
						ThemeApplication.postRunOnUiThread(this, 1000l);
					}
				}
			};
			mRequestExitLoadingRunnable.run();
		}
	}

}
