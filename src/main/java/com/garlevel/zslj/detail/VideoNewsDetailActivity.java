/*
 * Shows one video news item. onCreate reads the news id from the saved state or the launching
 * intent and binds the views. onStart starts a GetNewsInfo thread that fills the news field, and
 * MyHandler then calls init on the main thread to fill the text, comment rows, buttons and video.
 * Posting a comment follows the same path: the dialog stores commentContent and posts message 2,
 * the handler starts SendComment, and SendComment posts message 3 with its result. A rightward
 * fling closes the page, and onPause and onResume save and restore the playback position.
 */
package com.garlevel.zslj.detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.GestureDetectorCompat;
import android.text.Html;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.garlevel.domain.Comment;
import com.garlevel.domain.Member;
import com.garlevel.domain.NewsPub;
import com.garlevel.server.NewsCommentServer;
import com.garlevel.server.NewsServer;
import com.garlevel.tools.PublicValue;
import com.garlevel.tools.ShareTools;
import com.garlevel.tools.SharedPreferencesTools;
import com.garlevel.tools.SqlHleper;
import com.garlevel.tools.Tools;
import com.garlevel.zslj.R;
import com.garlevel.zslj.user.LoginActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

//视频新闻详情页面
public class VideoNewsDetailActivity extends Activity implements View.OnTouchListener,GestureDetector.OnGestureListener{
	//音视频
	VideoView videoView;
	//菜单项
	ImageButton menuBtn;
	LinearLayout menuLayout;
	//返回
	Button backBtn;
	//评论
	Button commentCountBtn;
	//标题
	TextView titleTxt;
	// 文章内容
	TextView contentTxt;
	// 作者，时间
	TextView authorAndTimeTxt;
	// 评论配图
	ImageLoader loader;
	DisplayImageOptions options;
	/**
	 * One shared listener that sizes each loaded image to the screen width and fades it in only
	 * the first time its URI is shown.
	 */
	ImageLoadingListener listener = new AnimateFirstDisplayListener();
	// 评论列表
	LinearLayout commentLayout;
	// 关于他们的评论
	TextView aboutComment;
	// 更多评论按钮
	Button moreComment;
	/**
	 * Kept so that onStart can ask isAlive and avoid starting a second load while one is still
	 * running.
	 */
	GetNewsInfo getInfo;
	// 写跟帖
	RelativeLayout writerComment;
	ImageView sendCommentButton;
	// 分享
	Button shareButton;
	// 调整字体
	Button fontSetButton;
	// 收藏
	Button collectButton;
	// 查看网页版
	Button seeHtmlButton;

	LayoutInflater layoutInflater;
	// 当前显示的新闻编号
	int newsID;
	/**
	 * Written by GetNewsInfo on its worker thread and read on the main thread after message 1;
	 * null means not loaded yet or the load failed.
	 */
	NewsPub news;

	/**
	 * The worker threads and the comment dialog reach the UI only by sending this handler messages
	 * with what codes 1, 2 and 3.
	 */
	Handler handler;
	// 发表评论内容
	String commentContent;

	private GestureDetectorCompat mGestureDetector;
	// 水平滑动的最小距离
	private int verticalMinDistance = 180;
	// X轴滑动的时候的速度
	private int minVelocity = 180;

	private void initGesture() {
		mGestureDetector = new GestureDetectorCompat(this, this);
	}

