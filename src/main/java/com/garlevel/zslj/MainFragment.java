/*
 * Hosts the app's main screen: a five-tab fragment area switched by a radio group, plus a
 * right-side sliding menu whose buttons open login, shopping, order, vote and browser screens.
 * onCreate builds the menu first so its widgets exist before handlers are attached. It then
 * restores four cached category lists from shared preferences into PublicValue, may forward a push
 * intent to a detail screen, creates the tabs and starts vote loading. onResume refreshes the
 * menu's user name and avatar from the stored member. The back and menu keys are intercepted for
 * closing the menu, double-press exit and tab switching.
 */
package com.garlevel.zslj;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.garlevel.adapter.FragmentTabAdapter;
import com.garlevel.domain.Category;
import com.garlevel.domain.GoodsCategory;
import com.garlevel.domain.Member;
import com.garlevel.server.VoteServer;
import com.garlevel.systemdata.SystemDataForApp;
import com.garlevel.tools.DisplayTools;
import com.garlevel.tools.FinalBitmapTools;
import com.garlevel.tools.PublicValue;
import com.garlevel.tools.SharedPreferencesTools;
import com.garlevel.tools.Tools;
import com.garlevel.zslj.Fragment.ConsumeTab;
import com.garlevel.zslj.Fragment.ImgNewsTab;
import com.garlevel.zslj.Fragment.IndexTab;
import com.garlevel.zslj.Fragment.RadioTab;
import com.garlevel.zslj.Fragment.VideoNewsTab;
import com.garlevel.zslj.consume.GoodsIusseActivity;
import com.garlevel.zslj.consume.OrderListActivity;
import com.garlevel.zslj.consume.ShoppingCarActivity;
import com.garlevel.zslj.detail.ImgNewsDetailActivity;
import com.garlevel.zslj.detail.NewsDetailActivity;
import com.garlevel.zslj.detail.VideoNewsDetailActivity;
import com.garlevel.zslj.other.BrowserActivity;
import com.garlevel.zslj.proxy.RightScrollMeunProxy;
import com.garlevel.zslj.radio.RadioDetailActivity;
import com.garlevel.zslj.temp.SnowWine;
import com.garlevel.zslj.user.FindPasswordActivity;
import com.garlevel.zslj.user.LoginActivity;
import com.garlevel.zslj.user.UpdateUserInfoActivity;
import com.garlevel.zslj.user.UserRegistActivity;
import com.garlevel.zslj.vote.VoteMainActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import egreenapple.lib.bookcatsdk.BookCatSDK;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;

public class MainFragment extends FragmentActivity implements RightScrollMeunProxy {
	Button getGoodsCode;
	Button findPwdBtn;
	Button showAdBtn;
	Button collerBtn;
	Button orderBtn;
	Button vote;
	Button wzcx;
	/**
	 * Created at the end of onCreate, so it is ready before onResume first calls checkUserIsLogin.
	 */
	private FinalBitmapTools bitmapTools;

	ImageView userLogin;
	Button goodsIssue;
	Button txWeiBo;
	Button configBtn;
	Button userRegist;
	Button shoppingCar;
	Button bookLJ;
	ImageButton vip;

	TextView userName;
	List<Fragment> fragments;
	private RadioGroup rgs;
	SlidingMenu menu;
	// 用于图片显示的参数
	DisplayImageOptions options;
	ImageLoader loader;
	ImageButton home;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
		setContentView(R.layout.main);
		
		// Must run before addEvent: it assigns every menu widget field, and addEvent would hit
		// null fields without it.
		initRightMenu();
		Tools.getScreenWidth(this);
		
