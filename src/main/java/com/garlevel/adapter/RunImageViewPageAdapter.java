package com.garlevel.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garlevel.domain.Image;
import com.garlevel.tools.PublicValue;
import com.garlevel.zslj.R;
import com.garlevel.zslj.detail.ImgNewsDetailActivity;
import com.garlevel.zslj.detail.NewsDetailActivity;
import com.garlevel.zslj.detail.VideoNewsDetailActivity;
import com.garlevel.zslj.other.BrowserActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 跑马灯图片，点击打开图片链接
 */
public class RunImageViewPageAdapter extends PagerAdapter implements View.OnClickListener {
	Context context;
	List<Image> images;
	DisplayImageOptions options;

	public RunImageViewPageAdapter(Context context, List<Image> images) {
		this.context = context;
		this.images = images;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_start_error)
				.showImageForEmptyUri(R.drawable.image_start_error)
				.showImageOnFail(R.drawable.image_start_error)
				.cacheInMemory(true).cacheOnDisc(true).build();
	}

	@Override
	public int getCount() {
		return images == null ? 0 : images.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView iv = new ImageView(context);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		Image image = images.get(position);
		ImageLoader.getInstance().displayImage(PublicValue.IMAGESERVERPATH + image.getPicsrc(), iv, options);
		iv.setTag(image);
		iv.setOnClickListener(this);
		container.addView(iv);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * http开头为外链；"id;stype"打开对应详情（0文字、1图片、2视频）
	 */
	@Override
	public void onClick(View v) {
		String url = ((Image) v.getTag()).getPicurl();
		if (url == null || url.equals("")) {
			return;
		}
		Intent intent = new Intent();
		if (url.startsWith("http")) {
			intent.setClass(context, BrowserActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("wbName", "");
		} else {
			try {
				String[] temps = url.split(";");
				int stype = Integer.parseInt(temps[1].trim());
				switch (stype) {
				case 0:
					intent.setClass(context, NewsDetailActivity.class);
					break;
				case 1:
					intent.setClass(context, ImgNewsDetailActivity.class);
					break;
				case 2:
					intent.setClass(context, VideoNewsDetailActivity.class);
					break;
				default:
					return;
				}
				intent.putExtra("newsID", Integer.parseInt(temps[0].trim()));
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}
		context.startActivity(intent);
	}
}
