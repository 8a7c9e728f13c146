/*
 * Runs a lucky-ad round in stages. startBalloonAnimation attaches the ShuffleView, schedules
 * loadAD after three seconds and starts a 15-second TimeoutTimer. loadAD requests the module data
 * once per object, then loads an ad bean. Its listener sorts the result into a Facebook native ad,
 * an AdMob content or app-install ad, or a filler AdInfoBean. showLeftNavigatorAdDialog turns the
 * Facebook ad or the filler bean into a dialog, the filler one only after its icon image loads. A
 * non-null mBalloonView marks a round as live; stopBalloonAnimation clears it, and the timer and
 * the filler image callbacks check it before showing anything.
 */
package com.sytadex.go.launcherex.theme.classic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.facebook.ads.NativeAd;
import com.sytadex.go.weatherex.systemwidgetskin.happynewyear.mia.R;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.jiubang.commerce.ad.AdSdkApi;
import com.jiubang.commerce.ad.bean.AdInfoBean;
import com.jiubang.commerce.ad.bean.AdModuleInfoBean;
import com.jiubang.commerce.ad.http.bean.BaseModuleDataItemBean;
import com.jiubang.commerce.ad.manager.AdImageManager;
import com.jiubang.commerce.ad.manager.AdSdkManager;
import com.jiubang.commerce.ad.params.AdSdkParamsBuilder;
import com.jiubang.commerce.ad.sdk.bean.SdkAdSourceAdInfoBean;
import com.jiubang.commerce.ad.sdk.bean.SdkAdSourceAdWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs one lucky-ad round: a full-screen ShuffleView animation, a delayed ad load for MODULE_ID,
 * then a dialog with the ad or a network-error image. View work is posted to mHandler, which is
 * bound to the looper of the thread that constructs this object.
 */
public class LuckyAD {
    /**
     * Used both for the one-time module-data request and for every ad bean load.
     */
    private static final int MODULE_ID = 1090;
    Activity mActivity;
    private NativeAd mFbNativeAd;
    private NativeContentAd mAdmobContentNativeAd;
    private NativeAppInstallAd mAdmobAppNativeAd;
    private AdInfoBean mFillerAdBean;
    ShuffleView mBalloonView;
    private TimeoutTimer mCountDownTimer;
    Handler mHandler = new Handler();
    public static final int AD_REQUEST_AMOUNT = 1;
    private static final String TAB_CATEGORY = "4";
    private BaseModuleDataItemBean mNativeModuleDataItemBean;
    /** 原生广告适配器 **/
    private SdkAdSourceAdWrapper mNativeAdWrapper;
    /**
     * Set on the first loadAD call and never reset, so the module-data request is made at most
     * once per LuckyAD object, while later rounds still load ad beans.
     */
    boolean mControlDataRequested;
    
    /**
     * Counts down once for the whole round; onTick does nothing, so only the end of the countdown
     * matters.
     */
    class TimeoutTimer extends CountDownTimer {
        public TimeoutTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // A balloon still showing after the full countdown means no result ended the round, so
            // the error dialog appears; if a result already removed the balloon, nothing is shown
            // here.
            if (mBalloonView != null && mBalloonView.isShowing()) {
                showNetErrorDialog();
            }
            stopBalloonAnimation();
            // Cleared so startBalloonAnimation does not try to cancel a timer that has already
            // finished.
            mCountDownTimer = null;
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }
    
    public LuckyAD(Activity activity) {
        mActivity = activity;
    }
    
