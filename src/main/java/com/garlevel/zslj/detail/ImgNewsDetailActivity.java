/*
 * Shows one image news item as a swipeable ViewPager of pictures, loaded by newsID from the intent
 * or saved state. onCreate wires the buttons and starts GetData on a background thread behind a
 * progress dialog. GetData stores its result in the shared news field and posts what=0 (failed) or
 * what=1 (loaded) to the UI-thread handler, which cancels the dialog and fills the comment count
 * and pager. Menu buttons open the comment list, share, collect, post a comment or open the web
 * page, and posting a comment also goes through the handler as what=2. A rightward fling on the
 * first page closes the screen.
 */
package com.garlevel.zslj.detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garlevel.adapter.ImgNewsDetailAdapter;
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

public class ImgNewsDetailActivity extends Activity implements View.OnTouchListener, GestureDetector.OnGestureListener{
	ViewPager viewPage;
	NewsPub news;
	ProgressDialog dialog;
	Handler handler;
	Button backButton, commentButton, writeCommentButton, 
	seeHtmlButton, shareButton, collectButton;
	ImageButton menuButton;
	LinearLayout menuLyaout;
	private GestureDetector mGestureDetector; 
	/**
	 * Fling thresholds: horizontal travel must exceed 180 pixels, and with a minimum speed of 0
	 * any nonzero horizontal velocity qualifies.
	 */
	private int verticalMinDistance = 180;  
	private int minVelocity         = 0;  
	// 记录新闻的ID
	int newsID;
	// 写跟帖
	String commentContent;
	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		return mGestureDetector.onTouchEvent(arg1);    
	}
    private void initGesture() {    
        mGestureDetector = new GestureDetector(this, this);    
    } 
    /**
     * Closes the activity on a mostly horizontal rightward swipe made while the first picture is
     * shown; leftward swipes and swipes on later pages are left alone. Example: dx = 200 and dy =
     * 40 passes, since 200 > 180 and 40 < 200 × tan(15°) ≈ 53.6, while dy = 60 fails the angle
     * test.
     */
    @Override    
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {    
       
        // e1：第1个ACTION_DOWN MotionEvent  
        // e2：最后一个ACTION_MOVE MotionEvent  
        // velocityX：X轴上的移动速度，像素/秒  
        // velocityY：Y轴上的移动速度，像素/秒  
        if (e1.getX() - e2.getX() > verticalMinDistance  
                && Math.abs(velocityX) > minVelocity) {  
            // 向左手势不处理
        } else if (e2.getX() - e1.getX() > verticalMinDistance  
                && Math.abs(e2.getY() - e1.getY()) < Math.abs(e2.getX() - e1.getX()) * Math.tan(Math.PI/12)   
                && Math.abs(velocityX) > minVelocity  
                && viewPage.getCurrentItem() == 0) {  
            //左右距离大于verticalMinDistance，而且偏离水平方向的角度小于15度，而且X轴方向的速  
            //度大于minVelocity，认为是向右滑动
            this.finish();
        } 
        // Returns false either way; dispatchTouchEvent ignores the detector's result, so this
        // value has no effect there.
        return false;

		
    } 
    @Override  
    public void onLongPress(MotionEvent arg0) {  

  
    }  

    @Override  
    public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float distanceX,  
                float distanceY) {  
           return false;
      
    } 
    @Override  
    public boolean onDown(MotionEvent arg0) {  
        return false;  

    }  
    @Override  
    public void onShowPress(MotionEvent arg0) {  

  
    }  

    @Override  
    public boolean onSingleTapUp(MotionEvent arg0) {  
        return false;  
    }  
    /**
     * Every touch event goes to the gesture detector before normal dispatch, so swipes are seen
     * even when a child view consumes them; the super call keeps paging and button clicks working.
     */
    @Override  
    public boolean dispatchTouchEvent(MotionEvent ev) {  
        mGestureDetector.onTouchEvent(ev);  
        return super.dispatchTouchEvent(ev);  
    }  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.img_news_detail);
		// On recreation the id comes from onSaveInstanceState and the logged-in user is reloaded
		// through Tools.getUserInfo; otherwise the id comes from the launching intent. A missing
		// id becomes 0.
		if(savedInstanceState != null){
			newsID = savedInstanceState.getInt("newsID", 0);
			PublicValue.USER = Tools.getUserInfo(this);
		}else{
			Intent intent = getIntent();
			newsID = intent.getIntExtra("newsID", 0);
		}
		Tools.getScreenWidth(this);
		viewPage = (ViewPager)findViewById(R.id.pager);
		backButton = (Button)findViewById(R.id.back);
		backButton.setOnClickListener(new OnClick());
		
		menuButton = (ImageButton)findViewById(R.id.menu);
		menuButton.setOnClickListener(new OnClick());
		
		menuLyaout = (LinearLayout) findViewById(R.id.menuLayout);
		commentButton = (Button)findViewById(R.id.commentCount);
		commentButton.setOnClickListener(new OnClick());
		
		shareButton = (Button)findViewById(R.id.share);
		shareButton.setOnClickListener(new OnClick());
		
		collectButton = (Button)findViewById(R.id.collect);
		collectButton.setOnClickListener(new OnClick());
		
		writeCommentButton = (Button)findViewById(R.id.writeComment);
		writeCommentButton.setOnClickListener(new OnClick());
		
		seeHtmlButton = (Button)findViewById(R.id.seeHtml);
		seeHtmlButton.setOnClickListener(new OnClick());
		initGesture();
		// The handler is created on the main thread, so messages from GetData and from the comment
		// dialog are handled on the UI thread. Codes: 0 load failed, 1 news loaded, 2 comment
		// submitted with state 5 (no user) or 6 (post it). Every message cancels the loading
		// dialog first.
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				if(dialog != null)
					dialog.cancel();
				switch(msg.what){
				case 0:
					Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
					break;
				case 1:
					commentButton.setText(news.getCommentcount()+"跟帖");
					// The pager adapter is set only when the news has at least one image;
					// otherwise the pager stays empty.
					if(news.getImages()!=null&&news.getImages().size()>0){
						ImgNewsDetailAdapter adapter = new ImgNewsDetailAdapter(news, ImgNewsDetailActivity.this);
						viewPage.setAdapter(adapter);
						viewPage.setCurrentItem(0);
					}
				case 2:
					Bundle data = msg.getData();
					if(data.getInt("state") == 5){
						Toast.makeText(getApplicationContext(), "用户未登录", Toast.LENGTH_LONG).show();
					}else if(data.getInt("state") == 6){
						// postComment runs on its own thread; the result is shown back on the UI thread.
						new Thread(){
							public void run(){
								NewsCommentServer server = new NewsCommentServer();
								Member u = PublicValue.USER;
								// State 6 is only sent when PublicValue.USER was non-null at
								// submit time, which is what u relies on here.
								final boolean flag = server.postComment(commentContent,newsID, 
										u.getId(),u.getMemcode());
								runOnUiThread(new Runnable(){
									public void run(){
										if(flag)
											Toast.makeText(getApplicationContext(), "跟帖成功", Toast.LENGTH_LONG).show();
										else 
											Toast.makeText(getApplicationContext(), "跟帖失败", Toast.LENGTH_LONG).show();
									}
								});
							}
						}.start();
					}
					break;
				default:break;
				}
			}
		};

		// The dialog is assigned before the worker starts, so handleMessage finds it to cancel.
		dialog = ProgressDialog.show(this, "", "数据加载中...");
		new GetData().start();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	// 显示或隐藏菜单
	private void showMenu(){
			// Toggles rather than hides: each menu action calls this, so taking an action closes
			// the menu when it is open.
			if(this.menuLyaout.getVisibility() == View.GONE)
				this.menuLyaout.setVisibility(View.VISIBLE);
			else{
				this.menuLyaout.setVisibility(View.GONE);
			}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saving newsID lets a recreated activity reload the same item in onCreate.
		outState.putInt("newsID", newsID);
	}
	
	class GetData extends Thread{
		public void run(){
			NewsServer server = new NewsServer();
			// A guest with no logged-in user is sent as member id 0.
			int memberid=0;
			if(PublicValue.USER == null){
				memberid = 0;
			}else{
				memberid = PublicValue.USER.getId();
			}
			String uid = SharedPreferencesTools.getValue(ImgNewsDetailActivity.this, "uid", "uid");
			// news is written on this thread and read on the UI thread. The handler reads it only
			// after the message below, and the click listener checks it for null until it is set.
			news = server.getNewsDetailBean(newsID, memberid,uid);
			Message msg = new Message();
			if(news == null)
				msg.what = 0;
			else
				msg.what = 1;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Comment list, share and collect need the loaded news, so taps on them before loading
	 * finishes are ignored. Back, menu, write-comment and web page only need newsID.
	 */
	class OnClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if(v == backButton)
				finish();
			else if(v == menuButton){
				showMenu();			}
			else if(v == commentButton && news != null){
				Intent intent = new Intent(ImgNewsDetailActivity.this, NewsCommentListActivity.class);
				intent.putExtra("newsID", newsID);
				intent.putExtra("flag", news.getFlag());
				startActivity(intent);
			}else if(v == shareButton && news != null){
				showMenu();
				ShareTools share = new ShareTools();
				share.showShare(false, null, ImgNewsDetailActivity.this, news);
			}
			else if(v == collectButton && news != null){
				showMenu();
				SqlHleper hleper = new SqlHleper();
				hleper.addCollect(news, ImgNewsDetailActivity.this);
				Toast.makeText(getApplicationContext(), "收藏成功", Toast.LENGTH_LONG).show();
			}else if(v == writeCommentButton){
				showMenu();
				// Guests are sent to LoginActivity instead of the comment dialog.
				if(PublicValue.USER == null){
					Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
					startActivity(intent);
				}else{
					final EditText inputServer = new EditText(getApplicationContext());  
					inputServer.setFocusable(true);
					AlertDialog.Builder builder = new AlertDialog.Builder(ImgNewsDetailActivity.this);  
					builder.setTitle("写跟帖").setIcon(R.drawable.img_write).setView(inputServer).setNegativeButton("取消", null);
					builder.setPositiveButton("提交", new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The user is checked again on submit. The text is stored in
							// commentContent before the message is sent, so the posting thread
							// reads the submitted text.
							Message msg = new Message();
							msg.what = 2;
							Bundle b = new Bundle();
							if(PublicValue.USER == null)
								b.putInt("state", 5);
							else{
								b.putInt("state", 6);
								commentContent = inputServer.getText().toString();
							}
							msg.setData(b);
							handler.sendMessage(msg);
						}
					});
					builder.show();
				}
			}else if(v == seeHtmlButton){
				showMenu();
				// Opens the item's web page, built by Tools.getNewsHtmlUrl from newsID, in
				// whatever app handles VIEW for that URI.
				String newsHtmlUrl = Tools.getNewsHtmlUrl(newsID);
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(newsHtmlUrl);
				intent.setData(content_url);
				startActivity(intent);
			}
		}
	}
}
