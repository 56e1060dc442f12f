/*
 * A password-recovery screen that takes a login name and an email, checks that both are filled in,
 * then sends the request on a background thread while a loading dialog is shown. The click
 * listener copies the field text into loginNameValue and emailValue on the UI thread, and
 * SubmitThread reads those fields. SubmitThread calls UserServer.findPwd with the login name
 * URL-encoded as UTF-8, then packs the reply's ret and msg into a Bundle. MyHandler receives that
 * message (what 1) on the main thread, closes the dialog and toasts the server's message.
 */
package com.garlevel.zslj.user;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.garlevel.UI.MyDialog;
import com.garlevel.server.UserServer;
import com.garlevel.tools.StringTools;
import com.garlevel.zslj.R;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordActivity extends Activity {
		 
	Handler handler;
	
	Button backBtn;
	Button submitBtn;
	EditText loginName;
	EditText email;
	
	String loginNameValue; 
	String emailValue; 
	Dialog dialog;
	
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_find_password);
			
			findView();
			addEvent();
			
			// Created after the listeners are attached, but before any click can be handled, so
			// SubmitThread never sees a null handler.
			handler = new MyHandler();
		}

		private void findView(){
			backBtn = (Button)findViewById(R.id.back);
			submitBtn = (Button)findViewById(R.id.submit);
			
			loginName = (EditText)findViewById(R.id.loginName);
			email = (EditText)findViewById(R.id.email);
		}

		private void addEvent(){
			backBtn.setOnClickListener(new Click());
			submitBtn.setOnClickListener(new Click());
		}

		private class Click implements View.OnClickListener{

			@Override
			public void onClick(View v) {
				if(v == backBtn){
					FindPasswordActivity.this.finish();
				}
				else if(v == submitBtn){
					// The text is copied into fields here so the worker thread reads plain strings
					// instead of touching the views.
					loginNameValue = loginName.getText().toString();
					emailValue = email.getText().toString();
					if(loginNameValue == null || "".equals(loginNameValue)){
						Toast.makeText(getApplicationContext(), "请输入登录名", Toast.LENGTH_SHORT).show();
					}
					else if(emailValue == null || "".equals(emailValue)){
						Toast.makeText(getApplicationContext(), "请输入邮箱", Toast.LENGTH_SHORT).show();
					}
					else{
						dialog = MyDialog.createLoadingDialog(FindPasswordActivity.this, "数据提交中...");
						dialog.show();
						Thread thread = new Thread(new SubmitThread());
						thread.start();
					}
				}
			}
			
		}

		
		//处理消息
		class MyHandler extends Handler{
			
			public void handleMessage(android.os.Message msg) {

				Bundle b = msg.getData();
				
				
				switch (msg.what) {
				case 1:
					// The dialog is shown before the thread starts, so it is non-null whenever a
					// what-1 message arrives.
					dialog.cancel();
					Toast.makeText(FindPasswordActivity.this, b.getString("msg"),
							Toast.LENGTH_SHORT).show();
					break;
				
				default:
					break;
				}
			}
		}
		//提交线程
		class SubmitThread implements Runnable{ 
						
			@Override
			public void run() {
				UserServer server = new UserServer();
				Message msg = new Message();
				msg.what = 1;
				Bundle b = new  Bundle();
				msg.setData(b);
				//找回密码
				String jsonStr = server.findPwd(StringTools.URLEncoding(loginNameValue, StringTools.UTF8), emailValue);
				// A reply that is not valid JSON, or lacks ret or msg, falls back to ret 0 and a
				// busy message, so the dialog still gets closed.
				try {
					JSONObject json = new JSONObject(jsonStr);
					b.putInt("ret", json.getInt("ret"));
					b.putString("msg", json.getString("msg"));
				} catch (Exception e) {
					b.putInt("ret", 0);
					b.putString("msg", "系统繁忙");
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}

	}
