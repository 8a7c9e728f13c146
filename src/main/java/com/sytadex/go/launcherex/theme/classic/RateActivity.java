/*
 * Rating prompt with two button groups. The Google+ label gets a random count prefixed to its
 * text, and a preview drawable is loaded into the background image if memory allows. Pressing
 * rate_i_love_it_btn slides rate_button_group1 out and rate_button_group2 in. rate_rate_on_gp_btn
 * opens the store page for this package, and the two decline buttons close the activity.
 */
package com.sytadex.go.launcherex.theme.classic;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytadex.go.weatherex.systemwidgetskin.happynewyear.mia.R;
import com.jiubang.business.advert.util.AppUtil;

public class RateActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rate);
        setOnClickListener();
        
        // 半随机数值
        TextView gPlusText = (TextView) findViewById(R.id.rate_google_plus_text);
        // Math.random returns a value in [0, 1), so the count falls between 3000 and 4999. A draw
        // of 0.25 gives 500 + 3000 = 3500, which is formatted as "+3500 ".
        int randomInt = (int) (2000 * Math.random())  + 3000;
        String randomNumString = String.format("+%d ", randomInt);
        
        CharSequence originString = gPlusText.getText();
        // Prefixed to the label's text from the layout, so the label reads "+3500 " followed by
        // its original words.
        gPlusText.setText(randomNumString + originString);
        
        // 设置预览大图，失败的话就用已有背景。
        try {
            // OutOfMemoryError is an Error, not an Exception, so it needs its own catch; either
            // failure leaves the layout's own background in place.
            ImageView rateBg = (ImageView) findViewById(R.id.rate_bg);
            Drawable drawable = getResources().getDrawable(R.drawable.themepreview);
            rateBg.setImageDrawable(drawable);
        } catch (OutOfMemoryError e) {
        } catch (Exception e) {
            
        }
    }
    
    void setOnClickListener() {
        View.OnClickListener listener = new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // One listener serves all four buttons, which are told apart by view id; any other
                // id falls to default and does nothing.
                switch (v.getId()) {
                case R.id.rate_i_love_it_btn: {
                    // 滑动过渡动画
                    View buttonGroup1 = findViewById(R.id.rate_button_group1);
                    Animation leftOutAnimation = AnimationUtils.loadAnimation(RateActivity.this, R.anim.left_out);
                    buttonGroup1.startAnimation(leftOutAnimation);
                    leftOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                        
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }
                        
                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                        
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // 滑出过渡动画播完之前，不隐藏
                            findViewById(R.id.rate_button_group1).setVisibility(View.INVISIBLE);
                        }
                    });
                    
                    View buttonGroup2 = findViewById(R.id.rate_button_group2);
                    // Made visible before its slide-in starts, so the entering group is drawn
                    // during the animation.
                    buttonGroup2.setVisibility(View.VISIBLE);
                    Animation rightInAnimation = AnimationUtils.loadAnimation(RateActivity.this, R.anim.right_in);
                    buttonGroup2.startAnimation(rightInAnimation);

                    break;
                }
                case R.id.rate_rate_on_gp_btn: {
                    // The store URL is built from this app's own package name, so the page opened
                    // is the one for this package.
                    String url = AppUtil.getThemeUrl(RateActivity.this, getPackageName());
                    AppUtil.gotoDownload(url, RateActivity.this);
                    break;
                }
                // Both decline buttons fall through to the same finish call.
                case R.id.rate_not_really_btn:
                case R.id.rate_no_thanks_btn: {
                    finish();
                    break;
                }
                default:
                    break;
                }
            }
        };

        // Only these four views get the listener, matching the four cases in the switch.
        findViewById(R.id.rate_i_love_it_btn).setOnClickListener(listener);
        findViewById(R.id.rate_not_really_btn).setOnClickListener(listener);
        findViewById(R.id.rate_rate_on_gp_btn).setOnClickListener(listener);
        findViewById(R.id.rate_no_thanks_btn).setOnClickListener(listener);
    }

}
