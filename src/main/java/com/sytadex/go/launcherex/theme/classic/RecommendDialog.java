/*
 * Pop-up dialog built from the adpopdialog layout, with a close text and a Google Play image that
 * both cancel it. The constructor sets the window type to TYPE_SYSTEM_ALERT so the dialog can
 * appear above other apps, which on Android needs the overlay window permission. The Home key
 * dismisses the dialog rather than cancelling it.
 */
package com.sytadex.go.launcherex.theme.classic;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytadex.go.weatherex.systemwidgetskin.happynewyear.mia.R;

public class RecommendDialog extends Dialog {

    private ImageView[] mImageViews = new ImageView[4];
    private TextView[] mTextViews = new TextView[4];
    private TextView mRecommendTitle;
    private RelativeLayout mAdLayout1;
    private RelativeLayout mAdLayout2;
    private RelativeLayout mAdLayout3;
    private RelativeLayout mAdLayout4;
    private TextView mCloseTextView;
    private ImageView mRecommendGooglePlay;
    private ImageView mRecommendImageView;
    private TextView mRecommendDownloadNum;
    private int mIndicator = 0;
    /**
     * Bound to the main looper, whatever thread builds the dialog.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 图片资源Id
     */
    protected int mResourceId;
    /**
     * 应用图标
     */
    protected String mPicName;
    /**
     * 应用介绍
     */
    protected String mIntroductionString;
    /**
     * 应用包名
     */
    protected String mPkgName;
    /**
     * 跳转Url
     */
    protected String mUrl;
    
    public RecommendDialog(Context context) {
        super(context, R.style.recommand_dialog);
        // The window type has to be set before the dialog is shown, and setting it in the
        // constructor covers every show.
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adpopdialog);
        // This names the private inner class below, which shadows DialogInterface.OnClickListener
        // inherited through Dialog.
        OnClickListener listener = new OnClickListener();
        mCloseTextView = (TextView) findViewById(R.id.ad_popdialog_close);
        mRecommendImageView = (ImageView) findViewById(R.id.dialog_recomend_image);
        mRecommendTitle = (TextView) findViewById(R.id.dialog_TitleTextView);
        mRecommendDownloadNum = (TextView) findViewById(R.id.dialog_downloadNum);
        mRecommendGooglePlay = (ImageView) findViewById(R.id.dialog_recomend_google_play);
        mCloseTextView.setOnClickListener(listener);
        mRecommendGooglePlay.setOnClickListener(listener);

    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Home uses dismiss, not cancel, so an OnCancelListener is not called, and the key is still
        // passed on to super.
        if (KeyEvent.KEYCODE_HOME == keyCode) {
            this.dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }
    private class OnClickListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Both handled ids call cancel, so an OnCancelListener does run for these clicks,
            // unlike on the Home key path; any other id is ignored.
            switch (v.getId()) {
                case R.id.ad_popdialog_close :
                    RecommendDialog.this.cancel();
                    break;
                case R.id.dialog_recomend_google_play :
                    RecommendDialog.this.cancel();
                    break;
                default:
                    break;
            }
        }

    }

}
