/*
 * A login screen with two routes, an account name and password, or third-party authorization
 * through ShareSDK for Sina Weibo, QZone or Wechat. Both routes do the network call on a
 * background thread and report to loginHandler with codes 1 (show the loading dialog), 2 (success:
 * close the dialog and finish) or 3 (failure: close it and toast a wrong-credentials message). A
 * successful login stores the returned Member in the shared PublicValue.USER. The third-party path
 * runs authorize, then ShareSDK's showUser, then onComplete, which starts PlatLoginThread to call
 * login3.
 */
package com.garlevel.zslj.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.garlevel.UI.MyDialog;
import com.garlevel.base.BaseActivity;
import com.garlevel.domain.Member;
import com.garlevel.server.UserServer;
import com.garlevel.tools.PublicValue;
import com.garlevel.tools.SharedPreferencesTools;
import com.garlevel.tools.Tools;
import com.garlevel.zslj.R;

import java.util.HashMap;

import m.framework.utils.UIHandler;

/**
 * 登录注册界面
 */
public class LoginActivity extends BaseActivity implements
		PlatformActionListener, Handler.Callback{
	EditText loginName; // 用户名
	EditText passwrod; // 密码
	Button loginButton, rigestBtn;
	Button backBtn;
	TextView sinaWB,txQQ,txWechat;
	Dialog dialog = null;
	Handler loginHandler;
	/**
	 * Posted through UIHandler with this activity as the callback; handleMessage below returns
	 * false for it, so nothing happens.
	 */
	private static final int MSG_USERID_FOUND = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setNeedBackGesture(true);
		// The stored user loaded here is what authorize checks to decide whether an existing
		// platform session can be reused.
		PublicValue.USER = Tools.getUserInfo(this);
		//获取保持的登录帐号id
		String loginNameTxt=SharedPreferencesTools.getValue(this, "loginName", "configInfo");
		loginName = (EditText) findViewById(R.id.loginName);
		loginName.setText(loginNameTxt);
		passwrod = (EditText) findViewById(R.id.password);

		loginButton = (Button) findViewById(R.id.loginButton);
		backBtn = (Button) findViewById(R.id.back);
		rigestBtn = (Button) findViewById(R.id.rigestButton);

		loginButton.setOnClickListener(new OnClickView());
		backBtn.setOnClickListener(new OnClickView());
		rigestBtn.setOnClickListener(new OnClickView());// 注册

		sinaWB = (TextView)findViewById(R.id.sinaWB);
		sinaWB.setOnClickListener(new OnClickView());// 新浪微博

		txQQ = (TextView)findViewById(R.id.txQQ);
		txQQ.setOnClickListener(new OnClickView());// 腾讯qq

		txWechat = (TextView)findViewById(R.id.txwechat);
		txWechat.setOnClickListener(new OnClickView());// 微信
		
		loginHandler =  new Handler() {

			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case 1: {
					// Any dialog still showing is cancelled first; otherwise reassigning the field
					// would leave it on screen with no reference to close it.
					if(dialog!=null&&dialog.isShowing()){
						dialog.cancel();
					}
					dialog = MyDialog.createLoadingDialog(LoginActivity.this,
							"登录中...");
					dialog.show();
				}
					break;
				case 2:
					// Cases 2 and 3 rely on dialog having been set earlier, either by case 1 or by
					// authorize.
					dialog.cancel();
					finish();
					break;
					
				case 3:
					dialog.cancel();
					Toast.makeText(LoginActivity.this, "用户名或密码错误", Toast.LENGTH_LONG)
							.show();
					break;
				
				default:
					break;
				}
			}
		};
	}

	@Override
	protected void onStart() {
		super.onStart();
		
	}



	class OnClickView implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			if (v == backBtn) {
				finish();
			} else if (v == rigestBtn) {
				Intent toRegist = new Intent(LoginActivity.this,
						UserRegistActivity.class);
				startActivity(toRegist);
				finish();
			} else if (v == loginButton) {
				// Message 1 is queued before the worker starts, so the handler processes it first.
				// The loading dialog therefore exists before case 2 or 3 cancels it.
				Message msg = new Message();
				msg.what = 1;
				loginHandler.sendMessage(msg);
				
				new Thread() {
					@Override
					public void run() {
						UserServer server= new UserServer();
						Member u = server.userLogin(loginName.getText().toString(),passwrod.getText().toString(), LoginActivity.this);
						Message msg = new Message();
						if(null!=u){
							PublicValue.USER = u;
							// On success the member is saved and replaces PublicValue.USER. On
							// failure the previous user is left untouched.
							Tools.saveUserInfo(u, LoginActivity.this);
							msg.what=2;
						}else{
							msg.what=3;
						}
						loginHandler.sendMessage(msg);
					}

				}.start();

			}
			
			else if(v==sinaWB){// 新浪微博登陆
				authorize(ShareSDK.getPlatform(SinaWeibo.NAME));
			}else if(v==txQQ){// 腾讯qq登陆
				authorize(ShareSDK.getPlatform(QZone.NAME));
			}else if(v==txWechat){// 微信登陆
				authorize(ShareSDK.getPlatform(Wechat.NAME));
			}
		}

	}
	
	/**
	 * 第三方登陆
	 * @param plat
	 */
	private void authorize(Platform plat) {
		
		dialog= MyDialog.createLoadingDialog(LoginActivity.this, "数据验证中...");
		dialog.show();
		Tools.debugLog("0");
		if (plat == null) {
			return;
		}

		// If the platform already holds a valid session with a user id and a local user exists,
		// re-authorization is skipped. Otherwise the stale account is removed so showUser starts a
		// fresh authorization.
		if (plat.isValid()) {
			String userId = plat.getDb().getUserId();
			if (!TextUtils.isEmpty(userId) && PublicValue.USER != null) {
				UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
				return;
			} else
				plat.removeAccount();
		}
		Tools.debugLog("1");
		plat.setPlatformActionListener(this);
		plat.SSOSetting(true);
		// The result comes back through this activity's onComplete, onError or onCancel, because
		// it was registered as the action listener just above.
		plat.showUser(null);
		Tools.debugLog("2");
	}
	
	
	@Override
	public void onCancel(Platform arg0, int arg1) {
		// A cancelled authorization only closes the dialog; no handler message is sent.
		if(dialog.isShowing()){
			dialog.cancel();
		}
	}

	/**
	 * initParams must run before start. The values are set on the caller's thread before start, so
	 * run sees them.
	 */
	class PlatLoginThread extends Thread{
		private String memcode;
		private String password;
		private String nickname;
		private String photopic;
		private String platform;
		public void initParams(String memcode,String password,String nickname, String photopic,String platform){
			this.memcode=memcode;
			this.password=password;
			this.nickname=nickname;
			this.photopic=photopic;
			this.platform=platform;
		}
		@Override
		public void run() {
			UserServer server = new UserServer();
			Member m = null;
			try {
				// An exception from login3 leaves m null, so the result becomes code 3.
				m=server.login3(memcode, password,nickname, photopic, platform, LoginActivity.this);
				if(null!=m){
					PublicValue.USER = m;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.v("debug", "Exception");
			}
			Message msg = new Message();
			msg.what = null != m ? 2 : 3;
			loginHandler.sendMessage(msg);
		}

	}
	@Override
	public void onComplete(Platform plat, int arg1, HashMap<String, Object> arg2) {
		String memcode,password,nickname,photopic,platform;
		Tools.debugLog("onComplete");
		// The account key combines the platform name and its user id. For a platform named P and
		// user id 42, it is P_42.
		memcode=plat.getName()+"_"+plat.getDb().getUserId();
		// Every third-party login sends the same fixed password, so the server tells these
		// accounts apart by memcode.
		password="zsljapp";
		nickname= plat.getDb().getUserName();
		photopic=plat.getDb().getUserIcon();
		platform=plat.getName();
		PlatLoginThread thread = new PlatLoginThread();
		thread.initParams(memcode, password, nickname, photopic, platform);
		thread.start();
	}
	@Override
	public void onError(Platform plat, int arg1, Throwable arg2) {
		Tools.debugLog("onError");
		arg2.printStackTrace();
		// An authorization error is reported as code 3, which closes the dialog and shows the same
		// wrong-credentials toast as a failed password login.
		loginHandler.sendEmptyMessage(3);
	}
	@Override
	public boolean handleMessage(Message msg) {
		// Returning false marks the message as unhandled.
		return false;
	}
}
