/*
 * Edits the stored member's nickname, phone and email, and handles logout. onCreate loads the
 * member with Tools.getUserInfo and closes at once if none is stored. save validates the three
 * fields in turn and sends the update from an AsyncTask. Only when the server accepts does it copy
 * the values into the member, persist it and replace PublicValue.USER. Logout clears both the
 * stored member and PublicValue.USER.
 */
package com.garlevel.zslj.user;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.garlevel.domain.Member;
import com.garlevel.server.UserServer;
import com.garlevel.tools.PublicValue;
import com.garlevel.tools.Tools;
import com.garlevel.tools.ValidateTools;
import com.garlevel.zslj.R;

/**
 * 个人信息：修改昵称、手机、邮箱，退出登录
 */
public class UpdateUserInfoActivity extends Activity {
	EditText nickname;
	EditText phone;
	EditText email;
	Member member;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_user_info);
		member = Tools.getUserInfo(this);
		// Without a stored member there is nothing to edit, and returning here skips the view
		// lookups below.
		if (member == null) {
			finish();
			return;
		}
		nickname = (EditText) findViewById(R.id.nickname);
		phone = (EditText) findViewById(R.id.phone);
		email = (EditText) findViewById(R.id.email);
		nickname.setText(member.getNickname());
		phone.setText(member.getPhone());
		email.setText(member.getEmail());
		findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		findViewById(R.id.logout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Tools.saveUserInfo(null, UpdateUserInfoActivity.this);
				PublicValue.USER = null;
				Toast.makeText(getApplicationContext(), "已退出登录", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}

	private void save() {
		final String name = nickname.getText().toString().trim();
		final String phoneValue = phone.getText().toString().trim();
		final String emailValue = email.getText().toString().trim();
		// Checks run in order and only the first failing one shows a toast, so an empty nickname
		// hides a bad phone or email.
		if (name.equals("")) {
			Toast.makeText(getApplicationContext(), "请输入昵称", Toast.LENGTH_LONG).show();
		} else if (!ValidateTools.phoneValidate(phoneValue)) {
			Toast.makeText(getApplicationContext(), "手机号格式不对", Toast.LENGTH_LONG).show();
		} else if (!ValidateTools.emailValidate(emailValue)) {
			Toast.makeText(getApplicationContext(), "邮箱格式不对\n例如：example@qq.com", Toast.LENGTH_LONG).show();
		} else {
			new AsyncTask<Object, Integer, Boolean>() {
				@Override
				protected Boolean doInBackground(Object... params) {
					return new UserServer().updateUser(member.getId(), name, phoneValue, emailValue);
				}

				@Override
				protected void onPostExecute(Boolean ok) {
					// The member object changes only on success, so after a failed save the stored
					// data, PublicValue.USER and the screen all stay as they were.
					if (ok) {
						member.setNickname(name);
						member.setPhone(phoneValue);
						member.setEmail(emailValue);
						Tools.saveUserInfo(member, UpdateUserInfoActivity.this);
						PublicValue.USER = member;
						Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
					}
				}
			}.execute();
		}
	}

	public void goBack(View v) {
		finish();
	}
}
