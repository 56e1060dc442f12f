/*
 * Shows the splash ad, from the cached drawable or from the path stored in preferences, and then
 * either waits three seconds and opens MainFragment or, when opened with flag, stays until tapped.
 * The newsID and type extras are passed on unchanged to MainFragment. A static listener fades each
 * image in only the first time its URL is shown in the process.
 */
package com.garlevel.zslj;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.garlevel.tools.PublicValue;
import com.garlevel.tools.SharedPreferencesTools;
import com.garlevel.tools.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class AdActivity extends Activity {

	ImageLoader loader;
	DisplayImageOptions options;
	boolean flag;
	int newsID;
	ImageView adImage;
	int type;
	
	/**
	 * Assigned only near the end of onCreate; the timer thread reads it after its three-second
	 * sleep.
	 */
	Handler handler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad);
		Tools.getScreenWidth(AdActivity.this);
		adImage = (ImageView)findViewById(R.id.adImageView);
		flag = this.getIntent().getBooleanExtra("flag", false);
		//跳到新闻页面准备的数据
		newsID = this.getIntent().getIntExtra("newsID", -1);
		type = this.getIntent().getIntExtra("type", -10);
		init();
		
		// Without flag the page closes itself after 3 seconds and opens MainFragment, unless the
		// user has left it by then; with flag it stays until tapped and never opens MainFragment.
		if (!flag) {
			new Thread(){
				@Override
				public void run() {
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					handler.sendEmptyMessage(-1);
				}
			}.start();
		}else{
			adImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		// Any message here finishes the ad and opens MainFragment with the two extras; the
		// isFinishing check stops a second launch once the activity is already closing.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if (isFinishing())
					return;
				finish();
				Intent intent = new Intent();
				intent.putExtra("newsID", newsID);
				intent.putExtra("type", type);
				intent.setClass(AdActivity.this, MainFragment.class);
				startActivity(intent);
			}
			
		};

	}

	@Override
	protected void onStart() {
		super.onStart();
		// A drawable cached in memory wins; otherwise the URL saved under "ad_img_path" is loaded,
		// and any exception leaves the view as it was.
		if ( PublicValue.IMAGE != null) {
			adImage.setImageDrawable(PublicValue.IMAGE);
		}else {
			try {
				String url = (String)SharedPreferencesTools.getValue(AdActivity.this, "ad_img_path").get("ad_img_path");
				Log.e("debug", url);
				// loader and options exist here because onCreate runs init before onStart.
				loader.displayImage(url, adImage, options,displayListenter);
			} catch (Exception e) {
				
			}
			
		}
	}

	private void init() {
		loader = ImageLoader.getInstance();
		// Loading, empty-URI and failure all show the same start drawable; a corner radius of 0
		// leaves corners square, and images are cached in memory and on disc.
		options = new DisplayImageOptions.Builder().
				showImageOnLoading(R.drawable.ad_img_start_error)
				.showImageForEmptyUri(R.drawable.ad_img_start_error)
				.showImageOnFail(R.drawable.ad_img_start_error)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(0))
				.build();
	}
	

	
	AnimateFirstDisplayListener displayListenter =new AnimateFirstDisplayListener();

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * Static, so the record of shown URLs is shared by every instance and lasts for the whole
		 * process; it grows by one entry per distinct URL.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Only a new URL fades in over 500 ms; showing the same ad again appears at once.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
