/*
 * Lays out goods as one carousel row followed by rows of three goods each. Row 0 pages through the
 * images of the first GoodsPub in a ViewPager, with one dot per image and the dot of the selected
 * page highlighted. Each later row takes three consecutive items, starting at list index 1. Goods
 * images load through the shared ImageLoader, with placeholders for loading, empty and failed
 * URIs. An image fades in only the first time its URI is shown in the process. Tapping a goods
 * image opens GoodsDetailActivity with the goods id kept in that image's tag.
 */
package com.garlevel.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlevel.UI.SlidingImageView;
import com.garlevel.domain.GoodsPub;
import com.garlevel.domain.Image;
import com.garlevel.tools.ProductType;
import com.garlevel.tools.PublicValue;
import com.garlevel.zslj.R;
import com.garlevel.zslj.consume.GoodsDetailActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class GoodsItemAdapter extends BaseAdapter {
	public Context context;

	public List<GoodsPub> list;

	public LayoutInflater inflater;

	DisplayImageOptions options;

	/**
	 * Width of one goods cell. The constructor sets it to a third of PublicValue.WIDTH, so 100 is
	 * used only before then.
	 */
	int layoutWidth = 100;

	boolean haveRunImage=false;

	ImageLoader imageLoader=null;

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	GoodsPub runImageGoods;

	/**
	 * The carousel state: images, pointers and currentPoint are replaced each time row 0 is bound.
	 * The page listener reaches them through these fields.
	 */
	List<Image> images;

	List<ImageView> pointers;

	int currentPoint;

	public GoodsItemAdapter(Context context, List<GoodsPub> data) {
		this.context = context;
		this.list = data;
		inflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_start_error)
				.showImageForEmptyUri(R.drawable.image_start_error)
				.showImageOnFail(R.drawable.image_start_error)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(0)).build();
		imageLoader=ImageLoader.getInstance();
		layoutWidth = PublicValue.WIDTH / 3;
	}

	@Override
	public int getCount() {
		// 第一行为轮播图，其余每行三个商品
		int result = 0;
		// Goods rows are the ceiling of (size - 1) / 3, plus one for the carousel. For example, 8
		// items leave 7 goods: 7 % 3 is 1, so there are 7 / 3 + 1 = 3 goods rows and 4 rows in
		// all. 7 items give 6 / 3 = 2 goods rows and 3 in all. A single item gives only the
		// carousel row.
		if (list != null && list.size() > 0) {
			if ((list.size() - 1) % 3 == 0) {
				result = (list.size() - 1) / 3;
			} else {
				result = (list.size() - 1) / 3 + 1;
			}
			return result + 1;
		}
		return 0;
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
		int type = getItemViewType(position);
		if (type == 0) {
			RunImageHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.goods_run_image, null);
				// The carousel is as wide as PublicValue.WIDTH and half as tall.
				FrameLayout.LayoutParams LP = new FrameLayout.LayoutParams(
						PublicValue.WIDTH, PublicValue.WIDTH / 2);
				holder = new RunImageHolder();
				holder.viewPage = (ViewPager) convertView
						.findViewById(R.id.image_wall_gallery);
				holder.points = (LinearLayout) convertView
						.findViewById(R.id.gallery_point_linear);
				holder.viewPage.setLayoutParams(LP);
			} else {
				holder = (RunImageHolder) convertView.getTag();
			}
			// The carousel always shows the images of list item 0, and that item never appears in
			// a goods row.
			images = list.get(0).getImages();
			// A new pager adapter is built on every bind of row 0, so a recycled carousel picks up
			// the current images.
			RunImageViewPageAdapter adapter = new RunImageViewPageAdapter(
					context, images);
			holder.viewPage.setAdapter(adapter);
			// 点
			pointers = new ArrayList<ImageView>();
			// Old dots are removed first, so rebinding does not add a second set.
			holder.points.removeAllViews();
			for (Image image : images) {
				ImageView img = new ImageView(context);
				img.setImageResource(R.drawable.feature_point);
				holder.points.addView(img);
				pointers.add(img);
			}
			// No dot is marked when the first item has no images.
			if (!pointers.isEmpty())
				pointers.get(0).setImageResource(R.drawable.feature_point_cur);
			// Reset to 0 to match the highlighted first dot. onPageSelected clears the dot at
			// currentPoint, so the two must stay in step.
			currentPoint=0;
			holder.viewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int arg0) {
					// The new page's dot is highlighted, then the previously stored dot is
					// cleared, and then the new index is stored.
					pointers.get(arg0).setImageResource(
							R.drawable.feature_point_cur);
					pointers.get(currentPoint).setImageResource(
							R.drawable.feature_point);
					currentPoint=arg0;
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
			convertView.setTag(holder);
		} else {
			// The list position minus the carousel row gives the goods-row index; position 3 is
			// goods row 2.
			int index = position - 1;
			if (index > ((list.size() - 1) / 3)) {
				return null;
			}
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.goods_item, null);
				holder.item1.goodsLayout = (LinearLayout) convertView
						.findViewById(R.id.goods1);
				// One LayoutParams object is shared by all three cells, so each cell gets the same
				// third of the width.
				LinearLayout.LayoutParams LP = (LinearLayout.LayoutParams) holder.item1.goodsLayout
						.getLayoutParams();
				LP.width = layoutWidth;
				holder.item1.goodsLayout.setLayoutParams(LP);
				holder.item1.goodsImg = (SlidingImageView) convertView
						.findViewById(R.id.goods_image1);
				// Each image gets its own click listener. The listener reads the goods id that
				// init stores in the image's tag.
				holder.item1.goodsImg.setOnClickListener(new Click());
				holder.item1.goodsName = (TextView) convertView
						.findViewById(R.id.goods_name1);
				holder.item1.goodsPrice = (TextView) convertView
						.findViewById(R.id.goods_price1);

				holder.item2.goodsLayout = (LinearLayout) convertView
						.findViewById(R.id.goods2);
				holder.item2.goodsLayout.setLayoutParams(LP);
				holder.item2.goodsImg = (SlidingImageView) convertView
						.findViewById(R.id.goods_image2);
				holder.item2.goodsImg.setOnClickListener(new Click());
				holder.item2.goodsName = (TextView) convertView
						.findViewById(R.id.goods_name2);
				holder.item2.goodsPrice = (TextView) convertView
						.findViewById(R.id.goods_price2);

				holder.item3.goodsLayout = (LinearLayout) convertView
						.findViewById(R.id.goods3);
				holder.item3.goodsLayout.setLayoutParams(LP);
				holder.item3.goodsImg = (SlidingImageView) convertView
						.findViewById(R.id.goods_image3);
				holder.item3.goodsImg.setOnClickListener(new Click());
				holder.item3.goodsName = (TextView) convertView
						.findViewById(R.id.goods_name3);
				holder.item3.goodsPrice = (TextView) convertView
						.findViewById(R.id.goods_price3);
			} else {
				holder = (Holder) convertView.getTag();
			}
			init(holder, index);
			convertView.setTag(holder);
		}
		return convertView;
	}

	private void init(Holder holder, int index) {
		// The row index becomes the list index of the row's first item. For example, row 2 covers
		// list indices 7, 8 and 9.
		index = index * 3 + 1;
		GoodsPub item1Pub = list.get(index);
		// Without a face image or picsrc, src stays empty, and the loader gets only
		// MYUPLOADIMAGEPATH.
		String src="";
		Image face=item1Pub.getFaceimage();
		if(face!=null&&face.getPicsrc()!=null){
			src=face.getPicsrc();
		}
		
		imageLoader.displayImage(PublicValue.MYUPLOADIMAGEPATH + src,
				holder.item1.goodsImg, options,
				animateFirstListener);
		// The goods id is stored here so that Click can read it back as an Integer.
		holder.item1.goodsImg.setTag(item1Pub.getId());
		holder.item1.goodsName.setText(item1Pub.getGoodsname());
		holder.item1.goodsPrice.setText(item1Pub.getPrice() + "元");
		index++;
		// The second and third cells are filled only when those items exist; otherwise they are
		// hidden, so a recycled row shows no stale goods and an empty cell takes no tap.
		holder.item2.goodsLayout.setVisibility(index <= list.size() - 1 ? View.VISIBLE : View.INVISIBLE);
		holder.item3.goodsLayout.setVisibility(index + 1 <= list.size() - 1 ? View.VISIBLE : View.INVISIBLE);
		if (index <= list.size() - 1) {
			GoodsPub item2Pub = list.get(index);
			face=item2Pub.getFaceimage();
			if(face!=null&&face.getPicsrc()!=null){
				src=face.getPicsrc();
			}else{
				// This reset is needed because src may still hold the previous cell's path.
				src="";
			}
			imageLoader.displayImage(PublicValue.MYUPLOADIMAGEPATH + src,
					holder.item2.goodsImg, options,
					animateFirstListener);
			holder.item2.goodsImg.setTag(item2Pub.getId());
			holder.item2.goodsName.setText(item2Pub.getGoodsname());
			holder.item2.goodsPrice.setText(item2Pub.getPrice() + "元");
			index++;
			if (index <= list.size() - 1) {
				GoodsPub item3Pub = list.get(index);
				face=item3Pub.getFaceimage();
				if(face!=null&&face.getPicsrc()!=null){
					src=face.getPicsrc();
				}else{
					src="";
				}
				
				imageLoader.displayImage(PublicValue.MYUPLOADIMAGEPATH + src,
						holder.item3.goodsImg, options,
						animateFirstListener);
				holder.item3.goodsImg.setTag(item3Pub.getId());
				holder.item3.goodsName.setText(item3Pub.getGoodsname());
				holder.item3.goodsPrice.setText(item3Pub.getPrice() + "元");
			}
		}
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		/**
		 * This static synchronized list is shared by every adapter instance. It gains one entry
		 * per distinct URI loaded, and the shown code never clears it.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// The fade runs for 500 ms, and only on the first successful load of each URI.
					// Later loads of the same URI, for example from the cache, appear without it.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	class Holder {

		Item item1 = new Item();
		Item item2 = new Item();
		Item item3 = new Item();
	}

	class Item {
		LinearLayout goodsLayout;
		SlidingImageView goodsImg;
		TextView goodsName;
		TextView goodsPrice;
	}

	class Click implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int id=(Integer) v.getTag();
			Intent in=new Intent(context,GoodsDetailActivity.class);
			in.putExtra("gid", id);
			// ProductType.GOODSPUB is passed with the id, under the key "type".
			in.putExtra("type", ProductType.GOODSPUB);
			context.startActivity(in);
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Only position 0 is the carousel; every other position is a goods row.
		return position == 0 ? 0 : 1;
	}

	class RunImageHolder {
		LinearLayout runImageLayout;
		ViewPager viewPage;

		LinearLayout points;
	}
}
