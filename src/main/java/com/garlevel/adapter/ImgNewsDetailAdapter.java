package com.garlevel.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlevel.domain.Image;
import com.garlevel.domain.NewsPub;
import com.garlevel.tools.PublicValue;
import com.garlevel.zslj.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 图片新闻详细：每页一张图片及其说明
 */
public class ImgNewsDetailAdapter extends PagerAdapter {
	List<Image> images;
	LayoutInflater inflater;
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.image_start_error)
			.showImageForEmptyUri(R.drawable.image_start_error)
			.showImageOnFail(R.drawable.image_start_error).cacheInMemory(true)
			.cacheOnDisc(true).considerExifParams(true).build();

	public ImgNewsDetailAdapter(NewsPub news, Context context) {
		images = news.getImages();
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return images == null ? 0 : images.size();
	}

	@Override
	public boolean isViewFromObject(View v, Object o) {
		return v == o;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Image img = images.get(position);
		View v = inflater.inflate(R.layout.img_news_detail_item, container, false);
		((TextView) v.findViewById(R.id.image_state)).setText(img.getDigest());
		ImageLoader.getInstance().displayImage(PublicValue.IMAGESERVERPATH_BIG + img.getPicsrc(),
				(ImageView) v.findViewById(R.id.image_item), options);
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
