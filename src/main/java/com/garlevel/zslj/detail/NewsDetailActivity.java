/*
 * Shows one news item, chosen by the newsID intent extra or the saved instance state, and lets the
 * user comment on it, share it, collect it, resize its text or open it in a browser. onCreate
 * fetches the item twice in parallel. A plain thread posts a state code to the Handler, which then
 * builds either native views or the HTML page, while the LoadHtml task passes the whole response
 * to the asset page's initHtml script. Both fetches write the shared news field and use the one
 * loading dialog. A comment goes from the input dialog to Handler state 6, then to
 * PostCommentThread, and back to the Handler as state 7 or 8, with the text handed over through
 * commentContent.
 */
package com.garlevel.zslj.detail;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.garlevel.UI.MyDialog;
import com.garlevel.base.BaseActivity;
import com.garlevel.domain.Comment;
import com.garlevel.domain.Image;
import com.garlevel.domain.Member;
import com.garlevel.domain.NewsPub;
import com.garlevel.server.NewsCommentServer;
import com.garlevel.server.NewsServer;
import com.garlevel.tools.LoginTools;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Handler is an anonymous inner class holding a reference to the activity; this annotation
 * silences the lint warning about that.
 */
@SuppressLint("HandlerLeak")
public class NewsDetailActivity extends BaseActivity {
	/** 
	 * 记录json
	 * */
	private String newsJson = null;
	/**
	 * 新闻对象
	 */
	NewsPub news;
	/**
	 * 新闻ID
	 */
	int newsID;
	/**
	 * 新闻标题
	 */
	TextView newsTitle;
	/**
	 * 新闻内容
	 */
	TextView newsContent;
	/**
	 * 跟帖按钮
	 */
	Button commentButton;
	/**
	 * 返回按钮
	 */
	Button backButton;
	/**
	 * 菜单按钮
	 */
	ImageButton menuButton;
	/**
	 * 图片显示布局
	 */
	LinearLayout imageLayout;
	/**
	 * 评论列表布局
	 */
	LinearLayout commentLayout;
	/**
	 * 附加说明
	 */
	TextView aboutComment;
	/**
	 * 作者与时间
	 */
	TextView authorAndTime;
	/**
	 * 写评论按钮
	 */
	ImageView writeComment;
	/**
	 * 更多评论
	 */
	Button moreComment;
	/**
	 * 评论字符串
	 */
	String commentContent;
	/**
	 * 滚动列表
	 */
	ScrollView scrollView;
	/**
	 * 用于显示菜单
	 */
	LinearLayout menuLayout;
	/**
	 * 分享按钮
	 */
	Button shareButton;
	/**
	 * 字体设置按钮
	 */
	Button fontSetButton;
	/**
	 * 收藏按钮
	 */
	Button collectButton;
	/**
	 * 查看网页
	 */
	Button seeHtmlButton;
	/**
	 * 写评论布局
	 */
	RelativeLayout writeCommentLayout;
	/**
	 * 加载对话框
	 */
	Dialog dialog = null;
	/**
	 * 用于绑定布局
	 */
	LayoutInflater layoutInflater;
	/**
	 * Created in onCreate on the main thread, so handleMessage runs there. Senders put an int
	 * "state" in the Bundle: 0 network error, 1 show news, 2 fetch failed, 5 go to login, 6 post
	 * comment, 7 and 8 comment succeeded or failed.
	 */
	Handler handler = null;
	ImageLoader imageLoader = null;
	DisplayImageOptions options;
	/**
	 * One listener serves every image of the item, so its record of already shown URIs covers them
	 * all.
	 */
	ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Shows the item's html inline inside the native layout, in place of the plain body text.
	 */
	private WebView web_content;
	/**
	 * Hosts the bundled asset page, which takes over the whole screen when the item has html.
	 */
	private WebView html_web;
	/**
	 * Caption views of the native image list, kept so setFontSize can resize them together with
	 * the body; only reSetNewsUI fills it.
	 */
	List<TextView> imgStates = new ArrayList<TextView>();
	/**
	 * 滑动手势的最小水平距离
	 */
	private int verticalMinDistance = 180;
	/**
	 * 滑动手势的最小速度
	 */
	private int minVelocity = 100;

