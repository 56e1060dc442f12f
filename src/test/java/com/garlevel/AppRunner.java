/*
 * Launch harness run through JUnit. It serves a sample data file from a PortalServer on a free
 * port, then points preferences and PublicValue at it. It starts WelcomeActivity and follows two
 * started-activity intents to the third screen, then runs main-thread work for a fixed time.
 * Finally it lays the window out at 480×800, writes target/screen.png and prints every visible
 * non-empty text.
 */
package com.garlevel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlevel.portal.PortalServer;
import com.garlevel.tools.PublicValue;
import com.garlevel.tools.SharedPreferencesTools;
import com.garlevel.zslj.ConfigActivity;
import com.garlevel.zslj.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** 不是测试：在 Robolectric 中对着门户替身启动应用，保存主页面截图与屏幕文字（README 的启动命令） */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {
	@Test
	public void run() throws Exception {
		PortalServer portal = PortalServer.load(new File("stubs/data/sample.json"));
		String address = "127.0.0.1:" + portal.start(0);
		// The address is stored under ConfigActivity's preference keys and in PublicValue, so code
		// reading either source reaches the local portal.
		SharedPreferencesTools.saveValue(RuntimeEnvironment.getApplication(), ConfigActivity.FILE, ConfigActivity.ADDRESS, address);
		PublicValue.ADDRESS = address;
		PublicValue.ToTestModle();
		Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		for (int step = 0; step < 2; step++) { // 启动页 -> 广告页 -> 主页面
			Activity current = activity;
			Intent[] next = new Intent[1];
			// next is a one-element array because a lambda can only capture effectively final
			// locals. The wait ends as soon as the current activity has started another one.
			TestSupport.waitUntil(() -> (next[0] = shadowOf(current).getNextStartedActivity()) != null);
			activity = Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup().get();
		}
		// A condition that is never true makes waitUntil use all 200 rounds, about 10 s of message
		// pumping, so background loads can finish before the capture.
		TestSupport.waitUntil(() -> false);
		View root = activity.getWindow().getDecorView();
		// Measuring and laying out the decor view at exactly 480×800 gives it the same size as the
		// bitmap it draws into.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== " + activity.getClass().getSimpleName() + " ==");
		print(root);
		portal.stop();
	}

	/**
	 * Depth-first walk that skips any view that is not VISIBLE, together with its whole subtree,
	 * so hidden text is never printed.
	 */
	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println(((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
	}
}
