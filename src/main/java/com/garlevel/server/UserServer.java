/*
 * Member calls for login, registration, password reset, third-party login and profile update, all
 * sent through the api and post helpers of the base class. Passwords are hashed with MD5 before
 * they are sent. A member returned by either login call is stored locally through save, where
 * Tools.getUserInfo can read it back.
 */
package com.garlevel.server;

import android.content.Context;

import com.garlevel.domain.Member;
import com.garlevel.tools.MD5;
import com.garlevel.tools.PublicValue;
import com.garlevel.tools.SharedPreferencesTools;
import com.garlevel.tools.Tools;

import java.util.Map;

/**
 * 会员：登录、注册、找回密码、第三方登录
 */
public class UserServer extends BaseServer {
	/** 登录成功时保存会员与登录名 */
	public Member userLogin(String name, String password, Context ctx) {
		Member m = data(api("login.do", "memcode", name, "password", MD5.md5(password)), Member.class);
		// The login name is saved only when data produced a member, so a failed login leaves the
		// last saved name in place.
		if (m != null)
			SharedPreferencesTools.saveValue(ctx, "configInfo", "loginName", name);
		return save(m, ctx);
	}

	public String rigest(String url, Map<String, Object> params) {
		return post(url, params);
	}

	/** name 已经过 URL 编码 */
	public String findPwd(String name, String email) {
		// memcode goes straight into the path, so the caller must encode it first; only email goes
		// through the name/value pairs.
		return api("findpwd.do?memcode=" + name, "email", email);
	}

	/** 第三方帐号登录，首次登录时创建会员 */
	public Member login3(String memcode, String password, String nickname, String photopic,
			String platform, Context ctx) {
		return save(data(api("login3.do", "memcode", memcode, "password", MD5.md5(password), "nickname",
				nickname, "userpic", photopic, "platform", platform), Member.class), ctx);
	}

	/** 修改会员信息 */
	public boolean updateUser(int id, String nickname, String phone, String email) {
		return ok(api("updateuser.do", "memberid", id, "nickname", nickname, "phone", phone, "email", email));
	}

	/**
	 * A null member is passed through without saving, because saveUserInfo treats null as logout;
	 * this check keeps a failed login from erasing the stored user.
	 */
	private Member save(Member m, Context ctx) {
		if (m != null)
			Tools.saveUserInfo(m, ctx);
		return m;
	}
}