	/**
	 * Only a rightward swipe closes the page. It must cover more than 180 px, stay within 15
	 * degrees of horizontal (tan(pi/12) ≈ 0.268) and exceed 100 px/s. Example: dx 200, dy 50
	 * passes because 50 < 53.6; with dy 60 nothing happens.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e1.getX() - e2.getX() > verticalMinDistance && Math.abs(velocityX) > minVelocity) {
			// 向左滑动不做处理
		} else if (e2.getX() - e1.getX() > verticalMinDistance
				&& Math.abs(e2.getY() - e1.getY()) < Math.abs(e2.getX() - e1.getX()) * Math.tan(Math.PI / 12)
				&& Math.abs(velocityX) > minVelocity) {
			// 向右滑动（与水平方向夹角小于15度）关闭页面
			finish();
		}
		// Returning false leaves the event unconsumed in every case, including after finish().
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		// PublicValue.USER is static state shared with the fetch threads and the comment flow,
		// which use it to pick the member id; it is null when nobody is logged in.
		PublicValue.USER = Tools.getUserInfo(this);
		if(PublicValue.USER!=null){
			LoginTools.CyanLoad(this, PublicValue.USER);
		}
		//如果存在状态
		if (savedInstanceState != null) {
			// Restore value of members from saved state
			newsID = savedInstanceState.getInt("newsID", 0);
		} else {
			// A restored state takes priority over the intent, so a recreated activity shows the
			// same item; either way the fallback id is 0.
			newsID = getIntent().getIntExtra("newsID", 0);
		}
		
		Tools.getScreenWidth(this);
		setContentView(R.layout.activity_news_detail);
		//初始化控件
		backButton=(Button)findViewById(R.id.back);
		menuButton = (ImageButton) findViewById(R.id.menu);
		commentButton = (Button) findViewById(R.id.commentCount);
		newsTitle = (TextView) findViewById(R.id.title);
		newsContent = (TextView) findViewById(R.id.content);
		imageLayout = (LinearLayout) findViewById(R.id.image_layout);
		commentLayout = (LinearLayout) findViewById(R.id.commentList);
		writeCommentLayout = (RelativeLayout) findViewById(R.id.writerComment);
		writeComment = (ImageView) findViewById(R.id.sendCommentButton);
		authorAndTime = (TextView) findViewById(R.id.authorAndTime);
		layoutInflater = LayoutInflater.from(getApplicationContext());
		menuLayout = (LinearLayout) findViewById(R.id.menuLayout);
		aboutComment = (TextView) findViewById(R.id.aboutComment);
		moreComment = (Button) findViewById(R.id.moreComment);
		scrollView = (ScrollView) findViewById(R.id.scrollView1);
		shareButton= (Button) findViewById(R.id.share);
		fontSetButton= (Button) findViewById(R.id.font);
		collectButton = (Button) findViewById(R.id.collect);
		seeHtmlButton = (Button) findViewById(R.id.seeHtml);
		web_content = (WebView) findViewById(R.id.web_content);
		html_web = (WebView) findViewById(R.id.html_web);
		
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Every message closes the loading dialog first, including the ones sent by the
				// comment flow.
				dialog.cancel();
				Bundle b = msg.getData();
				System.out.println(b);
				switch (b.getInt("state")) {
				case 0:
					Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT)
							.show();
					break;
				case 1:
					// State 1 is only sent after news has been parsed, so the UI builders can read
					// it.
					reSetNewsUIContent();
			
					break;
				case 2:
					Toast.makeText(getApplicationContext(), "获取新闻失败", Toast.LENGTH_SHORT)
							.show();
					break;
				case 5:
					Intent intent = new Intent(NewsDetailActivity.this,
							LoginActivity.class);
					startActivity(intent);
					break;
				case 6:
					// commentContent was set before this message was sent, so the thread posts the
					// text the user submitted.
					new PostCommentThread().start();

					break;
				case 7:
					Toast.makeText(NewsDetailActivity.this, "跟帖成功",
							Toast.LENGTH_SHORT).show();
					break;
				case 8:
					Toast.makeText(NewsDetailActivity.this, "跟帖失败",
							Toast.LENGTH_SHORT).show();
					break;
				default:

				}
			}

		};
		
		// Loading, empty-URI and failed images all use the same placeholder, and images are cached
		// in memory and on disk. A corner radius of 0 gives square corners.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.image_start_error)
		.showImageForEmptyUri(R.drawable.image_start_error)
		.showImageOnFail(R.drawable.image_start_error).cacheInMemory(true)
		.cacheOnDisc(true).considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(0))
		.build();
		imageLoader = ImageLoader.getInstance();
		
		// This dialog is shared. LoadHtml shows it again and cancels it, and the Handler also
		// cancels it, so whichever fetch finishes first closes it for both.
		dialog = MyDialog.createLoadingDialog(this, "数据加载中...");
		dialog.show();
		new Thread() {
			public void run() {
				NewsServer server = new NewsServer();
				int memberid;
				// Guests are sent as member id 0.
				if(PublicValue.USER==null)
				{
					memberid=0;
				}
				else {
					memberid=PublicValue.USER.getId();
				}
				Map<String, String> uid =(Map<String, String>) SharedPreferencesTools.getValue(NewsDetailActivity.this, "uid");
				// A null result becomes state 0. Valid JSON with ret 1 sets news and becomes state
				// 1. Any other ret, or JSON that fails to parse, becomes state 2.
				String result = server.getNewsDetail(newsID,memberid,uid.get("uid"));
				Message msg = new Message();
				Bundle bundle = new Bundle();
				if (result == null) {
					bundle.putInt("state", 0);
				} else {
					try {

						JSONObject json = new JSONObject(result);
						int ret = json.getInt("ret");
						if (ret == 1) {
							Gson gson = new Gson();
							// news is written on this background thread; the Handler reads it only
							// after state 1 arrives.
							news = gson.fromJson(json.getString("data"),NewsPub.class);
							bundle.putInt("state", 1);
						} else {
							bundle.putInt("state", 2);
						}
					} catch (JSONException e) {
						bundle.putInt("state", 2);
					}

				}
				msg.setData(bundle);
				handler.sendMessage(msg);
			};
		}.start();
		// Both web views are set up right after the fetch starts, without waiting for its result;
		// initHtmlWeb runs last and binds jsObj.
		initWebView();
		this.setNeedBackGesture(true);
		initHtmlWeb();
		
		// Second, independent fetch of the same item for the HTML page.
		new LoadHtml().execute();
	}
	
	/**
	 * 加载H5新闻
	 * */
	private class LoadHtml extends AsyncTask<Object, Object, Integer>{