		fragments = new ArrayList<Fragment>();
		// 读取缓存的栏目
		try {
			// Each list is cleared just before it is refilled. If any read or parse throws, the
			// remaining lists are left unloaded, earlier ones keep what was read, and a toast
			// reports the error.
			String ret = (String) SharedPreferencesTools.getValue(this, "word_news_category")
					.get("word_news_category");
			Gson gson = new Gson();
			JSONArray json = new JSONArray(ret);

			PublicValue.CATEGORYS.clear();
			for (int i = 0; i < json.length(); i++) {
				Category c = gson.fromJson(json.getString(i), Category.class);
				// Entries that Gson maps to null are skipped rather than added.
				if (c != null)
					PublicValue.CATEGORYS.add(c);
			}
			// 组值图文新闻
			String imgNewsRet = (String) SharedPreferencesTools.getValue(this, "img_news_category").get(
					"img_news_category");
			PublicValue.IMGCATEGORYS.clear();
			// Each list is filled from its own cached array.
			json = new JSONArray(imgNewsRet);
			for (int i = 0; i < json.length(); i++) {
				Category c = gson.fromJson(json.getString(i), Category.class);
				if (c != null)
					PublicValue.IMGCATEGORYS.add(c);
			}
			//组值视频新闻
			String vedioNews = (String) SharedPreferencesTools.getValue(this, "vedio_news_category").get(
					"vedio_news_category");
			PublicValue.VIDEOCATEGORYS.clear();
			json = new JSONArray(vedioNews);
			for (int i = 0; i < json.length(); i++) {
				Category c = gson.fromJson(json.getString(i), Category.class);
				if (c != null)
					PublicValue.VIDEOCATEGORYS.add(c);
			}
			//组织商品类型
			String goodsCategory = (String) SharedPreferencesTools.getValue(this, "goods_category").get(
					"goods_category");
			PublicValue.GOODSCATEGORYS.clear();
			json = new JSONArray(goodsCategory);
			for (int i = 0; i < json.length(); i++) {
				GoodsCategory c = gson.fromJson(json.getString(i), GoodsCategory.class);
				if (c != null)
					PublicValue.GOODSCATEGORYS.add(c);
			}
			

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "数据异常！", Toast.LENGTH_LONG).show();
		}

		vip = (ImageButton) findViewById(R.id.more);
		// 初始化图片加载器
		loader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.user_login_btn) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.user_login_btn) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.user_login_btn) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中

				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.displayer(new RoundedBitmapDisplayer(0)) // 圆角半径为0
				.build();

		// 添加点击事件
		addEvent();
		// 检查是否是推送进来的
		checkIsPushGoIn();
		// 获取当前用户
		PublicValue.USER = Tools.getUserInfo(this);

		// 首页新闻
		fragments.add(new IndexTab());
		// 电台栏目
		fragments.add(new RadioTab());
		// 线上消费
		fragments.add(new ConsumeTab());
		//图文新闻
		fragments.add(new ImgNewsTab());
		//视频新闻
		fragments.add(new VideoNewsTab());

		rgs = (RadioGroup) findViewById(R.id.tabs_rg);
		home = (ImageButton) findViewById(R.id.headMoreButton);
		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The home button jumps back to the first tab by simulating a click on the group's
				// first radio button.
				RadioButton fristButton = (RadioButton) rgs.getChildAt(0);
				fristButton.performClick();
			}
		});
		// The adapter is given the fragments in the order added above, so tab index 0 is IndexTab
		// and index 4 is VideoNewsTab.
		FragmentTabAdapter tabAdapter = new FragmentTabAdapter(this, fragments, R.id.tab_content, rgs);
		tabAdapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
			@Override
			public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {

			}
		});
		// The vote server is a field initializer, so it exists before onCreate runs.
		LoadVoteData();
		intDataForApp();
		bitmapTools = new FinalBitmapTools(this);

	}

	/**
	 * Copies the current display size into global statics for other screens to read.
	 */
	private void intDataForApp() {
		SystemDataForApp.screen_width = getWindowManager().getDefaultDisplay().getWidth();
		SystemDataForApp.screen_hight = getWindowManager().getDefaultDisplay().getHeight();
	}

	private void LoadVoteData() {
		voteserver.getVoteBean();

	}

	/**
	 * Maps the launch intent's "type" extra to a screen, carrying "newsID" along. A missing type
	 * defaults to -10 and returns at once, as does any negative value except -1. Type -1 opens the
	 * server's APK URL with a VIEW intent; 0, 1, 2 and 5 open the news, image news, video news and
	 * radio detail screens; 3, 4 or anything above 5 do nothing.
	 */
	private void checkIsPushGoIn() {

		int newsID = getIntent().getIntExtra("newsID", -1);
		int type = getIntent().getIntExtra("type", -10);
		Intent intent = new Intent();
		intent.putExtra("newsID", newsID);
		intent.putExtra("type", type);
		if (type < 0 && type != -1)
			return;
		switch (type) {
		case -1:
			String appPath = PublicValue.SERVERBASEURL + "app/apk/zslj.apk";
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(appPath);
			intent.setData(content_url);
			startActivity(intent);

			break;
		case 0:
			intent.setClass(this, NewsDetailActivity.class);
			startActivity(intent);
			break;
		case 1:

			intent.setClass(this, ImgNewsDetailActivity.class);
			startActivity(intent);
			break;
		case 2:
			intent.setClass(this, VideoNewsDetailActivity.class);
			startActivity(intent);
			break;
		case 5:
			intent.setClass(this, RadioDetailActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	/**
	 * Called from onResume so the menu header reflects logins or logouts done in other screens.
	 */
	public void checkUserIsLogin() {
		Member m = Tools.getUserInfo(this);
		if (m != null) {
			userName.setText(m.getNickname());
			// An absolute http or https picture URL is loaded as is; anything else is treated as a
			// relative upload path, e.g. "u/1.jpg" becomes MYUPLOADIMAGEPATH + "u/1.jpg".
			if (m.getUserpic().startsWith("http://") || m.getUserpic().startsWith("https://")) {
				bitmapTools.loadPicByUtils(userLogin, m.getUserpic());

			} else {
				bitmapTools.loadPicByUtils(userLogin, PublicValue.MYUPLOADIMAGEPATH
						+ m.getUserpic());
			}
		} else {
			userName.setText("立即登录");
			userLogin.setImageResource(R.drawable.user_login_btn);
		}
	}

	/**
	 * Each view gets its own Click instance; the handler tells them apart by comparing the view
	 * reference with the fields.
	 */
	private void addEvent() {
		userLogin.setOnClickListener(new Click());
		goodsIssue.setOnClickListener(new Click());
		vip.setOnClickListener(new Click());
		shoppingCar.setOnClickListener(new Click());
		userRegist.setOnClickListener(new Click());
		configBtn.setOnClickListener(new Click());
		bookLJ.setOnClickListener(new Click());
		txWeiBo.setOnClickListener(new Click());
		orderBtn.setOnClickListener(new Click());
		collerBtn.setOnClickListener(new Click());
		showAdBtn.setOnClickListener(new Click());
		findPwdBtn.setOnClickListener(new Click());
		vote.setOnClickListener(new Click());
		wzcx.setOnClickListener(new Click());
		getGoodsCode.setOnClickListener(new Click());
	}

	// 添加点击
	class Click implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v == userLogin) {

				if (PublicValue.USER == null) {
					Intent intent = new Intent(MainFragment.this, LoginActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(MainFragment.this, UpdateUserInfoActivity.class);
					startActivity(intent);
				}

			} else if (v == goodsIssue) {
				Intent intent = new Intent(MainFragment.this, GoodsIusseActivity.class);
				startActivity(intent);
			} else if (v == vip) {
				// The header button toggles the menu; ShowOrHiddenMeun reuses this path through
				// performClick.
				if (menu.isMenuShowing()) {
					menu.showContent();
				} else {
					menu.showMenu();
				}
			} else if (v == shoppingCar) {
				if (PublicValue.USER == null) {
					Intent intent = new Intent(MainFragment.this, LoginActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(MainFragment.this, ShoppingCarActivity.class);
					startActivity(intent);
				}
			} else if (v == userRegist) {
				Intent intent = new Intent(MainFragment.this, UserRegistActivity.class);
				startActivity(intent);
			} else if (v == configBtn) {
				Intent intent = new Intent(MainFragment.this, ConfigActivity.class);
				startActivity(intent);
			} else if (v == bookLJ) {
				// If the SDK call throws, the same content is opened as a web page instead.
				try {
					BookCatSDK.run(MainFragment.this);
				} catch (Exception e) {

					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse("http://www.bookcat.com.cn/hn.html");
					intent.setData(content_url);
					startActivity(intent);
				}
			} else if(v==wzcx)
			{
				Intent intent = new Intent();
				intent.setClass(MainFragment.this, BrowserActivity.class);
				Resources myRes=MainFragment.this.getResources();
				intent.putExtra("url", myRes.getString(R.string.wzcx_url));
				intent.putExtra("wbName",myRes.getString(R.string.wzcx));
				startActivity(intent);
			}
			else if (v == txWeiBo) {
				Intent intent = new Intent(MainFragment.this, BrowserActivity.class);
				intent.putExtra("url", "http://t.qq.com/newsaccount");
				intent.putExtra("wbName", "腾迅微博");
				startActivity(intent);

			} else if (v == orderBtn) {
				if (PublicValue.USER == null) {
					Intent intent = new Intent(MainFragment.this, LoginActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(MainFragment.this, OrderListActivity.class);
					startActivity(intent);
				}

			} else if (v == collerBtn) {
				Intent intent = new Intent(MainFragment.this, CollectActivity.class);
				startActivity(intent);
			} else if (v == showAdBtn) {
				Intent intent = new Intent(MainFragment.this, AdActivity.class);
				intent.putExtra("flag", true);
				startActivity(intent);
			} else if (v == findPwdBtn) {
				Intent mintent = new Intent(MainFragment.this, FindPasswordActivity.class);
				startActivity(mintent);
			} else if (v == vote) {
				// Without loaded vote data only a toast is shown; the vote screen needs
				// SystemDataForApp.votes.
				if (SystemDataForApp.votes == null) {
					Toast.makeText(getApplicationContext(), R.string.no_vote, Toast.LENGTH_SHORT).show();
					return;
				}
				Intent mintent = new Intent(MainFragment.this, VoteMainActivity.class);
				// Request code 16; onActivityResult reloads vote data after any result returns.
				startActivityForResult(mintent, 16);

			} else if (v == getGoodsCode) {
				Intent intent = new Intent();
				// 判断是否需要登录
				if (PublicValue.USER == null) {
					intent.setClass(MainFragment.this, LoginActivity.class);
					Toast.makeText(getApplicationContext(), "登录后领取", Toast.LENGTH_LONG).show();
				} else {
					intent.setClass(MainFragment.this, SnowWine.class);
				}
				startActivity(intent);

			}
		}

	}

	/**
	 * Set on the UI thread and cleared by a background timer thread after waitTime.
	 */
	public boolean backKeyHaveClickOnce = false;// 待定，是否有过back键退出被摁下
	public int waitTime = 2000;// 等待时间，毫秒

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Back first closes an open menu and does nothing else on that press.
			if(menu.isMenuShowing())
			{
				menu.showContent();
			}else
			if (backKeyHaveClickOnce) {// 如果已经按了一次，待定状态
				finish();
			} else {
				// First press arms the exit; a second press within waitTime (2000 ms) calls
				// finish, after which the timer thread disarms it.
				backKeyHaveClickOnce = true;// 是了后将待定状态调整为true
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();// 弹出窗体提示
				Thread thread = new Thread(){
					@Override
					public void run() {
						try {
							sleep(waitTime);
							backKeyHaveClickOnce=false;
						} catch (InterruptedException e) {
							e.printStackTrace();
						}// 程序自动去设置backKeyHaveClickOnce=false;
					}
				};
				thread.start();
			}

		}
		else if(keyCode==KeyEvent.KEYCODE_MENU)
		{
			try {
				// Menu key selects the fifth tab; any failure, such as fewer than five children,
				// is ignored, and the key is reported as handled either way.
				RadioButton fifthButton = (RadioButton) rgs.getChildAt(4);
				fifthButton.performClick();
			} catch (Exception e) {
			}
			result=true;
		}
		else {
			result= super.onKeyDown(keyCode, event);
		}

		return result;
	}

	AnimateFirstDisplayListener displayListenter = new AnimateFirstDisplayListener();
	boolean meunIsShowing=false;
	VoteServer voteserver = new VoteServer();

	@Override
	public boolean MeunIsShowing() {
	
		return meunIsShowing;
	}

	@Override
	public void ShowOrHiddenMeun() {
		vip.performClick();
	}
	

	  @Override

	    protected void onResume() {

	        super.onResume();

	        checkUserIsLogin();//刷新登录状态

	    }

	/**
	 * Fades an image in over 500 ms only the first time its URI finishes loading; the URI is then
	 * remembered in a synchronized list so later loads skip the animation.
	 */
	private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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

	/**
	 * Builds the right-side sliding menu over the content, then looks up its widgets inside the
	 * menu layout rather than the activity layout.
	 */
	private void initRightMenu() {
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.RIGHT);
		// 设置触摸屏幕的模式
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

		// 设置阴影宽度
		menu.setShadowWidthRes(R.dimen.shadow_width);
		// 设置右侧滑菜单宽度的相对offset(左侧没余留部分宽度)
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		// 附加到Activity
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.right_menu);

		int sWidth = DisplayTools.getScreenWidth(this);
		int menuDivWidth = DisplayTools.getInt(this, R.dimen.slidingmenu_width);
		// The menu's width is the screen width minus the slidingmenu_width dimension, e.g. 720 -
		// 120 = 600 px.
		menu.setBehindWidth(sWidth - menuDivWidth);
		userName=(TextView)menu.findViewById(R.id.userName);
		goodsIssue=(Button)menu.findViewById(R.id.goodsIssue);
		userLogin = (ImageView) menu.findViewById(R.id.loginButton);
		shoppingCar=(Button)menu.findViewById(R.id.shoppingCar);
		userRegist=(Button)menu.findViewById(R.id.rigest);
		configBtn=(Button)menu.findViewById(R.id.config);
		bookLJ=(Button)menu.findViewById(R.id.bookLJ);		
		txWeiBo=(Button)menu.findViewById(R.id.txweibo);
		orderBtn=(Button)menu.findViewById(R.id.order);		
		collerBtn=(Button)menu.findViewById(R.id.myColler);	
		showAdBtn=(Button)menu.findViewById(R.id.showAd);
		findPwdBtn=(Button)menu.findViewById(R.id.find_password);
		getGoodsCode=(Button)menu.findViewById(R.id.get_code);
		vote=(Button)menu.findViewById(R.id.vote);
		wzcx=(Button)menu.findViewById(R.id.wzcx);
	}
	@Override

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

       super.onActivityResult(requestCode, resultCode, data);
       // Vote data is refreshed for every returning result, whatever the request code.
       LoadVoteData();
       
    }
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		super.onConfigurationChanged(newConfig);
		// Only logs the change; no layout is rebuilt here.
		Tools.debugLog("onConfigurationChanged");
	}

}
