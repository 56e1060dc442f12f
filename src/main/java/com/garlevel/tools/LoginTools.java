/*
 * Overwrites the "uid" preference, which MyApplication seeds with a random UUID, with the member's
 * id; m must not be null.
 */
package com.garlevel.tools;

import android.content.Context;

import com.garlevel.domain.Member;

public class LoginTools {

	// 评论服务登录：以会员id作为uid保存
	public static void CyanLoad(Context con, Member m) {
		SharedPreferencesTools.saveValue(con, "uid", "uid", String.valueOf(m.getId()));
	}
}
