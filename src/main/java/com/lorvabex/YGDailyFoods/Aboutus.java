/*
 * Shows the about screen: it hides the title frame, sets the title text, sizes the logo area from
 * density-independent values, and displays the app version with its last dotted part removed.
 * Baidu StatService is told of each pause and resume for usage statistics.
 */
package com.lorvabex.YGDailyFoods;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lorvabex.DataManager.DataManagerApp;
import com.lorvabex.YGDailyFoodsTools.RequestHead;

public class Aboutus extends Activity {
	Context context;
	DataManagerApp dataManager;
	LinearLayout linearlayout;
	ImageView imageview;
	FrameLayout framelayout;
	private TextView textview_title;
	TextView about_textview_version;
	
	String versionNumber = "";
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	
	/**
	 * findView must run before getVersion, which writes into the version text view. The cast
	 * assumes the application object is a DataManagerApp; any other class throws
	 * ClassCastException.
	 */
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.about);
		findView();
		context = getApplicationContext();
		dataManager = (DataManagerApp) context;
		getVersion();
	}
	
	private void findView(){
		framelayout = (FrameLayout) findViewById(R.id.title_framelayout_title);
		framelayout.setVisibility(View.GONE);
		
		textview_title = (TextView) findViewById(R.id.title_textview);
		textview_title.setText("关于我们");
		
		
		about_textview_version = (TextView) findViewById(R.id.about_textview_version);
		
		linearlayout = (LinearLayout) findViewById(R.id.about_LinearLayout_tiantian);
		// Sizes are multiplied by the screen density, so on a density of 2.0 the layout becomes
		// 528 by 294 pixels.
		linearlayout.setLayoutParams(new LinearLayout.LayoutParams((int) (264*RequestHead.WINDOWS_DENSITY),(int) (147*RequestHead.WINDOWS_DENSITY)));
		imageview = (ImageView) findViewById(R.id.about_ImageView_tiantian);
		imageview.setLayoutParams(new LinearLayout.LayoutParams((int) (207*RequestHead.WINDOWS_DENSITY),(int) (38*RequestHead.WINDOWS_DENSITY)));
	}
	
	/**
	 * Drops everything after the last dot: "2.1.0" shows as "V 2.1"; an ID with no dot shows "V "
	 * alone.
	 */
	private void getVersion(){
		String versionNumber = "";
		int p = RequestHead.VERSION_ID.lastIndexOf(".");
		if (p != -1){
			versionNumber = RequestHead.VERSION_ID.substring(0, p);
		}
		about_textview_version.setText("V "+ versionNumber);
	}

}
