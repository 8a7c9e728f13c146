/*
 * A LinearLayout that fills the child with id facebook_native_ad with either a real native ad or
 * bundled preset content. The initAD methods pick the source: the preload slots and global flags
 * in ADPreloader, an ad passed in, or caller-supplied text and icon. An AdListener attached later
 * swaps the preset for the real ad once it loads. A result that arrived before the container
 * existed is replayed. onMeasure sets the media or preset cover height from the cover's aspect
 * ratio minus a shrink percentage. An optional LayoutMeasurer then gets the final sizes.
 */
package com.sytadex.go.launcherex.theme.classic;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.sytadex.go.weatherex.systemwidgetskin.happynewyear.mia.R;
import com.jiubang.business.advert.util.AppUtil;

public class FacebookNativeAdContainer extends LinearLayout {

	private static final boolean DBG = false;

	private static final String TAG = "DWM";

	private Activity mActivity;

	/**
	 * Optional hook called after this container's own measure and layout, with its measured or
	 * final size and itself, so a caller can adjust the children.
	 */
	public interface LayoutMeasurer {
		public void measure(int width, int height, ViewGroup container);
		public void layout(int width, int height, ViewGroup container);
	}

	private LayoutMeasurer mLayoutMeasurer;

	public FacebookNativeAdContainer(Context context) {
		super(context);
	}

	public FacebookNativeAdContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The cover dimensions drive the aspect-ratio height in onMeasure; they start at 1 so the
	 * ratio is defined, and initADWithArgs sets them to 0 to turn resizing off.
	 */
	int mFBNativeAdCoverWidth = 1;
	int mFBNativeAdCoverHeight = 1;
	/**
	 * Percent taken off the computed media height; 0 keeps the full height.
	 */
	int mShrinkHeightPercent = 0;

	/**
	 * Slot key in ADPreloader that the listener writes the outcome back to; -1 means the ad is not
	 * tied to a slot and nothing is written.
	 */
	int mAdKey = -1;

	/**
	 * Binds an ad the caller holds; mAdKey -1 keeps ADPreloader's slot states untouched, and a
	 * null ad leaves the view unchanged.
	 */
	public void initAD(NativeAd nativeAD, int shrinkHeightPercent) {
		mAdKey = -1;
		mShrinkHeightPercent = shrinkHeightPercent;

		if (nativeAD != null) {
			AdListener listener = createFacebookAdListener();
			nativeAD.setAdListener(listener);

			// nativeAD 创建后可能会立即回调 onAdLoaded()
			// 此时 listener 尚未关联, 导致无法及时初始化显示; 因此需要后期补一下.
			if (nativeAD.isAdLoaded()) {
				listener.onAdLoaded(nativeAD);
			}
		}
	}

	public void initAD(int adKey, int shrinkHeightPercent) {
		mAdKey = adKey;
		mShrinkHeightPercent = shrinkHeightPercent;
		// The cast requires that the container was inflated with an Activity as its context.
		mActivity = (Activity) getContext();

		// The preset is shown when any earlier load failed or the named app is not installed; the
		// global failure flag is then set, so later containers also skip the real ad.
		if (ADPreloader.sFacebookFailed || !AppUtil.isAppExist(mActivity, "com.facebook.katana")) {
			ADPreloader.sFacebookFailed = true;

			View adView = findViewById(R.id.facebook_native_ad);
			inflateFacebookAdWithPreset(adView);

		} else {
			// Until some result has arrived, the preset acts as a placeholder that onAdLoaded
			// later replaces.
			if (!ADPreloader.sFacebookResulted) {
				View adView = findViewById(R.id.facebook_native_ad);
				inflateFacebookAdWithPreset(adView);
			}

			//
			// getFacebookNativeAD 可能返回 NULL
			//
			NativeAd nativeAD = ADPreloader.getFacebookNativeAD(adKey);

			//
			// 此时有可能已经获得了 loaded
			//
			if (nativeAD != null) {
				AdListener listener = createFacebookAdListener();

				// A stored result is replayed at once; while the state is still INIT, this
				// listener replaces the one set by ADPreloader, so the later callback fills this
				// view and writes the state back through mAdKey.
				switch (ADPreloader.getFacebookNativeADState(adKey)) {
				case ADPreloader.FB_NATIVE_AD_STATE_ERROR:
					listener.onError(nativeAD, null);
					break;
				case ADPreloader.FB_NATIVE_AD_STATE_LOADED:
					listener.onAdLoaded(nativeAD);
					break;
				default:
					nativeAD.setAdListener(listener);
					break;
				}
			}
		}
	}

