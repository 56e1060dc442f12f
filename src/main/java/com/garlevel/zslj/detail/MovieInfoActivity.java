/*
 * Shows one movie news item: title, a large cover image, a horizontal strip of thumbnails and the
 * body text. onCreate reads newsID and sets up the image loader, and onStart starts LoadData once.
 * LoadData fetches the item on a worker thread into the news field and posts what=0 with ret 1 or
 * 0 to MyHandler. On the UI thread MyHandler either shows a failure toast or calls initUI to fill
 * the views. When the cover bitmap arrives, MoviePicDisplayListener resizes it and fades it in.
 */
package com.garlevel.zslj.detail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garlevel.domain.Image;
import com.garlevel.domain.NewsPub;
import com.garlevel.server.NewsServer;
import com.garlevel.tools.DisplayTools;
import com.garlevel.tools.PublicValue;
import com.garlevel.tools.SharedPreferencesTools;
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

public class MovieInfoActivity extends Activity {
	private Button backBtn;
	private TextView title, content;
	private ImageView moivePic;
	private LinearLayout moivePics;
	private HorizontalScrollView moivePicsBox;
	private MyHandler mHandler;
	private NewsPub news;
	private int newsID;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	/*
	 * 定义是否是第一次启动的标志
	 */
	private boolean isFrist = true;
	
	private MoviePicDisplayListener mpLister = new MoviePicDisplayListener();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		/*
		 * 获取新闻ID
		 */
		if(savedInstanceState != null){
			newsID = savedInstanceState.getInt("newsID");
		}else{
			Intent intent= getIntent();
			newsID = intent.getIntExtra("newsID", 0);
		}
		setContentView(R.layout.activity_movie_info_detail_layout);
		
		
		backBtn = (Button)findViewById(R.id.back);
		title = (TextView)findViewById(R.id.title);
		moivePic = (ImageView) findViewById(R.id.moviePic);
		moivePicsBox = (HorizontalScrollView)findViewById(R.id.moivePicsBox);
		moivePics = (LinearLayout) findViewById(R.id.moviePics);
		content = (TextView) findViewById(R.id.content);
		mHandler = new MyHandler(this);
		// Loading the user here, before onStart starts LoadData, lets the request carry the member
		// id.
		PublicValue.USER = Tools.getUserInfo(this);
		/*
		 * 初始化图片载入类
		 */
		mImageLoader  = ImageLoader.getInstance();
		// The same placeholder is used while loading, for an empty URI and on failure. Bitmaps are
		// cached in memory and on disk, and a corner radius of 0 leaves them square.
		mOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.image_start_error)
		.showImageForEmptyUri(R.drawable.image_start_error)
		.showImageOnFail(R.drawable.image_start_error)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(0))
		.build();
		initEvent();
	}
	/*
	 * 注册点击事件
	 */
	private void initEvent(){
		backBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs each time the screen comes back to the foreground; the flag limits fetching
		// to once per activity instance, so a recreated activity fetches again.
		if(isFrist == true)
		   new LoadData().start();
		isFrist = false;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("newsID", newsID);
	}
	
	public void initUI(){
		// Any exception while filling the views is only logged, and views set before it keep their
		// content.
		try{
			title.setText(news.getTitle());
			List<Image> faceImages = news.getFaceimage();
			List<Image> images = news.getImages();
			if(faceImages != null&&faceImages.size()>0){
				StringBuilder imgUrl = new StringBuilder(100);
				// The first cover image uses the big-image path and goes through mpLister; later
				// entries of faceImages are not shown.
				imgUrl.append(PublicValue.IMAGESERVERPATH_BIG).append(faceImages.get(0).getPicsrc());
				mImageLoader.displayImage(imgUrl.toString(), moivePic, mOptions, mpLister);
			}
			if(images != null&&images.size()>0){
				for(Image pic:images){
					ImageView iv = new ImageView(this);
					// Each thumbnail is 80dp square with a 10 pixel right margin, since setMargins
					// takes pixels, and thumbnails are added in list order.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);
					params.height = DisplayTools.dip2px(this, 80);
					params.width = DisplayTools.dip2px(this, 80);
					params.setMargins(0, 0, 10, 0);
					iv.setLayoutParams(params);
					iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
					StringBuilder imgUrl = new StringBuilder(100);
					imgUrl.append(PublicValue.IMAGESERVERPATH).append(pic.getPicsrc());
					mImageLoader.displayImage(imgUrl.toString(), iv, mOptions);
					moivePics.addView(iv);
				}
			}else{
				// With no images the whole thumbnail strip is hidden.
				moivePicsBox.setVisibility(View.GONE);
			}
			content.setText(news.getBody());
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	private class MoviePicDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Records URIs that have already faded in, so a later display of the same URI is resized
		 * without the 500 ms animation.
		 */
		final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				// Sizes the view from the bitmap through Tools.getLayoutParams, with a target
				// width of PublicValue.WIDTH minus 10dp.
				LinearLayout.LayoutParams layoutParams = Tools.getLayoutParams(loadedImage, PublicValue.WIDTH - Tools.dip2px(MovieInfoActivity.this, 10));
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				imageView.setLayoutParams(layoutParams);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
	/**
	 * Static, holding the activity passed in, and created on the main thread, so initUI runs on
	 * the UI thread. Only what=0 is handled: ret 0 shows the getDataFial toast and any other value
	 * builds the UI.
	 */
	private static class MyHandler extends Handler{
		private MovieInfoActivity act;
		public MyHandler(MovieInfoActivity act){
			this.act = act;
		}
		public void handleMessage(Message msg){
			Bundle data = msg.getData();
			switch(msg.what){
			case 0:
				if(data.getInt("ret")==0){
					Toast.makeText(act, R.string.getDataFial, Toast.LENGTH_SHORT).show();
				}else{
					act.initUI();
				}
				break;
			}
		}
	}
	
	private class LoadData extends Thread{
		
		@Override
		public void run() {
			Message msg = new Message();
			msg.what = 0;
			Bundle data = new Bundle();
			// The Bundle is attached before it is filled; the ret put below still travels with the
			// message because the message keeps this same Bundle.
			msg.setData(data);
			try{
				NewsServer server = new NewsServer();
				int mid = 0;
				// A guest requests with member id 0.
				if(PublicValue.USER==null){
					mid = 0;
				}else{
					mid = PublicValue.USER.getId();
				}
				String uid = SharedPreferencesTools.getValue(MovieInfoActivity.this, "uid", "uid");
				news = server.getNewsDetailBean(newsID, mid,uid);
				if(news == null)
					data.putInt("ret", 0);
				else 
					data.putInt("ret", 1);
			}catch(Exception e){
				data.putInt("ret", 0);
			}
			mHandler.sendMessage(msg);
		}
		
	}
}
