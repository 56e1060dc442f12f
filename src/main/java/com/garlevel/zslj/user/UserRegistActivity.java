/*
 * Registers a local account: the register button checks the form fields in order, and only if all
 * of them pass does it run RegistTask, which posts the fields to the register endpoint off the UI
 * thread, with the password MD5-hashed. A reply whose ret is 1 starts LoginTask, which logs in
 * with the same name and password, stores the member in PublicValue.USER and then closes this
 * screen. Both tasks use the dialog field for their loading spinner, so the registration spinner
 * is cancelled before the login spinner replaces it. The back button just finishes, and the login
 * button swaps this screen for LoginActivity.
 */
package com.garlevel.zslj.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.garlevel.UI.MyDialog;
import com.garlevel.domain.Member;
import com.garlevel.server.UserServer;
import com.garlevel.tools.MD5;
import com.garlevel.tools.PublicValue;
import com.garlevel.tools.Tools;
import com.garlevel.tools.ValidateTools;
import com.garlevel.zslj.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 本地用户注册
 */

public class UserRegistActivity extends Activity {
	EditText loginName;
	EditText password;
	EditText rePassword;
	EditText userword;
	EditText phone;
	EditText email;
	ImageView backButton;
	Button loginButton;
	Button rigestButton;
	Handler handler;
	/**
	 * Loading dialog used by both RegistTask and LoginTask: each task's onPreExecute overwrites
	 * it, and its onPostExecute cancels it if it is still showing.
	 */
	Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_regist);
		backButton = (ImageView) findViewById(R.id.back);
		loginButton = (Button) findViewById(R.id.loginButton);
		loginName = (EditText) findViewById(R.id.loginName);
		password = (EditText) findViewById(R.id.password);
		rePassword = (EditText) findViewById(R.id.rePassword);
		phone = (EditText) findViewById(R.id.phone);
		rigestButton = (Button) findViewById(R.id.rigestButton);
		userword = (EditText) findViewById(R.id.userword);
		email = (EditText) findViewById(R.id.email);
		// Each button gets its own Click instance, and Click tells them apart by comparing the
		// clicked view with these fields, so the fields must be assigned before any listener
		// fires.
		backButton.setOnClickListener(new Click());
		loginButton.setOnClickListener(new Click());
		rigestButton.setOnClickListener(new Click());
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Checks the fields in a fixed order and stops at the first failure, showing a long toast for
	 * it and returning false. It returns true only when every check passes. The password and its
	 * repeat are compared untrimmed, while the other fields are trimmed first. The remark may be
	 * empty; only one longer than 100 characters is rejected.
	 */
	private boolean validata() {
		boolean valid = false;
		String pwd = password.getText().toString();
		String rePwd = rePassword.getText().toString();
		String userName = loginName.getText().toString().trim();
		String phoneNubmer = phone.getText().toString().trim();
		String e_mail = email.getText().toString().trim();
		String userwordStr = userword.getText().toString().trim();
		if (!ValidateTools.userNameValidate(userName)) {
			Toast.makeText(getApplicationContext(), "用户名填写有误", Toast.LENGTH_LONG)
					.show();
		} else if (!ValidateTools.passwordValidate(pwd)) {
			Toast.makeText(getApplicationContext(), "密码由6-20位数字和字母组成",
					Toast.LENGTH_LONG).show();
		} else if (!pwd.equals(rePwd)) {
			Toast.makeText(getApplicationContext(), "两次密码不一致",
					Toast.LENGTH_LONG).show();
		} else if (!ValidateTools.phoneValidate(phoneNubmer)) {
			Toast.makeText(getApplicationContext(), "手机号格式不对",
					Toast.LENGTH_LONG).show();
		} else if (!ValidateTools.emailValidate(e_mail)) {
			Toast.makeText(getApplicationContext(),
					"邮箱格式不对\n例如：example@qq.com", Toast.LENGTH_LONG)
					.show();
		} else if (userwordStr != null && userwordStr.length() > 100) {
			Toast.makeText(getApplicationContext(), "备注长度在100字以内",
					Toast.LENGTH_LONG).show();
		} else
			valid = true;
		return valid;
	}

	/**
	 * Dispatches on the identity of the clicked view, and the register button starts RegistTask
	 * only when validata() returns true.
	 */
	class Click implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v == backButton) {
				finish();
			} else if (v == loginButton) {
				Intent intent = new Intent(UserRegistActivity.this,
						LoginActivity.class);
				startActivity(intent);
				finish();
			} else if(v == rigestButton){
				if(validata())
				new RegistTask().execute(100);
			}

		}

	}
	
	/**
	 * 注册线程
	 * 
	 */
	private class RegistTask extends AsyncTask<Object, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			dialog = MyDialog.createLoadingDialog(UserRegistActivity.this,
					"正在注册，请稍后……");
			dialog.show();
		}

		@Override
		protected Integer doInBackground(Object... params) {
			// Result code read by onPostExecute: -1 when there is no reply, 0 for a rejected or
			// unparseable reply, and 1 for success. A reply whose ret is neither 0 nor 1 leaves
			// -1, so it is reported as a network problem.
			int ret = -1;
			String url = PublicValue.BASEURL + "register.do";
			Map<String, Object> requestParams = new HashMap<String, Object>();
			requestParams.put("memcode", loginName.getText().toString().trim());
			requestParams.put("phone", phone.getText().toString().trim());
			requestParams.put("password", MD5.md5(password.getText().toString()
					.trim()));
			requestParams.put("email", email.getText().toString().trim());
			// The login name is sent as the nickname too.
			requestParams.put("nickname", loginName.getText().toString().trim());
			requestParams.put("userword", userword.getText().toString().trim());
			UserServer server = new UserServer();
			String data = server.rigest(url, requestParams);
			if (data == null)
				ret = -1;
			else {
				Tools.debugLog(data);
				try {
					JSONObject json = new JSONObject(data);
					if (json.getInt("ret") == 0)
						ret = 0;
					else if (json.getInt("ret") == 1)
						ret = 1;
				} catch (Exception e) {
					// A reply that is not JSON, or has no int ret, counts as a failed registration
					// rather than a network error.
					ret = 0;
				}
			}
			return ret;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
			}
			switch (result) {
			case -1:
				Toast.makeText(getApplicationContext(), "亲，网络不给力啊！",
						Toast.LENGTH_SHORT).show();
				break;
			case 0:
				Toast.makeText(getApplicationContext(), "注册失败",
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				// Success chains straight into an automatic login, and this screen stays open
				// until LoginTask finishes.
				new LoginTask().execute(100);
				break;
			}
		}
	}
	

	
	private class LoginTask extends AsyncTask<Object, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			dialog = MyDialog.createLoadingDialog(UserRegistActivity.this,
					"注册成功正在为您登录");
			dialog.show();
		}

		@Override
		protected Integer doInBackground(Object... params) {
			try {
				// Waits two seconds before logging in, which keeps the login spinner up; an
				// interrupt is only logged and the login still goes ahead.
				Thread.sleep(2 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			UserServer server = new UserServer();
			Member user = server.userLogin(loginName.getText().toString()
					.trim(), password.getText().toString().trim(),
					UserRegistActivity.this);
			int ret = user == null ? 0 : 1;
			// Written even on failure, so a failed login leaves PublicValue.USER null.
			PublicValue.USER=user;
			return ret;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
			}
			// On failure the user is sent to LoginActivity to log in by hand; in both cases this
			// screen then finishes.
			if(result<=0){
				Toast.makeText(getApplicationContext(), "登录失败",
						Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(UserRegistActivity.this,
							LoginActivity.class);
					startActivity(intent);
			}else{
				Toast.makeText(getApplicationContext(), "登录成功",
						Toast.LENGTH_SHORT).show();
			}
			finish();
		}
	}
}