	public void setLayoutMeasurer(LayoutMeasurer layoutMeasurer) {
		mLayoutMeasurer = layoutMeasurer;
	}

	/**
	 * Both callbacks set the global result flag; onError falls back to the preset, and onAdLoaded
	 * fills the real ad only for a NativeAd. Each writes the outcome only when mAdKey is a slot
	 * key.
	 */
	AdListener createFacebookAdListener() {
		return new AdListener() {
			@Override
			public void onError(Ad ad, AdError error) {
				ADPreloader.sFacebookResulted = true;

				View adView = findViewById(R.id.facebook_native_ad);
				inflateFacebookAdWithPreset(adView);

				if (mAdKey >= 0) {
					ADPreloader.setFacebookNativeADState(mAdKey, true);
				}
			}

			@Override
			public void onAdClicked(Ad ad) {
			}

			@Override
			public void onAdLoaded(Ad ad) {
				ADPreloader.sFacebookResulted = true;

				if (ad instanceof NativeAd) {
					if (mAdKey >= 0) {
						ADPreloader.setFacebookNativeADState(mAdKey, false);
					}
					NativeAd nativeAD = (NativeAd) ad;
					// Clears any earlier registration before inflateFacebookAd registers this view
					// for interaction.
					nativeAD.unregisterView();

					View adView = findViewById(R.id.facebook_native_ad);
					inflateFacebookAd(nativeAD, adView, getContext());
				}
			}
		};
	}

	void setText(View adView, int id, String text) {
		TextView view = (TextView) adView.findViewById(id);
		// Null or empty text hides the view instead of leaving it blank.
		if (text != null && text.length() > 0) {
			view.setText(text);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills the real ad into adView and hides the preset cover. The cover size comes from the ad's
	 * cover image when it has one; otherwise the earlier values stay. The whole ad view is
	 * registered for clicks last.
	 */
	void inflateFacebookAd(NativeAd nativeAd, View adView, Context context) {
		adView.setVisibility(View.VISIBLE);

		setText(adView, R.id.nativeAdTitle, nativeAd.getAdTitle());
		setText(adView, R.id.nativeAdBody, nativeAd.getAdBody());
		setText(adView, R.id.nativeAdCallToAction, nativeAd.getAdCallToAction());

		ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.nativeAdIcon);
		NativeAd.Image adIcon = nativeAd.getAdIcon();
		NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

		NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();
		if (adCoverImage != null) {
			mFBNativeAdCoverWidth = adCoverImage.getWidth();
			mFBNativeAdCoverHeight = adCoverImage.getHeight();
		}

		MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.nativeAdMedia);
		nativeAdMedia.setNativeAd(nativeAd);
		nativeAdMedia.setVisibility(View.VISIBLE);

		findViewById(R.id.presetCover).setVisibility(View.GONE);

		nativeAd.registerViewForInteraction(adView);
	}

