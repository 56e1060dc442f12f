/*
 * Shows image news entries, each with a picture, a caption and a comment count followed by "跟帖".
 * The picture is the first face image, loaded from PublicValue.IMAGESERVERPATH. Once it loads, the
 * listener resizes the ImageView with Tools.getLinearLayoutParams to fit the screen width less 20
 * dp, and fades it in the first time its URI is shown. The context is kept in a static field so
 * the static listener can convert dp to pixels, and each new adapter replaces it.
 */
package com.garlevel.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlevel.domain.NewsPub;
import com.garlevel.tools.PublicValue;
import com.garlevel.tools.Tools;
import com.garlevel.zslj.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImgNewsListAdapter extends BaseAdapter {
	LayoutInflater layoutInflater;

	List<NewsPub> newsList;

	ImageLoader picLoader;

	/**
	 * This field is static and is set by the most recently built adapter. Every listener uses that
	 * context.
	 */
	static Context context_;

	/**
	 * The listener keeps no state per instance; the set of URIs already shown is static.
	 */
	AnimateFirstDisplayListener displayListenter = new AnimateFirstDisplayListener();

	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.image_start_error)
			.showImageForEmptyUri(R.drawable.image_start_error)
			.showImageOnFail(R.drawable.image_start_error).cacheInMemory(true)
			.cacheOnDisc(true).considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(0)).build();

	public ImgNewsListAdapter(Context context, List<NewsPub> list) {
		context_ = context;
		newsList = list;
		layoutInflater = LayoutInflater.from(context);
		picLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		// The list must not be null; a null list throws here.
		return newsList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		NewsPub newsPub = newsList.get(position);
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.img_news_list_item,
					null);
			holder = new Holder();
			holder.commentCount = (TextView) convertView
					.findViewById(R.id.comment_count);
			holder.imgState = (TextView) convertView
					.findViewById(R.id.image_state);
			holder.pic = (ImageView) convertView.findViewById(R.id.image_item);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The count is shown followed by "跟帖".
		holder.commentCount.setText(newsPub.getCommentcount() + "跟帖");
		// The apptitle is used unless it is null, empty or the literal text "null". In those cases
		// the plain title is shown instead.
		if (newsPub.getApptitle() != null && !newsPub.getApptitle().equals("")
				&& !newsPub.getApptitle().equals("null")) {
			holder.imgState.setText(newsPub.getApptitle());
		} else {
			holder.imgState.setText(newsPub.getTitle());
		}
		// With no face images, the placeholder is set directly and the image loader is not called.
		if (newsPub.getFaceimage() != null && newsPub.getFaceimage().size() > 0) {
			picLoader.displayImage(PublicValue.IMAGESERVERPATH
					+ newsPub.getFaceimage().get(0).getPicsrc(), holder.pic,
					options, displayListenter);
		} else {
			holder.pic.setImageResource(R.drawable.image_start_error);
		}
		convertView.setTag(holder);
		return convertView;
	}

	class Holder {
		ImageView pic;
		TextView commentCount;
		TextView imgState;
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		final static List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				// The layout params are built from the loaded bitmap and a target width of
				// PublicValue.WIDTH minus 20 dp, converted to pixels with the shared context. For
				// example, with a width of 720 and 20 dp converting to 40 pixels, the target width
				// is 680.
				LinearLayout.LayoutParams LP = Tools.getLinearLayoutParams(
						loadedImage, PublicValue.WIDTH
								- Tools.dip2px(context_, 20.0f));
				ImageView imageView = (ImageView) view;
				imageView.setLayoutParams(LP);
				boolean firstDisplay = !displayedImages.contains(imageUri);
				// Only the first display of each URI fades in, but the resize above runs on every
				// load.
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
