/*
 * Shows a full-screen ad dialog whose behaviour is chosen by an integer id passed in the launching
 * intent. Closing it, through the close text or the back key, runs an action for that id: it may
 * open another screen, start a download, apply the theme and show a dialog, or end the process. It
 * then finishes the activity. For id 4, a loading indicator is shown while the screen is open and
 * dismissed in onDestroy.
 */
package com.sytadex.go.launcherex.theme.classic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytadex.go.weatherex.systemwidgetskin.happynewyear.mia.R;
import com.jiubang.business.advert.util.AppUtil;

import java.util.Date;
import java.util.Locale;

public class AdActivity extends Activity {	
	
	/**
	 * Read in onCreate; also written with value 0 when id 4 starts ViewPageActivity.
	 */
	private static final String ADINTENT_ID = "adintent_id";
	//对话框
	private TextView mCloseTextView;
	private TextView mContextTextView;
	private ImageView mBannerImageView;
	//googlePlay
	private ImageView mGooglePlayImageView;
	private TextView mTitleTextView;

	private String mPicName;
	private int mResourceId;
	private String mUrl;
	private String mPkgName;
	private boolean mHadCallback = false;
	private int mAdId;

	private Handler mHandler = new Handler();
	
	private String mIntroductionString;
	private TextView mIntroductionTextView;
	private TextView mDownloadNumTextView;
	
	private int mWidth;
	private int mHeight;
	private float mDensity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ad);
		Intent intent = getIntent();
		// A missing extra gives -1, which matches no case below, so closing then only finishes the
		// screen.
		mAdId = intent.getIntExtra(ADINTENT_ID, -1);
		LogUtil.i("广告界面的入口参数为-->" + mAdId);
		//在闪屏状态下显示广告预加载加载框
		if (mAdId == 4) {
			PreviewLoadingManager.getInstance(this).showLoading();
		}
		mCloseTextView = (TextView) findViewById(R.id.closeTextView);
		mTitleTextView = (TextView) findViewById(R.id.titleTextView);
		mDownloadNumTextView = (TextView) findViewById(R.id.downloadNum);
		mIntroductionTextView = (TextView) findViewById(R.id.contextMessage);
		mBannerImageView = (ImageView) findViewById(R.id.bannerImageView);
		mGooglePlayImageView = (ImageView) findViewById(R.id.googlePlayImageView);
		
		OnClickListener onClickListener = new OnClickListener();
		mCloseTextView.setOnClickListener(onClickListener);
		mGooglePlayImageView.setOnClickListener(onClickListener);
		mBannerImageView.setOnClickListener(onClickListener);
		//设置字体
		mTitleTextView.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf"));
		mIntroductionTextView.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf"));
		mDownloadNumTextView.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf"));
	}

	@Override
	protected void onDestroy() {
		// Runs for every id, not only id 4 where the indicator was shown.
		PreviewLoadingManager.getInstance(this).exitLoading();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Each id mirrors the action that the close text runs in OnClickListener; after the switch
		// the screen is finished.
		switch (mAdId) {
		case 1: //更多主题
			AppUtil.goMoreTheme(this);
			break;
			
		/**
		 * Tony系列的应用点击对话框跳转
		 */
		case 2: //TonyFrame
			AppUtil.gotoDownload("https://play.google.com/store/apps/details?id=com.sytadex.go.launcherex.theme.zt.darklord.tony", this);
			break;
			
		case 3: //接受主题
			AppUtil.applyTheme(this);
			new RecommendDialog(getApplicationContext()).show();
			break;	
		case 4: //广告预加载App退出时，跳到热门分类界面
			Intent intentAd = new Intent(this, ViewPageActivity.class);
			// The new screen gets id 0 under the same extra key, which this class handles with no
			// action.
			intentAd.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intentAd.putExtra(ADINTENT_ID, 0);
			startActivity(intentAd);
			break;
		case 5:
			Log.e("lky", "退出");
			android.os.Process.killProcess(android.os.Process.myPid());
		case 6:
			// A download starts only while the download service is not already running; otherwise
			// only a toast appears, in Chinese when the default language is zh and in English
			// otherwise.
			if (!ThemeUtils.isServiceRunning(AdActivity.this, GoDownloadService.class.getName())) {
				AppUtil.goDownload(AdActivity.this);
				// The stored click time is the current time in milliseconds divided by 1000, so it
				// is in whole seconds: 123456789 ms is stored as 123456.
				ThemeUtils.activeApplyThemeFlag(AdActivity.this);
				//记录点击下载后安装完成后需要的统计跳转联系
				ThemeUtils.setStatisticsClickDownloadTime(AdActivity.this, (new Date().getTime()) / 1000);
			} else {
				String btnText = Locale.getDefault().getLanguage().equals("zh") ? "正在下载中，请查看通知栏"
						: "Being downloaded, please view the notification bar";
				Toast.makeText(AdActivity.this, btnText, Toast.LENGTH_LONG).show();
			}
			break;
		case 10:
			AppUtil.gotoDownload("https://play.google.com/store/search?q=go%20weather%20widget%20theme&c=apps", this);
			break;
		default:
			break;
		}
		
		finish();
		super.onBackPressed();
	}
	
	/**
	 * Shared by the close text, the banner image and the Google Play image; the clicked view's id
	 * picks the branch.
	 */
	class OnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.closeTextView: //关闭广告
				// Ids without a case here, including -1, skip straight to finish().
				switch (mAdId) {
				case 1: //更多主题
					AppUtil.goMoreTheme(AdActivity.this);
					break;
				/**
				 * Tony系列的应用点击对话框或跳转
				 */
				case 2: //TonyFrame
					AppUtil.gotoDownload("https://play.google.com/store/apps/details?id=com.sytadex.go.launcherex.theme.zt.darklord.tony",
							AdActivity.this);
					break;
				case 3: //接受主题
					AppUtil.applyTheme(AdActivity.this);
					new RecommendDialog(AdActivity.this.getApplicationContext()).show();
					break;
				case 4: //广告预加载App退出时，跳到热门分类界面
					Intent intentAd = new Intent(AdActivity.this, ViewPageActivity.class);
					intentAd.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intentAd.putExtra(ADINTENT_ID, 0);
					startActivity(intentAd);
					break;
				case 5:
					Log.e("lky", "退出");
					android.os.Process.killProcess(android.os.Process.myPid());
					break;
				case 6:
					if (!ThemeUtils.isServiceRunning(AdActivity.this, GoDownloadService.class.getName())) {
						AppUtil.goDownload(AdActivity.this);
						ThemeUtils.activeApplyThemeFlag(AdActivity.this);
						//记录点击下载后安装完成后需要的统计跳转联系
						ThemeUtils.setStatisticsClickDownloadTime(AdActivity.this, (new Date().getTime()) / 1000);
					} else {
						String btnText = Locale.getDefault().getLanguage().equals("zh") ? "正在下载中，请查看通知栏"
								: "Being downloaded, please view the notification bar";
						Toast.makeText(AdActivity.this, btnText, Toast.LENGTH_LONG).show();
					}
					break;
				case 10:
					AppUtil.gotoDownload("https://play.google.com/store/search?q=go%20weather%20widget%20theme&c=apps", AdActivity.this);
					break;
				}
				AdActivity.this.finish();
				break; //关闭广告时 ，已经将界面关闭，不执行下面代码
				
			//如果点击的是详细配图区域，无关闭
			case R.id.bannerImageView:
				break;
			// Any other registered view, here the Google Play image, only closes the screen.
			default:
				AdActivity.this.finish();
				break;
			}
		}

	}

	
}
