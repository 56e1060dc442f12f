// Stand-in for xUtils' BitmapUtils (com.lidroid.xutils), which no registry serves:
// hands each image on to Universal Image Loader with the configured loading and failure images.
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class BitmapUtils {
	private int loadingImage, failedImage;

	public BitmapUtils(Context context) {
		if (!ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
	}

	public void configDefaultLoadFailedImage(int resId) { failedImage = resId; }
	public void configDefaultLoadingImage(int resId) { loadingImage = resId; }

	public void display(ImageView imageView, String url) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(loadingImage)
				.showImageOnFail(failedImage).showImageForEmptyUri(failedImage)
				.cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}
}