	/**
	 * Fills the layout from bundled resources and shows the preset cover instead of the media
	 * view. The cover size is taken from the drawable's intrinsic size. Clicks on the view or the
	 * button open the link held in a string resource.
	 */
	void inflateFacebookAdWithPreset(View adView) {
		adView.setVisibility(View.VISIBLE);

		ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.nativeAdIcon);
		TextView nativeAdTitle = (TextView) adView.findViewById(R.id.nativeAdTitle);
		TextView nativeAdBody = (TextView) adView.findViewById(R.id.nativeAdBody);
		MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.nativeAdMedia);
		Button nativeAdCallToAction = (Button) adView.findViewById(R.id.nativeAdCallToAction);

		nativeAdMedia.setVisibility(View.GONE);
		ImageView presetCover = (ImageView) adView.findViewById(R.id.presetCover);
		presetCover.setVisibility(View.VISIBLE);

		Resources res = getResources();
		nativeAdCallToAction.setText(res.getString(R.string.preset_facebook_ad_action));
		nativeAdTitle.setText(res.getString(R.string.preset_facebook_ad_title));
		nativeAdBody.setText(res.getString(R.string.preset_facebook_ad_body));

		nativeAdIcon.setImageResource(R.drawable.preset_facebook_ad_icon);
		Drawable cover = presetCover.getDrawable();
		mFBNativeAdCoverWidth = cover.getIntrinsicWidth();
		mFBNativeAdCoverHeight = cover.getIntrinsicHeight();

		OnClickListener onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				String actionLink = getResources().getString(R.string.preset_facebook_ad_link);
				AppUtil.gotoDownload(actionLink, FacebookNativeAdContainer.this.getContext());
			}
		};
		adView.setOnClickListener(onClickListener);
		adView.findViewById(R.id.nativeAdCallToAction).setOnClickListener(onClickListener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		View adView = findViewById(R.id.facebook_native_ad);
		// A positive cover width is required, which also keeps the division below from dividing by
		// zero.
		if (adView != null && adView.getVisibility() != View.GONE && mFBNativeAdCoverWidth > 0) {

			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = MeasureSpec.getSize(heightMeasureSpec);

			View nativeAdMedia = adView.findViewById(R.id.nativeAdMedia);
			// With the media view hidden, the preset cover is resized instead, and it is cropped
			// to its centre when a shrink is requested.
			if (nativeAdMedia.getVisibility() != View.VISIBLE) {
				nativeAdMedia = adView.findViewById(R.id.presetCover);
				if (mShrinkHeightPercent > 0) {
					((ImageView) nativeAdMedia).setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
			}

			// 按封面宽高比计算高度, 再按比例收缩
			height = (int) ((float) (mFBNativeAdCoverHeight * width) / mFBNativeAdCoverWidth);
			// Example: a 1200x628 cover at width 1080 gives 1080*628/1200 = 565; a 20 percent
			// shrink then removes 113, leaving 452.
			height = height - mShrinkHeightPercent * height / 100;

			// requestLayout is called only when the height changes; the new height is applied in
			// that later pass, since super.onMeasure has already run.
			if (nativeAdMedia.getLayoutParams().height != height) {
				nativeAdMedia.getLayoutParams().height = height;
				nativeAdMedia.requestLayout();
			}
		}

		if (mLayoutMeasurer != null) {
			mLayoutMeasurer.measure(getMeasuredWidth(), getMeasuredHeight(), this);
		}

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		if (mLayoutMeasurer != null) {
			mLayoutMeasurer.layout(getWidth(), getHeight(), this);
		}
	}

	/**
	 * Shows caller-supplied content tied to no slot. A null icon falls back to a bundled drawable,
	 * and the body may take up to 10 lines. The cover size is set to 0, so onMeasure leaves the
	 * media height alone.
	 */
	void initADWithArgs(String title, String body, String action, Bitmap icon, OnClickListener listener) {
		mAdKey = -1;

		View adView = findViewById(R.id.facebook_native_ad);

		adView.setVisibility(View.VISIBLE);

		ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.nativeAdIcon);
		TextView nativeAdTitle = (TextView) adView.findViewById(R.id.nativeAdTitle);
		TextView nativeAdBody = (TextView) adView.findViewById(R.id.nativeAdBody);
		Button nativeAdCallToAction = (Button) adView.findViewById(R.id.nativeAdCallToAction);

		findViewById(R.id.cover).setVisibility(View.GONE);

		nativeAdCallToAction.setText(action);
		nativeAdTitle.setText(title);

		nativeAdBody.setText(body);
		nativeAdBody.setMaxLines(10);

		if (icon != null) {
			nativeAdIcon.setImageBitmap(icon);
		} else {
			nativeAdIcon.setImageResource(R.drawable.fb_ad_default);
		}

		mFBNativeAdCoverWidth = 0;
		mFBNativeAdCoverHeight = 0;

		adView.setOnClickListener(listener);
		adView.findViewById(R.id.nativeAdCallToAction).setOnClickListener(listener);
	}
}
