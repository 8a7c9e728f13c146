/** Stand-in for the wallpaper-album library's main screen, opened by the free-wallpapers button for premium users: a plain screen with a title, built in code. */
package cn.m15.demo.wpalbum.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class MainActivity extends Activity {
	private TextView mTitleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTitleView = new TextView(this);
		mTitleView.setText("Wallpaper album");
		mTitleView.setGravity(Gravity.CENTER);
		setContentView(mTitleView);
	}
}