		/**
		 * onCreate has already set dialog, so this normally re-shows that same dialog; a new one
		 * is built only when it is null.
		 */
		protected void onPreExecute() {
			if (dialog == null) {
				dialog = MyDialog.createLoadingDialog(NewsDetailActivity.this, "新闻加载中……");
			}
			dialog.show();
		}

		@Override
		protected Integer doInBackground(Object... params) {
			try{
				NewsServer server = new NewsServer();
				int memberid;
				if(PublicValue.USER==null)
				{
					memberid=0;
				}
				else {
					memberid=PublicValue.USER.getId();
				}
				Map<String, String> uid =(Map<String, String>) SharedPreferencesTools.getValue(NewsDetailActivity.this, "uid");
				// newsJson first holds the raw response; on success it is replaced by the script
				// literal built from it.
				newsJson = server.getNewsDetail(newsID,memberid,uid.get("uid"));
				
				// A malformed response throws here, and the catch below turns that into result 0.
				JSONObject json = new JSONObject(newsJson);
				int ret = json.getInt("ret");
				if (ret == 1) {
					Gson gson = new Gson();
					news = gson.fromJson(json.getString("data"),NewsPub.class);
					// The whole response object, ret included, goes to the page, not just its data
					// field.
					newsJson = toScriptLiteral(json);
					Thread.sleep(500);
					return 1;
				} else {
					return 0;
				}
				
			}catch(Exception e){
				e.printStackTrace();
			}
			return 0;
		}
		
