/*
 * Robolectric tests for the login, register, find-password, third-party login and profile screens.
 * They run against a PortalServer seeded with one member whose stored password is MD5.md5 of
 * abc123. Each test types into fields, clicks buttons, then waits for a toast, for the activity to
 * finish or for PublicValue.USER. @After stops the portal and clears PublicValue.USER, so a login
 * never carries over to the next test.
 */
package com.garlevel.zslj;

import static com.garlevel.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.garlevel.TestSupport;
import com.garlevel.portal.PortalServer;
import com.garlevel.tools.MD5;
import com.garlevel.tools.PublicValue;
import com.garlevel.tools.Tools;
import com.garlevel.zslj.user.FindPasswordActivity;
import com.garlevel.zslj.user.LoginActivity;
import com.garlevel.zslj.user.UpdateUserInfoActivity;
import com.garlevel.zslj.user.UserRegistActivity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	PortalServer portal;

	@Before
	public void start() throws Exception {
		portal = TestSupport.portal("{'members':[{'id':1,'memcode':'reader','password':'" + MD5.md5("abc123")
				+ "','nickname':'读者','phone':'13800000000','email':'reader@example.com'}]}");
	}

	@After
	public void stop() {
		portal.stop();
		PublicValue.USER = null;
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static boolean toast(String text) throws InterruptedException {
		// Only the latest toast is compared, so a test must wait for the message that follows an
		// earlier one, not any message shown so far.
		return waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void loginRefusesWrongPasswordThenFillsMenuAndNameNextTime() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.loginName, "reader");
		type(login, R.id.password, "wrong1");
		login.findViewById(R.id.loginButton).performClick();
		assertTrue(toast("用户名或密码错误"));
		assertNull(PublicValue.USER);
		type(login, R.id.password, "abc123");
		login.findViewById(R.id.loginButton).performClick();
		assertTrue(waitUntil(login::isFinishing));
		assertEquals("读者", PublicValue.USER.getNickname());

		// Fresh activities built after the login show it persisted: the menu shows the nickname
		// and the login field is prefilled with the memcode.
		MainFragment main = Robolectric.buildActivity(MainFragment.class).setup().get();
		assertEquals("读者", ((TextView) main.menu.findViewById(R.id.userName)).getText().toString());
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("reader", ((EditText) again.findViewById(R.id.loginName)).getText().toString());
	}

	@Test
	public void registerRefusesEachBadFieldThenLogsIn() throws Exception {
		UserRegistActivity reg = Robolectric.buildActivity(UserRegistActivity.class).setup().get();
		// Every field starts invalid. Each step first fixes the field named in step[0] and then
		// expects the error for the next bad field. "9reader" matches no branch, so the first
		// click reports the name.
		String[][] steps = { { "9reader", "用户名填写有误" }, { "newuser", "密码由6-20位数字和字母组成" }, { "pwd", "两次密码不一致" },
				{ "again", "手机号格式不对" }, { "phone", "邮箱格式不对\n例如：example@qq.com" }, { "email", null } };
		type(reg, R.id.loginName, "9reader");
		type(reg, R.id.password, "abc");
		type(reg, R.id.rePassword, "abc1234");
		type(reg, R.id.phone, "12345");
		type(reg, R.id.email, "reader");
		for (String[] step : steps) {
			if (step[0].equals("newuser"))
				type(reg, R.id.loginName, "reader");
			else if (step[0].equals("pwd"))
				type(reg, R.id.password, "abc123");
			else if (step[0].equals("again"))
				type(reg, R.id.rePassword, "abc123");
			else if (step[0].equals("phone"))
				type(reg, R.id.phone, "13900000000");
			else if (step[0].equals("email"))
				type(reg, R.id.email, "new@example.com");
			reg.findViewById(R.id.rigestButton).performClick();
			// The last step expects no immediate toast, because by then every check passes and the
			// request goes to the portal.
			if (step[1] != null)
				assertEquals(step[1], ShadowToast.getTextOfLatestToast());
		}
		// reader already exists in the seeded members, so the portal rejects the registration.
		assertTrue(toast("注册失败")); // reader 已被注册
		type(reg, R.id.loginName, "newuser");
		reg.findViewById(R.id.rigestButton).performClick();
		assertTrue(waitUntil(reg::isFinishing));
		assertEquals("newuser", PublicValue.USER.getMemcode());
	}

	@Test
	public void findPasswordAnswersMatchMismatchAndUnreachable() throws Exception {
		FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
		// The empty-name check answers at once, so this assertion needs no wait.
		find.findViewById(R.id.submit).performClick();
		assertEquals("请输入登录名", ShadowToast.getTextOfLatestToast());
		type(find, R.id.loginName, "reader");
		type(find, R.id.email, "other@example.com");
		find.findViewById(R.id.submit).performClick();
		assertTrue(toast("用户名与邮箱不匹配"));
		type(find, R.id.email, "reader@example.com");
		find.findViewById(R.id.submit).performClick();
		assertTrue(toast("密码已发送到您的邮箱"));
		// After stop the portal is unreachable, so the next submit must report 系统繁忙 and close its
		// waiting dialog.
		portal.stop(); // 门户不可达：等待框关闭并提示
		find.findViewById(R.id.submit).performClick();
		assertTrue(toast("系统繁忙"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void thirdPartyLoginCreatesAndLogsInTheMember() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.txQQ).performClick(); // 替身不认识帐号，回答取消
		assertNull(PublicValue.USER);
		Platform plat = ShareSDK.getPlatform(QZone.NAME);
		// User id 42 is stored in the platform's database before onComplete is called directly.
		plat.getDb().setUser("42", "雪人", "http://127.0.0.1/a.png");
		// The expected memcode QZone_42 is the platform name joined to the stored id with an
		// underscore.
		login.onComplete(plat, 8, null);
		assertTrue(waitUntil(login::isFinishing));
		assertEquals("QZone_42", PublicValue.USER.getMemcode());
		assertEquals("雪人", Tools.getUserInfo(login).getNickname());

		LoginActivity failed = Robolectric.buildActivity(LoginActivity.class).setup().get();
		failed.findViewById(R.id.sinaWB).performClick();
		// The dialog is shown by hand as if authorization were running, so onError can be checked
		// for closing it.
		ShadowDialog.getLatestDialog().show(); // 授权进行中，平台回答出错
		failed.onError(plat, 8, new Exception());
		assertTrue(toast("用户名或密码错误"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		ShadowToast.reset();
		// With the portal down, onComplete must show the login error and leave the activity open
		// instead of treating the user as logged in.
		portal.stop(); // 门户不可达：不当作已登录
		failed.onComplete(plat, 8, null);
		assertTrue(toast("用户名或密码错误"));
		assertFalse(failed.isFinishing());
	}

	@Test
	public void userInfoIsEditedThroughThePortalThenLoggedOut() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.loginName, "reader");
		type(login, R.id.password, "abc123");
		login.findViewById(R.id.loginButton).performClick();
		assertTrue(waitUntil(login::isFinishing));
		UpdateUserInfoActivity info = Robolectric.buildActivity(UpdateUserInfoActivity.class).setup().get();
		assertEquals("13800000000", ((EditText) info.findViewById(R.id.phone)).getText().toString());
		type(info, R.id.phone, "138");
		info.findViewById(R.id.submit).performClick();
		assertEquals("手机号格式不对", ShadowToast.getTextOfLatestToast());
		type(info, R.id.phone, "13811112222");
		type(info, R.id.nickname, "老读者");
		info.findViewById(R.id.submit).performClick();
		assertTrue(waitUntil(info::isFinishing));
		assertEquals("老读者", Tools.getUserInfo(info).getNickname());
		// Reading the portal's own record shows the change was sent to the server, not only saved
		// on the device.
		assertEquals("13811112222", portal.find("members", "id", 1).get("phone").getAsString());

		UpdateUserInfoActivity again = Robolectric.buildActivity(UpdateUserInfoActivity.class).setup().get();
		// Logout on a new screen must clear both the stored member and PublicValue.USER.
		again.findViewById(R.id.logout).performClick();
		assertNull(Tools.getUserInfo(again));
		assertNull(PublicValue.USER);
	}
}