    /**
     * Builds a listener for one load and starts that load. The callbacks post their view work
     * through mHandler, so it runs in posting order on that handler's thread.
     */
    public void loadAD(final Context context) {
        
        AdSdkManager.ILoadAdvertDataListener listener = new AdSdkManager.ILoadAdvertDataListener() {
            
            @Override
            public void onAdShowed(Object adInfo) {
            }
                        
            @Override
            public void onAdInfoFinish(boolean requestSuccess, AdModuleInfoBean adModuleInfoBean) {
                // Native results from an ad SDK source. Only the first wrapper in its ad view list
                // is used, and the class of its ad object picks the path below.
                if (adModuleInfoBean != null && adModuleInfoBean.getAdType() == 2) {
                    SdkAdSourceAdInfoBean sdkAdSourceAdInfoBean = adModuleInfoBean.getSdkAdSourceAdInfoBean();
                    mNativeModuleDataItemBean = adModuleInfoBean.getModuleDataItemBean();
                    if (sdkAdSourceAdInfoBean != null) {
                        List<SdkAdSourceAdWrapper> adViewList = sdkAdSourceAdInfoBean.getAdViewList();
                        mNativeAdWrapper = adViewList.get(0);
                        final Object object = mNativeAdWrapper.getAdObject();
                        if (object instanceof NativeAd) {
                            mFbNativeAd = (NativeAd) object;
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    // 展示统计
                                    AdSdkApi.sdkAdShowStatistic(context, mNativeModuleDataItemBean, mNativeAdWrapper, TAB_CATEGORY);
                                    // The show statistic is recorded before the dialog is built.
                                    // This branch then falls through to the stop runnable further
                                    // down, which is queued after this one.
                                    showLeftNavigatorAdDialog();
                                }
                            });
                        } else if (object instanceof NativeContentAd) {
                            mAdmobContentNativeAd = (NativeContentAd) object;
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    // Any Throwable from populating or from the statistic call is
                                    // swallowed, so the runnable ends with neither a dialog nor an
                                    // error dialog.
                                    try {
                                        populateContentAdView(mAdmobContentNativeAd);
                                        // 展示统计
                                        AdSdkApi.sdkAdShowStatistic(context, mNativeModuleDataItemBean, mNativeAdWrapper, TAB_CATEGORY);
                                    } catch (Throwable e) {
                                    }
                                }
                            });
                        } else if (object instanceof NativeAppInstallAd) {
                            mAdmobAppNativeAd = (NativeAppInstallAd) object;
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        populateAppInstallAdView(mAdmobAppNativeAd);
                                        // 展示统计
                                        AdSdkApi.sdkAdShowStatistic(context, mNativeModuleDataItemBean, mNativeAdWrapper, TAB_CATEGORY);
                                    } catch (Throwable e) {
                                    }
                                }
                            });
                        }
                    }
                 // 广告数据第一个是否可用
                } else if (adModuleInfoBean != null && adModuleInfoBean.getAdInfoList() != null && adModuleInfoBean.getAdInfoList().size() > 0
                        && adModuleInfoBean.getAdInfoList().get(0) != null && adModuleInfoBean.getAdInfoList().get(0).getIcon() != null) {
                    // A filler ad needs its icon bitmap before the dialog can show. The balloon is
                    // stopped only once that image has loaded or failed, so this branch returns and
                    // skips the stop below.
                    mFillerAdBean = adModuleInfoBean.getAdInfoList().get(0);
                    mHandler.post(new Runnable() {
                        
                        @Override
                        public void run() {
                            // With no Facebook ad held, this takes the filler branch, which only
                            // starts the icon load; showAdvert is called at once, before the
                            // dialog can appear.
                            showLeftNavigatorAdDialog();
                            AdSdkApi.showAdvert(context, mFillerAdBean, TAB_CATEGORY, "");
                        }
                    });
                    // 不消失Baloon
                    return;
                }
                
                // Reached after a native result and after any unusable result. Handler runnables
                // run in posting order, so after a Facebook ad the dialog is already shown when
                // the balloon is removed. With no usable ad the balloon just disappears, and
                // TimeoutTimer later finds it gone, so no error dialog follows.
                mHandler.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        stopBalloonAnimation();
                    }
                });
            }
            
            @Override
            public void onAdFail(int errorCode) {
                // TimeoutTimer keeps running, but once the balloon is gone its onFinish shows no second
                // error dialog.
                mHandler.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        stopBalloonAnimation();
                        showNetErrorDialog();
                    }
                });
            }
            
            @Override
            public void onAdImageFinish(AdModuleInfoBean adModuleInfoBean) {
            }

            // The click statistic is sent only when a native wrapper and its module data have been
            // stored. dismissDialog is called either way, and any exception is ignored.
            @Override
            public void onAdClicked(Object adInfo) {
                try {
                    if (mNativeAdWrapper != null && mNativeModuleDataItemBean != null) {
                        AdSdkApi.sdkAdClickStatistic(context, mNativeModuleDataItemBean, mNativeAdWrapper, TAB_CATEGORY);
                    }
                    dismissDialog();
                } catch (Exception e) {
                }
            }

            @Override
            public void onAdClosed(Object adInfo) {
            }
        };
        
        // Module data is requested only on the first call; the listener above is not attached to
        // this request.
        if (!mControlDataRequested) {
            // 请求服务器数据
            mControlDataRequested = true;
            ArrayList<Integer> list = new ArrayList<Integer>();
            list.add(MODULE_ID);
            AdSdkApi.requestAdData(context, list, null, null);
        }
        // 开始请求广告
        AdSdkParamsBuilder.Builder builder = new AdSdkParamsBuilder.Builder(context, MODULE_ID, TAB_CATEGORY, listener);   
        // The listener receives the outcome of this load through onAdInfoFinish or onAdFail.
        AdSdkApi.loadAdBean(builder.build());
    }
    
    void populateContentAdView(NativeContentAd adData) {
    }

    void populateAppInstallAdView(NativeAppInstallAd adData) {
    }

    /**
     * When both a Facebook ad and a filler bean are held, the Facebook ad wins. The Facebook
     * dialog is shown at once; the filler dialog waits for its icon.
     */
    void showLeftNavigatorAdDialog() {
        if (mFbNativeAd != null) {
            final Dialog dialog = new Dialog(mActivity, R.style.lucky_ad_dialog);
            dialog.setCancelable(true);
            
            dialog.setContentView(R.layout.lucky_ad);
            
            FacebookNativeAdContainer nativeAdContainer = (FacebookNativeAdContainer) dialog.findViewById(R.id.facebook_native_ad_container);
            nativeAdContainer.initAD(mFbNativeAd, 0);
            
            ViewGroup.LayoutParams layoutParams = nativeAdContainer.getLayoutParams();
            Window window = dialog.getWindow();        
            WindowManager m = window.getWindowManager();
            Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
            // The container is set to 90 percent of the display width; for a 1080-pixel-wide
            // display, 1080 * 90 / 100 = 972. Multiplying before dividing stops integer math from
            // rounding 90 / 100 down to zero.
            layoutParams.width = d.getWidth() * 90 / 100;
            
            dialog.show();
        } else if (mFillerAdBean != null) {
            final Dialog dialog = new Dialog(mActivity, R.style.lucky_ad_dialog);
            dialog.setCancelable(true);
            
            dialog.setContentView(R.layout.lucky_ad);
            
            // The dialog is built now but shown only after the icon loads. On failure the balloon is
            // removed and the error dialog shown instead. Once TimeoutTimer has ended the round, neither
            // is shown, as it has removed the balloon and shown the error dialog itself.
            AdSdkApi.loadAdImage(mActivity, mFillerAdBean.getIcon(), new AdImageManager.ILoadSingleAdImageListener() {
                
                @Override
                public void onLoadFinish(String url, final Bitmap bitmap) {
                    // Looked up on the dialog built above, which has its content view but has not
                    // been shown yet.
                    final FacebookNativeAdContainer nativeAdContainer = (FacebookNativeAdContainer) dialog.findViewById(R.id.facebook_native_ad_container);
                    // Posted to the activity's decor view so the view work runs on the main
                    // thread, whatever thread delivers the image.
                    mActivity.getWindow().getDecorView().post(new Runnable() {
                        
                        @Override
                        public void run() {
                            if (mBalloonView == null) {
                                return;
                            }
                            // The click listener records the click through clickAdvertWithToast
                            // and then dismisses the dialog.
                            nativeAdContainer.initADWithArgs(mFillerAdBean.getName(), mFillerAdBean.getRemdMsg(), "open", bitmap, new View.OnClickListener() {
                                
                                @Override
                                public void onClick(View v) {
                                    // 执行广告点击事件
                                    AdSdkApi.clickAdvertWithToast(mActivity, mFillerAdBean, TAB_CATEGORY, null, false);
                                    dialog.dismiss();
                                }
                            });
                            // The balloon is removed just before the dialog appears, so
                            // TimeoutTimer later finds it gone and shows no error dialog.
                            stopBalloonAnimation();
                            dialog.show();
                        }
                    });
                }
                
                @Override
                public void onLoadFail(String url) {
                    mActivity.getWindow().getDecorView().post(new Runnable() {

                        @Override
                        public void run() {
                            if (mBalloonView != null) {
                                stopBalloonAnimation();
                                showNetErrorDialog();
                            }
                        }
                    });
                }
            });
            
            
        }
    }
    
    /**
     * Does nothing while mBalloonView is set, so a second call during a round starts no new load
     * and no new timer.
     */
    public void startBalloonAnimation() {
        if (mBalloonView == null) {
            mBalloonView = new ShuffleView(mActivity);
            mBalloonView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mBalloonView.attachActivity(mActivity);
            mBalloonView.start();
            //等3秒再开始请求
            mHandler.postDelayed(new Runnable() {
                
                @Override
                public void run() {
                    loadAD(mActivity);
                }
            }, 3000);
            
            // 启动定时器，如果(15s)后还无结果则停止;
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
            // 15,000 ms in total with 1,000 ms ticks, counted from the start of the animation;
            // after the 3-second delay, the ad load has about 12 seconds before the timeout.
            mCountDownTimer = new TimeoutTimer(15 * 1000, 1000);
            mCountDownTimer.start();
        }
    }
    
    /**
     * Safe to call repeatedly. Nulling mBalloonView lets startBalloonAnimation begin a new round
     * and makes TimeoutTimer treat the balloon as gone.
     */
    private void stopBalloonAnimation() {
        if (mBalloonView != null) {
            mBalloonView.stop();
            mBalloonView.detach(mActivity);
            mBalloonView = null;
        }
    }
    
    /**
     * Each call builds a new dialog that is not kept, so this class cannot dismiss it; the user
     * closes it, since it is cancelable.
     */
    void showNetErrorDialog() {
        Dialog dialog = new Dialog(mActivity, R.style.lucky_ad_dialog);
        dialog.setCancelable(true);
        ImageView imgView = new ImageView(mActivity);
        imgView.setImageResource(R.drawable.left_nagivator_ad_net_error);
        dialog.setContentView(imgView);
        dialog.show();
    }
    
    void dismissDialog() {
    }
}