		protected void onPostExecute(Integer result) {
			// The shared dialog is closed whatever the result; on 0 the page script is not called.
			dialog.cancel();
			if (1 == result) {
				// The javascript: URL runs initHtml in the loaded asset page with the response
				// object and 1 as its two arguments, so index.html must define initHtml by then.
				html_web.loadUrl("javascript:initHtml(" + newsJson+", 1)");
			}
		}
		
	}
	
	/**
	 * 将解析后的json重新序列化为可直接作为js参数的对象字面量
	 * */
	private static String toScriptLiteral(JSONObject json) {
		return json.toString()
				.replace("%", "\\u0025")
				.replace(String.valueOf((char) 0x2028), "\\u2028")
				.replace(String.valueOf((char) 0x2029), "\\u2029");
	}
	
	@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
	private void initHtmlWeb() {
		try{
			// The empty catch swallows any failure, which skips the remaining setup steps.
			WebSettings setting = html_web.getSettings();
			setting.setJavaScriptEnabled(true);
			setting.setAppCacheEnabled(true);
			String appCacheDir = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
			setting.setAppCachePath(appCacheDir);
			html_web.loadUrl("file:///android_asset/detail/index.html");
			// Exposes JSInterface to the page's scripts as the global jsObj; only its
			// @JavascriptInterface methods can be called from JavaScript.
			html_web.addJavascriptInterface(new JSInterface(), "jsObj");
			// The client returns false, so links load inside html_web instead of going to another
			// app.
			html_web.setWebViewClient(new xWebViewClientent());
		}catch(Exception e){
			
		}
	}
	
