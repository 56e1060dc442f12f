/*
 * Binds VoteTopic entries to rows that show a description, a title and an optional image loaded
 * through FinalBitmapTools. The image view is hidden when a topic has no image URL. Rows reuse a
 * Holder stored as the view's tag. A nested loading listener fades an image in the first time its
 * URI finishes loading.
 */
package com.garlevel.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlevel.domain.VoteTopic;
import com.garlevel.tools.FinalBitmapTools;
import com.garlevel.zslj.R;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class VoteMainListAdapter extends BaseAdapter {

	FinalBitmapTools bitmapTools = null;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	Context context;
	LayoutInflater inflater;
	List<VoteTopic> list;

	public VoteMainListAdapter(List<VoteTopic> list, Context context) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		bitmapTools = new FinalBitmapTools(context);
		bitmapTools.forVoteImageLoader();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	class Holder {
		public TextView digest;
		public TextView title;
		public ImageView faceImage;

	}

	@Override
	public View getView(int position, View v, ViewGroup vg) {
		Holder holder;
		final VoteTopic one = list.get(position);
		if (v == null) {
			v = inflater.inflate(R.layout.vote_main_item_new, null);
			holder = new Holder();

			holder.digest = (TextView) v.findViewById(R.id.digest);
			holder.title = (TextView) v.findViewById(R.id.title);
			holder.faceImage = (ImageView) v.findViewById(R.id.image);
		} else {
			// A recycled view already carries its Holder because the tag is set at the end of
			// every bind below.
			holder = (Holder) v.getTag();
		}
		/**
		 * 把数据添加到对应的布局控件上
		 */
		holder.digest.setText(one.getDescription() + "");
		holder.title.setText(one.getTitle() + "");
		// Only a null image hides the picture; an empty string still shows the view and is passed
		// to the loader.
		if (one.getImage() != null) {
			holder.faceImage.setVisibility(View.VISIBLE);
			bitmapTools.loadPicByUtils(holder.faceImage, one.getImage());
		} else {
			holder.faceImage.setVisibility(View.GONE);
		}

		v.setTag(holder);
		return v;
	}

	/**
	 * Fades an image in over 500 ms the first time its URI finishes loading. displayedImages is
	 * static and synchronized, so the record is shared by every instance, and later loads of the
	 * same URI appear without animation. A null bitmap is ignored and not recorded.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