	/**
	 * A rightward fling needs a run of more than 180 px to the right, vertical drift under
	 * tan(15°) ≈ 0.268 of that run, and horizontal speed above 180; for a 300 px run, drift may be
	 * at most about 80 px. Such a fling finishes the activity. False is returned in every case, so
	 * the gesture is never consumed here.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (e1.getX() - e2.getX() > verticalMinDistance
				&& Math.abs(velocityX) > minVelocity) {
			// Fling left
		} else if (e2.getX() - e1.getX() > verticalMinDistance
				&& Math.abs(e2.getY() - e1.getY()) < Math.abs(e2.getX()
						- e1.getX())
						* Math.tan(Math.PI / 12)
				&& Math.abs(velocityX) > minVelocity) {
			// Fling right
			finish();
		}
		return false;
	}

	/**
	 * Passes the event to the gesture detector and returns its result as the consumed flag.
	 */
	public boolean onTouch(View view, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	public void onLongPress(MotionEvent e) {
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Every touch reaches the detector here before normal dispatch, so a fling closes the page
	 * even over child views that consume touches. The detector's result is ignored, so dispatch
	 * itself is unchanged.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		mGestureDetector.onTouchEvent(ev); // 让GestureDetector响应触碰事件
		return super.dispatchTouchEvent(ev); // 让Activity响应触碰事件
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_news_detail);
		//  获取当前新闻编号
		if (savedInstanceState != null) {
			newsID = savedInstanceState.getInt("newsID", 0);
			// After a restore, the shared user is read again, because GetNewsInfo and writeComment
			// both read PublicValue.USER.
			PublicValue.USER=Tools.getUserInfo(this);
		} else {
			// A missing extra gives id 0.
			newsID = this.getIntent().getIntExtra("newsID", 0);
		}
		// 获取屏幕宽度
		Tools.getScreenWidth(this);
		// The handler is created on the main thread, so messages posted from the worker threads
		// are handled on the UI thread.
		handler = new MyHandler();

		// 获取自定义视图
		layoutInflater = LayoutInflater.from(getApplicationContext());
		menuBtn = (ImageButton) this.findViewById(R.id.menu);
		videoView =(VideoView ) this.findViewById(R.id.videoView);
		menuLayout = (LinearLayout) this.findViewById(R.id.menuLayout);
		backBtn = (Button) this.findViewById(R.id.back);
		commentCountBtn = (Button) this.findViewById(R.id.commentCount);
		titleTxt = (TextView) this.findViewById(R.id.title);
		contentTxt = (TextView) this.findViewById(R.id.content);
		authorAndTimeTxt = (TextView) this.findViewById(R.id.authorAndTime);
		commentLayout = (LinearLayout) this.findViewById(R.id.commentList);
		aboutComment = (TextView) this.findViewById(R.id.aboutComment);
		moreComment = (Button) this.findViewById(R.id.moreComment);
		writerComment = (RelativeLayout) this.findViewById(R.id.writerComment);
		sendCommentButton = (ImageView) this
				.findViewById(R.id.sendCommentButton);
		shareButton = (Button) this.findViewById(R.id.share);
		fontSetButton = (Button) this.findViewById(R.id.font);
		collectButton = (Button) this.findViewById(R.id.collter);
		seeHtmlButton = (Button) this.findViewById(R.id.seeHtml);
		loader = ImageLoader.getInstance();
		// Only the back button is wired here. The other buttons get their listeners in init, once
		// news is loaded, because their click actions read news.
		backBtn.setOnClickListener(new OnClick());
		// 初始化手势
		initGesture();
		// 图片加载配置
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_start_error)
				.showImageForEmptyUri(R.drawable.image_start_error) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.image_start_error) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)
				// 设置是否考虑JPEG图像EXIF参数（旋转，翻转）
				.displayer(new RoundedBitmapDisplayer(0)) // 圆角半径为0
				.build(); // 构建完成
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Only loads when news is still null and no load is running. A return from the comment
		// list or the login page reuses the loaded copy instead of fetching again and adding a
		// second set of comment rows.
		if(Tools.checkNetWork(this)){
			//如果news不为空，不刷新列表
			if(this.news==null&&(getInfo==null||!getInfo.isAlive())){
				getInfo=new GetNewsInfo();
				getInfo.start();
			}			
		}else{
			// Without a network nothing is loaded; the check runs again on the next onStart.
			Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Runs on the main thread only after message 1 arrives with a non-null news. Content uses the
	 * html field unless it is null, empty or the text "null", and widens each newline-tab to three
	 * tabs before Html.fromHtml; otherwise body goes through Tools.getStr. Comment rows are
	 * appended to commentLayout without clearing it.
	 */
	public void init() {
		// 显示标题
		titleTxt.setText(news.getTitle());		
		// 判断是否取到html，false则取body
		if (news.getHtml() != null && !news.getHtml().equals("")
				&& !news.getHtml().equals("null")) {
			contentTxt.setText(Html.fromHtml(news.getHtml().replace("\n\t",
					"\n\t\t\t")));
		} else {
			contentTxt.setText(Tools.getStr(news.getBody()));
		}

		// 显示作者，时间
		authorAndTimeTxt.setText("作者：" + news.getAuthor() + "　　"
				+ news.getPubdatetime());
		// 显示评论数量
		commentCountBtn.setText(news.getCommentcount() + "跟帖");
		// Each button gets its own OnClick instance. They all pick the action by comparing the
		// clicked view with the fields.
		commentCountBtn.setOnClickListener(new OnClick());
       //设置按钮点击
		menuBtn.setOnClickListener(new OnClick());
		moreComment.setOnClickListener(new OnClick());
		sendCommentButton.setOnClickListener(new OnClick());
		shareButton.setOnClickListener(new OnClick());
		fontSetButton.setOnClickListener(new OnClick());
		collectButton.setOnClickListener(new OnClick());
		seeHtmlButton.setOnClickListener(new OnClick());
		//设置视频播放
		setVideoView();
		// 添加评论
		List<Comment> comments = news.getComments();
		// With no comments, the label and the more button are hidden, and the count button is left
		// as the way to open the comment list.
		if (comments != null && comments.size() > 0) {
			for (Comment comment : comments) {
				View v = layoutInflater.inflate(R.layout.comment_item, null);
				// 作者
				TextView commentPerson = (TextView) v
						.findViewById(R.id.commentPreson);
				// 时间
				TextView ptime = (TextView) v.findViewById(R.id.ptime);
				// 内容
				TextView commentContent = (TextView) v
						.findViewById(R.id.commentContent);
				// 设置内容
				commentPerson.setText(comment.getCommentperson());
				ptime.setText(comment.getPtime());
				commentContent.setText(comment.getContent());
				commentLayout.addView(v);
			}
		} else {
			this.aboutComment.setVisibility(View.GONE);
			this.moreComment.setVisibility(View.GONE);
		}
		// 如果当前新闻无法评论
		if (news.getFlag() == 0) {
			// The same flag value is passed to NewsCommentListActivity as its flag extra.
			this.writerComment.setVisibility(View.GONE);
		}
		//非wifi的情况给出提示
		String netWork= Tools.getCurrentNetWorkState(this);
		// Any state other than the exact string wifi, null included, shows the mobile-data
		// warning.
		if(!"wifi".equals(netWork)){
			Toast.makeText(getApplicationContext(), "正在使用移动网络，建议使用wifi观看视频", Toast.LENGTH_LONG).show();
		}
		//让标题获取焦点
		titleTxt.setFocusable(true);
		titleTxt.setFocusableInTouchMode(true);
		titleTxt.requestFocus();
	}

	// 获取新闻内容
	class GetNewsInfo extends Thread {
		/**
		 * Sends the user id, or 0 when nobody is logged in, together with the stored uid
		 * preference and newsID. The result, possibly null, is written to news before message 1 is
		 * posted, so the handler reads the finished value.
		 */
		@Override
		public void run() {
			NewsServer server = new NewsServer();
			int id = PublicValue.USER==null?0: PublicValue.USER.getId();
			Map<String, ?> uid=SharedPreferencesTools.getValue(VideoNewsDetailActivity.this, "uid");
			news = server.getNewsDetailBean(newsID, id,uid.get("uid").toString());
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		}

	}

	// 点击事件，包括菜单、评论
	class OnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The share, collect, font and web-page items call setMenu first. setMenu toggles the
			// menu panel, so it closes the panel that was opened to reach them; the font item does
			// nothing else.
			if (v == backBtn) {
				finish();
			} else if (v == commentCountBtn || v == moreComment) {
				// 查看评论
				Intent intent = new Intent(getApplicationContext(),
						NewsCommentListActivity.class);
				intent.putExtra("newsID", newsID);
				// Reads news, which is why this listener is attached only in init.
				intent.putExtra("flag", news.getFlag());
				startActivity(intent);
			} else if (v == menuBtn) {
				if (menuLayout.getVisibility() == View.GONE) {
					menuLayout.setVisibility(View.VISIBLE);
				} else {
					menuLayout.setVisibility(View.GONE);
				}
			} else if (v == sendCommentButton) {
				// 发送评论
				writeComment();
			} else if (v == shareButton) {
				setMenu();
				// 分享操作
				ShareTools share = new ShareTools();
				share.showShare(false, null, VideoNewsDetailActivity.this,
						news);
			} else if (v == collectButton) {
				// 收藏操作
				setMenu();
				SqlHleper hleper=new SqlHleper();
				hleper.addCollect(news, VideoNewsDetailActivity.this);
				Toast.makeText(getApplicationContext(), "收藏成功",
						Toast.LENGTH_LONG).show();
			} else if (v == fontSetButton) {
				// 调整字体
				setMenu();
			} else if (v == seeHtmlButton) {
				// 实现查看网页版
				setMenu();
				// Opens the page address built from newsID in whichever app handles ACTION_VIEW.
				String url = Tools.getNewsHtmlUrl(newsID);
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				startActivity(intent);
			}
		}
	}

	/**
	 * Without a logged-in user, this opens LoginActivity; on return, onStart does not reload
	 * because news is already set. Otherwise it shows a dialog whose submit button stores the text
	 * and posts message 2, so the empty check happens in the handler, not in the dialog.
	 */
	public void writeComment() {
		if (PublicValue.USER == null) {
			Intent intent = new Intent(getApplicationContext(),
					LoginActivity.class);
			startActivity(intent);
		} else {
			final EditText inputServer = new EditText(getApplicationContext());
			inputServer.setFocusable(true);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("写跟帖").setIcon(R.drawable.img_write)
					.setView(inputServer).setNegativeButton("取消", null);
			builder.setPositiveButton("提交", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							commentContent = inputServer.getText().toString();
							Message msg = new Message();
							msg.what = 2;
							handler.sendMessage(msg);
						}
					});
			builder.show();
		}
	}

	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Code 1 means the load finished, 2 means comment text was submitted, and 3 carries
			// the post result as state 1 for success or 0 for failure.
			switch (msg.what) {
			case 1:
				if (news == null) {
					Toast.makeText(getApplication(), "数据获取失败",
							Toast.LENGTH_SHORT).show();
				} else {
					init();
				}
				break;
			case 2:
				// Only empty text stops here; text made only of spaces still goes to the server.
				if (commentContent == null || "".equals(commentContent)) {
					Toast.makeText(getApplicationContext(), "请填写跟帖内容",
							Toast.LENGTH_LONG).show();
				} else {
					SendComment sendComment = new SendComment();
					sendComment.start();
				}
				break;
			case 3:
				if (msg.getData().getInt("state") == 0) {
					Toast.makeText(getApplicationContext(), "跟帖失败",
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getApplicationContext(), "跟帖成功",
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	// 发送评论
	class SendComment extends Thread {
		@Override
		public void run() {
			NewsCommentServer server = new NewsCommentServer();
			Member u = PublicValue.USER;
			String uid = SharedPreferencesTools.getValue(VideoNewsDetailActivity.this, "uid", "uid");
			boolean flag = server.postComment(commentContent, newsID,
					u.getId(), u.getMemcode(),uid);
			Message msg = new Message();
			msg.what = 3;
			Bundle b = new Bundle();
			if (flag) {
				b.putInt("state", 1);
			} else {
				b.putInt("state", 0);
			}
			msg.setData(b);
			handler.sendMessage(msg);
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the id is saved. On re-creation news starts as null again, so onStart fetches it
		// anew.
		outState.putInt("newsID", newsID);
	}

	// 显示图片，处理大图
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		/**
		 * Static and synchronized, so it is shared by every listener instance for the life of the
		 * process, and a URI fades in only on its first display anywhere.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {

			if (loadedImage != null) {
				// The view is sized from the bitmap and PublicValue.WIDTH before the fade
				// decision.
				FrameLayout.LayoutParams layoutParams = Tools
						.getFrameLayoutLayoutParams(loadedImage, PublicValue.WIDTH);
				view.setLayoutParams(layoutParams);
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(view, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
     //菜单显示
	public void setMenu() {
		// The same toggle as the menu button. Menu items call it so that choosing one hides the
		// panel.
		if (menuLayout.getVisibility() == View.GONE) {
			menuLayout.setVisibility(View.VISIBLE);
		} else {
			menuLayout.setVisibility(View.GONE);
		}
	}
	/**
	 * Playback position saved in onPause; -1 means there is nothing to restore.
	 */
	int mPositionWhenPaused = -1;
	/*
	 * 设置视频
	 */
	private void setVideoView() {
		try {
			// The video address is IMAGESERVERPATH followed by the picsrc of the first image
			// entry. An empty list or any other failure is caught and only logged, which leaves
			// the player without a source.
			String url=PublicValue.IMAGESERVERPATH+news.getImages().get(0).getPicsrc();
			videoView.setMediaController(new MediaController(this));
			videoView.setVideoURI(Uri.parse(url));
			videoView.start();
			videoView.requestFocus();
		} catch (Exception e) {
			Tools.debugLog(e.getMessage());
		}
		
	}
	@Override
	protected void onPause() {
		// The position is read before stopPlayback, because stopping releases the player and the
		// position is lost with it.
		mPositionWhenPaused=videoView.getCurrentPosition();
		videoView.stopPlayback();
		super.onPause();
	}
	@Override
	protected void onResume() {
		// Skipped on the first resume, where the value is still -1. It is reset afterwards, so a
		// later resume without a pause does not seek again.
		if(mPositionWhenPaused>=0){
			videoView.seekTo(mPositionWhenPaused);
			try {
				videoView.start();
			} catch (Exception e) {
				Tools.debugLog(e.getMessage());
			}
			mPositionWhenPaused=-1;
		}
		super.onResume();
	}
}