	private void initWebView(){
		try{
			web_content.getSettings().setJavaScriptEnabled(true);
			// An empty html string keeps the native body text. Any other value is loaded with base
			// URL "null" and the html itself as the history URL. A throw anywhere in this try
			// skips every later step, including the html_web setup.
			String str=news.getHtml();
			// The empty onShowCustomView ignores the page's requests for a full-screen custom
			// view.
			web_content.setWebChromeClient(new WebChromeClient() { 

					@Override
					public void onShowCustomView(View view,
							android.webkit.WebChromeClient.CustomViewCallback callback) {
					}});
			if(!str.equals(""))
			{
				web_content.loadDataWithBaseURL("null", str, "text/html", "utf-8", str);
				web_content.setVisibility(View.VISIBLE);
				newsContent.setVisibility(TextView.GONE);
			}
			// Repeats the html_web setup without binding jsObj; initHtmlWeb, called after this in
			// onCreate, adds the binding.
			WebSettings setting = html_web.getSettings();
			setting.setJavaScriptEnabled(true);
			setting.setAppCacheEnabled(true);
			String appCacheDir = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
			setting.setAppCachePath(appCacheDir);
			html_web.loadUrl("file:///android_asset/detail/index.html");
			html_web.setWebViewClient(new xWebViewClientent());
		}catch(Exception e){
			
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs each time the activity becomes visible, and every run replaces the previous
		// listeners with new ones.
		writeComment.setOnClickListener(new OnClick());
		menuButton.setOnClickListener(new OnClick());
		shareButton.setOnClickListener(new OnClick());
		fontSetButton.setOnClickListener(new OnClick());
		collectButton.setOnClickListener(new OnClick());
		seeHtmlButton.setOnClickListener(new OnClick());
		backButton.setOnClickListener(new OnClick());
	}
	
	/**
	 * Builds the native layout by appending image rows and comment rows without clearing the
	 * layouts first, so it must run once per item; the Handler calls it only on state 1.
	 */
	public void reSetNewsUI() {
		// A flag of 0 hides the write-comment box.
		if (news.getFlag() == 0) {
			writeCommentLayout.setVisibility(RelativeLayout.GONE);
		}
		newsTitle.setText(news.getTitle());
		authorAndTime.setText("作者：" + news.getAuthor() + "　　"
				+ news.getPubdatetime());
		commentButton.setText(news.getCommentcount() + "跟帖");
		moreComment.setOnClickListener(new OnClick());
		commentButton.setOnClickListener(new OnClick());

		List<Image> images = news.getImages();
		if (images != null && images.size() > 0) {
			for (Image img : images) {
				View v;
				v = layoutInflater.inflate(R.layout.image_item,
						null);
				ImageView pic = (ImageView) v.findViewById(R.id.image_item);
				TextView picState = (TextView) v.findViewById(R.id.image_state);
				// Captions start at MIDDEL, the size of option 2 in setFontSize.
				picState.setTextSize(PublicValue.MIDDEL);
				picState.setText(img.getDigest());
				picState.setTextColor(0xFF555555);
				imgStates.add(picState);

				//默认最大500
				pic.setMaxHeight(500);
				// picsrc is appended directly to IMAGESERVERPATH to form the full URL.
				imageLoader.displayImage(PublicValue.IMAGESERVERPATH + img.getPicsrc(),
						pic, options, animateFirstListener);
				imageLayout.addView(v);
			}
		}
		
		// 加载实际新闻内容
		newsContent.setText(news.getBody());
		List<Comment> comments = news.getComments();
		/**
		 * 加载跟帖
		 */
		if (comments != null && comments.size() > 0) {
			// 跟帖
			for (Comment comment : comments) {
				View v = layoutInflater.inflate(R.layout.comment_item,
						null);
				TextView commentPerson = (TextView) v
						.findViewById(R.id.commentPreson);
				TextView ptime = (TextView) v.findViewById(R.id.ptime);
				TextView commentContent = (TextView) v
						.findViewById(R.id.commentContent);
				commentPerson.setText(comment.getCommentperson());
				ptime.setText(comment.getPtime());
				commentContent.setText(comment.getContent());
				commentLayout.addView(v);
			}
		} else {
			// With no comments, both the comment header and the more-comments button are hidden.
			aboutComment.setVisibility(TextView.GONE);
			moreComment.setVisibility(Button.GONE);
		}
		if (news.getFlag() == 0) {
			writeCommentLayout.setVisibility(RelativeLayout.GONE);
		}
		// Moving focus to the title after the lists are added keeps the scroll view at the top.
		newsTitle.setFocusable(true);
		newsTitle.setFocusableInTouchMode(true);
		newsTitle.requestFocus();
	}
	
	public void reSetNewsUIContent(){
		// Three values count as no html: null, the empty string and the literal text "null". All
		// three take the native path.
		if(news.getHtml()==null||(news.getHtml().equals(""))||(news.getHtml().equals("null")))
		{
			reSetNewsUI();
		}
		else {
			reSetNewsUIHtml();
		}
		// The menu and comment-count buttons are shown on both paths.
		retSetMenu();
	}
	
	public void reSetNewsUIHtml() {
		// Hides the whole native scroll view. The content then comes from LoadHtml's initHtml call
		// into the asset page.
		scrollView.setVisibility(View.GONE);
		html_web.setVisibility(View.VISIBLE);
		
		WebSettings setting = html_web.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setAppCacheEnabled(true);
		String appCacheDir = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
		setting.setAppCachePath(appCacheDir);
		// Repeats the initHtmlWeb setup, reloading the asset page and binding jsObj again.
		html_web.loadUrl("file:///android_asset/detail/index.html");
		html_web.addJavascriptInterface(new JSInterface(), "jsObj");
		html_web.setWebViewClient(new xWebViewClientent());
	}
	
	public void retSetMenu()
	{
		menuButton.setVisibility(View.VISIBLE);
		commentButton.setVisibility(View.VISIBLE);
		commentButton.setText(news.getCommentcount()+"跟帖");
		commentButton.setOnClickListener(new OnClick());
	}
	
	public void setMenu()
	{
		// Toggle: GONE becomes VISIBLE, and VISIBLE or INVISIBLE becomes GONE. Each menu action
		// calls this first, which closes the open menu.
		if(menuLayout.getVisibility()==LinearLayout.GONE)
		{
			menuLayout.setVisibility(LinearLayout.VISIBLE);
		}else {
			menuLayout.setVisibility(LinearLayout.GONE);
		}
	}
	
	public void setImageStateSize(float fontSize)
	{
		// Only the native captions change; the web views are not affected.
		for (TextView tv : imgStates) {
			tv.setTextSize(fontSize);
		}
	}
	
	public void setFontSize()
	{
		// The array index picks the size, so the array must list its four entries from largest to
		// smallest; any index past 3 changes nothing.
		String[] items=getResources().getStringArray(R.array.font_size);
		new AlertDialog.Builder(this).setTitle("正文字体").
		setItems(items, new DialogInterface.OnClickListener() {
		     @SuppressWarnings("deprecation")
			public void onClick(DialogInterface dialog,int which) 
		     { 
		    	 switch(which){
		    	 case 0:
		    		 newsContent.setTextSize(PublicValue.SUPERBIG);
		    		 setImageStateSize(PublicValue.SUPERBIG);
		    		 break;
		    	 case 1:
		    		 newsContent.setTextSize(PublicValue.BIG);
		    		 setImageStateSize(PublicValue.BIG);
		    		 break;
		    	 case 2:
		    		 newsContent.setTextSize(PublicValue.MIDDEL);
		    		 setImageStateSize(PublicValue.MIDDEL);
		    		 break;
		    	 case 3:
		    		 newsContent.setTextSize(PublicValue.SMALL);
		    		 setImageStateSize(PublicValue.SMALL);
		    		 break;
		    	 }
		     } 
		 }).show();
	}

	class OnClick implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// Guests are sent to login before the input dialog opens.
			if (view == writeComment) {
				if (PublicValue.USER == null) {
					// 用户没有登录
					Intent intent = new Intent(getApplicationContext(),
							LoginActivity.class);
					startActivity(intent);
				} else {
					final EditText inputServer = new EditText(
							getApplicationContext());
					inputServer.setFocusable(true);
					AlertDialog.Builder builder = new AlertDialog.Builder(
							NewsDetailActivity.this);
					builder.setTitle("写跟帖").setIcon(R.drawable.img_write)
							.setView(inputServer).setNegativeButton("取消", null);
					builder.setPositiveButton("提交",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									Message msg = new Message();
									Bundle b = new Bundle();
									// USER is read again on submit; if it is null then, state 5
									// sends the user to login instead of posting.
									if (PublicValue.USER == null) {
										// 跳转到登录
										b.putInt("state", 5);
									} else {
										b.putInt("state", 6);
										// The text is stored before the message is sent, because
										// PostCommentThread reads it from this field. An empty box
										// still sends state 6, with an empty string.
										commentContent = inputServer.getText()
												.toString();
									}
									msg.setData(b);
									handler.sendMessage(msg);
								}
							});
					builder.show();
				}

			}
			else if (view == menuButton) {
				setMenu();
			}else if (view == backButton) {
				finish();
			} 
			else if (view == commentButton||view == moreComment) {
				Intent intent = new Intent();
				intent.setClass(NewsDetailActivity.this,
						NewsCommentListActivity.class);
				intent.putExtra("newsID", newsID);
				// Passes the item's id and its flag on to the comment list.
				intent.putExtra("flag", news.getFlag());
				startActivity(intent);
			}
			else if (view==shareButton) {
				// Share, collect, font and view-page each close the menu first through setMenu.
				setMenu();
				ShareTools share=new ShareTools();
				share.showShare(false, null,NewsDetailActivity.this,news);
			}
			else if (view==collectButton) {
				setMenu();
				SqlHleper hleper=new SqlHleper();
				hleper.addCollect(news, NewsDetailActivity.this);
				// The toast follows the addCollect call unconditionally.
				Toast.makeText(getApplicationContext(), "收藏成功", Toast.LENGTH_SHORT).show();
			}
			else if (view==fontSetButton) {
				setMenu();
				setFontSize();
			}
			else if(view==seeHtmlButton){
				setMenu();
				// The page URL comes from Tools.getNewsHtmlUrl and opens in whichever app handles
				// ACTION_VIEW, outside this activity.
				String url=Tools.getNewsHtmlUrl(newsID);
				Intent intent= new Intent();        
			      intent.setAction("android.intent.action.VIEW");    
			      Uri content_url = Uri.parse(url);   
			      intent.setData(content_url);  
			      startActivity(intent);
			}

		}

	}

	/**
	 * Posts the comment off the main thread and reports state 7 on success. It reports 8 on
	 * failure, and also when USER has become null.
	 */
	class PostCommentThread extends Thread {

		@Override
		public void run() {
			NewsCommentServer server = new NewsCommentServer();
			Member u = PublicValue.USER;
			Message msg = new Message();
			Bundle b = new Bundle();
			if (u != null) {
				// Reads uid with the three-argument getValue, unlike the Map form the fetches use.
				String uid =SharedPreferencesTools.getValue(NewsDetailActivity.this, "uid", "uid");
				boolean flag = server.postComment(commentContent, newsID,
						u.getId(), u.getMemcode(),uid);
				if (flag) {
					b.putInt("state", 7);
				} else {
					b.putInt("state", 8);
				}
			} else {
				b.putInt("state", 8);
			}
			msg.setData(b);
			handler.sendMessage(msg);
		}

	}

	/**
	 * onCreate reads this saved newsID back before it looks at the intent extra.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 保存当前新闻ID
		outState.putInt("newsID", newsID);

		// Always call the superclass so it can save the view hierarchy state
		super.onSaveInstanceState(outState);
	}
	
	
	
	private class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				// 根据bitmap获取画布的大小
				LinearLayout.LayoutParams layoutParams = Tools.getLayoutParams(loadedImage, PublicValue.WIDTH - Tools.dip2px(NewsDetailActivity.this, 20.f));
				// 强制转换类型
				ImageView imageView = (ImageView) view;
				view.setLayoutParams(layoutParams);
				// The fade runs only the first time a URI is shown. The list lives as long as this
				// listener, so a later load of the same image appears without the animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
	
	/** 
	 * 与js交互时用到的方法，在js里直接调用的
	 */
	private class JSInterface {

		@JavascriptInterface
		public void showBigPic(String url) {
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("imgSrc", url);
			msg.setData(data);
		}
		
		/**
		 * JavaScript calls arrive on a WebView background thread, not the main thread. The URL
		 * opens in any app registered for video/mp4.
		 */
		@JavascriptInterface
    	public void playVideo(String url){
    	    // 调用系统播放器播放视频
    		Intent intent = new Intent(Intent.ACTION_VIEW);
    		Uri uri = Uri.parse(url);
    		intent.setDataAndType(uri, "video/mp4");
    		startActivity(intent);
    	}
	    
	    @JavascriptInterface
	    public void comment(String replyId) {
		}
	    
	    @JavascriptInterface
	    public void userSurvey(String ids) {
	    	if (PublicValue.USER != null) {
		    	if (ids != null && ids.length() > 0) {
		    		ids = ids.replace("##", ",");
		    	} else {
		    		Toast.makeText(getApplicationContext(), "请选择选项", Toast.LENGTH_SHORT).show();
		    	}
	    	}
		}
	}

	/**
	 * Returning false lets the WebView load every URL itself; each one is logged first.
	 */
	public class xWebViewClientent extends WebViewClient {
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                 Log.i("webviewtest", "shouldOverrideUrlLoading: " + url);
                 return false;
        }
	}

	public class xWebViewCliententt extends WebViewClient {
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                 Log.i("webviewtest", "shouldOverrideUrlLoading: " + url);
                 return false;
        }
	}
}
