/*
 * Wraps one xUtils BitmapUtils so image views load either absolute http URLs or paths relative to
 * the big-image server folder, with fixed placeholder drawables while loading and on failure.
 */
package com.garlevel.tools;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.garlevel.zslj.R;

/**
 * bitmap图片加载，扩展
 */
public class FinalBitmapTools {
	private BitmapUtils bitmapUtils = null;

	public FinalBitmapTools(Context con) {
			bitmapUtils = new BitmapUtils(con);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.image_start_error);
			bitmapUtils.configDefaultLoadingImage(R.drawable.image_start_error);
	}
	
	/**
	 * Swaps both placeholders on this instance's BitmapUtils, so every later load through this
	 * object shows the vote placeholder instead of the startup one.
	 */
	public void forVoteImageLoader(){
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.youbian);
		bitmapUtils.configDefaultLoadingImage(R.drawable.youbian);
	}
	
	public void loadPicByUtils(ImageView imageView, String url) {
		try {
			if (url.replaceAll(" ", "").equals("")) {
				imageView.setVisibility(View.GONE);
			}
			// A URL that does not start with http, e.g. "a/b.jpg", becomes IMAGESERVERPATH_BIG +
			// "a/b.jpg". A URL of only spaces hides the view above and still reaches this step.
			if (url.startsWith("http")) {
				bitmapUtils.display(imageView, url);
			} else {
				// 相对路径拼接服务器大图地址
				url = PublicValue.IMAGESERVERPATH_BIG + url;
				bitmapUtils.display(imageView, url);
				
			}
			Log.e("img_url",url);
		} catch (Exception e) {
			imageView.setBackgroundResource(R.drawable.image_start_error);
		}

	}

}
