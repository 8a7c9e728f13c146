/*
 * Shows a full-screen ad passed in through static fields. A caller stores the ad object and
 * listener with prepareAdArgs and then starts this activity, and onCreate moves them into instance
 * fields. A Facebook NativeAd is bound into the layout's container; any other object gets the bare
 * layout. Closing with the button or with back reports onAdClosed to the listener, and onDestroy
 * destroys a Facebook ad.
 */
package com.sytadex.go.launcherex.theme.classic;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.facebook.ads.NativeAd;
import com.sytadex.go.weatherex.systemwidgetskin.happynewyear.mia.R;
import com.jiubang.commerce.ad.manager.AdSdkManager;

public class MyFullscreenAdActivity extends Activity {

    private static AdSdkManager.ILoadAdvertDataListener sAdListener;
    private static Object sAdObject;
    private Object mAdObject;
    private AdSdkManager.ILoadAdvertDataListener mAdListener;
    
    /**
     * Must be called before the activity is created. A second call before then replaces the first
     * pair, and onCreate takes whichever pair is stored.
     */
    public static void prepareAdArgs(Object adObject, AdSdkManager.ILoadAdvertDataListener adListener) {
        sAdObject = adObject;
        sAdListener = adListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, so this call comes first.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        
        try {
            // The s-fields are cleared so a later launch does not reuse this ad. The m-fields belong
            // to this instance, so a second instance keeps its own ad and listener.
            mAdObject = sAdObject;
            sAdObject = null;
            mAdListener = sAdListener;
            sAdListener = null;
            
            setContentView(R.layout.fake_fullscreen_fb_ad);
            
            if (mAdObject instanceof NativeAd) {
                NativeAd nativeAd = (NativeAd) mAdObject;
                FacebookNativeAdContainer nativeAdContainer = (FacebookNativeAdContainer) findViewById(R.id.facebook_native_ad);
                nativeAdContainer.initAD(nativeAd, 0);
            }
            
            findViewById(R.id.fake_fullscreen_ad_close).setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    onAdClosed();
                    finish();
                }
            });
            
        } catch (Exception e) {
            // A failure in setup is only printed; the activity stays open, possibly without the
            // close button wired.
            e.printStackTrace();
        }
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes the activity by default, and the close is then reported the
        // same way the close button reports it.
        onAdClosed();
    }
    
    private void onAdClosed() {
        if (mAdListener != null) {
            mAdListener.onAdClosed(mAdObject);
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys this instance's Facebook ad and drops both references.
        if (mAdObject instanceof NativeAd) {
            NativeAd nativeAd = (NativeAd) mAdObject;
            nativeAd.destroy();
        }
        mAdObject = null;
        mAdListener = null;
    }

}
