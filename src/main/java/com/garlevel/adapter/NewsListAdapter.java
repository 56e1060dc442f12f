/*
 * Binds NewsPub items to list rows of four kinds picked from each item's stype: a swipeable
 * picture strip with dots and caption, a news row, a grid of service-link buttons and a
 * three-image ad row. getView asks getItemViewType for the kind, builds a holder for a new row or
 * takes it back from a recycled row's tag, binds the item, then stores the holder as the tag
 * again. Pictures load through ImageLoader with shared options and a listener that fades each
 * address in only once. Clicks open screens from data that getView left in view tags.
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlevel.domain.Dict;
import com.garlevel.domain.Image;
import com.garlevel.domain.NewsPub;
import com.garlevel.tools.DisplayTools;
import com.garlevel.tools.PublicValue;
import com.garlevel.tools.Tools;
import com.garlevel.zslj.R;
import com.garlevel.zslj.detail.ImgNewsDetailActivity;
import com.garlevel.zslj.detail.NewsDetailActivity;
import com.garlevel.zslj.detail.VideoNewsDetailActivity;
import com.garlevel.zslj.detail.WNGZDetailActivity;
import com.garlevel.zslj.other.BrowserActivity;
import com.garlevel.zslj.proxy.ADImageButtonProxy;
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

public class NewsListAdapter extends BaseAdapter{

	Context context;

	// 图片加载器
	ImageLoader imageLoader = null;

	DisplayImageOptions options;

	LayoutInflater layoutInflater;

	/**
	 * The list of already shown addresses is static in the listener class, so it is shared by
	 * every adapter instance: an image faded in for one list is not faded again in another.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	List<NewsPub> list;

	// 跑马灯形式
	List<Image> images;
	// 跑马灯 图片描述
	TextView imageState;
	/**
	 * Dot views of the picture strip bound most recently; pointers, images, imageState and
	 * currentPoint are adapter-wide, so the page listener always works on the last strip that
	 * getView bound.
	 */
	List<ImageView> pointers;
	/**
	 * Index of the dot currently drawn as selected; it is reset to 0 each time a strip is bound.
	 */
	int currentPoint;

	
	ADImageButtonProxy proxy;

	/**
	 * 跑马灯观图片看者， 内容 图片跟文字记录
	 */
	class RunImageHolder {
		LinearLayout runImageLayout;
		ViewPager viewPage;
		TextView imageState;
		LinearLayout points;
	}
	
	/**
	 * 新闻文字者， 内容 图片跟文字记录
	 */
	class NewsWordHolder {
		TextView comment;
		TextView title;
		TextView digest;
		ImageView mark;
		ImageView faceImg;
	}

	class ADHolder {
		ImageView ad1;
		ImageView ad2;
		ImageView ad3;
		TextView adTitle;
	}

	/**
	 * 便民按钮栏的item
	 * 
	 *
	 */
	class BianMingHolder {
		Button cydh;
		Button kdcx;
		Button mhhb;
		Button gjxl;
		Button dhdt;
		Button cpcx;
		Button tqyb;
		Button zzjf;
		Button wzcx;
		Button lcsk;
		Button wxks;
		Button jzfw;
		/**
		 * Only buttons added here receive a click listener and a link path in getView, and for
		 * each dict the first match in this order wins.
		 */
		List<Button> bmBtns = new ArrayList<Button>();
	}

	/**
	 * 资料链接点击
	 * 
	 *
	 */
	private class PianMingClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// The path is the tag getView set from a matching dict; a button left without one has
			// a null tag, and the exception from toString lands in the catch below, which only
			// logs it.
			try {
				// 资料链接
				String path = v.getTag().toString();

				// 从显示中获取的content给用户传值
				String name = ((Button) v).getText().toString();
				// The button whose label equals the wngz string opens its own screen and ignores
				// the path; every other button opens the path in BrowserActivity, with its label
				// passed as the page name.
				if (name.equals(context.getResources().getString(R.string.wngz))) {

					Intent intent = new Intent(context,
							WNGZDetailActivity.class);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(context, BrowserActivity.class);

					intent.putExtra("url", path);
					intent.putExtra("wbName", name);
					context.startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();

				Tools.debugLog("have exception");
			}

		}
    }

	/**
	 * Row kinds returned by getItemViewType; they must stay within 0 to TYPENUMBER-1 because
	 * ListView uses them to index its recycle pools.
	 */
	public static final int RUNIMG = 0;         // 滚动图片
	public static final int NEWSWORD = 1;       // 新闻列表
	public static final int PINGMING = 2;       // 便民
	public static final int AD = 3;

	public static final int TYPENUMBER = 4;
	
	public NewsListAdapter(Context context, List<NewsPub> list,
			ADImageButtonProxy proxy) {
		this.proxy = proxy;
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		this.list = list;

		// Every picture shows image_start_error while loading, for an empty address and on
		// failure, is cached in memory and on disk, and goes through a rounded displayer with
		// radius 0, so corners stay square.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_start_error)
				.showImageForEmptyUri(R.drawable.image_start_error)
				.showImageOnFail(R.drawable.image_start_error)
				.cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(0)).build();

		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no row is requested from it.
		if (list == null || list.size() <= 0) {
			return 0;
		}
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final NewsPub news = list.get(position);
		NewsWordHolder holder1 = null;
		RunImageHolder holder = null;
		BianMingHolder holder4 = null;
		ADHolder holder5 = null;
		// The kind decides which one holder variable is filled; the others stay null and are not
		// touched below.
		int type = getItemViewType(position);
		// A recycled convertView is always of the same kind, since ListView recycles by
		// getItemViewType, so the cast of its tag matches the kind.
		if (convertView == null) {
			if (type == NEWSWORD) {
				convertView = layoutInflater.inflate(R.layout.news_list, null);
				holder1 = new NewsWordHolder();
				holder1.comment = (TextView) convertView
						.findViewById(R.id.newsCommen);
				holder1.title = (TextView) convertView
						.findViewById(R.id.newsTitle);
				holder1.digest = (TextView) convertView
						.findViewById(R.id.newsDigest);
				holder1.mark = (ImageView) convertView
						.findViewById(R.id.newsMark);
				holder1.faceImg = (ImageView) convertView
						.findViewById(R.id.newsPic);
			} else if (type == RUNIMG) {
				holder = new RunImageHolder();
				convertView = layoutInflater.inflate(R.layout.run_img_itme,
						null);
				// The pager takes the full screen width and half of it as height; for example, a
				// WIDTH of 720 gives 720 by 360.
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(PublicValue.WIDTH,
						PublicValue.WIDTH / 2);

				holder.imageState = (TextView) convertView
						.findViewById(R.id.txt_gallerytitle);
				holder.viewPage = (ViewPager) convertView
						.findViewById(R.id.image_wall_gallery);

				holder.points = (LinearLayout) convertView
						.findViewById(R.id.gallery_point_linear);
				
				
				holder.viewPage.setLayoutParams(params);

			} else if (type == PINGMING) {
				holder4 = new BianMingHolder();
				convertView = layoutInflater.inflate(R.layout.bianming_item,
						null);

				holder4.cpcx = (Button) convertView.findViewById(R.id.cpcx);
				holder4.bmBtns.add(holder4.cpcx);

				holder4.cydh = (Button) convertView.findViewById(R.id.cydh);
				holder4.bmBtns.add(holder4.cydh);

				holder4.dhdt = (Button) convertView.findViewById(R.id.dhdt);
				holder4.bmBtns.add(holder4.dhdt);

				holder4.gjxl = (Button) convertView.findViewById(R.id.gjxl);
				holder4.bmBtns.add(holder4.gjxl);

				holder4.kdcx = (Button) convertView.findViewById(R.id.kdcx);
				holder4.bmBtns.add(holder4.kdcx);

				holder4.lcsk = (Button) convertView.findViewById(R.id.lcsk);
				holder4.bmBtns.add(holder4.lcsk);

				holder4.mhhb = (Button) convertView.findViewById(R.id.mhhb);
				holder4.bmBtns.add(holder4.mhhb);

				holder4.tqyb = (Button) convertView.findViewById(R.id.tqyb);
				holder4.bmBtns.add(holder4.tqyb);

				holder4.wzcx = (Button) convertView.findViewById(R.id.wzcx);
				holder4.bmBtns.add(holder4.wzcx);

				// Each of the nine found buttons gets its own PianMingClick; what it opens is
				// decided at click time from its label and tag.
				for (Button btn : holder4.bmBtns) {
					btn.setOnClickListener(new PianMingClick());
				}

			} else if (type == AD) {
				convertView = layoutInflater.inflate(
						R.layout.news_list_ad_item, null);
				holder5 = new ADHolder();
				holder5.ad1 = (ImageView) convertView.findViewById(R.id.ad1);
				holder5.ad2 = (ImageView) convertView.findViewById(R.id.ad2);
				holder5.ad3 = (ImageView) convertView.findViewById(R.id.ad3);
				holder5.adTitle = (TextView) convertView
						.findViewById(R.id.ad_title);
			}
		} else {
			if (type == RUNIMG) {
				holder = (RunImageHolder) convertView.getTag();
			} else if (type == NEWSWORD) {
				holder1 = (NewsWordHolder) convertView.getTag();
			} else if (type == PINGMING) {
				holder4 = (BianMingHolder) convertView.getTag();
			} else if (type == AD) {
				holder5 = (ADHolder) convertView.getTag();
			}

		}

		if (type == RUNIMG) {
			// 跑马灯
			images = list.get(position).getImages();

			// A new pager adapter is made on every bind from this item's images, so a recycled
			// strip never shows the pages of an earlier item.
			RunImageViewPageAdapter adapter = new RunImageViewPageAdapter(context,images);
			holder.viewPage.setAdapter(adapter);
			// An empty image list leaves the caption blank instead of reading index 0.
			holder.imageState.setText(images.isEmpty() ? "" : images.get(0).getDigest());

			// Old dots from a recycled row are removed before one dot per image is added, so the
			// dot count equals the image count.
			pointers = new ArrayList<ImageView>();
			// 添加图片的序列
			holder.points.removeAllViews();
			for (Image image : images) {
				ImageView iv = new ImageView(context);
				iv.setImageResource(R.drawable.feature_point);
				holder.points.addView(iv);
				pointers.add(iv);
			}

			// 初始第一个被选中
			if (!pointers.isEmpty())
				pointers.get(0).setImageResource(R.drawable.feature_point_cur);
			// 当前标记 为零
			currentPoint = 0;
			
			

			imageState = holder.imageState;
			holder.viewPage
					.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

						@Override
						public void onPageSelected(int position) {

							// The new page's dot is lit before the previous one is cleared, and
							// currentPoint then moves on; for example, swiping from page 0 to 2
							// lights dot 2, dims dot 0 and sets currentPoint to 2.
							pointers.get(position).setImageResource(
									R.drawable.feature_point_cur);
							pointers.get(currentPoint).setImageResource(
									R.drawable.feature_point);
							currentPoint = position;
							imageState.setText(images.get(position).getDigest());
						}

						@Override
						public void onPageScrolled(int arg0, float arg1,
								int arg2) {

						}

						@Override
						public void onPageScrollStateChanged(int arg0) {
						}

					});
			
			
			// The strip row returns early after storing its holder, skipping the bindings for the
			// other kinds.
			convertView.setTag(holder);
			return convertView;
		}

		// 具体跟列表里面的不同
		if (type == NEWSWORD) {
			// 评论数
			holder1.comment.setText(news.getCommentcount() + "跟帖");
			// An app title that is null, empty or the text "null" falls back to the full title
			// shortened by Tools.cutString with 0 and 13.
			if (news.getApptitle() == null || news.getApptitle().equals("")
					|| news.getApptitle().equals("null")) {

				String title = Tools.cutString(news.getTitle(), 0, 13);
				holder1.title.setText(title);

			} else {
				holder1.title.setText(news.getApptitle());
			}

			// 摘要
			holder1.digest.setText(news.getDigest());
			// Rows without face images hide the picture with GONE, so the text takes its space;
			// otherwise the first face image is loaded from the image server path.
			if (news.getFaceimage() == null || news.getFaceimage().size() <= 0) {
				holder1.faceImg.setVisibility(View.GONE);
			} else {
				holder1.faceImg.setVisibility(View.VISIBLE);
				String url = PublicValue.IMAGESERVERPATH
						+ news.getFaceimage().get(0).getPicsrc();
				imageLoader.displayImage(url, holder1.faceImg, options,
						animateFirstListener);
			}

			convertView.setTag(holder1);
		} else if (type == AD) {
			// 设置广告条的宽度
			try {
				// The three ad images are bound only when at least three face images exist; any
				// further ones are ignored.
				if (news.getFaceimage() != null
						&& news.getFaceimage().size() >= 3) {
					String url = PublicValue.IMAGESERVERPATH
							+ news.getFaceimage().get(0).getPicsrc();
					imageLoader.displayImage(url, holder5.ad1, options,
							animateFirstListener);
					url = PublicValue.IMAGESERVERPATH
							+ news.getFaceimage().get(1).getPicsrc();
					imageLoader.displayImage(url, holder5.ad2, options,
							animateFirstListener);
					url = PublicValue.IMAGESERVERPATH
							+ news.getFaceimage().get(2).getPicsrc();
					imageLoader.displayImage(url, holder5.ad3, options,
							animateFirstListener);

					if (news.getApptitle() == null
							|| news.getApptitle().equals("")
							|| news.getApptitle().equals("null")) {

						holder5.adTitle.setText(news.getTitle());
					} else {
						holder5.adTitle.setText(news.getApptitle());
					}
					
					// 对图片的重设置
					reSize(holder5.ad1);
					holder5.ad1.setTag(news.getFaceimage().get(0));
					holder5.ad1.setOnClickListener(new onClick());

					reSize(holder5.ad2);
					holder5.ad2.setTag(news.getFaceimage().get(1));
					holder5.ad2.setOnClickListener(new onClick());
					
					reSize(holder5.ad3);
					holder5.ad3.setTag(news.getFaceimage().get(2));
					holder5.ad3.setOnClickListener(new onClick());
				}

			} catch (EnumConstantNotPresentException e) {

				// 将其设置为空
				imageLoader.displayImage("", holder5.ad1, options,
						animateFirstListener);
				imageLoader.displayImage("", holder5.ad2, options,
						animateFirstListener);
				imageLoader.displayImage("", holder5.ad3, options,
						animateFirstListener);
				holder5.adTitle.setText("");
				holder5.ad1.setOnClickListener(null);
				holder5.ad2.setOnClickListener(null);
				holder5.ad3.setOnClickListener(null);
			}

			convertView.setTag(holder5);
		} else if (type == PINGMING) {

			// 将便民里面的按钮赋值
			if (null != news.dicts) {
				// For each dict, the first button whose label equals its name gets the dict's
				// values as link path; the wngz button also matches a dict named by the cqcx
				// string.
				for (Dict dict : news.dicts) {
					for (Button btn : holder4.bmBtns) {
						String btn_name = btn.getText().toString();
						if (btn_name.equals(dict.getName())
								|| (btn_name.equals(context.getResources()
										.getString(R.string.wngz)) && dict
										.getName().equals(
												context.getResources()
														.getString(
																R.string.cqcx)))) {
							btn.setTag(dict.getValues());
							break;
						}
					}
				}
			}
			convertView.setTag(holder4); // holder设置数值
		}

		return convertView;

	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of row kinds so that ListView keeps one recycle pool per kind.
		return TYPENUMBER;
	}

	@Override
	public int getItemViewType(int position) {
		int result;
		
		NewsPub msg = list.get(position);
		// Maps stype to a row kind: -1 is the strip, PublicValue.PM the service buttons, 0 news, 3
		// an ad, and anything else news. PM is tested before 0 and 3, so it wins if it equals
		// either.
		int type = msg.getStype().intValue();
		if(type == -1){ // 跑马灯
			result =  RUNIMG;
		}else if(type == PublicValue.PM){ // 便民
			result = PINGMING;
		}else if(type == 0){  // 新闻
			result =  NEWSWORD;
		}else if(type == 3){ // 广告
			result = AD;
		}else{  // 默认返回新闻 传统的
			result =NEWSWORD;
		}
	
		return result;
	}

	/**
	 * 图片首次显示时淡入，之后不再重复
	 * 
	 *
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
				// Only the first successful load of an address fades in over 500 ms; later loads
				// of the same address, in any list, show without animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
	/**
	 * 按屏幕宽度三等分设置广告图片的尺寸
	 * @param button
	 */
	private void reSize(ImageView button) {

		int width = PublicValue.WIDTH;

		// Twelve dp are taken off the screen width and the rest is split three ways into a square;
		// for example, a WIDTH of 720 with 12 dp converting to 36 px gives 228 by 228.
		int imgWidth = (width - DisplayTools.dip2px(context, 12.0F)) / 3;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgWidth, imgWidth);
		button.setLayoutParams(params);
	}
	
	/**
	 * 广告图片点击设置
	 * 
	 *
	 */
	class onClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// The clicked Image is stored in the static PublicValue.faceImage before its link is
			// read.
			PublicValue.faceImage=(Image)v.getTag();		
			
			if(PublicValue.faceImage!=null) {
				String url=PublicValue.faceImage.getPicurl();
				//若url不为空，且以http开头，此为外链
				if (url !=null && url.startsWith("http")) {
					
					Intent intent=new Intent(context, BrowserActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("wbName", "");
					context.startActivity(intent);
					
				} else {
					if(url!=null&&!"".equals(url)) {
						try {
							// 以;号分开
							String[] temps = url.split(";");
							// Otherwise picurl holds an id and an stype split by ";"; for example,
							// "42;1" opens ImgNewsDetailActivity with newsID 42. A missing part or
							// a non-number throws and is caught below, and an stype other than 0,
							// 1 or 2 opens nothing.
							int newsID = Integer.parseInt(temps[0].trim());
							int stype = Integer.parseInt(temps[1].trim());
							Intent intent = new Intent();
							switch (stype) {
							case 0:
								intent.setClass(context, NewsDetailActivity.class);
								intent.putExtra("newsID", newsID);
								context.startActivity(intent);
								break;
							case 1:
								intent.setClass(context,
										ImgNewsDetailActivity.class);
								intent.putExtra("newsID", newsID);
								context.startActivity(intent);
								break;
							case 2:
								intent.setClass(context,
										VideoNewsDetailActivity.class);
								intent.putExtra("newsID", newsID);
								context.startActivity(intent);
								break;
							default:
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}

		
		}
		
	}
	
}
